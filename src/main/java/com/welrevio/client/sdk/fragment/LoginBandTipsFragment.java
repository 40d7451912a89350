/*
 * Offers a guest two ways on from a binding prompt: log in anyway, or go to the "Related" screen.
 * checkAndLogin picks one of three paths: a cached LoginResult when logins are blocked, a stored
 * session's user id and token, or otherwise a fresh device token whose session is saved and then
 * used for the user-info request. Every path ends in onLoginResult, which on code 0 hands the
 * result to LoginStateManager and finishes the host activity, and otherwise shows the error as a
 * toast.
 */
package com.welrevio.client.sdk.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import sdk.facade.SdkFacade;
import sdk.facade.SdkFacade.LoginResult;
import sdk.facade.callback.SdkCallbacks;
import app.login.LoginStateManager;
import app.login.LoginMgr;
import app.login.LoginPrefs;
import app.login.NetWorkMgr;
import sdk.facade.model.UserSession;

import com.fenredor.common.ui.ClickThrottleListener;
import com.fenredor.common.ui.ResourceUtils;
import com.welrevio.client.sdk.activity.NewMainDialogActivity;
import com.welrevio.client.utils.DialogUtils;
import com.welrevio.client.utils.ErrorMessages;
import com.welrevio.client.utils.SdkUtils;

public class LoginBandTipsFragment extends BaseFragment {
  private static String TAG = "LoginBandTipsFragment";
  /**
   * activity is assigned in onCreateView before the button lookups, because findViewByName
   * resolves view ids through it.
   */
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

  /**
   * A device token is checked with the server like a stored one.
   */
  private SdkCallbacks.TokenCallback deviceTokenCallback = new SdkCallbacks.TokenCallback() {
    @Override
    public void onResult(int code, UserSession session) {
      if (code == 0) {
        // Saving comes first; then the new session's user id and token fetch the user info, just
        // as a stored session does in checkAndLogin.
        LoginMgr.getInstance().saveLoginInfo(session, hostActivity);
        NetWorkMgr.getInstance().getUserInfo(session.getUserId(), session.getToken(), userInfoListener);
      } else {
        onLoginResult(code, null);
      }
    }
  };

  private SdkFacade.AuthListener userInfoListener = new SdkFacade.AuthListener() {
    @Override
    public void onResult(int code, LoginResult loginResult) {
      onLoginResult(code, loginResult);
    }
  };

  /**
   * The guest goes on past the tips: the game gets the login and the dialog closes.
   */
  private void onLoginResult(int code, LoginResult loginResult) {
    // This runs on every path, including the cached-result path in checkAndLogin, which never
    // showed a progress dialog.
    DialogUtils.dismissProgressDialog(hostActivity);
    if (code == 0) {
      // As in LoginMgr, the stored token id is handed to the game as the access token.
      loginResult.accessToken = LoginPrefs.getTokenId(hostActivity);
      LoginStateManager.getInstance().notifyLoginDone(code, loginResult);
      hostActivity.finish();
    } else {
      DialogUtils.showToast(hostActivity, ErrorMessages.getErrorMessage(hostActivity, code));
    }
  }

  private void checkAndLogin() {

    // When logins are blocked, a LoginResult already held by LoginStateManager is passed straight
    // to onLoginResult with code 0, with no network call.
    if (LoginMgr.getInstance().loginBlocked) {
      LoginResult loginResult = LoginStateManager.getInstance().getLoginResult();
      if (loginResult == null) {
        DialogUtils.showLoginProgress(hostActivity);
        //使用设备登录
        NetWorkMgr.getInstance().getTokenDevice(deviceTokenCallback);
      } else {
        onLoginResult(0, loginResult);
      }
    } else {

      //使用之前获取的Token 进行登录验证.
      UserSession session = LoginMgr.getInstance().loginResult;
      // A stored session is used only when it has both a token and an account; a null session or
      // either field null falls back to a device token.
      if (session == null || session.getToken() == null || session.getAccount() == null) {
        DialogUtils.showLoginProgress(hostActivity);
        //使用设备登录
        NetWorkMgr.getInstance().getTokenDevice(deviceTokenCallback);
      } else {
        //使用账号登录
        DialogUtils.showLoginProgress(hostActivity);
        NetWorkMgr.getInstance().getUserInfo(session.getUserId(), session.getToken(), userInfoListener);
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


  /**
   * Resolves the id by name through activity, so it returns a view only after onCreateView has set
   * both rootView and activity.
   */
  private View findViewByName(String name) {
    return rootView.findViewById(ResourceUtils.getViewId(activity, name));
  }
}
