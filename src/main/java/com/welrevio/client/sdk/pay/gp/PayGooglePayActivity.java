/*
 * Hosts one payment: it shows a progress dialog, prepares the billing manager with
 * purchaseCallback and submits an order through PayManager. When the order succeeds, orderCallback
 * stores the returned trade number and startPayment launches the purchase for the product in
 * PayManager's PayInfo. The purchase result is turned into a PayManager result code and the
 * activity finishes. For channel CHANNEL_ID_A the activity also binds an external login-check
 * service and opens the store's login screen when the user is signed out.
 */
package com.welrevio.client.sdk.pay.gp;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import app.config.AppConfig;
import app.login.LoginStateManager;
import app.login.PayManager;
import app.sdk.model.SessionInfo;
import app.base.ui.res.SdkResourceHelper;

import com.farsitel.bazaar.ILoginCheckService;
import com.welrevio.client.api.entity.PayInfo;
import com.welrevio.client.api.utils.SGInfo;
import com.welrevio.client.core.service.OrderCallBack;
import com.welrevio.client.sdk.activity.BaseActivity;
import com.welrevio.client.utils.DialogUtils;
import com.welrevio.client.utils.ErrorMessages;
import com.welrevio.client.utils.SdkUtils;

public class PayGooglePayActivity extends BaseActivity {

    private static final String TAG = "PayGooglePayActivity";
    private Activity activity = null;
    ILoginCheckService loginCheckService;
    LoginCheckConnection loginConnection;
    /**
     * The order reply carries a numeric error code in the session token and the trade number in
     * the user id. A code of 0 starts payment, a token error sends the user back to login, and any
     * other code reports result 2 with a toast.
     */
    private OrderCallBack orderCallback = new OrderCallBack() {

        @Override
        public void onOrderResult(PayInfo payInfo, SessionInfo session) {
            String orderid = session.getToken();
            int error = Integer.valueOf(orderid);
            if (error == 0) { // 下单成功,则开始调用三方支付sdk
                // The trade number must be stored before startPayment, which reads it back from
                // PayInfo and passes it on as the purchase's accountId.
                PayManager.getInstance().payInfo.setSgPlatTradeNo(session.getUserId());
                DialogUtils.dismissProgressDialog(activity);
                startPayment();
            } else if (error == ErrorMessages.BUY_TOKEN_ERROR) {
                DialogUtils.dismissProgressDialog(activity);

                String string = SdkResourceHelper.getString(activity, "eg_new_buy_token_error_login_agin");
                DialogUtils.showToast(activity, string);

                // The activity closes and login starts again with the listener held by
                // LoginStateManager. No pay result is reported on this path.
                activity.finish();
                LoginStateManager.getInstance().loginWithType(LoginStateManager.getInstance().loginListener);
            } else {
                DialogUtils.dismissProgressDialog(activity);
                PayManager.getInstance().notifyPayResult(2);
                DialogUtils.showToast(activity, ErrorMessages.getErrorMessage(activity, error));
                activity.finish();

            }
        }

    };

    private void startPayment() {
        PayInfo payInfo = PayManager.getInstance().payInfo;
        String productId = payInfo.getProductId();
        String payDescription = payInfo.getSgPlatTradeNo();
        // Without a product id or a trade number the method returns silently, leaving the activity
        // open.
        if (payDescription == null || productId == null) return;

        // pay runs on the UI thread, whichever thread delivered the order result.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                SdkUtils.logDebug(TAG, "payDescription..." + payDescription);

                GooglePayManager.getInstance().pay(productId, payDescription);

            }
        });
    }

    /**
     * Turns billing results into PayManager codes: success gives 0, failure gives 2 and already
     * owned gives 1. GooglePayManager passes alreadyOwned as false, so the result code alone picks
     * the branch, and every result finishes the activity.
     */
    private GooglePayManager.PayResultCallback purchaseCallback = new GooglePayManager.PayResultCallback() {


    @Override
    public void onResult(int result, boolean alreadyOwned) {
        if (result == RESULT_SUCCESS && !alreadyOwned) {
            PayManager.getInstance().notifyPayResult(0);
        } else if (result == RESULT_FAILED) {
            PayManager.getInstance().notifyPayResult(2);
        } else if (result == RESULT_OWNED || alreadyOwned) {
            PayManager.getInstance().notifyPayResult(1);
        }
        activity.finish();
    }
};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        DialogUtils.showLoginProgress(this);
        // The order channel defaults to the Google type and is replaced by CHANNEL_ID_A when the
        // channel code matches it.
        String channel = String.valueOf(AppConfig.TYPE_GOOGLE);
        String loginChannel = SGInfo.getChannelCode();

        if (AppConfig.CHANNEL_ID_A.equals(loginChannel)) {
            channel = AppConfig.CHANNEL_ID_A;
            bindLoginService();

        }
        // init is called before submitOrder. If billing setup has not finished by the time
        // startPayment runs, pay only shows a toast.
        GooglePayManager.getInstance().init(activity, purchaseCallback);

        PayManager.getInstance().submitOrder(activity, channel, orderCallback);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unbinding uses the same channel check as onCreate, so it happens only when bindService
        // was called.
        if (AppConfig.CHANNEL_ID_A.equals(SGInfo.getChannelCode())) {
            unbindLoginService();
        }
        // destroy may put off releasing the billing client until a purchase being processed has
        // been consumed.
        GooglePayManager.getInstance().destroy();
    }


    private void bindLoginService() {
// 创建一个新的服务连接
        Log.i(TAG, "initService()");
        loginConnection = new LoginCheckConnection();

// 绑定连接
        Intent i = new Intent("com.farsitel.bazaar.service.LoginCheckService.BIND");
        i.setPackage("com.farsitel.bazaar");
        boolean ret = bindService(i, loginConnection, Context.BIND_AUTO_CREATE);
        Log.e(TAG, "initService() bound value: " + ret);
    }

    private void unbindLoginService() {
// 解除服务连接
        unbindService(loginConnection);

        loginConnection = null;
        Log.d(TAG, "releaseService(): unbound.");

    }

    public class LoginCheckConnection implements ServiceConnection {

        private static final String TAG = "LoginCheck";

        @Override
        public void onServiceConnected(ComponentName className, IBinder iservice) {
            loginCheckService = ILoginCheckService.Stub.asInterface(iservice);
            try {
                if (!loginCheckService.isLoggedIn()) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse("bazaar://login")); //Let user to login
                    intent.setPackage("com.farsitel.bazaar"); // Explicit mode
                    startActivity(intent);
                }
            } catch (NullPointerException e) {
                e.printStackTrace();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            Log.e(TAG, "onServiceConnected(): Connected");

        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
            loginCheckService = null;
            Log.e(TAG, "onServiceDisconnected(): Disconnected");
        }

    }
}
