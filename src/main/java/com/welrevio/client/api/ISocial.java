/*
 * Declares the social calls: invite, challenge requests, and showing or updating achievements,
 * each with its own callback type. Project passes invite and both achievement calls to the
 * channel, while requestChallenge only logs, so its callback is never called.
 */
package com.welrevio.client.api;

import com.welrevio.client.api.callback.InviteCallback;
import com.welrevio.client.api.callback.RequestChallengeCallback;
import com.welrevio.client.api.callback.ShowAchivementCallback;
import com.welrevio.client.api.callback.UpdateAchivementCallback;
import com.welrevio.client.api.entity.AchivementInfo;
import com.welrevio.client.api.entity.InviteInfo;
import com.welrevio.client.api.entity.RequestChallengeInfo;

public interface ISocial {

    public void invite(InviteInfo inviteInfo, InviteCallback callback);

    public void requestChallenge(RequestChallengeInfo requestChallengeInfo, RequestChallengeCallback callback);

    public void showAchivement(ShowAchivementCallback callback, String extJsonParams);

    public void updateAchivement(AchivementInfo achivementInfo, UpdateAchivementCallback callback);
}
