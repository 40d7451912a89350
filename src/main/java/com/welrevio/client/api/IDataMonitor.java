/*
 * Every event method returns void and takes its values as arguments; most take the current
 * RoleInfo first. Only the three role calls and the three mission calls are not deprecated, so new
 * tracking should go through those.
 */
package com.welrevio.client.api;

import com.welrevio.client.api.entity.PayInfo;
import com.welrevio.client.api.entity.RoleInfo;

import org.json.JSONObject;

/**
 * The game's data events: roles, missions, pay, fun codes, virtual currency, loading.
 */
public interface IDataMonitor {

    @Deprecated
    public void addCommonAttribute(String key, String value);

    public void onCreateRole(RoleInfo roleInfo);

    public void onEnterGame(RoleInfo roleInfo);

    public void onRoleLevelup(RoleInfo roleInfo);

    /**
     * This is the only event that takes a JSONObject body; the mission calls pass their extras as
     * a String instead.
     */
    @Deprecated
    public void onEvent(RoleInfo roleInfo, String eventId, String eventCatalog, int eventVal, JSONObject eventBody);

    @Deprecated
    public void onGameLoadConfig();

    @Deprecated
    public void onGameLoadResource();

    /**
     * The fifth argument changes by mission stage: missionLevel here, failReason in onMissionFail
     * and successTime in onMissionSuccess.
     */
    public void onMissionBegin(RoleInfo roleInfo, String missionId, String missionName, int missionType, int missionLevel, String extJsonParams);

    public void onMissionFail(RoleInfo roleInfo, String missionId, String missionName, int missionType, int failReason, String extJsonParams);

    public void onMissionSuccess(RoleInfo roleInfo, String missionId, String missionName, int missionType, int successTime, String extJsonParams);

    @Deprecated
    public void onNewUserMission(RoleInfo roleInfo);

    @Deprecated
    public void onPayFinish(PayInfo payInfo);

    /**
     * Has the same parameters as onPrivateFunCodeUse; only the method chosen tells public codes
     * from private ones.
     */
    @Deprecated
    public void onPublicFunCodeUse(RoleInfo roleInfo, String funCode, String funCodeDesc, String levelCode, String batchId);

    @Deprecated
    public void onPrivateFunCodeUse(RoleInfo roleInfo, String funCode, String funCodeDesc, String levelCode, String batchId);

    @Deprecated
    public void onVirtualCurrencyConsume(RoleInfo roleInfo, int currencyAmount, String chargeReason, int leftPieces,
                                         String itemName, int itemCount, String itemsReason);

    /**
     * orderAmount and coinNum are separate ints, so the amount paid and the currency credited are
     * reported independently.
     */
    @Deprecated
    public void onVirtualCurrencyPurchase(RoleInfo roleInfo, int orderAmount, String virtualCurrencyName, int coinNum, String orderNo);

    /**
     * Like onVirtualCurrencyPurchase, this takes the currency name and coin count, and adds where
     * the reward came from and its catalog.
     */
    @Deprecated
    public void onVirtualCurrencyReward(RoleInfo roleInfo, int rewardAmount, String virtualCurrencyName, int coinNum,
                                        String rewardChannel, String itemsReason, String itemsCatalog);

    @Deprecated
    public void onOpenAnnouncement();

    @Deprecated
    public void onCloseAnnouncement();
}
