package com.welrevio.client.sdk.fragment;

import android.os.Bundle;
import android.text.TextUtils;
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

/**
 * Phone (1102) and Email (1103) of the forgotten password: the server sends a code for the account,
 * and only a code it accepts leads to the new-password screen (ResetPwd).
 */
public class FindPwdCodeFragment extends BaseFragment {
  private static String TAG = "FindPwdCodeFragment";
  private ImageButton backButton;
  private Button sendButton;
  private Button nextButton;
  private EditText accountInput;
  private EditText codeInput;
  private String account;
  public static String prefillAccount = "";

  public static FindPwdCodeFragment newInstance(boolean byPhone) {
    FindPwdCodeFragment fragment = new FindPwdCodeFragment();
    Bundle args = new Bundle();
    args.putBoolean("byPhone", byPhone);
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = View.inflate(hostActivity, ResourceUtils.getLayoutId(hostActivity, "eg_new_findpwd_code_fragment_layout"), null);
    backButton = (ImageButton) findView(view, "eg_new_find_pwd_code_back_btn");
    sendButton = (Button) findView(view, "eg_new_find_pwd_code_send_btn");
    nextButton = (Button) findView(view, "eg_new_find_pwd_code_next_btn");
    accountInput = (EditText) findView(view, "eg_new_find_pwd_code_account_et");
    codeInput = (EditText) findView(view, "eg_new_find_pwd_code_et");
    accountInput.setText(prefillAccount);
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

    sendButton.setOnClickListener(new ClickThrottleListener() {
      @Override
      public void onSingleClick(View view) {
        String address = accountInput.getText().toString().trim();
        String errMsg = SdkUtils.validateEmail(hostActivity, address);
        if (errMsg != null) {
          DialogUtils.showToast(hostActivity, errMsg);
        } else {
          DialogUtils.showLoginProgress(hostActivity);
          NetWorkMgr.getInstance().getVerificationCode(address, sendCallback);
        }
      }
    });

    nextButton.setOnClickListener(new ClickThrottleListener() {
      @Override
      public void onSingleClick(View view) {
        account = accountInput.getText().toString().trim();
        String code = codeInput.getText().toString().trim();

        String errMsg = SdkUtils.validateEmail(hostActivity, account);
        if (errMsg == null && TextUtils.isEmpty(code)) {
          errMsg = SdkResourceHelper.getString(hostActivity, "eg_new_find_pwd_yzm_empty_tips");
        }
        if (errMsg != null) {
          DialogUtils.showToast(hostActivity, errMsg);
        } else {
          DialogUtils.showLoginProgress(hostActivity);
          NetWorkMgr.getInstance().checkVerificationCode(account, code, checkCallback);
        }
      }
    });
  }

  private NetWorkMgr.ResultCallback sendCallback = new NetWorkMgr.ResultCallback() {
    @Override
    public void onResult(int statusCode, NetWorkMgr.Response rsp) {
      DialogUtils.dismissProgressDialog(hostActivity);
      if (0 == statusCode) {
        DialogUtils.showToast(hostActivity, SdkResourceHelper.getString(hostActivity, "eg_new_find_pwd_yzm_sent_tips"));
      } else {
        DialogUtils.showToast(hostActivity, ErrorMessages.getErrorMessage(hostActivity, statusCode));
      }
    }
  };

  private NetWorkMgr.ResultCallback checkCallback = new NetWorkMgr.ResultCallback() {
    @Override
    public void onResult(int statusCode, NetWorkMgr.Response rsp) {
      DialogUtils.dismissProgressDialog(hostActivity);
      if (0 == statusCode) {
        boolean byPhone = getArguments().getBoolean("byPhone");
        FindResetPwdFragment.pendingAccount = account;
        FindResetPwdFragment.pendingPhone = byPhone ? account : "";
        FindResetPwdFragment.pendingEmail = byPhone ? "" : account;
        NewMainDialogActivity.getInstance().navigateTo("ResetPwd");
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
