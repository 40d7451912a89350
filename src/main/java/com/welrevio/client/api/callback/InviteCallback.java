/*
 * An invite's result as code, message and data; Project passes it to channel.invite.
 */
package com.welrevio.client.api.callback;

public interface InviteCallback {

    void onInviteResult(int code, String msg, String data);
}
