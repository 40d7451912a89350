package com.welrevio.client.sgoverseas.inner;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.welrevio.client.api.callback.InviteCallback;
import com.welrevio.client.api.callback.ShareCallBack;
import com.welrevio.client.api.entity.InviteInfo;
import com.welrevio.client.api.entity.ShareInfo;
import com.welrevio.client.inner.SGChannel;

import sdk.facade.ChannelHelper;

/**
 * Hands share, invite and the lifecycle of the SDK's own activities to every fun channel.
 */
public class FunChannelIml {

    /**
     * The first fun channel that takes the share does it; false when none does.
     */
    public static boolean share(Activity activity, ShareInfo shareInfo, ShareCallBack shareCallBack) {
        for (SGChannel channel : ChannelHelper.getFunSdkChannels()) {
            if (channel.share(activity, shareInfo, shareCallBack)) {
                return true;
            }
        }
        return false;
    }

    public static void invite(InviteInfo inviteInfo, InviteCallback inviteCallback) {
        for (SGChannel channel : ChannelHelper.getFunSdkChannels()) {
            channel.invite(inviteInfo, inviteCallback);
        }
    }

    public static void onCreate(Activity activity, Bundle savedInstanceState) {
        for (SGChannel channel : ChannelHelper.getFunSdkChannels()) {
            channel.onCreate(activity, savedInstanceState);
        }
    }

    public static void onCreate(Activity activity) {
        for (SGChannel channel : ChannelHelper.getFunSdkChannels()) {
            channel.onCreate(activity);
        }
    }

    public static void onStart(Activity activity) {
        for (SGChannel channel : ChannelHelper.getFunSdkChannels()) {
            channel.onStart(activity);
        }
    }

    public static void onStop(Activity activity) {
        for (SGChannel channel : ChannelHelper.getFunSdkChannels()) {
            channel.onStop(activity);
        }
    }

    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        for (SGChannel channel : ChannelHelper.getFunSdkChannels()) {
            channel.onActivityResult(activity, requestCode, resultCode, data);
        }
    }

    public static void onDestroy(Activity activity) {
        for (SGChannel channel : ChannelHelper.getFunSdkChannels()) {
            channel.onDestroy(activity);
        }
    }
}
