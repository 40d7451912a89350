package lib.core.common.res;

import android.app.Activity;
import android.os.Process;

import sdk.facade.SdkImpl;

/**
 * Ends the game: its activity task is finished and the process killed.
 */
public class AppExitManager {
    private static AppExitManager instance;

    public static AppExitManager getInstance() {
        if (instance == null) {
            instance = new AppExitManager();
        }
        return instance;
    }

    public void exitApp() {
        Activity activity = SdkImpl.getInstance().getActivity();
        if (activity != null) {
            activity.finishAffinity();
        }
        Process.killProcess(Process.myPid());
    }
}
