/*
 * Declares no methods; Project passes it, with the AchivementInfo, to channel.updateAchivement.
 */
package com.welrevio.client.api.callback;

public interface UpdateAchivementCallback {
}
