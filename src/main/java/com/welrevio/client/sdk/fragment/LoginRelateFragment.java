/*
 * Shows the choices for binding the current account to Facebook, Google or an in-app account, and
 * runs the two third-party bind flows. onCreateView inflates the layout by resource name, looks up
 * the views, and hides the entries that the current channel setup does not offer.
 * onActivityCreated then wires the click handlers. Each login row records a loginType and calls
 * startLoginByType, which picks the flow. The Facebook and Google flows register a channel
 * callback and start the channel login. The callback stores the channel info, asks the server to
 * bind it, and on a token error fetches a device token and restarts the same flow.
 */
package com.welrevio.client.sdk.fragment;

import android.annotation.SuppressLint;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import app.config.AppConfig;
import app.base.core.storage.SharedPrefsHelper;
import app.base.ui.res.SdkResourceHelper;
import sdk.facade.ChannelHelper;
import sdk.facade.callback.SdkCallbacks;
import app.login.LoginMgr;
import app.login.LoginStateManager;
import app.login.NetWorkMgr;
import sdk.facade.model.UserSession;

import com.fenredor.common.ui.ClickThrottleListener;
import com.fenredor.common.ui.ResourceUtils;
import com.welrevio.client.api.utils.SGLog;
import com.welrevio.client.inner.SGChannel;
import com.welrevio.client.inner.SGChannelInfo;
import com.welrevio.client.inner.callback.UserCallBackWrapper;
import com.welrevio.client.sdk.activity.NewMainDialogActivity;
import com.welrevio.client.utils.DialogUtils;
import com.welrevio.client.utils.ErrorMessages;
import com.welrevio.client.utils.SdkUtils;

/**
 * <p>Description:绑定账号对话框 </p>
 */
public class LoginRelateFragment extends BaseFragment {
	/**
	 * Clickable rows for each bind option; they are assigned in onCreateView and must be non-null
	 * by the time initListeners runs from onActivityCreated.
	 */
	private LinearLayout quickLoginLayout;
	private LinearLayout fenredorLoginLayout;
	private LinearLayout facebookLoginLayout;
	/**
	 * Parent rows, separate from the clickable rows; these are the ones set to GONE when the
	 * Facebook or Google channel is not enabled.
	 */
	private LinearLayout facebookParentLayout;

	private LinearLayout googleParentLayout;
	private LinearLayout googleLoginLayout;

	// 跳转到已有账号
	private Button alreadyHasAccountButton;

	// activity
	private Activity activity;

	// 返回按钮
	private ImageButton backButton;
	// 重新绑定返回
	private ImageButton relateBackButton;
	// 选择登录类型标志，值有：eg,gp,fb
	private String loginType = "eg";

	/**
	 * Inflated anew on every onCreateView call and returned as the fragment's view.
	 */
	private View rootView;
	private static String TAG = LoginRelateFragment.class.getSimpleName();

	/**
	 * 以google方式登录游戏
	 */
	private void loginGoogle() {
		// Any exception from the channel lookup, callback setup or login call is only printed, so
		// the user gets no message in that case.
		try {
			// When no Google channel is returned, the method does nothing and shows no feedback.
			SGChannel channel = ChannelHelper.getFunChannel("google");
			if (channel != null) {
				// The callback is set before login is called so the channel's result reaches this
				// handler; each call replaces the callback registered by the previous call.
				channel.setUserCallBack(new UserCallBackWrapper() {
					@Override
					public void onLoginChannelInfo(int code, String userInfo) {
						SGLog.d(TAG + " onLoginChannleInfo: " + code);
						// The parsed info is kept on LoginMgr and also saved to shared preferences
						// before the server call, so it is already stored even if the bind fails.
						SGChannelInfo channelInfo = SGChannelInfo.parseJson(userInfo);
						LoginMgr.getInstance().channelInfo = channelInfo;

						//提前保存Google的渠道信息
						SharedPrefsHelper.saveChannelInfo(hostActivity.getApplicationContext(), channelInfo, "sg_channel_info","sg_channel_info_file");
						// 将渠道的uid token放入自定义对象，再发送给服务器
						DialogUtils.showLoginProgress(hostActivity);
						// The Google bind sends the channel user id, the id token and the name;
						// the Facebook bind below sends no user id.
						NetWorkMgr.getInstance().bindGoogle(channelInfo.getUserId(), channelInfo.getIdtoken(), channelInfo.getName(), new NetWorkMgr.ResultCallback() {
							@Override
							public void onResult(int code, NetWorkMgr.Response response) {
								// The progress dialog is closed before the code is checked, so
								// every result code closes it.
								DialogUtils.dismissProgressDialog(hostActivity);
								// Result codes: 0 means bound, BUY_TOKEN_ERROR triggers a
								// device-token fetch and a retry, 2 shows the generic login
								// failure text, and any other code shows its mapped error message.
								if (code == 0) {
									// 记录三方登录状态
									LoginStateManager.getInstance().saveLoginType(AppConfig.TYPE_GOOGLE);
									LoginMgr.getInstance().bindAccount(hostActivity);
								} else if (code == ErrorMessages.BUY_TOKEN_ERROR) {
									// 获取游客token后重新登录
									NetWorkMgr.getInstance().getTokenDevice(new SdkCallbacks.TokenCallback() {
										@Override
										public void onResult(int errorCode, UserSession session) {
											// On success the new session is saved first, and only
											// then is loginGoogle called again, so the retried
											// bind runs with that session; each further
											// BUY_TOKEN_ERROR reply starts one more fetch and one
											// more full Google login.
											if (errorCode == 0) {
												// 游客登录成功，保存token。
												LoginMgr.getInstance().saveLoginInfo(session, hostActivity);
												SdkUtils.logDebug(TAG, "uid = " + session.getUid());
												// 游客登录成功，自动重启google登录
												loginGoogle();
											} else {
												String errorMsg = ErrorMessages.getErrorMessage(hostActivity, errorCode);
												DialogUtils.showToast(hostActivity, errorMsg);
											}
										}
									});
								} else if (code == 2) {
									DialogUtils.showToast(hostActivity, SdkResourceHelper.getString(hostActivity, "fb_txt_login_fail"));
								} else {
									String errorMsg = ErrorMessages.getErrorMessage(hostActivity, code);
									DialogUtils.showToast(hostActivity, errorMsg);
								}
							}
						});
					}

					@Override
					public void onLoginFail(int code, String msg, String channel) {
						// A channel login failure marks the state as logged out and turns off
						// auto-login before the tip is shown.
						SGLog.d(TAG + "onLoginFail:" + code + " msg" + msg);
						LoginStateManager.getInstance().setLogoutState(true);

						LoginStateManager.getInstance().setAutoLogin(false);
						// The tip is shown only while hostActivity is set.
						if (null != hostActivity) {
							DialogUtils.showToast(hostActivity, SdkResourceHelper.getString(hostActivity,"eg_new_error_get_google_login_tips"));
						}
					}
				});
				// Starts the channel login; the outcome arrives through the callback registered
				// above, not through a return value.
				channel.login(hostActivity, "false");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Called once from onActivityCreated; it needs every view found in onCreateView, or the
	 * setOnClickListener calls would throw.
	 */
	@SuppressLint("NewApi")
	private void initListeners() {
		SdkUtils.logDebug(TAG, TAG + "--------->" + "initListeners");
		/**
		 * facebook登录
		 */
		facebookLoginLayout.setOnClickListener(new ClickThrottleListener() {
			@Override
			public void onSingleClick(View v) {
				SdkUtils.logDebug(TAG, TAG + "---- egLogin");
				// loginType is stored on the fragment and read by startLoginByType, so the value
				// set here decides which flow runs.
				loginType = "fb";
				startLoginByType();
			}
		});

		/**
		 * 一键登录
		 */
		quickLoginLayout.setOnClickListener(new ClickThrottleListener() {
			@Override
			public void onSingleClick(View v) {
				Log.i(TAG, TAG + "---- fastLogin");
				loginType = "eg";
				startLoginByType();
			}
		});

		/**
		 * google登录
		 */
		googleLoginLayout.setOnClickListener(new ClickThrottleListener() {
			@Override
			public void onSingleClick(View v) {
				Log.i(TAG, TAG + "---- GpLogin");
				loginType = "gp";
				startLoginByType();
			}
		});


		/**
		 * 返回
		 */
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Uses the activity captured in onCreateView and closes the whole host activity,
				// not just this fragment.
				activity.finish();
			}
		});
		/**
		 * 已经有账号， 跳转到账号登陆注册页面
		 */
		alreadyHasAccountButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DialogUtils.showSwitchAccountDialog(activity);
			}
		});

		/**
		 * bindback
		 */
		relateBackButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Navigates by page name; this button is hidden in onCreateView while a guest bind
				// is pending.
				NewMainDialogActivity.getInstance().navigateTo("BindTips");
			}
		});

	}
	/** 按选择的登录类型发起登录 */
	private void startLoginByType() {
		// Auto-login is turned off before every path, including the in-app account page.
		LoginStateManager.getInstance().setAutoLogin(false);
		// Only "fb" and "gp" start a channel login; any other value, including the default "eg",
		// opens the bind account page.
		if ("fb".equals(loginType)) {
			loginFacebook();
		} else if ("gp".equals(loginType)) {
			loginGoogle();
		} else {
			showBindAccountDialog();
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// Listeners are attached before super.onActivityCreated, using views that onCreateView has
		// already set.
		initListeners();
		highlightLayouts(quickLoginLayout, facebookLoginLayout,googleLoginLayout);
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Cached here for the back and already-has-account handlers.
		activity = getActivity();
		// The layout id is looked up by name at runtime and inflated with no parent.
		rootView = View.inflate(
				hostActivity,
				ResourceUtils.getLayoutId(hostActivity,
						"eg_new_account_relate_fragment_layout"), null);

		facebookLoginLayout = (LinearLayout) findView(rootView, "eg_new_entry_login_fb_ll");
		quickLoginLayout = (LinearLayout) findView(rootView, "eg_new_entry_login_eg_ll");
		backButton = (ImageButton) findView(rootView, "eg_new_login_entry_back");
		googleLoginLayout = (LinearLayout) findView(rootView, "eg_new_entry_login_gp_ll");
		alreadyHasAccountButton = (Button) findView(rootView,"eg_new_account_relate_aleady_has");
		relateBackButton = (ImageButton) findView(rootView, "eg_new_releate_login_back");
		// While guestBindPending is set, the route back to the bind tips page is removed.
		if (LoginMgr.getInstance().guestBindPending) {
			relateBackButton.setVisibility(View.GONE);
		} else {
			relateBackButton.setVisibility(View.VISIBLE);
		}

		facebookParentLayout = (LinearLayout) findView(rootView,"eg_new_relate_fb_parent_ll");
		googleParentLayout = (LinearLayout) findView(rootView,"eg_new_relate_gp_parent_ll");
		fenredorLoginLayout = (LinearLayout) findView(rootView,"ll_fenredor_login");

		// 控制三方登录按钮的显示或隐藏
		if (!ChannelHelper.isFacebookChannel()) {//fb三方登录按钮
			// Hiding these parent rows does not remove the click listeners on the rows, which are
			// still attached in initListeners.
			facebookParentLayout.setVisibility(View.GONE);
		}
		if (!ChannelHelper.isGoogleChannel()) {//gp三方登录按钮
			googleParentLayout.setVisibility(View.GONE);
		}
		// The in-app account row is hidden when the official login is turned off.
		if (ChannelHelper.isOfficialLoginHidden()) {//SG账号登录按钮
			fenredorLoginLayout.setVisibility(View.GONE);
		}

		return rootView;
	}
 
	
	private void showBindAccountDialog() {
		NewMainDialogActivity.getInstance().navigateTo("BindAccount");
	}

	private void loginFacebook() {
		try {
			// Mirrors loginGoogle with the facebook channel, the Facebook bind call, TYPE_FACEBOOK
			// and the Facebook failure tip.
			SGChannel channel = ChannelHelper.getFunChannel("facebook");
			if (channel != null) {
				channel.setUserCallBack(new UserCallBackWrapper() {

					@Override
					public void onLoginChannelInfo(int code, String userInfo) {
						SGChannelInfo channelInfo = SGChannelInfo.parseJson(userInfo);
						LoginMgr.getInstance().channelInfo = channelInfo;

						//提前保存Facebook的渠道信息
						SharedPrefsHelper.saveChannelInfo(hostActivity.getApplicationContext(), channelInfo, "sg_channel_info","sg_channel_info_file");

						// 将渠道的uid token放入自定义对象，再发送给服务器
						DialogUtils.showLoginProgress(hostActivity);
						// Only the id token and the name are sent here.
						NetWorkMgr.getInstance().bindFacebook(channelInfo.getIdtoken(), channelInfo.getName(),new NetWorkMgr.ResultCallback() {
							@Override
							public void onResult(int code, NetWorkMgr.Response response) {
								DialogUtils.dismissProgressDialog(hostActivity);
								if (code == 0) {
									// 记录三方登录状态
									LoginStateManager.getInstance().saveLoginType(AppConfig.TYPE_FACEBOOK);
									LoginMgr.getInstance().bindAccount(hostActivity);
								} else if (code == ErrorMessages.BUY_TOKEN_ERROR) {
									// 获取游客token后重新登录
									NetWorkMgr.getInstance().getTokenDevice(new SdkCallbacks.TokenCallback() {
										@Override
										public void onResult(int errorCode,UserSession session) {
											// After the device token is saved, loginFacebook runs
											// again from the start, including a new channel login.
											if (errorCode == 0) {
												// 游客登录成功，保存token。
												LoginMgr.getInstance().saveLoginInfo(session, hostActivity);
												SdkUtils.logDebug(TAG, "uid = " + session.getUid());
												// 游客登录成功，自动重启fb登录
												loginFacebook();
											} else {
												String errorMsg = ErrorMessages.getErrorMessage(hostActivity, errorCode);
												DialogUtils.showToast(hostActivity, errorMsg);
											}
										}
									});
								} else if (code == 2) {
									DialogUtils.showToast(hostActivity,SdkResourceHelper.getString(hostActivity, "fb_txt_login_fail"));
								} else {
									String errorMsg = ErrorMessages.getErrorMessage(hostActivity, code);
									DialogUtils.showToast(hostActivity, errorMsg);
								}
							}
						});
					}

					@Override
					public void onLoginFail(int code, String msg, String channel) {
						SGLog.d(TAG + "onLoginFail:" + code + " msg" + msg);
						LoginStateManager.getInstance().setLogoutState(true);
						LoginStateManager.getInstance().setAutoLogin(false);
						if (null != hostActivity){
							DialogUtils.showToast(hostActivity,
							SdkResourceHelper.getString(hostActivity,"eg_new_error_get_fb_login_tips"));
						}
					}
				});
				channel.login(hostActivity, "false");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
