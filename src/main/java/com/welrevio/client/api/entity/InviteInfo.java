/*
 * Carries only the channel name for an invite passed to channel.invite.
 */
package com.welrevio.client.api.entity;

public class InviteInfo {

    private String channelName;

    public String getChannelName() {
        return channelName;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }
}
