/*
 * Runs in-app purchases through the Play Billing library for the pay screen, as one shared
 * instance. init builds the BillingClient, starts a background HandlerThread and connects; once
 * setup succeeds, purchases already owned are queued for silent processing. pay queries the
 * product details and launches the billing flow. Its result arrives in purchasesUpdatedListener
 * and is posted to the handler thread, where each purchase is verified with the server through
 * NetWorkMgr and consumed only if verification passes. The ready, destroyed and processingPay
 * flags coordinate these steps with destroy.
 */
package com.welrevio.client.sdk.pay.gp;

import android.app.Activity;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.config.AppConfig;
import app.login.NetWorkMgr;
import app.base.ui.res.SdkResourceHelper;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.welrevio.client.api.utils.SGInfo;
import com.welrevio.client.api.utils.SGLog;
import com.welrevio.client.utils.DialogUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;

public class GooglePayManager {

    private static final String TAG = "GGPay\uff03";
    private static GooglePayManager instance;
    /**
     * Message codes for the handler thread. Restored purchases are handled silently, while new
     * purchases report their result through a toast and the callback.
     */
    private static final int MSG_RESTORE_PURCHASES = 1;
    private static final int MSG_PURCHASE = 2;

    /**
     * Lazily creates the shared instance. init must be called before pay so that the client,
     * handler and callback are set.
     */
    public static GooglePayManager getInstance(){
        if(instance == null){
            instance = new GooglePayManager();
        }
        return instance;
    }

    private BillingClient billingClient = null;
    /**
     * Set only by a successful billing setup and cleared on disconnect. pay and launchPurchaseFlow
     * refuse to start while it is false.
     */
    private boolean ready = false;
    /**
     * Together with processingPay, lets destroy put off releasing the client until a consume in
     * progress has answered.
     */
    private boolean destroyed = false;
    private boolean processingPay = false;
    private PayResultCallback callback;
    private Activity activity;
    private HandlerThread handlerThread = null;
    private Handler handler = null;
    /**
     * Receives the result of every billing flow. An OK with purchases is handed to the handler
     * thread. An OK with no purchases, a cancel, an already-owned item or any other code ends the
     * payment at once with a toast and a callback.
     */
    private final PurchasesUpdatedListener purchasesUpdatedListener = new PurchasesUpdatedListener() {
        @Override
        public void onPurchasesUpdated(@NonNull BillingResult result, @Nullable List<Purchase> purchases) {
            String message = result.getDebugMessage();
            int resultCode = result.getResponseCode();
            SGLog.d(TAG + "PurchasesUpdatedListener onPurchasesUpdated " + message + ",code:" + resultCode);
            switch (resultCode){
                case BillingClient.BillingResponseCode.OK:
                    if(purchases != null && !purchases.isEmpty()) {
                        sendPurchaseMessage(purchases, MSG_PURCHASE);
                    } else{
                        onPurchaseFailed();
                    }
                    break;
                case BillingClient.BillingResponseCode.USER_CANCELED:
                    onPurchaseCancelled();
                    break;
                case BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED:
                    onPurchaseAlreadyOwned();
                    break;
                default:
                    onPurchaseFailed();
                    break;
            }
        }
    };

    /**
     * Each outcome helper shows a toast from string resources and passes its result code to the
     * callback with needRestore false. A cancel is reported as RESULT_FAILED, the same as a
     * failure.
     */
    private void onPurchaseCancelled(){
        DialogUtils.showToast(activity, SdkResourceHelper.getString(activity, "ks_string_intouch_pay_cancle"));
        if(callback != null){
            callback.onResult(PayResultCallback.RESULT_FAILED, false);
        }
    }

    private void onPurchaseFailed(){
        DialogUtils.showToast(activity, SdkResourceHelper.getString(activity, "ggpay_buy_failed"));
        if(callback != null){
            callback.onResult(PayResultCallback.RESULT_FAILED, false);
        }
    }

    private void onPurchaseAlreadyOwned(){
        DialogUtils.showToast(activity, SdkResourceHelper.getString(activity, "ggpay_buy_failed_own"));
        if(callback != null){
            callback.onResult(PayResultCallback.RESULT_OWNED, false);
        }
    }

    private void onPurchaseSuccess(){
        // This message is looked up through getIdentifier in the activity's package instead of
        // through SdkResourceHelper.
        DialogUtils.showToast(activity, activity.getString(activity.getResources().getIdentifier("ggpay_buy_ok", "string", activity.getPackageName())));
        if(callback != null){
            callback.onResult(PayResultCallback.RESULT_SUCCESS, false);
        }
    }

    /**
     * Ends the billing connection only when it is ready, then quits the handler thread safely. It
     * is called by destroy, or by the consume callback when destroy ran during processing.
     */
    private void releaseResource(){
        SGLog.i(TAG + "releaseResource");
        // 判断billingClient准备就绪
        if (null != billingClient && billingClient.isReady()) {
            billingClient.endConnection();
        }
        if (null != handlerThread) {
            handlerThread.quitSafely();
        }
    }

    private void startHandlerThread() {
        handlerThread = new HandlerThread("handlerPay");
        handlerThread.start();
        // The handler runs on the handler thread's looper, so the server verification in
        // handlePurchases runs on this background thread.
        handler = new Handler(handlerThread.getLooper()) {
            @Override
            public void handleMessage(@NonNull Message msg) {
                SGLog.i(TAG+"startHandlerThread handleMessage Message:" + msg);
                @SuppressWarnings("unchecked")
                List<Purchase> list = (List<Purchase>)msg.obj;
                // A message without a list is dropped. msg.what decides whether results are
                // reported (MSG_PURCHASE) or handled silently (MSG_RESTORE_PURCHASES).
                if(list == null) {
                    SGLog.i(TAG+"startHandlerThread handleMessage list is null");
                    return;
                }
                switch (msg.what) {
                    case MSG_PURCHASE:
                        handlePurchases(list, false);
                        break;
                    case MSG_RESTORE_PURCHASES:
                        handlePurchases(list, true);
                        break;
                }
            }
        };
    }

    /**
     * Runs right after a successful setup to pick up in-app purchases that are still owned and
     * queue them as a silent restore. It does nothing before the client is ready.
     */
    private void checkOwnedProducts(){
        if(!ready) {
            return;
        }
        DialogUtils.showProgress(activity, "Loading");
        Purchase.PurchasesResult purchasesResult = billingClient.queryPurchases(BillingClient.SkuType.INAPP);
        SGLog.i(TAG + "checkOwnedProducts code = "
                + purchasesResult.getResponseCode() + " getPurchasesList = " + purchasesResult.getPurchasesList());
        DialogUtils.dismissProgressDialog(activity);
        List<Purchase> purchaseList = purchasesResult.getPurchasesList();
        if(purchasesResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchaseList!= null && !purchaseList.isEmpty()){
            sendPurchaseMessage(purchaseList, MSG_RESTORE_PURCHASES);
        }
    }

    @SuppressWarnings("deprecation")
    public void init(Activity activity, PayResultCallback callback) {
        // Each init resets destroyed and replaces the callback, activity, client and handler
        // thread, so the shared instance serves the latest pay screen.
        destroyed = false;
        this.callback = callback;
        this.activity = activity;
        // The listener given here receives the results of all billing flows started on this
        // client.
        billingClient = BillingClient.newBuilder(activity)
                .enablePendingPurchases()
                .setListener(this.purchasesUpdatedListener)
                .build();

        startHandlerThread();

        if (!billingClient.isReady()) {
            billingClient.startConnection(new BillingClientStateListener() {
                @Override
                public void onBillingServiceDisconnected() {
                    SGLog.i(TAG + "init onBillingServiceDisconnected ");
                    ready = false;
                }

                @Override
                public void onBillingSetupFinished(@NonNull BillingResult billingResult) {
                    SGLog.i(TAG+" init onBillingSetupFinished " + billingResult.toString());
                    // On setup failure a tip message is shown through showMessageDialogAndFinish
                    // and ready stays false. Any later pay call then only shows the no-environment
                    // toast.
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        ready = true;
                        checkOwnedProducts();
                    } else {
                        DialogUtils.showMessageDialogAndFinish(GooglePayManager.this.activity, SdkResourceHelper.getString(GooglePayManager.this.activity, "eg_string_gp_no_account_tip_message"));
                    }
                }
            });
        }
    }

    /**
     * Reports a failure through the callback when the client is not ready. Otherwise it requests
     * the product details and starts the billing flow only if an entry's id equals productId.
     */
    private void launchPurchaseFlow(@NonNull final String productId, final String accountId) {
        if (!ready) {
            if(callback != null) {
                callback.onResult(PayResultCallback.RESULT_FAILED, false);
            }
            return;
        }
        final List<String> skuList = new ArrayList<>();
        skuList.add(productId);
        skuList.add(accountId);

        SkuDetailsParams.Builder paramsBuilder = SkuDetailsParams.newBuilder();
        paramsBuilder.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);
        billingClient.querySkuDetailsAsync(paramsBuilder.build(), new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(@NonNull BillingResult result, List<SkuDetails> skuDetailsList) {
                Log.e(TAG, "onSkuDetailsResponse code = " + result.getResponseCode()
                        + " ,  msg = " + result.getDebugMessage()
                        + " , skuDetailsList = " + skuDetailsList);
                // A null or empty detail list, like a list with no matching entry, ends as a
                // failed purchase without opening the billing screen.
                if (skuDetailsList == null || skuDetailsList.isEmpty()) {
                    onPurchaseFailed();
                    return;
                }
                SkuDetails foundSku = null;
                // The loop does not stop early, so when several entries match, the last one is
                // used.
                for (SkuDetails skuDetail : skuDetailsList) {
                    Log.e(TAG, "onSkuDetailsResponse skuDetails = " + skuDetail.toString());
                    if (productId.equals(skuDetail.n())) {
                        foundSku = skuDetail;
                    }
                }
                if (foundSku != null) {
                    // The billing parameters carry accountId and SGInfo.getCpUid() along with the
                    // matched details. launchBillingFlow returns at once, and the outcome arrives
                    // in purchasesUpdatedListener.
                    BillingFlowParams purchaseParams = BillingFlowParams.newBuilder()
                            .b(accountId)
                            .a(SGInfo.getCpUid())
                            .setSkuDetails(foundSku)
                            .build();
                    billingClient.launchBillingFlow(activity, purchaseParams);
                } else {
                    onPurchaseFailed();
                }
            }
        });
    }

    /**
     * Hands the purchase list to the handler thread. If init has not yet created the handler, the
     * message is dropped.
     */
    private void sendPurchaseMessage(List<Purchase> lis,int msgType) {
        SGLog.i(TAG + "sendPurchaseMessage lis:" + lis + ",msgType:" + msgType);
        Message msg = Message.obtain();
        msg.what = msgType;
        msg.obj = lis;
        if(handler != null) {
            handler.sendMessage(msg);
        }
    }

    /**
     * Wraps a library purchase in GooglePurchase for the server check. A JSONException yields
     * null, logged only in debug builds, and verifyPurchase then returns false.
     */
    private GooglePurchase toSGPurchase(Purchase purchase){
        GooglePurchase sgPurchase = null;
        try {

            sgPurchase = new GooglePurchase(
                    BillingClient.SkuType.INAPP,
                    purchase.d(),
                    purchase.i());
            sgPurchase.setDeveloperPayload(purchase.a().b());
        } catch (JSONException e) {
            if(SGInfo.isDebug()) {
                SGLog.e(TAG + "transformToSGPurchase JSONException " + e.toString(), e);
            }
        }
        return sgPurchase;
    }

    /**
     * Entry point for the pay screen: reqTid is used as the product id and endIdxInPage is passed
     * on as accountId. Without a ready client it only shows a toast, and no callback fires.
     */
    public void pay(String reqTid,String endIdxInPage){
        if(!ready){
        DialogUtils.showToast(activity, SdkResourceHelper.getString(activity, "ggpay_no_env"));
        return;
        }
        launchPurchaseFlow(reqTid,endIdxInPage);
        }


    /**
     * Marks the manager destroyed and releases it at once, unless a purchase is being processed.
     * In that case the consume callback does the release when it answers.
     */
    public void destroy(){
        SGLog.d(TAG + "destroy");
        destroyed = true;
        if(processingPay){
            SGLog.d(TAG + "destroy ,skip destroy when processing pay result");
            return;
    }
        releaseResource();
        }

    /**
     * Runs a blocking server verification and then the consumption. For a null purchase or a null
     * client it returns false without touching processingPay.
     */
    private boolean verifyPurchase(GooglePurchase purchase, ConsumeResponseListener consumeListener) {

        if (purchase != null && null != billingClient) {
            processingPay = true;
            boolean verifyResult;
            String loginChannel = SGInfo.getSGAppId();
            // The app id picks which server check is used. Only the CHANNEL_ID_A branch shows a
            // progress dialog around it.
            if (AppConfig.CHANNEL_ID_A.equals(loginChannel)) {
                DialogUtils.showLoginProgress(activity);
                verifyResult = NetWorkMgr.getInstance().verifyBazaarPay(purchase);
                DialogUtils.dismissProgressDialog(activity);
            } else {
                verifyResult = NetWorkMgr.getInstance().verifyGooglePay(purchase);
            }

            // Only verified purchases are consumed. An unverified one stays owned, so
            // checkOwnedProducts queues it again after the next successful setup.
            if (verifyResult) {
                ConsumeParams consumeParams = ConsumeParams.newBuilder()
                        .setPurchaseToken(purchase.getPurchaseToken())
                        .build();
                billingClient.consumeAsync(consumeParams, consumeListener);
            }
            return verifyResult;
        }
        return false;
    }
    /**
     * Processes each purchase in order. silent is true for restored purchases, so no toast or
     * callback is produced for them.
     */
    private void handlePurchases(List<Purchase> list, final boolean silent) {
        Purchase piece;
        Iterator<Purchase> listIt = list.iterator();

        while (listIt.hasNext()) {
            piece = listIt.next();
            SGLog.i(TAG + "handPurchase:" + piece + ",isSilent:" + silent);
            // Each purchase gets its own consume listener. When not silent, it reports success or
            // failure. It also does the postponed release if destroy ran in the meantime, and
            // clears processingPay.
            ConsumeResponseListener consumeResponseListener = new ConsumeResponseListener() {
                @Override
                public void onConsumeResponse(@NonNull BillingResult billingResult, @NonNull String purchaseToken) {
                    SGLog.d(TAG + "ConsumeResponseListener onConsumeResponse."
                            + " , result: " + billingResult);
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        SGLog.d(TAG + "ConsumeResponseListener onConsumeResponse Consumption success");
                        if(!silent) {
                            onPurchaseSuccess();
                        }
                    } else {
                        SGLog.d(TAG + "ConsumeResponseListener onConsumeResponse Consumption fail");
                        if(!silent) {
                            onPurchaseFailed();
                        }
                    }
                    if (destroyed) {
                        SGLog.d(TAG + "handlePaid handPurchase releaseResource");
                        releaseResource();
                    }
                    processingPay = false;
                }

            };
            GooglePurchase sgPurchase = toSGPurchase(piece);
            boolean verifyResult = verifyPurchase(sgPurchase, consumeResponseListener);
            // A failed verification of a new purchase is reported at once, since no consume
            // callback will follow it.
            if(!verifyResult && !silent) {
                onPurchaseFailed();
            }
        }
    }
    /**
     * 充值结果回调
     */
    public interface PayResultCallback{
        int RESULT_SUCCESS = 0;
        int RESULT_OWNED = 1;
        int RESULT_FAILED = -1;
        void onResult(int resultCode, boolean needRestore);
    }


}
