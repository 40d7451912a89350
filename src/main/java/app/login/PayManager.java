/*
 * Holds the current purchase in a lazily created singleton and routes it to a store. Callers set
 * payInfo through payWithCallback, payWithListener or startPayChannel. Validation returns 0 or 2;
 * the caller or startPayChannel then launches the Google Play or Bazaar flow. notifyPayResult
 * sends a result to the SDK PayListener, then to the page's JsCallback, then to the bind prompt.
 * submitOrder creates an order from the stored payInfo and the login result.
 */
package app.login;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import app.config.AppConfig;
import app.quarano.QuaraNo;
import app.util.common.LogUtils;
import app.base.ui.res.SdkResourceHelper;
import com.welrevio.client.api.entity.PayInfo;
import com.welrevio.client.api.utils.SGInfo;
import com.welrevio.client.core.service.OrderCallBack;
import com.welrevio.client.core.service.OrderService;
import com.welrevio.client.sdk.pay.gp.PayGooglePayActivity;
import com.welrevio.client.utils.DialogUtils;
import com.welrevio.client.utils.SdkUtils;
import sdk.facade.SdkFacade;
import sdk.facade.SdkImpl;

public class PayManager {
    private static final String TAG = "SGPayMgr";
    /**
     * Current purchase, shared with CenterJsBridge, which reuses or creates it; submitOrder and
     * the balance check read it.
     */
    public PayInfo payInfo;
    public OrderInfo order;
    private static PayManager instance;
    /**
     * Set only by payWithCallback; null when the page gave no function name.
     */
    private CenterJsBridge.JsCallback jsCallback;
    public SdkFacade.PayListener listener;
    private static final String OPTION_ONLY = "only";

    public static final String OPTION_YES = "yes";
    public static final String OPTION_NO = "no";


    public static final String CODE_1 = "1";
    public static final String CODE_4 = "4";
    public static final String CODE_5 = "5";
    public static final String CODE_7 = "7";
    public static final String CODE_110 = "110";

    /**
     * Created on the first call and kept afterwards. payInfo, listener and jsCallback therefore
     * carry over between purchases until overwritten.
     */
    public static PayManager getInstance() {
        if (instance == null) {
            instance = new PayManager();
        }
        return instance;
    }

    public static class OrderInfo {
        public String productName;
        public String roleId;
        public String serverId;
        public String productId;
        public int status = 2;

        /**
         * Restores every field to its initial value, including status 2.
         */
        public void reset() {
            productName = null;
            roleId = null;
            serverId = null;
            productId = null;
            status = 2;
        }
    }

    public int payWithCallback(PayInfo payInfo, CenterJsBridge.JsCallback callback) {
        this.payInfo = payInfo;
        // An empty function name leaves no callback, so notifyJs is never reached for this
        // payment.
        this.jsCallback = TextUtils.isEmpty(callback.jsFunction) ? null : callback;
        // Passing null clears any PayListener from an earlier SDK payment, so this result never
        // reaches the old listener.
        return payWithListener(payInfo, null);
    }

    public int payWithListener(PayInfo payInfo, SdkFacade.PayListener listener) {
        this.payInfo = payInfo;
        this.listener = listener;
        int validateResult = validatePayInfo(payInfo);
        // A failure is reported at once, while a result of 0 is left for the caller to act on by
        // launching a store.
        if (validateResult != 0) {
            notifyPayResult(validateResult);
        }
        return validateResult;
    }

    private int validatePayInfo(PayInfo payInfo) {
        int code = 0;
        String productPrice = payInfo.getProductId();
        String productName = payInfo.getProductName();
        String roleId = payInfo.getRoleId();
        String serverId = payInfo.getServerId();

        // Each empty field sets code 2, and none has priority; the result is 0 only when all four
        // fields, product id included, are non-empty.
        if (TextUtils.isEmpty(serverId)) {
            code = 2;
        }
        if (TextUtils.isEmpty(roleId)) {
            code = 2;
        }
        if (TextUtils.isEmpty(productName)) {
            code = 2;
        }
        if (TextUtils.isEmpty(productPrice)) {
            code = 2;
        }

        return code;
    }

    private boolean shouldShowBind(int code) {
        String showBindTip = LoginPrefs.getConfig(SdkImpl.getInstance().getActivity(), "is_show_bind", OPTION_YES);
        // The prompt needs three things at once: no bound account, result 0, and the is_show_bind
        // config (default "yes") still equal to "yes".
        return !SdkImpl.getInstance().isBound() && code == 0 && showBindTip.equals(OPTION_YES);
    }

    /**
     * Both store launchers start the same PayGooglePayActivity. They differ only in which store
     * app must be installed and in the toast shown when it is missing.
     */
    public void launchGooglePay(Activity context) {
        if (SdkUtils.isPlayStoreInstalled(context)) {
            Intent intent = new Intent(context, PayGooglePayActivity.class);
            context.startActivity(intent);
        } else {
            DialogUtils.showToast(context, SdkResourceHelper.getResourceString(context, "eg_string_install_gg_tip"));
        }
    }

    public void launchBazaar(Activity context) {
        if (SdkUtils.isBazaarInstalled(context)) {
            Intent intent = new Intent(context, PayGooglePayActivity.class);
            context.startActivity(intent);
        } else {
            DialogUtils.showToast(context, SdkResourceHelper.getResourceString(context, "ks_string_bazaar_uninstall"));
        }
    }

    public void notifyPayResult(int result) {
        SdkUtils.logDebug(TAG, "notifyPayFinalResult:" + result);

        // Delivery order: the SDK listener first, then the page, then the bind prompt, which also
        // sets LoginMgr.loginBlocked.
        if (listener != null) {
            listener.onResult(result);
        }
        if (jsCallback != null) {
            jsCallback.notifyJs(result);
        }
        if (shouldShowBind(result)) {
            LoginMgr.getInstance().loginBlocked = true;
            LoginStateManager.getInstance().openBindTips();
        }
    }

    /**
     * 开启渠道支付
     */
    public void startPayChannel(PayInfo payInfo, SdkFacade.PayListener listener) {
        this.payInfo = payInfo;
        this.listener = listener;
        SdkImpl sdkImpl = SdkImpl.getInstance();
        // The Bazaar channel goes straight to its store; every other channel picks a method from
        // prefs in dispatchPay.
        if (AppConfig.CHANNEL_ID_A.equals(SGInfo.getChannelCode())) {
            launchBazaar(sdkImpl.getActivity());
        } else {
            dispatchPay();
        }
    }

    /**
     * 选择并开启默认支付方式
     */
    private void dispatchPay() {
        Activity activity = SdkImpl.getInstance().getActivity();
        String thirdPay = LoginPrefs.getThirdPay(activity);//读取支付内部接口
        // "yes" opens LoginStateManager's Google Play page, and "only" hands off to QuaraNo with
        // that value. Any other value, "no" included, launches Google Play directly.
        switch (thirdPay) {
            case PayManager.OPTION_YES:
                //谷歌的支付话费
                LoginStateManager.getInstance().openGooglePay();
                break;
            case PayManager.OPTION_ONLY:
                openPayPage(thirdPay);
                break;
            default:
                launchGooglePay(activity);
                break;
        }
    }

    /**
     * 支付姿势
     */
    private void openPayPage(String thirdPay) {

        QuaraNo.startPay(thirdPay, SdkImpl.getInstance().getActivity());
    }


    public void submitOrder(Activity activity, String channelCode, OrderCallBack orderCallBack) {
        SdkFacade.LoginResult loginResult = SdkImpl.getInstance().getLoginResult();
        if (loginResult != null) {
            OrderService.setOrderType(channelCode);
            // Both uids are parsed with Long.valueOf, so they must be numeric strings. The order
            // type is set first, and payInfo must already hold the purchase.
            OrderService.createOrder(activity, Long.valueOf(loginResult.cpUid), Long.valueOf(loginResult.longUid), payInfo, orderCallBack, null);

        } else {
           // Without a login result no order is created, and orderCallBack is never called.
           LogUtils.debug("请检查是否登录");
        }

    }

    public interface PayCallback {
        void onPayResult(int code, OrderInfo orderInfo);
    }


}
