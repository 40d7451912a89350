/*
 * Declares the main SDK contract. It joins the lifecycle, data monitoring, activity, share,
 * questionnaire, announcement, social and cash interfaces with account, payment, exit and
 * configuration calls. Most account calls take an Activity and a free-form channelParams string
 * passed on to the channel. Results come back through callback objects passed per call or set once
 * through setUserCallBack. callSGMethod is a generic entry keyed by a method name string, and
 * isMethodSupport takes the same kind of name.
 */
package com.welrevio.client.api;

import android.app.Activity;

import com.welrevio.client.api.callback.ExitCallBack;
import com.welrevio.client.api.callback.PayCallBack;
import com.welrevio.client.api.callback.RealNameCallback;
import com.welrevio.client.api.callback.SGGenericCallBack;
import com.welrevio.client.api.callback.UserCallBack;
import com.welrevio.client.api.entity.PayInfo;

public interface ISGSDK extends IAndroidLifeCycle, IDataMonitor, IActivity,
        IShare, IQuestionnaire, IAnnounce, ISocial, ICash {

    /**
     * Interface fields are implicitly public, static and final, so these are constants shared by
     * every implementation.
     */
    final static String SG_BROADCAST_ACTION = "com.welrevio.action";
    final static String SG_BROADCAST_PAYLOAD_KEY = "sgpayload";

    public final static String SGVERSION = "1.1.0.2491";


    // biz interface

    public int getUserState();

    public void setUserCallBack(UserCallBack userCallBack);

    public boolean isMethodSupport(String method);

    /**
     * Returns a plain Object, so callers must cast it according to the method name they passed.
     */
    public Object callSGMethod(String method, Object params, SGGenericCallBack callBack, String channelParams);

    public void login(final Activity activity, final String channelParams);

    public void switchAccount(final Activity activity, final String channelParams);

    public void bindSGAcount(Activity activity, String tag, String channelParams);

    public void bindAccount(Activity activity, String channelParams);

    public void pay(Activity activity, PayInfo payInfo, PayCallBack payCallBack);

    public void exit(Activity activity, ExitCallBack exitCallBack, String message);

    public void logout(Activity activity, String channelParams);

    public void releaseResource(Activity activity, String channelParams);

    public String getChannelId();

    public void setConfigProperties(String properties);

    public void setPingServer(final String url);

    public void getSGRealNameInfo(RealNameCallback cb);

    public boolean hasPackedChannel();

    public void openUserCenter(final Activity activity, final String params);

    public void openWebActivity(final Activity activity, String url, String webviewScreenType);



}
