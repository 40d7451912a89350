package sdk.facade;

import android.app.Activity;

import app.login.LoginStateManager;
import app.login.LoginMgr;
import app.quarano.QuaraNo;

import com.welrevio.client.utils.DialogUtils;
import com.welrevio.client.utils.SdkUtils;

/**
 * The SDK's state that its screens and helpers share: the game activity (set by
 * SdkFacade.attachActivity) and the game's login listener (set by SdkFacade.setLoginCallback).
 */
public class SdkImpl {
    private static SdkImpl instance;

    Activity activity;
    public SdkFacade.AuthListener authListener;

    public static SdkImpl getInstance() {
        if (instance == null) {
            instance = new SdkImpl();
        }
        return instance;
    }

    public Activity getActivity() {
        return activity;
    }

    public SdkFacade.LoginResult getLoginResult() {
        return LoginStateManager.getInstance().getLoginResult();
    }

    /**
     * True when a login result is held and it is bound (not a guest's).
     */
    public boolean isBound() {
        SdkFacade.LoginResult loginResult = getLoginResult();
        return loginResult != null && loginResult.isBound;
    }

    /**
     * EG-point pay when the price is not known yet: startPay asks the server for it first, as it
     * does when it is known.
     */
    public void processPaymentWithoutPrice(String payMode) {
        processPayment(payMode);
    }

    public void processPayment(String payMode) {
        QuaraNo.startPay(payMode, activity);
    }

    public String getDeviceInfo() {
        return SdkUtils.getDeviceModelInfo();
    }

    /**
     * Runs the whole login decision again (stored token, auto-login, entry).
     */
    public void startLoginFlow() {
        LoginStateManager.getInstance().login(authListener);
    }

    /**
     * Asks the player about logging out (from the user center); with openEntry the login entry
     * opens after the guest login starts.
     */
    public void showLogoutDialog(boolean openEntry) {
        DialogUtils.showLogoutDialog(activity, openEntry);
    }

    /**
     * The player closed the login entry: code 1 reaches the game as a login cancel.
     */
    public void notifyAuthCancel() {
        LoginStateManager.getInstance().notifyLoginDone(1, null);
    }

    /**
     * The guest chose to bind (logout dialog): the related (bind) page opens.
     */
    public void openBindPage() {
        LoginMgr.getInstance().confirmLogin(authListener);
    }
}
