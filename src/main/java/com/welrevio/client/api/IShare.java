/*
 * Declares three share calls that each take a ShareInfo and answer through ShareCallBack; in
 * Project the two taking an Activity go to the channel.
 */
package com.welrevio.client.api;

import android.app.Activity;

import com.welrevio.client.api.callback.ShareCallBack;
import com.welrevio.client.api.entity.ShareInfo;

public interface IShare {

    public void openSgShare(Activity activity, ShareInfo shareInfo, ShareCallBack shareCallBack);

    public void sgShare(ShareInfo shareInfo, ShareCallBack shareCallBack);

    public void sgShareViaChannel(Activity activity, ShareInfo shareInfo, ShareCallBack shareCallBack);
}
