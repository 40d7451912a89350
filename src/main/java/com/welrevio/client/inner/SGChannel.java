package com.welrevio.client.inner;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.welrevio.client.api.callback.AnnounceCallback;
import com.welrevio.client.api.callback.ExitCallBack;
import com.welrevio.client.api.callback.InviteCallback;
import com.welrevio.client.api.callback.PayCallBack;
import com.welrevio.client.api.callback.SGGenericCallBack;
import com.welrevio.client.api.callback.ShareCallBack;
import com.welrevio.client.api.callback.ShowAchivementCallback;
import com.welrevio.client.api.callback.UpdateAchivementCallback;
import com.welrevio.client.api.entity.AchivementInfo;
import com.welrevio.client.api.entity.InviteInfo;
import com.welrevio.client.api.entity.PayInfo;
import com.welrevio.client.api.entity.ShareInfo;
import com.welrevio.client.api.utils.SGLog;
import com.welrevio.client.inner.callback.UserCallBackWrapper;

import java.lang.reflect.Method;
import java.util.Arrays;

/**
 * A channel: the main one (sgoverseas) or a fun one (facebook, google). Each reports its results
 * to mUserCallBack. The lifecycle and account calls do nothing here; a channel overrides those it
 * serves. A channel's own further methods are reached by name through handleOpenCall.
 */
public abstract class SGChannel {

    protected UserCallBackWrapper mUserCallBack;

    public void setUserCallBack(UserCallBackWrapper userCallBack) {
        mUserCallBack = userCallBack;
    }

    public abstract String getChannelId();

    public abstract boolean isMethodSupported(String methodName);

    public abstract void login(Activity activity, String customInfo);

    public abstract void pay(Activity activity, PayInfo payInfo, PayCallBack payCallBack);

    public void onApplicationCreate(Context applicationContext) {
    }

    public void onCreate(Activity activity) {
    }

    public void onCreate(Activity activity, Bundle savedInstanceState) {
    }

    public void onStart(Activity activity) {
    }

    public void onResume(Activity activity) {
    }

    public void onPause(Activity activity) {
    }

    public void onStop(Activity activity) {
    }

    public void onDestroy(Activity activity) {
    }

    public void onSaveInstanceState(Activity activity, Bundle outState) {
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
    }

    public void logout(Activity activity, String customInfo) {
    }

    public void switchAccount(Activity activity, String customInfo) {
    }

    public void bindAccount(Activity activity, String customInfo) {
    }

    public void exit(Activity activity, ExitCallBack exitCallBack, String customInfo) {
    }

    public void openAnnounce(Activity activity, AnnounceCallback announceCallback, String customInfo) {
    }

    public void openWebActivity(Activity activity, String url, String title) {
    }

    public void openUserCenter(Activity activity, String customInfo) {
    }

    public boolean share(Activity activity, ShareInfo shareInfo, ShareCallBack shareCallBack) {
        return false;
    }

    public void invite(InviteInfo inviteInfo, InviteCallback inviteCallback) {
    }

    public void showAchivement(ShowAchivementCallback showAchivementCallback, String customInfo) {
    }

    public void updateAchivement(AchivementInfo achivementInfo, UpdateAchivementCallback updateAchivementCallback) {
    }

    /**
     * The public method of this channel's own class with that name and at most three parameters,
     * or null. Names that SGChannel (or Object) has publicly are not open calls.
     */
    public Method findOpenCall(String methodName) {
        for (Method method : getClass().getMethods()) {
            if (method.getName().equals(methodName) && method.getParameterTypes().length <= 3
                    && !isDeclaredHere(methodName)) {
                return method;
            }
        }
        return null;
    }

    private static boolean isDeclaredHere(String methodName) {
        for (Method method : SGChannel.class.getMethods()) {
            if (method.getName().equals(methodName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Calls this channel's method by name with (params, callBack, objectKey), cut to the number of
     * parameters the method takes, and returns its result. An unknown name or a failed call is
     * logged and gives null.
     */
    public Object handleOpenCall(String methodName, Object params, SGGenericCallBack callBack, String objectKey) {
        Method method = findOpenCall(methodName);
        if (method == null) {
            SGLog.e(getChannelId() + " has no method " + methodName);
            return null;
        }
        Object[] args = Arrays.copyOf(new Object[]{params, callBack, objectKey}, method.getParameterTypes().length);
        try {
            return method.invoke(this, args);
        } catch (Exception e) {
            SGLog.e(getChannelId() + " " + methodName + " failed", e);
            return null;
        }
    }
}
