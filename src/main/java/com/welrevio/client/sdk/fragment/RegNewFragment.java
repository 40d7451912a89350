/*
 * Shows the account registration form inside the main dialog, with a two-tab header that switches
 * between the login and registration screens. onCreateView inflates the layout and finds the
 * inputs and button by resource name, and onActivityCreated then attaches the click handlers to
 * those views, so it must run after view creation. A register click validates the trimmed input,
 * shows a progress dialog and sends the username with the hashed password. RegisterCallback saves
 * the returned session and requests the user info. Its nested RegisterReportCallback then
 * completes the login, retries the registration on a token error, or shows the error.
 */
package com.welrevio.client.sdk.fragment;

import android.annotation.SuppressLint;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.config.AppConfig;
import app.login.LoginStateManager;
import app.login.LoginMgr;
import app.login.NetWorkMgr;
import app.base.ui.res.SdkResourceHelper;
import sdk.facade.SdkFacade;
import sdk.facade.model.UserSession;
import sdk.facade.callback.SdkCallbacks;

import com.fenredor.common.ui.ClickThrottleListener;
import com.fenredor.common.ui.ResourceUtils;
import com.welrevio.client.sdk.activity.NewMainDialogActivity;
import com.welrevio.client.utils.DialogUtils;
import com.welrevio.client.utils.ErrorMessages;
import com.welrevio.client.utils.SdkUtils;

@SuppressLint("DefaultLocale")
public class RegNewFragment extends BaseFragment {

    private static final String TAG = "RegNewFragment";
    private EditText usernameInput, passwordInput;
    private Button registerButton;
    private View rootView;
    private Activity activity;
    /**
     * Counts registration attempts for the token-error retry in RegisterReportCallback. It starts
     * at 1, rises after each retry and is reset to 1 only when the retries run out, so its value
     * carries over between register clicks on the same fragment.
     */
    int retryCount = 1;

    /**
     * Fills the username field with "eg" plus a number padded to at least six digits.
     * Math.random() * 10000000 gives 0 to 9999999, so 0.0123 gives 123000 and "eg123000", while
     * 0.5 gives 5000000 and the seven-digit "eg5000000".
     */
    private void generateRandomUsername() {
        String username = "eg" + String.format("%06d", (int) (Math.random() * 10000000));

        usernameInput.setText(username);
    }

    @SuppressLint("NewApi")
    private void initListeners() {
        Log.i(TAG, "RegNewFragment----> initListeners");
        // The auto-login flag in LoginStateManager is cleared here when the screen is wired. It is
        // cleared again in attemptRegister and on each failure path below.
        LoginStateManager.getInstance().setAutoLogin(false);

        registerButton.setOnClickListener(new ClickThrottleListener() {

            @Override
            public void onSingleClick(View v) {
                attemptRegister();
            }
        });

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        // Both setup calls read views found in onCreateView, so they run here, after the view
        // exists and before the base class handling.
        initListeners();
        initHeaderTabs();
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        activity = getActivity();
        // The layout and every view are looked up by resource name at runtime, so these strings
        // must match the names in the resource files.
        rootView = View.inflate(hostActivity, ResourceUtils.getLayoutId(hostActivity, "eg_new_account_reg_fragment_layout"), null);
        registerButton = (Button) findView(rootView, "eg_reg_btn_register");
        usernameInput = (EditText) findView(rootView, "eg_reg_et_input_username");
        passwordInput = (EditText) findView(rootView, "eg_reg_et_input_pwd");


        return rootView;
    }

    @SuppressLint("NewApi")
    private void initHeaderTabs() {
        // The left tab leads to the login screen and the right tab to this registration screen.
        // Each tab is a container with an image and a label.
        LinearLayout leftButton = (LinearLayout) findView(rootView, "eg_new_fragment_header_left_btn");
        ImageView leftImage = (ImageView) findView(rootView, "eg_new_fragment_header_left_image");
        TextView leftText = (TextView) findView(rootView, "eg_new_fragment_header_left_tv");

        LinearLayout rightButton = (LinearLayout) findView(rootView, "eg_new_fragment_header_right_btn");
        ImageView rightImage = (ImageView) findView(rootView, "eg_new_fragment_header_right_image");
        TextView rightText = (TextView) findView(rootView, "eg_new_fragment_header_right_tv");

        // The active tab gets no background and the selected text colour. The other tab gets the
        // drawable loaded as selectedBackground and the unselected colour. Both click handlers and
        // the default state below apply the same pairing.
        int selectedTextColor = SdkResourceHelper.getColor(hostActivity, "eg_new_fragment_header_right_tv_selected");
        int unselectedTextColor = SdkResourceHelper.getColor(hostActivity, "eg_new_fragment_header_right_tv_unselected");

        Drawable selectedBackground = SdkResourceHelper.getDrawable(hostActivity, "eg_new_login_header_selected");

        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                leftButton.setBackground(null);
                leftText.setTextColor(selectedTextColor);

                rightButton.setBackground(selectedBackground);
                rightText.setTextColor(unselectedTextColor);

                // "Login" and "Reg" are the screen keys passed to the host dialog activity's
                // navigateTo, after the tab styles have been swapped.
                NewMainDialogActivity.getInstance().navigateTo("Login");
            }
        });

        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rightButton.setBackground(null);
                rightText.setTextColor(selectedTextColor);

                leftButton.setBackground(selectedBackground);
                leftText.setTextColor(unselectedTextColor);

                NewMainDialogActivity.getInstance().navigateTo("Reg");
            }
        });

        // Initialize the default view state: the right (Reg) tab is selected
        rightButton.setBackground(null);
        rightText.setTextColor(selectedTextColor);
        leftButton.setBackground(selectedBackground);
        leftText.setTextColor(unselectedTextColor);
    }

    /**
     * Both fields are trimmed, so leading or trailing spaces never reach validation or the server.
     */
    private void attemptRegister() {
        LoginStateManager.getInstance().setAutoLogin(false);
        String username = usernameInput.getText().toString().trim();
        String password = passwordInput.getText().toString().trim();

        // 验证输入项
        String result = SdkUtils.validateLoginInput(hostActivity, username, password);
        // validateLoginInput returns null when the input passes and otherwise an error message.
        // The message is shown as a toast and no request is sent.
        if (result != null) {
            DialogUtils.showToast(hostActivity, result); // 显示错误消息
            return;
        }

        // 显示加载进度
        DialogUtils.showLoginProgress(hostActivity);

        // 开始注册流程
        startRegister(username, password);
    }

    /**
     * Only the MD5 hash of the password goes out with the username. The trimmed plain password
     * stays in RegisterCallback so that finishAccountLogin can receive it later.
     * RegisterReportCallback also calls this method again to retry.
     */
    private void startRegister(String username, String password) {
        NetWorkMgr.getInstance().registerAccount(username, SdkUtils.md5(password), new RegisterCallback(this, username, password));
    }

    /**
     * Receives the registration result. On success it stores the session and chains a user-info
     * request; on failure it closes the progress dialog and shows the mapped error. The progress
     * dialog opened by attemptRegister stays up during the chained request.
     */
    class RegisterCallback implements SdkCallbacks.TokenCallback {
        final RegNewFragment fragment;
        final String username;
        final String password;

        RegisterCallback(RegNewFragment fragment, String username, String password) {
            this.fragment = fragment;
            this.username = username;
            this.password = password;
        }

        @Override
        public void onResult(int resultCode, UserSession session) {
            if (resultCode == 0) {
                // The login type and session are saved before the user-info call, so they are
                // already stored whatever that second request returns.
                LoginStateManager.getInstance().saveLoginType(AppConfig.TYPE_DEFAULT);
                LoginMgr.getInstance().saveLoginInfo(session, fragment.hostActivity);
                String token = session.getToken();
                // The token from the new session is kept in RegisterReportCallback so it can be
                // copied into the final LoginResult.
                NetWorkMgr.getInstance().getUserInfo(session.getUserId(), token, new RegisterReportCallback(this, token));

            } else {
                DialogUtils.dismissProgressDialog(fragment.hostActivity);
                LoginStateManager.getInstance().setAutoLogin(false);


                DialogUtils.showToast(fragment.hostActivity,
                        ErrorMessages.getErrorMessage(fragment.hostActivity, resultCode));
            }
        }

        class RegisterReportCallback implements SdkFacade.AuthListener {
            final RegisterCallback registerCallback;
            final String token;

            RegisterReportCallback(RegisterCallback registerCallback, String token) {
                this.registerCallback = registerCallback;
                this.token = token;
            }

            @Override
            public void onResult(int resultCode, SdkFacade.LoginResult result) {
                // The progress dialog is closed first, on every outcome of this reply.
                DialogUtils.dismissProgressDialog(registerCallback.fragment.hostActivity);
                if (resultCode == 0) {
                    // The result is marked bound and given the registration token before
                    // finishAccountLogin reports the login with type "reg".
                    result.isBound = true;
                    result.accessToken = token;
                    registerCallback.fragment.finishAccountLogin("reg", registerCallback.username, registerCallback.password, resultCode, result);
                } else if (resultCode == ErrorMessages.BUY_TOKEN_ERROR) {
                    // A token error registers again with the same credentials while retryCount is
                    // below 3. The first error raises the count from 1 to 2 and the second from 2
                    // to 3. The third error shows the message and resets the count to 1, so a
                    // count starting at 1 allows two retries.
                    if (registerCallback.fragment.retryCount < 3) {
                        registerCallback.fragment.startRegister(registerCallback.username,registerCallback.password);
                        registerCallback.fragment.retryCount ++;
                    } else {
                        LoginStateManager.getInstance().setAutoLogin(false);
                        DialogUtils.showToast(registerCallback.fragment.hostActivity,
                                ErrorMessages.getErrorMessage(registerCallback.fragment.hostActivity, resultCode));
                        registerCallback.fragment.retryCount = 1;
                    }
                } else {
                    DialogUtils.showToast(registerCallback.fragment.hostActivity,
                            ErrorMessages.getErrorMessage(registerCallback.fragment.hostActivity, resultCode));
                }
            }
        }
    }


}
