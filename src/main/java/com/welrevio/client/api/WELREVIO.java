/*
 * Gives the host app one process-wide object for account, payment, KYC, sharing, questionnaire,
 * lifecycle, analytics and ad calls. Nearly every public method hands its arguments unchanged to
 * the same-named method of one Project. That Project is looked up under the key "project" in
 * ProjectManager when onApplicationAttachBaseContext runs. Until then, or if the lookup finds
 * nothing, calls do nothing and getters return null, 0 or false. Many methods wrap the forwarded
 * call in a begin/end debug log pair.
 */
package com.welrevio.client.api;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.ViewGroup;

import com.welrevio.client.api.callback.AnnounceCallback;
import com.welrevio.client.api.callback.ExitCallBack;
import com.welrevio.client.api.callback.IAdLoadListener;
import com.welrevio.client.api.callback.IAdShowListener;
import com.welrevio.client.api.callback.InviteCallback;
import com.welrevio.client.api.callback.KYCCallback;
import com.welrevio.client.api.callback.KYCFullCallback;
import com.welrevio.client.api.callback.PayCallBack;
import com.welrevio.client.api.callback.PayTypeCallback;
import com.welrevio.client.api.callback.QuestionnaireCallBack;
import com.welrevio.client.api.callback.RealNameCallback;
import com.welrevio.client.api.callback.RequestChallengeCallback;
import com.welrevio.client.api.callback.SGGenericCallBack;
import com.welrevio.client.api.callback.ShareCallBack;
import com.welrevio.client.api.callback.ShowAchivementCallback;
import com.welrevio.client.api.callback.UpdateAchivementCallback;
import com.welrevio.client.api.callback.UserCallBack;
import com.welrevio.client.api.entity.AchivementInfo;
import com.welrevio.client.api.entity.CashInfo;
import com.welrevio.client.api.entity.InviteInfo;
import com.welrevio.client.api.entity.KYCInfo;
import com.welrevio.client.api.entity.PayInfo;
import com.welrevio.client.api.entity.QuestInfo;
import com.welrevio.client.api.entity.RequestChallengeInfo;
import com.welrevio.client.api.entity.RoleInfo;
import com.welrevio.client.api.entity.ShareInfo;
import com.welrevio.client.api.utils.SGLog;

import java.io.File;
import java.text.MessageFormat;
import java.util.List;

import org.json.JSONObject;

/**
 * Implements both ISGSDK and ISGAd, so the same singleton serves the general calls and the reward,
 * interstitial and banner ad calls. The only state the methods read is sInstance and project. The
 * null check on project is what makes every method safe to call before initialization.
 * hasPackedChannel does not forward by name; it derives its answer from getChannelId.
 */
public class WELREVIO implements ISGSDK,ISGAd {
    /**
     * Created on the first call to getInstance and returned by every later call; nothing in this
     * class resets it.
     */
    private static WELREVIO sInstance;
    /**
     * Stays null until init runs from onApplicationAttachBaseContext, and stays null afterwards if
     * ProjectManager holds no entry under "project". Every public method checks it before use. A
     * null project turns each call into a no-op that returns the method's default value.
     */
    private Project project = null;
    private SGGenericCallBack sgGenericCallBack;

    private static final String CATCH_UNEXPECT_EXCEPTION = "catch unexpect exception";

    /**
     * Private, so getInstance is the only way to obtain an instance.
     */
    private  WELREVIO() {
    }

    /**
     * Finds this process's name by scanning the running app processes reported by ActivityManager
     * for an entry whose pid equals our own. It returns the first match's processName, or null
     * when no entry matches. Only onApplicationCreate calls it, and only for a log line.
     */
    private String getCurProcessName(Context context) {

        // The pid of the current process, which is the value compared against each running process
        // entry below.
        int pid = android.os.Process.myPid();

        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

        // The loop stops at the first matching pid, so a later duplicate entry would never be
        // examined.
        for (ActivityManager.RunningAppProcessInfo appProcess : activityManager.getRunningAppProcesses()) {

            if (appProcess.pid == pid) {

                return appProcess.processName;

            }

        }

        // Reached only when no listed process has our pid. The caller then logs the text "null" as
        // the process name.
        return null;

    }

    /**
     * Double-checked lazy creation. The outer test skips the lock once the instance exists. The
     * inner test, made while holding the class lock, stops two threads that both saw null from
     * each constructing their own instance.
     */
    public static WELREVIO getInstance() {
        if (sInstance == null) {
            synchronized (WELREVIO.class) {
                // Re-checked under the lock because another thread may have created the instance
                // while this one waited to enter the synchronized block.
                if (sInstance == null) {
                    sInstance = new WELREVIO();
                }
            }
        }
        return sInstance;
    }

    /**
     * Initializes ProjectManager with the context and loads all projects before asking for one.
     * The getProject lookup on the next line runs after the load, so it sees whatever
     * loadAllProjects registered. Calling init a second time repeats the load and replaces project
     * with the new lookup result.
     */
    private void init(Context context){
        ProjectManager.init(context).loadAllProjects();
        // May set project to null. Every forwarding method tolerates that, so a missing "project"
        // entry makes the whole facade silent instead of failing.
        project = ProjectManager.getInstance().getProject("project");
    }

    @Override
    @Deprecated
    public void addCommonAttribute(String key, String value) {
        // MessageFormat substitutes the arguments into {0} and {1} in order. For example, key
        // "level" and value "5" are logged as "begin to addCommonAttribute. key=level value=5".
        SGLog.d(MessageFormat.format("begin to addCommonAttribute. key={0} value={1}", key, value));
        // Without braces, only the next statement is guarded. The end log below runs whether or
        // not project exists.
        if (project != null)
            project.addCommonAttribute(key, value);
        SGLog.d(MessageFormat.format("end to addCommonAttribute. key={0} value={1}", key, value));
    }

    @Override
    public void bindAccount(Activity activity, String customParams) {
        // Logs the same text before and after the forwarded call. If only the begin line appears,
        // the project call did not return normally.
        SGLog.d(MessageFormat.format("begin to bindAccount. activity={0}, customParams={1}", activity, customParams));
        if (project != null)
            project.bindAccount(activity, customParams);
        SGLog.d(MessageFormat.format("end to bindAccount. activity={0}, customParams={1}", activity, customParams));
    }

    @Override
    public void bindSGAcount(Activity activity, String extraJson, String customParams) {
        // Forwards without any logging, unlike bindAccount above.
        if(project != null){
            project.bindSGAcount(activity, extraJson, customParams);
        }
    }

    /**
     * Returns the project's result, or null when no project is present.
     */
    @Override
    public Object callSGMethod(String method, Object info, SGGenericCallBack sgGenericCallBack, String customParams) {
        // Dispatches by method name through the project and hands back whatever the project
        // returns. It logs at info level, where most methods here use debug.
        SGLog.i("call sg method start:" + method);
        Object result = null;
        if (project != null) {
            result = project.callSGMethod(method, info, sgGenericCallBack, customParams);
        }
        SGLog.i("call sg method end:" + method);
        return result;
    }

    @Override
    public void createCashOrder(CashInfo cashInfo, KYCCallback kycCallback) {
        // When project is null, nothing in this method calls kycCallback, so the caller receives
        // no callback at all. The same holds for the other KYC forwards below.
        if (project != null) {
            project.createCashOrder(cashInfo, kycCallback);
        }
    }

    @Override
    public void createKYCInfo(KYCInfo kycInfo, KYCCallback kycCallback) {
        if (project != null) {
            project.createKYCInfo(kycInfo, kycCallback);
        }
    }

    @Override
    public void exit(Activity activity, ExitCallBack exitCallBack, String customParams) {
        // The exit flow and its result are left to the project and exitCallBack. This method
        // returns immediately after forwarding.
        SGLog.d(MessageFormat.format("begin to exit. activity={0}, exitCallBack={1}, customParams={2}", activity, exitCallBack, customParams));
        if (project != null)
            project.exit(activity, exitCallBack, customParams);
        SGLog.d(MessageFormat.format("end to exit. activity={0}, exitCallBack={1}, customParams={2}", activity, exitCallBack, customParams));
    }

    @Override
    public String getChannelId() {
        SGLog.d("begin to getChannelId.");
        // Starts as null so the no-project case returns null.
        String channelId = null;
        if (project != null) {
            channelId = project.getChannelId();
        }
        // MessageFormat writes a null argument as "null", so a missing channel still produces a
        // readable end log.
        SGLog.d(MessageFormat.format("end to getChannelId. channelId={0}", channelId));
        return channelId;
    }

    @Override
    public void getKYCInfo(KYCFullCallback kycFullCallback) {
        if (project != null) {
            project.getKYCInfo(kycFullCallback);
        }
    }

    @Override
    public void getPayTypeByCountryCode(Context context, String countryCode, PayTypeCallback payTypeCallback) {
        if (project != null) {
            project.getPayTypeByCountryCode(context, countryCode, payTypeCallback);
        }
    }

    @Override
    public void getSGRealNameInfo(RealNameCallback realNameCallback) {
        if(project != null){
            project.getSGRealNameInfo(realNameCallback);
        }
    }

    @Override
    public int getUserState() {
        SGLog.d("begin to getUserState.");
        // Zero is what callers receive when no project is loaded. They cannot tell that apart from
        // a project that reports state 0.
        int userState = 0;
        if (project != null)
            userState = project.getUserState();
        SGLog.d("end to getUserState.");
        return userState;
    }

    @Override
    public boolean hasPackedChannel() {
        // True only when getChannelId returns non-null. It is false both when project is absent
        // and when the project reports no channel. Because it goes through getChannelId, it also
        // emits that method's begin/end log lines.
        return getChannelId() != null;
    }

    @Override
    public void initQuestionnaire(Activity activity, QuestionnaireCallBack questionnaireCallBack) {
        if (project != null) {
            project.initQuestionnaire(activity, questionnaireCallBack);
        }
    }

    @Override
    public void invite(InviteInfo inviteInfo, InviteCallback callback) {
        // inviteInfo must be non-null, because toString is called on it before the project check.
        // The same precondition applies to both log lines.
        SGLog.d(MessageFormat.format("begin to invite. InviteInfo={0}, callback={1}", inviteInfo.toString(), callback));

        if (project != null) {
            project.invite(inviteInfo, callback);
        }

        SGLog.d(MessageFormat.format("end to invite. InviteInfo={0}, callback={1}", inviteInfo.toString(), callback));
    }

    @Override
    public void login(Activity activity, String customParams) {
        // The login result is not returned here. Only the project and whatever user callback was
        // registered through setUserCallBack see it.
        SGLog.d(MessageFormat.format("begin to login. activity={0}, customParams={1}", activity, customParams));
        if (project != null)
            project.login(activity, customParams);
        SGLog.d(MessageFormat.format("end to login. activity={0}, customParams={1}", activity, customParams));
    }

    @Override
    public void logout(Activity activity, String customParams) {
        SGLog.d(MessageFormat.format("begin to logout. activity={0}, customParams={1}", activity, customParams));
        if (project != null)
            project.logout(activity, customParams);
        SGLog.d(MessageFormat.format("end to logout. activity={0}, customParams={1}", activity, customParams));
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // requestCode and resultCode are ints, so MessageFormat formats them as numbers with
        // grouping. For example, 10000 is logged as "10,000".
        SGLog.d(MessageFormat.format("begin to onactivityresult. activity={0},requestCode={1},resultCode={2},data={3}", activity, requestCode, resultCode, data));
        if (project != null) {
            project.onActivityResult(activity, requestCode, resultCode, data);
        }
        SGLog.d(MessageFormat.format("end to onactivityresult. activity={0},requestCode={1},resultCode={2},data={3}", activity, requestCode, resultCode, data));
    }

    @Override
    public boolean onActivityResultWithPropagationStopRet(Activity activity, int requestCode, int resultCode, Intent data) {
        SGLog.d(MessageFormat.format("begin to onActivityResultWithPropagationStopRet. activity={0},requestCode={1},resultCode={2},data={3}", activity, requestCode, resultCode, data));
        // False is the default used when no project is loaded.
        boolean ret = false;
        if (project != null) {
            ret = project.onActivityResultWithPropagationStopRet(activity, requestCode, resultCode, data);
        }
        SGLog.d(MessageFormat.format("end to onActivityResultWithPropagationStopRet. activity={0},requestCode={1},resultCode={2},data={3}", activity, requestCode, resultCode, data));
        return ret;
    }

    @Override
    public void onApplicationAttachBaseContext(Context context) {
        // init must run before the project check: this is the only place project is assigned. That
        // makes this the call that has to come first. Any method invoked earlier finds project
        // null and does nothing.
        init(context);
        if (project != null)
            project.onApplicationAttachBaseContext(context);
        // Logs only the end of the call; no begin line is written for this method.
        SGLog.d(MessageFormat.format("end to onApplicationAttachBaseContext. context={0}", context));
    }

    @Override
    public void onApplicationCreate(Context context) {
        // Runs whether or not a project exists. getCurProcessName returns null when no running
        // process entry has our pid, and the concatenation then prints "null".
        SGLog.i(("packageName is: " + context.getPackageName() + "; processName is" + getCurProcessName(context)));
        if (project != null)
            project.onApplicationCreate(context);
        SGLog.d(MessageFormat.format("end to onApplicationCreate. context={0}", context));
    }

    @Override
    public void onApplicationTerminate(Context context) {
        // Forwarded without a begin log; only the end is recorded.
        if (project != null)
            project.onApplicationTerminate(context);
        SGLog.d(MessageFormat.format("end to onApplicationTerminate. context={0}", context));
    }

    @Override
    public void onBackPressed(Activity activity) {
        // Forwards the back press. Whether it is consumed is not reported here; compare onKeyDown,
        // which returns a flag.
        SGLog.d(MessageFormat.format("begin to onBackPressed. activity={0}", activity));
        if (project != null)
            project.onBackPressed(activity);
        SGLog.d(MessageFormat.format("end to onBackPressed. activity={0}", activity));
    }

    @Override
    @Deprecated
    public void onCloseAnnouncement() {
        SGLog.d("begin to onCloseAnnouncement.");
        if (project != null)
            project.onCloseAnnouncement();
        SGLog.d("end to onCloseAnnouncement.");
    }

    @Override
    public void onConfigurationChanged(Activity activity, Configuration newConfig) {
        // Hands the new Configuration through unchanged for the project to react to.
        SGLog.d(MessageFormat.format("begin to onConfigurationChanged. activity={0}, newConfig={1}", activity, newConfig));
        if (project != null)
            project.onConfigurationChanged(activity, newConfig);
        SGLog.d(MessageFormat.format("end to onConfigurationChanged. activity={0}, newConfig={1}", activity, newConfig));
    }

    @Override
    public void onCreate(Activity activity, Bundle savedInstanceState) {
        // savedInstanceState is forwarded but not logged, unlike the activity.
        SGLog.d(MessageFormat.format("begin to onCreate. activity={0}", activity));
        if (project != null)
            project.onCreate(activity, savedInstanceState);
        SGLog.d(MessageFormat.format("end to onCreate. activity={0}", activity));
    }

    @Override
    public void onCreateRole(RoleInfo roleInfo) {
        // The role object is logged through its own string form and passed on unchanged;
        // onEnterGame and onRoleLevelup below follow the same pattern.
        SGLog.d(MessageFormat.format("begin to onCreateRole. roleInfo={0}", roleInfo));
        if (project != null)
            project.onCreateRole(roleInfo);
        SGLog.d(MessageFormat.format("end to onCreateRole. roleInfo={0}", roleInfo));
    }

    @Override
    public void onDestroy(Activity activity) {
        SGLog.d(MessageFormat.format("begin to onDestroy. activity={0}", activity));
        if (project != null)
            project.onDestroy(activity);
        SGLog.d(MessageFormat.format("end to onDestroy. activity={0}", activity));
    }

    @Override
    public void onEnterGame(RoleInfo roleInfo) {
        SGLog.d(MessageFormat.format("begin to onEnterGame. roleInfo={0}", roleInfo));
        if (project != null)
            project.onEnterGame(roleInfo);
        SGLog.d(MessageFormat.format("end to onEnterGame. roleInfo={0}", roleInfo));
    }

    @Override
    @Deprecated
    public void onEvent(RoleInfo roleInfo, String eventId, String eventCatalog, int eventVal, JSONObject eventBody) {
        // eventVal is an int and eventBody a JSONObject; both are forwarded as received.
        SGLog.d(MessageFormat.format("begin to onEvent. roleInfo={0}, eventId={1}, eventCatalog={2}, eventVal={3}, eventBody={4}", roleInfo, eventId, eventCatalog, eventVal, eventBody));
        if (project != null)
            project.onEvent(roleInfo, eventId, eventCatalog, eventVal, eventBody);
        SGLog.d(MessageFormat.format("end to onEvent. roleInfo={0}, eventId={1}, eventCatalog={2}, eventVal={3}, eventBody={4}", roleInfo, eventId, eventCatalog, eventVal, eventBody));
    }

    @Override
    @Deprecated
    public void onGameLoadConfig() {
        SGLog.d("begin to onGameLoadConfig.");
        if (project != null)
            project.onGameLoadConfig();
        SGLog.d("end to onGameLoadConfig.");
    }

    @Override
    @Deprecated
    public void onGameLoadResource() {
        SGLog.d("begin to onGameLoadResource.");
        if (project != null)
            project.onGameLoadResource();
        SGLog.d("end to onGameLoadResource.");
    }

    /**
     * Returns the project's answer. It is false when there is no project, so a calling Activity
     * can pass it back from its own onKeyDown.
     */
    @Override
    public boolean onKeyDown(Activity activity, int keyCode, KeyEvent event) {
        SGLog.d("begin to onKeyDown.");
        // Defaults to false when no project is loaded.
        boolean flag = false;
        if (project != null)
            flag = project.onKeyDown(activity, keyCode, event);
        SGLog.d("end to onKeyDown.");
        return flag;
    }

    @Override
    public void onMissionBegin(RoleInfo roleInfo, String missionId, String missionName, int missionType, int missionLevel, String extJsonParams) {
        SGLog.d(MessageFormat.format("begin to onMissionBegin. roleInfo={0}, missionId={1}, missionName={2}, doMissionTimes={3}, roleCurrentPower={4}, customParams={5}", roleInfo, missionId, missionName, missionType, missionLevel, extJsonParams));
        // Forwards all six arguments unchanged and in the order received; the two mission methods
        // below do the same.
        if (project != null)
            project.onMissionBegin(roleInfo, missionId, missionName, missionType, missionLevel, extJsonParams);
        SGLog.d(MessageFormat.format("end to onMissionBegin. roleInfo={0}, missionId={1}, missionName={2}, doMissionTimes={3}, roleCurrentPower={4}, customParams={5}", roleInfo, missionId, missionName, missionType, missionLevel, extJsonParams));
    }

    @Override
    public void onMissionFail(RoleInfo roleInfo, String missionId, String missionName, int missionType, int failReason, String extJsonParams) {
        SGLog.d(MessageFormat.format("begin to onMissionFail. roleInfo={0}, missionId={1}, missionName={2}, doMissionTimes={3}, roleCurrentPower={4}, customParams={5}", roleInfo, missionId, missionName, missionType, failReason, extJsonParams));
        if (project != null)
            project.onMissionFail(roleInfo, missionId, missionName, missionType, failReason, extJsonParams);
        SGLog.d(MessageFormat.format("end to onMissionFail. roleInfo={0}, missionId={1}, missionName={2}, doMissionTimes={3}, roleCurrentPower={4}, customParams={5}", roleInfo, missionId, missionName, missionType, failReason, extJsonParams));
    }

    @Override
    public void onMissionSuccess(RoleInfo roleInfo, String missionId, String missionName, int missionType, int successTime, String extJsonParams) {
        SGLog.d(MessageFormat.format("begin to onMissionSuccess. roleInfo={0}, missionId={1}, missionName={2}, doMissionTimes={3}, roleCurrentPower={4}, customParams={5}", roleInfo, missionId, missionName, missionType, successTime, extJsonParams));
        if (project != null)
            project.onMissionSuccess(roleInfo, missionId, missionName, missionType, successTime, extJsonParams);
        SGLog.d(MessageFormat.format("end to onMissionSuccess. roleInfo={0}, missionId={1}, missionName={2}, doMissionTimes={3}, roleCurrentPower={4}, customParams={5}", roleInfo, missionId, missionName, missionType, successTime, extJsonParams));
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
        SGLog.d(MessageFormat.format("begin to onNewIntent. activity={0},intent={1}", activity, intent));
        if (project != null) {
            // The new Intent is forwarded as received; nothing here inspects or stores it.
            project.onNewIntent(activity, intent);
        }
        SGLog.d(MessageFormat.format("end to onNewIntent. activity={0},intent={1}", activity, intent));
    }

    @Override
    @Deprecated
    public void onNewUserMission(RoleInfo roleInfo) {
        SGLog.d(MessageFormat.format("begin to onNewUserMission. roleInfo={0}", roleInfo));
        if (project != null)
            project.onNewUserMission(roleInfo);
        SGLog.d(MessageFormat.format("end to onNewUserMission. roleInfo={0}", roleInfo));
    }

    @Override
    @Deprecated
    public void onOpenAnnouncement() {
        SGLog.d("begin to onOpenAnnouncement.");
        if (project != null)
            project.onOpenAnnouncement();
        SGLog.d("end to onOpenAnnouncement.");
    }

    @Override
    public void onPause(Activity activity) {
        SGLog.d(MessageFormat.format("begin to onPause. activity={0}", activity));
        if (project != null)
            project.onPause(activity);
        SGLog.d(MessageFormat.format("end to onPause. activity={0}", activity));
    }

    @Override
    @Deprecated
    public void onPayFinish(PayInfo payInfo) {
        // payInfo must be non-null, because toString is called on it before the project check.
        SGLog.d(MessageFormat.format("begin to onPayFinish. payInfo={0}", payInfo.toString()));
        if (project != null)
            project.onPayFinish(payInfo);
        SGLog.d(MessageFormat.format("end to onPayFinish. payInfo={0}", payInfo.toString()));
    }

    @Override
    @Deprecated
    public void onPrivateFunCodeUse(RoleInfo info, String funCode, String funCodeDesc, String levelCode, String batchId) {
        SGLog.d(MessageFormat.format("begin to onPublicFunCodeUse. roleInfo={0} funCode={1} funCodeDesc={2} funCodeType={3} funCodeBatchId=", info, funCode, funCodeDesc, levelCode, batchId));
        // The five arguments pass through unchanged; onPublicFunCodeUse below does the same with
        // its own project method.
        if (project != null) {
            project.onPrivateFunCodeUse(info, funCode, funCodeDesc, levelCode, batchId);
        }
        SGLog.d(MessageFormat.format("end to onPublicFunCodeUse. roleInfo={0} funCode={1} funCodeDesc={2} funCodeType={3} funCodeBatchId=", info, funCode, funCodeDesc, levelCode, batchId));
    }

    @Override
    @Deprecated
    public void onPublicFunCodeUse(RoleInfo info, String funCode, String funCodeDesc, String levelCode, String batchId) {
        SGLog.d(MessageFormat.format("begin to onPublicFunCodeUse. roleInfo={0} funCode={1} funCodeDesc={2} funCodeType={3} funCodeBatchId=", info, funCode, funCodeDesc, levelCode, batchId));
        if (project != null) {
            project.onPublicFunCodeUse(info, funCode, funCodeDesc, levelCode, batchId);
        }
        SGLog.d(MessageFormat.format("end to onPublicFunCodeUse. roleInfo={0} funCode={1} funCodeDesc={2} funCodeType={3} funCodeBatchId=", info, funCode, funCodeDesc, levelCode, batchId));
    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        SGLog.d(MessageFormat.format("begin to onRequestPermissionsResult. requestCode={0},permissions={2},grantResults={3}", requestCode, permissions, grantResults));
        // Both arrays are handed to the project as received; nothing here reads their contents.
        if (project != null) {
            project.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
        }
        SGLog.d(MessageFormat.format("end to onRequestPermissionsResult. requestCode={0},permissions={2},grantResults={3}", requestCode, permissions, grantResults));
    }

    @Override
    public void onRestart(Activity activity) {
        SGLog.d(MessageFormat.format("begin to onRestart. activity={0}", activity));
        if (project != null)
            project.onRestart(activity);
        SGLog.d(MessageFormat.format("end to onRestart. activity={0}", activity));
    }

    @Override
    public void onRestoreInstanceState(Activity activity, Bundle savedInstanceState) {
        // The bundle being restored is forwarded unchanged. onSaveInstanceState below passes its
        // bundle the same way, for the project to write into.
        SGLog.d(MessageFormat.format("begin to onRestoreInstanceState. activity={0}, outState={1}", activity, savedInstanceState));
        if (project != null)
            project.onRestoreInstanceState(activity, savedInstanceState);
        SGLog.d(MessageFormat.format("end to onRestoreInstanceState. activity={0}, outState={1}", activity, savedInstanceState));
    }

    @Override
    public void onResume(Activity activity) {
        SGLog.d(MessageFormat.format("begin to onResume. activity={0}", activity));
        if (project != null)
            project.onResume(activity);
        SGLog.d(MessageFormat.format("end to onResume. activity={0}", activity));
    }

    @Override
    public void onRoleLevelup(RoleInfo roleInfo) {
        SGLog.d(MessageFormat.format("begin to onRoleLevelup. roleInfo={0}", roleInfo));
        if (project != null)
            project.onRoleLevelup(roleInfo);
        SGLog.d(MessageFormat.format("end to onRoleLevelup. roleInfo={0}", roleInfo));
    }

    @Override
    public void onSaveInstanceState(Activity activity, Bundle bundle) {
        SGLog.d(MessageFormat.format("begin to onSaveInstanceState. activity={0}, outState={1}", activity, bundle));
        if (project != null)
            project.onSaveInstanceState(activity, bundle);
        SGLog.d(MessageFormat.format("end to onSaveInstanceState. activity={0}, outState={1}", activity, bundle));
    }

    @Override
    public void onStart(Activity activity) {
        SGLog.d(MessageFormat.format("begin to onStart. activity={0}", activity));
        if (project != null)
            project.onStart(activity);
        SGLog.d(MessageFormat.format("end to onStart. activity={0}", activity));
    }

    @Override
    public void onStop(Activity activity) {
        SGLog.d(MessageFormat.format("begin to onStop. activity={0}", activity));
        if (project != null)
            project.onStop(activity);
        SGLog.d(MessageFormat.format("end to onStop. activity={0}", activity));
    }

    @Override
    @Deprecated
    public void onVirtualCurrencyConsume(RoleInfo roleInfo, int iCurrencyAmount, String strChargeReason, int iLeftPieces,
                                         String strItemName, int iItemCount, String strItemsReason) {
        SGLog.d(MessageFormat.format("begin to onVirtualCurrencyConsume. roleInfo={0}, amount={1}, virtualCurrencyType={2}, virtualCurrencyTotal={3}, itemName={4}, itemNum={5}, itemType={6}", roleInfo, iCurrencyAmount, strChargeReason, iLeftPieces, strItemName, iItemCount, strItemsReason));
        // All seven arguments are forwarded unchanged; the two currency methods below follow the
        // same shape.
        if (project != null)
            project.onVirtualCurrencyConsume(roleInfo, iCurrencyAmount, strChargeReason, iLeftPieces, strItemName, iItemCount, strItemsReason);
        SGLog.d(MessageFormat.format("end to onVirtualCurrencyConsume. roleInfo={0}, amount={1}, virtualCurrencyType={2}, virtualCurrencyTotal={3}, itemName={4}, itemNum={5}, itemType={6}", roleInfo, iCurrencyAmount, strChargeReason, iLeftPieces, strItemName, iItemCount, strItemsReason));
    }

    @Override
    @Deprecated
    public void onVirtualCurrencyPurchase(RoleInfo roleInfo, int iOrderAmount, String strVirtualCurrencyName,
                                          int iCoinNum, String strOrderNo) {
        SGLog.d(MessageFormat.format("begin to onVirtualCurrencyPurchase. roleInfo={0}, amount={1}, virtualCurrencyType={2}, virtualCurrencyTotal={3}, gameTradeNo={4}", roleInfo, iOrderAmount, strVirtualCurrencyName, iCoinNum, strOrderNo));
        if (project != null)
            project.onVirtualCurrencyPurchase(roleInfo, iOrderAmount, strVirtualCurrencyName, iCoinNum, strOrderNo);
        SGLog.d(MessageFormat.format("end to onVirtualCurrencyPurchase. roleInfo={0}, amount={1}, virtualCurrencyType={2}, virtualCurrencyTotal={3}, gameTradeNo={4}", roleInfo, iOrderAmount, strVirtualCurrencyName, iCoinNum, strOrderNo));
    }

    @Override
    @Deprecated
    public void onVirtualCurrencyReward(RoleInfo roleInfo, int iRewardAmount, String strVirtualCurrencyName,
                                        int iCoinNum, String strrewardchannel, String strItemsReason, String strItemsCatalog) {
        SGLog.d(MessageFormat.format("begin to onVirtualCurrencyReward. roleInfo={0}, amount={1}, virtualCurrencyType={2}, virtualCurrencyTotal={3}, gainChannel={4}, gainChannelType={5}, gameTradeNo={6}", roleInfo, iRewardAmount, strVirtualCurrencyName, iCoinNum, strrewardchannel, strItemsReason, strItemsCatalog));
        if (project != null)
            project.onVirtualCurrencyReward(roleInfo, iRewardAmount, strVirtualCurrencyName, iCoinNum, strrewardchannel, strItemsReason, strItemsCatalog);
        SGLog.d(MessageFormat.format("end to to onVirtualCurrencyReward. roleInfo={0}, amount={1}, virtualCurrencyType={2}, virtualCurrencyTotal={3}, gainChannel={4}, gainChannelType={5}, gameTradeNo={6}", roleInfo, iRewardAmount, strVirtualCurrencyName, iCoinNum, strrewardchannel, strItemsReason, strItemsCatalog));
    }

    @Override
    public void openAnnounce(Activity activity, AnnounceCallback announceCallback,
                             String customParams) {
        SGLog.d(MessageFormat.format("begin to openAnnounce. activity={0}, customParams={1}", activity, customParams));
        if (project != null) {
            // announceCallback is not logged, only the activity and customParams.
            project.openAnnounce(activity, announceCallback, customParams);
        }
        SGLog.d(MessageFormat.format("end to openAnnounce. activity={0}, customParams={1}", activity, customParams));
    }

    @Override
    public void openSGWebActivity(Context context, String strLinkUrl, String strTitle) {
        if (project != null) {
            // Takes a Context rather than an Activity, unlike openWebActivity below. Nothing is
            // logged.
            project.openSGWebActivity(context,strLinkUrl,strTitle);
        }
    }

    @Override
    public void openSgQuestionnaire(Activity activity, int activityId, int questionnaireId, String customParams) {
        if (project != null) {
            // The two integer identifiers are passed through without validation.
            project.openSgQuestionnaire(activity, activityId, questionnaireId, customParams);
        }
    }

    @Override
    public void openSgShare(Activity activity, ShareInfo shareInfo, ShareCallBack sgShareCallBack) {
        if (project != null) {
            project.openSgShare(activity, shareInfo, sgShareCallBack);
        }
    }

    @Override
    public void openUserCenter(Activity activity, String customParams) {
        SGLog.d(MessageFormat.format("begin to openUserCenter. activity={0}, customParams={1}", activity, customParams));
        if (project != null)
            project.openUserCenter(activity, customParams);
        SGLog.d(MessageFormat.format("end to openUserCenter. activity={0}, customParams={1}", activity, customParams));
    }

    @Override
    public void openWebActivity(Activity activity, String strLinkUrl, String strTitle) {
        SGLog.d(MessageFormat.format("begin to openWebActivity. activity={0}, customParams={1}", activity, strTitle));
        if (project != null)
            project.openWebActivity(activity, strLinkUrl, strTitle);
        SGLog.d(MessageFormat.format("end to openWebActivity. activity={0}, customParams={1}", activity, strTitle));
    }

    @Override
    public void pay(Activity activity, PayInfo payInfo, PayCallBack payCallBack) {
        // The payment outcome is left to the project and payCallBack. This method returns nothing,
        // so the end log only marks that the forwarded call returned.
        SGLog.d(MessageFormat.format("begin to pay. activity={0}, payInfo={1}, payCallBack={2}", activity, payInfo, payCallBack));
        if (project != null)
            project.pay(activity, payInfo, payCallBack);
        SGLog.d(MessageFormat.format("end to pay. activity={0}, payInfo={1}, payCallBack={2}", activity, payInfo, payCallBack));
    }

    @Override
    public void refreshQuestionnaire(RoleInfo roleInfo, String code, String tag, String style) {
        if (project != null) {
            // The four string and role arguments pass through unchanged;
            // refreshQuestionnaireByQuestInfo below sends a QuestInfo instead of separate fields.
            project.refreshQuestionnaire(roleInfo, code, tag, style);
        }
    }

    @Override
    public void refreshQuestionnaireByQuestInfo(RoleInfo roleInfo, QuestInfo questInfo) {
        if (project != null) {
            project.refreshQuestionnaireByQuestInfo(roleInfo, questInfo);
        }
    }

    @Override
    public void releaseResource(Activity activity, String customParams) {
        SGLog.d(MessageFormat.format("begin to releaseResource. activity={0}, customParams={1}", activity, customParams));
        if (project != null)
            project.releaseResource(activity, customParams);
        SGLog.d(MessageFormat.format("end to releaseResource. activity={0}, customParams={1}", activity, customParams));
    }

    @Override
    public void requestChallenge(RequestChallengeInfo requestChallengeInfo, RequestChallengeCallback callback) {
        // requestChallengeInfo must be non-null, because toString is called on it before the
        // project check.
        SGLog.d(MessageFormat.format("begin to requestChallenge. RequestChallengeInfo={0}, callback={1}", requestChallengeInfo.toString(), callback));

        if (project != null) {
            project.requestChallenge(requestChallengeInfo, callback);
        }

        SGLog.d(MessageFormat.format("end to requestChallenge. RequestChallengeInfo={0}, callback={1}", requestChallengeInfo.toString(), callback));
    }

    @Override
    public void sendCaptcha(String phoneArea, String phone, KYCCallback kycCallback) {
        if (project != null) {
            // The phone area and number are passed through as given; nothing here checks their
            // format.
            project.sendCaptcha(phoneArea, phone, kycCallback);
        }
    }

    @Override
    public void setConfigProperties(String properties) {
        if (project != null) {
            // The properties string is handed over as is; nothing here parses it.
            project.setConfigProperties(properties);
        }
    }


    @Override
    public void setPingServer(String host) {
        SGLog.d(MessageFormat.format("begin to setPingServer. host={0}", host));
        // Only forwards the host; what the project does with it is not visible here.
        if (project != null)
            project.setPingServer(host);
        SGLog.d(MessageFormat.format("end to setPingServer. host={0}", host));
    }

    @Override
    public void setUserCallBack(UserCallBack userCallBack) {
        SGLog.d(MessageFormat.format("begin to setUserCallBack. userCallBack={0}", userCallBack));
        // Registers the user callback through the project. With no project, the callback is
        // dropped and never stored here.
        if (project != null)
            project.setUserCallBack(userCallBack);
        SGLog.d(MessageFormat.format("end to setUserCallBack. userCallBack={0}", userCallBack));
    }

    @Override
    public void sgShare(ShareInfo shareInfo, ShareCallBack sgShareCallBack) {
        if (project != null) {
            project.sgShare(shareInfo, sgShareCallBack);
        }
    }

    @Override
    public void sgShareViaChannel(Activity activity, ShareInfo shareInfo, ShareCallBack shareCallBack) {
        if (project != null) {
            project.sgShareViaChannel(activity, shareInfo, shareCallBack);
        }
    }

    @Override
    public void showAchivement(ShowAchivementCallback callback, String extJsonParams) {
        // callback and extJsonParams are logged through their string forms; neither is
        // dereferenced here, so null is accepted.
        SGLog.d(MessageFormat.format("begin to showAchivement. ShowAchivementCallback={0}, extJsonParams={1}", callback, extJsonParams));

        if (project != null) {
            project.showAchivement(callback, extJsonParams);
        }

        SGLog.d(MessageFormat.format("end to showAchivement. ShowAchivementCallback={0}, extJsonParams={1}", callback, extJsonParams));
    }

    @Override
    public void switchAccount(Activity activity, String customParams) {
        SGLog.d(MessageFormat.format("begin to switchAccount. activity={0}, customParams={1}", activity, customParams));
        if (project != null)
            project.switchAccount(activity, customParams);
        SGLog.d(MessageFormat.format("end to switchAccount. activity={0}, customParams={1}", activity, customParams));
    }

    @Override
    public void updateAchivement(AchivementInfo achivementInfo, UpdateAchivementCallback updateAchivementCallback) {
        // achivementInfo must be non-null, because toString is called on it before the project
        // check.
        SGLog.d(MessageFormat.format("begin to updateAchivement. AchivementInfo={0}, callback={1}", achivementInfo.toString(), updateAchivementCallback));

        if (project != null) {
            project.updateAchivement(achivementInfo, updateAchivementCallback);
        }

        SGLog.d(MessageFormat.format("end to updateAchivement. AchivementInfo={0}, callback={1}", achivementInfo.toString(), updateAchivementCallback));
    }

    @Override
    public void updateKYCInfo(String name, String idNumber, File frontImageFile, File backImageFile, KYCCallback kycCallback) {
        if (project != null) {
            // Both image files are forwarded as File objects; nothing here checks that they exist.
            project.updateKYCInfo(name,idNumber,frontImageFile,backImageFile,kycCallback);
        }
    }

    @Override
    public boolean isAdInit() {
        // Without a project, ads are reported as not initialized.
        if (project != null)
            return project.isAdInit();
        return false;
    }

    @Override
    public void loadRewardAd(Context context, String placement, IAdLoadListener loadCallback) {
        if (project != null) {
            // The listener is passed to the project. With no project, it is never called.
            project.loadRewardAd(context, placement, loadCallback);
        }
    }

    @Override
    public void setRewardAdCallback(IAdShowListener adShowCallBack) {
        if (project != null) {
            project.setRewardAdCallback(adShowCallBack);
        }
    }

    @Override
    public boolean isRewardAdReady(Object... params) {
        // When called with no arguments, params is an empty array rather than null.
        if (project != null) {
            return project.isRewardAdReady(params);
        }
        // Readiness defaults to false, so callers that check before showing skip the ad when no
        // project is loaded.
        return false;
    }

    @Override
    public void showRewardAd(Context context, String placement) {
        if (project != null) {
            project.showRewardAd(context, placement);
        }
    }

    @Override
    public void loadIntersitalAd(Context context, String placement) {
        if (project != null) {
            project.loadIntersitalAd(context, placement);
        }
    }

    @Override
    public boolean isIntersitalAdReady(Object... params) {
        // Same contract as isRewardAdReady: the project's answer, or false without a project.
        if (project != null)
            return project.isIntersitalAdReady(params);
        return false;
    }

    @Override
    public void showIntersitalAd(Context context, String placement) {
        if (project != null) {
            project.showIntersitalAd(context, placement);
        }
    }

    @Override
    public void setIntersitalAdCallback(IAdShowListener adShowCallBack) {
        if (project != null) {
            project.setIntersitalAdCallback(adShowCallBack);
        }
    }

    @Override
    public void loadBannerAd(Activity activity, String placement) {
        if (project != null) {
            project.loadBannerAd(activity, placement);
        }
    }

    @Override
    public void showBannerAd(Activity activity, String placement, int position, ViewGroup contentView) {
        if (project != null) {
            // position and contentView are forwarded untouched; where the banner is placed is
            // decided by the project.
            project.showBannerAd(activity, placement, position, contentView);
        }
    }

    @Override
    public void hideBanner(String placement) {
        if (project != null) {
            // Overload without an Activity; the one below also passes the Activity along.
            project.hideBanner(placement);
        }
    }

    @Override
    public void hideBanner(Activity activity, String placement) {
        if (project != null) {
            project.hideBanner(activity, placement);
        }
    }

    @Override
    public void setBannerAdCallback(IAdShowListener adShowCallBack) {
        if (project != null) {
            project.setBannerAdCallback(adShowCallBack);
        }
    }

    @Override
    public void setDevice(List<String> devices) {
        if (project != null) {
            // The device list is forwarded as the same reference; nothing here copies it.
            project.setDevice(devices);
        }
    }

    @Override
    public boolean isBannerAdReady(Object... params) {
        if (project != null) {
            // False when no project exists, matching the other ad readiness checks.
            return project.isBannerAdReady(params);
        }
        return false;
    }

    @Override
    public void loadRewardAd(Context context, String placement) {
        if (project != null) {
            // Overload without a load listener. Load results are not delivered through this path.
            project.loadRewardAd(context, placement);
        }
    }

    @Override
    public void showIntersitalAd(String placement) {
        if (project != null) {
            // Overload without a Context; the project receives only the placement.
            project.showIntersitalAd(placement);
        }
    }

    @Override
    public boolean isMethodSupport(String methodName) {
        SGLog.d(MessageFormat.format("begin to isMethodSupport. methodName={0}", methodName));
        // False is returned when no project is loaded, so every method reports as unsupported
        // before initialization.
        boolean isSupport = false;
        if (project != null) {
            isSupport = project.isMethodSupport(methodName);
        }
        SGLog.d(MessageFormat.format("end to isMethodSupport. methodName={0}, returnValue={1}", methodName, isSupport));
        return isSupport;
    }

}
