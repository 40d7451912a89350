/*
 * Opens announcements on an activity, reports through a callback, and passes custom parameters as
 * a string.
 */
package com.welrevio.client.api;

import android.app.Activity;

import com.welrevio.client.api.callback.AnnounceCallback;

public interface IAnnounce {

    public void openAnnounce(Activity activity, AnnounceCallback announceCallback, String customParams);
}
