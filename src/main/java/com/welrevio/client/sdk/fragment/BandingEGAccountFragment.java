/*
 * Binds a typed account and password to the current session and then logs in with them. A
 * throttled confirm click validates the input and calls bindAccount with the MD5 of the password.
 * bindCallback then either continues to requestLogin, fetches a device token and repeats the bind,
 * or reports the error. requestLogin gets an account token, and handleLoginResult saves the
 * session, loads user info and finishes the login as type "bind". The close button returns the
 * dialog to the "Related" screen.
 */
package com.welrevio.client.sdk.fragment;

import android.annotation.SuppressLint;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import app.config.AppConfig;
import sdk.facade.callback.SdkCallbacks;
import sdk.facade.SdkFacade;
import app.login.LoginStateManager;
import app.login.LoginMgr;
import app.login.NetWorkMgr;
import sdk.facade.model.UserSession;

import com.fenredor.common.ui.ClickThrottleListener;
import com.fenredor.common.ui.ResourceUtils;
import com.welrevio.client.sdk.activity.NewMainDialogActivity;
import com.welrevio.client.utils.DialogUtils;
import com.welrevio.client.utils.ErrorMessages;
import com.welrevio.client.utils.SdkUtils;

@SuppressLint("NewApi")
public class BandingEGAccountFragment extends BaseFragment {

	private ImageView closeButton;
	private Button confirmButton;
	private View rootView;
	private EditText passwordInput;
	private EditText accountInput;
	private static String TAG = "BandingEGAccountFragment";
	private String account;
	private String password;
	/**
	 * Counts login attempts in handleLoginResult. It starts at 1, reaches at most 3, and is reset
	 * to 1 when the retries give up.
	 */
	private int retryCount = 1;
	private Activity activity;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Listeners are attached here because onCreateView must already have found the buttons and
		// fields.
		initListeners();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		activity = getActivity();
		rootView = View.inflate(hostActivity, ResourceUtils.getLayoutId(hostActivity, "eg_new_account_banding_eg_fragment_layout"), null);
		confirmButton = (Button) findView(rootView, "eg_new_pay_reg_or_banding_btn");
		passwordInput = (EditText) findView(rootView, "eg_new_pay_reg_banding_input_pwd_et");
		accountInput = (EditText) findView(rootView, "eg_new_pay_reg_banding_account_et");
		closeButton = (ImageView) findView(rootView, "eg_new_bind_eg_close_btn");

		return rootView;
	}

	private void initListeners() {
		SdkUtils.logDebug(TAG, "initListeners...");

		// 监听确定
		confirmButton.setOnClickListener(new ClickThrottleListener() {
			@Override
			protected void onSingleClick(View v) {
				// The values are kept in fields because bindCallback runs later and reuses them
				// for the login and for any repeated bind.
				password = passwordInput.getText().toString();
				account = accountInput.getText().toString();

				String errorMessage = SdkUtils.validateLoginInput(hostActivity, account, password);
				if (errorMessage != null) {
					DialogUtils.showToast(hostActivity, errorMessage);
				} else {
					// The progress dialog stays up across the bind and token calls. It closes on a
					// failure or when the user-info request answers.
					DialogUtils.showLoginProgress(hostActivity);
					NetWorkMgr.getInstance().bindAccount(account, SdkUtils.md5(password), bindCallback);
				}
			}
		});

		mResources.getDrawable(ResourceUtils.getDrawableId(hostActivity, "eg_new_reg_fuwu_selected_gb"));
		mResources.getDrawable(ResourceUtils.getDrawableId(hostActivity, "eg_new_reg_fuwu_unselected_gb"));

		// 点击返回登录界面
		closeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NewMainDialogActivity.getInstance().navigateTo("Related");
			}
		});
	}

	private NetWorkMgr.ResultCallback bindCallback = new NetWorkMgr.ResultCallback() {

		@Override
		public void onResult(int resultCode, NetWorkMgr.Response response) {
			if (resultCode == 0) {
				LoginStateManager.getInstance().saveLoginType(AppConfig.TYPE_DEFAULT);
				requestLogin(account, password);
			} else if (resultCode == ErrorMessages.BUY_TOKEN_ERROR) {
				// On a token error, a device token is fetched and saved, then the same bind is
				// sent again with this callback, so this method handles the outcome once more.
				NetWorkMgr.getInstance().getTokenDevice(new SdkCallbacks.TokenCallback() {
					@Override
					public void onResult(int resultCode, UserSession userSession) {
						if (resultCode == 0) {
							LoginMgr.getInstance().saveLoginInfo(userSession, hostActivity);
							SdkUtils.logDebug(TAG,"uid = "+userSession.getUid());
							NetWorkMgr.getInstance().bindAccount(account, SdkUtils.md5(password), bindCallback);
						} else {
							DialogUtils.dismissProgressDialog(hostActivity);
							DialogUtils.showToast(hostActivity, ErrorMessages.getErrorMessage(hostActivity, resultCode));
						}
					}
				});

			} else {
				DialogUtils.dismissProgressDialog(hostActivity);
				DialogUtils.showToast(hostActivity, ErrorMessages.getErrorMessage(hostActivity, resultCode));
			}

		}
	};

	private void requestLogin(final String account, final String password) {
		NetWorkMgr.getInstance().getTokenAccount(account, SdkUtils.md5(password), new SdkCallbacks.TokenCallback() {
			@Override
			public void onResult(int resultCode, UserSession userSession) {
				handleLoginResult(account, password, resultCode, userSession);
			}
		});
	}

	private void handleLoginResult(final String account, final String password, int resultCode, final UserSession userSession) {
		if (resultCode == 0) {
			LoginMgr.getInstance().saveLoginInfo(userSession, hostActivity);

			final String token = userSession.getToken();
			// The token is captured before the call so it can be set as the access token of the
			// returned result.
			NetWorkMgr.getInstance().getUserInfo(userSession.getUid(), token, new SdkFacade.AuthListener() {

				@Override
				public void onResult(int resultCode, SdkFacade.LoginResult loginResult) {
					DialogUtils.dismissProgressDialog(hostActivity);
					if (resultCode == 0) {
						loginResult.isBound = true;
						loginResult.accessToken = token;
						// Logged-in results are dispatched with type "bind" and the session token
						// as the access token.
						finishAccountLogin("bind", account, password, resultCode, loginResult);
					} else if (resultCode == ErrorMessages.BUY_TOKEN_ERROR) {

						// Since retryCount starts at 1, the first two token errors retry the login
						// (the count goes from 1 to 2 to 3). The third error gives up, dispatches
						// login type 2 and resets the count to 1.
						if (retryCount >= 3) {
							LoginStateManager.getInstance().dispatchLoginType(2, null);
							retryCount = 1;
						} else {
							if (retryCount > 0) {
								requestLogin(account, password);
								retryCount++;
							}
						}

					} else {// 登录失败提示相关信息
						// Any other error turns auto login off, dispatches login type 2 and shows
						// the mapped error message.
						LoginStateManager.getInstance().setAutoLogin(false);
						LoginStateManager.getInstance().dispatchLoginType(2, null);
						DialogUtils.showToast(hostActivity, ErrorMessages.getErrorMessage(hostActivity, resultCode));
					}

				}
			});

		} else {
			// A failed account-token request only closes the progress dialog and shows the
			// message, without touching the login state.
			DialogUtils.dismissProgressDialog(hostActivity);
			DialogUtils.showToast(hostActivity, ErrorMessages.getErrorMessage(hostActivity, resultCode));
		}
	}
}
