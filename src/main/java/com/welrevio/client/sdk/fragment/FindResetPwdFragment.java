/*
 * Lets the user set a new password during password recovery. The two inputs are checked, the new
 * password is MD5-hashed and sent with the static pendingAccount to NetWorkMgr, and resetCallback
 * reports the outcome. A progress dialog is shown before the request and dismissed first thing in
 * the callback. On success the host activity is sent to the "Login" screen through navigateReset;
 * on failure the status code becomes a toast message.
 */
package com.welrevio.client.sdk.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import app.login.NetWorkMgr;
import app.base.ui.res.SdkResourceHelper;

import com.fenredor.common.ui.ClickThrottleListener;
import com.fenredor.common.ui.ResourceUtils;
import com.welrevio.client.sdk.activity.NewMainDialogActivity;
import com.welrevio.client.utils.DialogUtils;
import com.welrevio.client.utils.ErrorMessages;
import com.welrevio.client.utils.SdkUtils;

public class FindResetPwdFragment extends BaseFragment {
  private static String TAG = "FindResetPwdFragment";
  private ImageButton backButton;
  private Button changeButton;
  private EditText newPwdInput;
  private EditText confirmPwdInput;
  /**
   * The pending fields are static, so they outlive any fragment instance. pendingAccount is read
   * only when the change button is clicked, so it has to hold the account before then.
   */
  public static String pendingPhone = "";
  public static String pendingEmail = "";
  public static String pendingAccount = "";

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = View.inflate(hostActivity, ResourceUtils.getLayoutId(hostActivity, "eg_new_findpwd_phone_changepwd_fragment_layout"), null);
    backButton = (ImageButton) findView(view, "eg_new_change_password_back");
    changeButton = (Button) findView(view, "eg_new_change_pwd_btn");
    newPwdInput = (EditText) findView(view, "eg_new_input_pwd_new_et");
    confirmPwdInput = (EditText) findView(view, "eg_new_input_pwd_confirm_et");
    return view;
  }

  private void initListeners() {
    SdkUtils.logDebug(TAG, "initListeners...");

    backButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        NewMainDialogActivity.getInstance().popFragment();
      }
    });

    changeButton.setOnClickListener(new ClickThrottleListener() {
      @Override
      public void onSingleClick(View view) {
        // Both inputs are trimmed, so leading or trailing spaces never become part of the password
        // or its confirmation.
        String newPwd = newPwdInput.getText().toString().trim();
        String confirmPwd = confirmPwdInput.getText().toString().trim();

        // A non-null result is the message to show; null means the pair passed and the request may
        // go out.
        String errMsg = SdkUtils.validatePhoneRegister(hostActivity, newPwd, confirmPwd);
        if (errMsg != null) {
          DialogUtils.showToast(hostActivity, errMsg);
        } else {
          // Only the MD5 digest of the trimmed text, never the typed password, is passed to
          // changePasswordByEmail.
          String hashedPwd = SdkUtils.md5(newPwd);
          DialogUtils.showLoginProgress(hostActivity);
          NetWorkMgr.getInstance().changePasswordByEmail(pendingAccount, hashedPwd, resetCallback);
        }
      }
    });
  }

  private NetWorkMgr.ResultCallback resetCallback = new NetWorkMgr.ResultCallback() {
    @Override
    public void onResult(int statusCode, NetWorkMgr.Response rsp) {
      // Dismissing before the status check closes the progress dialog on both the success and the
      // failure branch.
      DialogUtils.dismissProgressDialog(hostActivity);
      if(0 == statusCode) {
        DialogUtils.showToast(hostActivity, SdkResourceHelper.getString(hostActivity, "eg_new_reset_pwd_success_tips"));
        NewMainDialogActivity.getInstance().navigateReset("Login", true);

      } else {
        DialogUtils.showToast(hostActivity, ErrorMessages.getErrorMessage(hostActivity, statusCode));
      }
    }
  };


  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    initListeners();
    setupBackButton(backButton);
  }

}
