/*
 * Reports an announcement's outcome as code, message and custom info.
 */
package com.welrevio.client.api.callback;

public interface AnnounceCallback {

    void onAnnounceResult(int code, String msg, String customInfo);
}
