// Stand-in for XGSDK: records each lifecycle, role, pay and mission report in the log, nothing is sent (not the vendor's code).
package com.xgsdk.client.api;

import android.app.Activity;
import android.util.Log;

import com.xgsdk.client.api.entity.PayInfo;
import com.xgsdk.client.api.entity.RoleInfo;

import org.json.JSONObject;

public class XGSDK {

    private static final XGSDK instance = new XGSDK();

    public static XGSDK getInstance() {
        return instance;
    }

    public void onCreate(Activity activity) {
        Log.i("XGSDK", "onCreate " + activity);
    }

    public void onPause(Activity activity) {
        Log.i("XGSDK", "onPause " + activity);
    }

    public void onResume(Activity activity) {
        Log.i("XGSDK", "onResume " + activity);
    }

    public void onCreateRole(RoleInfo roleInfo) {
        Log.i("XGSDK", "onCreateRole " + roleInfo);
    }

    public void onEnterGame(RoleInfo roleInfo) {
        Log.i("XGSDK", "onEnterGame " + roleInfo);
    }

    public void onRoleLevelup(RoleInfo roleInfo) {
        Log.i("XGSDK", "onRoleLevelup " + roleInfo);
    }

    public void onPayFinish(PayInfo payInfo) {
        Log.i("XGSDK", "onPayFinish " + payInfo);
    }

    public void onEvent(RoleInfo roleInfo, String eventName, String eventCategory, int eventType, JSONObject customInfo) {
        Log.i("XGSDK", "onEvent " + roleInfo + " " + eventName + " " + eventCategory + " " + eventType + " " + customInfo);
    }

    public void onMissionBegin(RoleInfo roleInfo, String missionId, String missionName, int missionType, int challenges, String ext) {
        Log.i("XGSDK", "onMissionBegin " + roleInfo + " " + missionId + " " + missionName + " " + missionType + " " + challenges + " " + ext);
    }

    public void onMissionFail(RoleInfo roleInfo, String missionId, String missionName, int missionType, int challenges, String ext) {
        Log.i("XGSDK", "onMissionFail " + roleInfo + " " + missionId + " " + missionName + " " + missionType + " " + challenges + " " + ext);
    }

    public void onMissionSuccess(RoleInfo roleInfo, String missionId, String missionName, int missionType, int challenges, String ext) {
        Log.i("XGSDK", "onMissionSuccess " + roleInfo + " " + missionId + " " + missionName + " " + missionType + " " + challenges + " " + ext);
    }
}
