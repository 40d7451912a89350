package com.welrevio.client.sdk.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import app.sdk.core.account.base.AuthModels.LoginResult;
import app.login.LoginManager2;
import app.login.LoginMgr;
import app.login.NetWorkMgr;
import app.sdk.core.account.model.UserSession;

import com.fenredor.common.ui.ClickThrottleListener;
import com.fenredor.common.ui.ResourceUtils;
import com.welrevio.client.sdk.activity.NewMainDialogActivity;
import com.welrevio.client.utils.DialogUtils;
import com.welrevio.client.utils.SdkUtils;

public class LoginBandTipsFragment extends BaseFragment {
  private static String TAG = "LoginBandTipsFragment";
  private Activity activity;
  private View rootView;
  private Button guestLoginButton;
  private Button relateButton;


  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    initListeners();
    super.onActivityCreated(savedInstanceState);
  }

  private void initListeners() {
    guestLoginButton.setOnClickListener(new ClickThrottleListener() {
      @Override
      public void onSingleClick(View view) {
        SdkUtils.logDebug(TAG, TAG + "-->click guest login again...");
        checkAndLogin();
      }
    });

    relateButton.setOnClickListener(new ClickThrottleListener() {
      @Override
      public void onSingleClick(View view) {
        SdkUtils.logDebug(TAG, TAG + "-->click relate...");
        LoginMgr.getInstance().guestBindPending = false;
        NewMainDialogActivity.getInstance().navigateTo("Related");
      }
    });
  }

  private void checkAndLogin() {

    if (LoginMgr.getInstance().loginBlocked) {
      LoginResult loginResult = LoginManager2.getInstance().getLoginResult();
      if (loginResult == null) {
        DialogUtils.showLoginProgress(hostActivity);
        //使用设备登录
        NetWorkMgr.getInstance().getTokenDevice(deviceTokenCallback);
      } else {
        onLoginResult(0, loginResult);
      }
    } else {

      //使用之前获取的Token 进行登录验证.
      UserSession loginResult = LoginMgr.getInstance().loginResult;
      if (loginResult == null || loginResult.getToken() == null || loginResult.getAccount() == null) {
        DialogUtils.showLoginProgress(hostActivity);
        //使用设备登录
        NetWorkMgr.getInstance().getTokenDevice(deviceTokenCallback);
      } else {
        //使用账号登录
        DialogUtils.showLoginProgress(hostActivity);
        NetWorkMgr.getInstance().getTokenAccount(loginResult.getAccount(), loginResult.getToken(), accountTokenCallback);
      }
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    rootView = inflater.inflate(ResourceUtils.getLayoutId(hostActivity, "eg_new_login_guest_bind_tips_fragment_layout"), null);
    activity = getActivity();
    guestLoginButton = (Button) findViewByName("eg_new_login_bind_tip_guest_login");
    relateButton = (Button) findViewByName("eg_new_login_bind_tip_relate_btn");
    return rootView;
  }


  private View findViewByName(String name) {
    return rootView.findViewById(ResourceUtils.getViewId(activity, name));
  }
}
