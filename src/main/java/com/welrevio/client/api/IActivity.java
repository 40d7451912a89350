/*
 * Declares one call that opens a URL with a title in the SDK's web activity.
 */
package com.welrevio.client.api;

import android.content.Context;

public interface IActivity {

    public void openSGWebActivity(Context context, String url, String title);
}
