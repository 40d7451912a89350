/*
 * Registers an in-app account from the form and binds it, then logs in with the same credentials.
 * A click validates the input, checks the agreement tag, shows progress and sends registerBinding
 * with the MD5 of the password. bindCallback handles the reply: on success it logs in, saves the
 * hashed credentials, sets the login flags and reports the login. It then either opens the success
 * page or requests price and balance and starts the point payment.
 */
package com.welrevio.client.sdk.fragment;

import android.annotation.SuppressLint;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;

import app.config.AppConfig;
import app.base.ui.res.SdkResourceHelper;
import sdk.facade.SdkFacade;
import sdk.facade.callback.SdkCallbacks;
import app.account.sdk.auth.login.AccountStore;
import app.login.LoginPrefs;
import app.login.LoginStateManager;
import app.login.NetWorkMgr;
import sdk.facade.model.PrePayData;
import app.quarano.QuaraNo;

import com.fenredor.common.ui.ClickThrottleListener;
import com.fenredor.common.ui.ResourceUtils;
import com.welrevio.client.sdk.activity.DisclaimersNewActivity;
import com.welrevio.client.sdk.activity.NewMainDialogActivity;
import com.welrevio.client.utils.DialogUtils;
import com.welrevio.client.utils.ErrorMessages;
import com.welrevio.client.utils.SdkUtils;

/**
 * EG账号注册绑定
 */
@SuppressLint("NewApi")
public class RegBandingEGAccountFragment extends BaseFragment {
	// 账号输入框
	private EditText accountInput;
	// 密码输入框
	private EditText passwordInput;
	// 注册或绑定按钮
	private Button regOrBindButton;

	// 服务条款勾选框
	private ImageView agreementCheckBox;
	// 服务条款按钮
	private Button serviceButton;
	// 关闭按钮
	private ImageButton closeButton;

	private View rootView;

	private static String TAG = "RegBandingEGAccountFragment";

	// 注册参数
	private String account;
	private String password;

	/**
	 * One shared callback object; on the success path the progress dialog stays up until the
	 * follow-up login replies.
	 */
	private NetWorkMgr.ResultCallback bindCallback = new NetWorkMgr.ResultCallback() {
		@Override
		public void onResult(int code, NetWorkMgr.Response response) {
			// Code 0 means the account was registered and bound; the same account and password are
			// then used to log in.
			if (code == 0) {
				// 走登录接口
				// 提交账户名和密码
				NetWorkMgr.getInstance().login(account, SdkUtils.md5(password),
						SdkUtils.md5(password + account), "0",
						new SdkFacade.AuthListener() {
							@Override
							public void onResult(int code,SdkFacade.LoginResult loginResult) {
								// The progress dialog shown on click is closed here on the login
								// path, whatever the login result.
								DialogUtils.dismissProgressDialog(hostActivity);
								if (code != 0) {
									// 发起登录失败
									String errorMsg = ErrorMessages.getErrorMessage(hostActivity, code);
									DialogUtils.showToast(hostActivity, errorMsg);
									return;
								}

								// 登录成功后，保存登入信息
								AccountStore.AccountInfo accountInfo = new AccountStore.AccountInfo();
								// Only MD5 values are stored: the password hash and the hash of
								// password followed by account, the same pair sent in the login
								// request.
								accountInfo.username = account;
								accountInfo.checksum = SdkUtils.md5(password + account);
								accountInfo.password = SdkUtils.md5(password);
								AccountStore.getInstance().saveAccount(accountInfo);
								// The first-run flag and auto-login are set only after a
								// successful login.
								LoginPrefs.setIsFirst(hostActivity, "nofirst");
								LoginStateManager.getInstance().setAutoLogin(true);
								// 保存login_type
								LoginStateManager.getInstance().saveLoginType(AppConfig.TYPE_DEFAULT);
								// 通知登录结果
								LoginStateManager.getInstance().notifyLoginDone(code,loginResult);

								// After the login is reported, the stored third-pay preference
								// decides the next step: "yes" opens the success page, "only"
								// requests price and balance, and any other value ends here.
								String thirdPay = LoginPrefs.getThirdPay(hostActivity);
								if ("yes".equals(thirdPay)) {
									// 绑定成功后跳转到绑定成功页面
									NewMainDialogActivity.getInstance().navigateTo("BandingSuccess");
								} else if ("only".equals(thirdPay)) {
									NetWorkMgr.getInstance().requestPriceAndBalance(new SdkCallbacks.PayResultCallback() {
										@Override
										public void onResult(PrePayData payResult) {
											// Only result code 0 goes on to payment; other codes
											// show their mapped message.
											int resultCode = payResult.getCode();
											if (resultCode == 0) {
												finishBinding();
											} else {
												String errorMsg = ErrorMessages.getErrorMessage(hostActivity, resultCode);
												DialogUtils.showToast(hostActivity, errorMsg);
											}
										}
									});
								}
							}
						});
			} else {
				// A failed register or bind closes the progress dialog and shows the mapped error
				// message.
				DialogUtils.dismissProgressDialog(hostActivity);
				String errorMsg = ErrorMessages.getErrorMessage(hostActivity, code);
				DialogUtils.showToast(hostActivity, errorMsg);
			}
		}

	};

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initListeners();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = View
				.inflate(
						hostActivity,
						ResourceUtils.getLayoutId(
								hostActivity,
								"eg_new_pay_reg_or_banding_fragment_layout"),
						null);
		regOrBindButton = (Button) findView(rootView, "eg_new_pay_reg_or_banding_btn");
		serviceButton = (Button) findView(rootView, "eg_new_pay_reg_banding_service_btn");
		agreementCheckBox = (ImageView) findView(rootView, "eg_new_pay_reg_banding_select_ib");
		passwordInput = (EditText) findView(rootView, "eg_new_pay_reg_banding_input_pwd_et");
		accountInput = (EditText) findView(rootView, "eg_new_pay_reg_banding_account_et");
		closeButton = (ImageButton) findView(rootView, "eg_new_pay_reg_bind_close_btn");
		return rootView;
	}

	private void initListeners() {
		SdkUtils.logDebug(TAG, "initListeners...");
		// The throttled listener guards against rapid repeated taps starting more than one
		// registration.
		regOrBindButton.setOnClickListener(new ClickThrottleListener() {
			@Override
			public void onSingleClick(View v) {
				// 注册EG点
				password = passwordInput.getText().toString();
				account = accountInput.getText().toString();

				// The validator returns an error message to show, or null when the account and
				// password are acceptable.
				String msg = SdkUtils.validateLoginInput(hostActivity, account,password);
				if (msg != null) {
					DialogUtils.showToast(hostActivity, msg);
					return;
				}

				// 验证协议是否勾选
				String serviceCheckedTag = (String) agreementCheckBox.getTag();
				// Only the exact tag "no" blocks; a missing tag passes this check.
				if ("no".equals(serviceCheckedTag)) {
					// 服务条款未勾选
					DialogUtils.showToast(
							hostActivity,
							SdkResourceHelper
									.getString(hostActivity,
											"eg_string_user_reg_not_checked_hint"));
					return;
				}
				// 显示注册中
				DialogUtils.showLoginProgress(hostActivity);
				// 发起EG注册请求
				NetWorkMgr.getInstance().registerBinding(account, SdkUtils.md5(password), bindCallback);
			}

		});

		// Both drawables are loaded once here and reused by every toggle.
		final Drawable selected = SdkResourceHelper.getDrawable(hostActivity, "eg_new_reg_fuwu_selected_gb");
		final Drawable unselected = SdkResourceHelper.getDrawable(hostActivity, "eg_new_reg_fuwu_unselected_gb");
		agreementCheckBox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String serviceCheckedTag = (String) agreementCheckBox.getTag();
				// The tag string holds the checkbox state. A tag other than "yes", including null,
				// switches to checked, so the first tap on an untagged box checks it.
				if ("yes".equals(serviceCheckedTag)) {
					agreementCheckBox.setTag("no");
					agreementCheckBox.setBackground(unselected);
				} else {
					agreementCheckBox.setTag("yes");
					agreementCheckBox.setBackground(selected);
				}
			}
		});

		serviceButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the terms page without finishing the host, so the form stays underneath.
				Intent intent = new Intent(hostActivity,DisclaimersNewActivity.class);
				hostActivity.startActivity(intent);
			}
		});

		closeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Closing is handed to handleThirdPay, as in the recharge dialog.
				LoginStateManager.getInstance().handleThirdPay(getActivity());
			}
		});

	}

	/**
	 * 绑定完成后发起点数支付
	 */
	public void finishBinding() {
		// Reached from the "only" third-pay branch once the price and balance request returns code
		// 0.
		QuaraNo.pay();
	}
}
