/*
 * Connects the shared GoogleLoginManager to the SDK's channel contract under the id "google". It
 * forwards lifecycle calls and turns login results into the user callback's success JSON or
 * failure codes. The two-argument onCreate restores state and initializes the client, while the
 * one-argument form only sets the activity, so the former must have run before login.
 */
package com.welrevio.client.fun.google.inner;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import app.sdk.model.ResponseData;

import com.welrevio.client.api.callback.PayCallBack;
import com.welrevio.client.api.entity.PayInfo;
import com.welrevio.client.inner.SGChannel;
import com.welrevio.client.inner.SGChannelInfo;

import org.json.JSONException;

public class SGChannelImpl extends SGChannel {
    private Activity mActivity;
    private ResponseData mTtransformResponse = null;

    @Override
    public String getChannelId() {
        return "google";
    }

    @Override
    public boolean isMethodSupported(String methodName) {
        return "revokeAccess".endsWith(methodName)
            || "setGpActivity".endsWith(methodName);
    }

    /**
     * Boolean.valueOf gives true only for "true" in any letter case; null or other text gives
     * false. Code 0 becomes channel JSON with 200, 1101 a network hint, and any other code or a
     * JSON build failure 1100.
     */
    @Override
    public void login(Activity act, String isShowLoginPage) {
        boolean loginEnabled = Boolean.valueOf(isShowLoginPage);
        GoogleLoginManager.getInstance().login(loginEnabled, new GoogleLoginManager.LoginResultCallback() {
            @Override
            public void onResult(SGChannelInfo channelInfo, int code) {
                try {
                    // login 完成回调
                    if (code == GoogleGenderScope.SUCCESS_CODE) {
                        String loginData = SGChannelInfo.buildJson(channelInfo);
                        mUserCallBack.onLoginChannelInfo(200, loginData);
                    } else if (code == 1101) {
                        mUserCallBack.onLoginFail(1101, "Login failed : Please check the network and Google framework versions.", getChannelId());
                    } else {
                        mUserCallBack.onLoginFail(1100, "Login failed", getChannelId());
                    }
                } catch (JSONException e) {
                    mUserCallBack.onLoginFail(1100, "Login failed", getChannelId());

                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * The manager only acts on its own request codes, so calls meant for other flows pass through
     * harmlessly.
     */
    @Override
    public void onActivityResult(Activity act,int requestCode, int resultCode, Intent data) {
        super.onActivityResult(act,requestCode, resultCode, data);
        GoogleLoginManager.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    /**
     * State is restored before init so that the saved account is in place; init sets the activity
     * again itself.
     */
    @Override
    public void onCreate(Activity act,Bundle savedInstanceState) {
        super.onCreate(act);
        mActivity = act;
        GoogleLoginManager.getInstance().restoreState(savedInstanceState);
        GoogleLoginManager.getInstance().setActivity(act);
        GoogleLoginManager.getInstance().init(mActivity);
    }

    @Override
    public void onCreate(Activity act) {
        super.onCreate(act);
        GoogleLoginManager.getInstance().setActivity(act);
    }

    /**
     * Cancels any profile lookup so that it does not outlive the activity.
     */
    @Override
    public void onDestroy(Activity act) {
        super.onDestroy(act);
        GoogleLoginManager.getInstance().onDestroy();
    }

    /**
     * Saves the signed-in account so that restoreState in onCreate can bring it back.
     */
    @Override
    public void onSaveInstanceState(Activity act,Bundle outState) {
        super.onSaveInstanceState(act,outState);
        GoogleLoginManager.getInstance().saveState(outState);
    }

    @Override
    public void pay(Activity act, PayInfo info, final PayCallBack userCallBack) {

    }

    /**
     * Works only after onCreate with a bundle has run init, since the manager needs a client.
     */
    public void revokeAccess() {
        GoogleLoginManager.getInstance().revokeAccess();
    }

}
