/*
 * Decides which payment screen follows a price-and-balance check. startPay fetches the price and
 * point balance. On success dispatchPayMode picks a flag: binding when the account is not bound,
 * recharge when the price in points exceeds the balance, otherwise pay with points. Payment mode
 * "yes" shows the matching page in NewMainDialogActivity; any other mode opens it through
 * LoginStateManager. A buy-token error instead shows a toast and logs in again.
 */
package app.quarano;

import android.app.Activity;

import sdk.facade.callback.SdkCallbacks;
import sdk.facade.model.PrePayData;
import app.login.LoginStateManager;
import app.login.NetWorkMgr;
import app.login.PayManager;
import app.base.ui.res.SdkResourceHelper;
import com.welrevio.client.api.entity.PayInfo;
import com.welrevio.client.sdk.activity.NewMainDialogActivity;
import com.welrevio.client.utils.DialogUtils;
import com.welrevio.client.utils.ErrorMessages;
import sdk.facade.SdkImpl;

import java.math.BigDecimal;

public class QuaraNo {
    private static final String TAG = "SGQuaraNo";

    /**
     * Screen flags shared by showPayDialog and handleAction; BANDING_SUCCESS is handled only by
     * showPayDialog, and handleAction ignores it.
     */
    private static final int RECHARGE = 2;
    private static final int BANDING_PAY = 3;

    public static final int BANDING_SUCCESS = 4;
    public static final int POINT_ENOUGH_PAY = 1;



    /**
     * True once SdkImpl holds a login result.
     */
    private static boolean hasCallback() {
        return SdkImpl.getInstance().getLoginResult() != null;
    }

    /**
     * A unit price of zero or less goes through the no-price payment path.
     */
    public static void pay() {
        if(PayManager.getInstance().payInfo.getProductUnitPrice() <= 0) {
            SdkImpl.getInstance().processPaymentWithoutPrice("yes");
        } else {
            SdkImpl.getInstance().processPayment("yes");
        }
    }

    public static void startPay(final String payMode, final Activity activity) {
        requestPriceAndBalance(payMode, activity);
    }

    /**
     * Result 0 continues to dispatchPayMode. BUY_TOKEN_ERROR prompts a fresh login with the stored
     * login listener, and every other code only shows its error message.
     */
    private static void requestPriceAndBalance(final String payMode, final Activity activity) {
        DialogUtils.showLoginProgress(activity);
        NetWorkMgr.getInstance().requestPriceAndBalance(new SdkCallbacks.PayResultCallback() {
            @Override
            public void onResult(PrePayData payResult) {
                DialogUtils.dismissProgressDialog(activity);
                int resultCode = payResult.getCode();
                switch(resultCode) {
                    case 0:
                        dispatchPayMode(payMode);
                        break;
                    case ErrorMessages.BUY_TOKEN_ERROR:
                        DialogUtils.showToast(activity,SdkResourceHelper.getString(activity,
                                "eg_new_buy_token_error_login_agin"));
                        LoginStateManager.getInstance().loginWithType(LoginStateManager.getInstance().loginListener);
                        break;
                    default:
                        DialogUtils.showToast(activity, ErrorMessages.getErrorMessage(activity, resultCode));
                        break;
                }

            }
        });
    }

    // Stores the price in points and checks it against the value held by NetWorkMgr.
    private static boolean isBalanceShort() {
        PayInfo payInfo = PayManager.getInstance().payInfo;
        // Example: a unit price of 1.99 times 100 rounds to 199, stored as "199.0" because the
        // double is concatenated. With a pointBalance of "150", 199 > 150, so the balance is
        // short. Integer.parseInt throws if pointBalance is null or not an integer.
        double points = Math.round(new BigDecimal(payInfo.getProductUnitPrice()).doubleValue() * 100.0);

        payInfo.setVirtualCurrencyBalance("" + points);
        return  (int)points > Integer.parseInt(NetWorkMgr.pointBalance);
    }

    private static void dispatchPayMode(String payMode) {
        // Binding is checked first, so an unbound account goes to binding even when the balance
        // would cover the price.
        if(!SdkImpl.getInstance().isBound()) {
            dispatchByFlag(payMode, BANDING_PAY);
        } else if(isBalanceShort()) {
            dispatchByFlag(payMode, RECHARGE);
        } else {
            dispatchByFlag(payMode, POINT_ENOUGH_PAY);
        }
    }

    /**
     * Flags outside the four known values do nothing.
     */
    private static void showPayDialog(int flag) {
        NewMainDialogActivity act = NewMainDialogActivity.getInstance();
        switch(flag) {
            case POINT_ENOUGH_PAY:
                act.navigateTo("EGPointEnoughPay");
                break;
            case RECHARGE:
                act.navigateTo("Recharge");
                break;
            case BANDING_PAY:
                act.navigateTo("Banding");
                break;
            case BANDING_SUCCESS:
                act.navigateTo("BandingSuccess");
                break;
        }
    }

    /**
     * Only the exact string "yes" selects the dialog page; null or any other value falls to
     * handleAction.
     */
    private static void dispatchByFlag(String payMode, int flag) {
        if("yes".equals(payMode)) {
            showPayDialog(flag);
        } else {
            handleAction(flag);
        }
    }

    private static void handleAction(int flag) {
        switch(flag) {
            case POINT_ENOUGH_PAY:
                LoginStateManager.getInstance().openEgPointEnoughPay();
                break;
            case RECHARGE:
                LoginStateManager.getInstance().openRecharge();
                break;
            case BANDING_PAY:
                LoginStateManager.getInstance().openBanding();
                break;
        }
    }
}
