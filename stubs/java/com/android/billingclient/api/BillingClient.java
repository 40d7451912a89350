// Stand-in for Google Play Billing: the store is played here. Products have details only when a run or test gave them a price;
// a purchase flow is cancelled by the player unless a test's own call said the next purchase succeeds (not the vendor's code).
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.util.Base64;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

public class BillingClient {

    public static final class BillingResponseCode {
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int ITEM_ALREADY_OWNED = 7;
        public static final int ITEM_NOT_OWNED = 8;
    }

    public static final class SkuType {
        public static final String INAPP = "inapp";
    }

    /** Price of each product on sale (product id to display price); a product not here is unknown to the store. */
    private static final Map<String, String> prices = new HashMap<String, String>();
    /** Whether the next purchase flow is paid; each flow resets it. */
    private static boolean nextPurchaseSucceeds;
    /** Purchases made and not yet consumed, kept for the device as the store would. */
    private static final List<Purchase> owned = new ArrayList<Purchase>();

    public static void setSkuPrice(String sku, String price) {
        prices.put(sku, price);
    }

    public static void setNextPurchaseSucceeds(boolean succeeds) {
        nextPurchaseSucceeds = succeeds;
    }

    private final Context context;
    private final PurchasesUpdatedListener listener;
    private boolean ready;

    private BillingClient(Context context, PurchasesUpdatedListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        Log.i("BillingClient", "newBuilder " + context);
        return new Builder(context);
    }

    public static class Builder {
        private final Context context;
        private PurchasesUpdatedListener listener;

        private Builder(Context context) {
            this.context = context;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public BillingClient build() {
            return new BillingClient(context, listener);
        }
    }

    public boolean isReady() {
        Log.i("BillingClient", "isReady " + ready);
        return ready;
    }

    /**
     * In this stub, setup succeeds at once on the caller's thread; Google Play Billing connects to
     * the Play Store service and reports setup later through the listener.
     */
    public void startConnection(BillingClientStateListener stateListener) {
        Log.i("BillingClient", "startConnection");
        ready = true;
        stateListener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK, ""));
    }

    public void endConnection() {
        Log.i("BillingClient", "endConnection");
        ready = false;
    }

    public Purchase.PurchasesResult queryPurchases(String skuType) {
        List<Purchase> list = new ArrayList<Purchase>();
        if (SkuType.INAPP.equals(skuType)) {
            synchronized (owned) {
                list.addAll(owned);
            }
        }
        Log.i("BillingClient", "queryPurchases " + skuType + " -> " + list);
        return new Purchase.PurchasesResult(new BillingResult(BillingResponseCode.OK, ""), list);
    }

    /**
     * The details come back on the caller's thread before this returns, whereas the library
     * answers asynchronously. They carry only productId, type and price.
     */
    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener responseListener) {
        Log.i("BillingClient", "querySkuDetailsAsync " + params.skus + " " + params.type);
        List<SkuDetails> details = new ArrayList<SkuDetails>();
        for (String sku : params.skus) {
            String price = prices.get(sku);
            if (price != null) {
                try {
                    details.add(new SkuDetails(new JSONObject().put("productId", sku).put("type", params.type).put("price", price)));
                } catch (JSONException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        responseListener.onSkuDetailsResponse(new BillingResult(BillingResponseCode.OK, ""), details);
    }

    /** Plays the purchase screen and answers the PurchasesUpdatedListener at once. */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        // Whether the flow is paid comes from the static flag, read and cleared here, instead of
        // from a player's choice on a purchase screen.
        boolean pays = nextPurchaseSucceeds;
        nextPurchaseSucceeds = false;
        Log.i("BillingClient", "launchBillingFlow " + activity + " " + params + " paid=" + pays);
        String sku = params.skuDetails.n();
        if (ownedPurchase(sku) != null) {
            listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.ITEM_ALREADY_OWNED, "Item is already owned."), null);
        } else if (!pays) {
            listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.USER_CANCELED, "User canceled."), null);
        } else {
            Purchase purchase = newPurchase(sku, params);
            synchronized (owned) {
                owned.add(purchase);
            }
            Log.i("BillingClient", "purchased " + purchase);
            listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.OK, ""), Collections.singletonList(purchase));
        }
        return new BillingResult(BillingResponseCode.OK, "");
    }

    /**
     * The consume answer is given on the caller's thread before this returns, whereas the library
     * answers asynchronously.
     */
    public void consumeAsync(ConsumeParams params, ConsumeResponseListener consumeListener) {
        boolean consumed = false;
        synchronized (owned) {
            for (Iterator<Purchase> it = owned.iterator(); it.hasNext(); ) {
                if (it.next().getPurchaseToken().equals(params.purchaseToken)) {
                    it.remove();
                    consumed = true;
                    break;
                }
            }
        }
        Log.i("BillingClient", "consumeAsync " + params.purchaseToken + " consumed=" + consumed);
        BillingResult result = consumed ? new BillingResult(BillingResponseCode.OK, "")
                : new BillingResult(BillingResponseCode.ITEM_NOT_OWNED, "Item is not owned by the user.");
        consumeListener.onConsumeResponse(result, params.purchaseToken);
    }

    private static Purchase ownedPurchase(String sku) {
        synchronized (owned) {
            for (Purchase purchase : owned) {
                if (purchase.getSku().equals(sku)) {
                    return purchase;
                }
            }
        }
        return null;
    }

    /** A paid purchase: new order id and token; signed with a SHA-256 digest of its JSON (Base64), which a server stand-in can recompute. */
    private Purchase newPurchase(String sku, BillingFlowParams params) {
        Random random = new Random();
        String orderId = String.format("GPA.%04d-%04d-%04d-%05d", random.nextInt(10000), random.nextInt(10000),
                random.nextInt(10000), random.nextInt(100000));
        String token = UUID.randomUUID().toString();
        try {
            JSONObject json = new JSONObject()
                    .put("orderId", orderId)
                    .put("packageName", context.getPackageName())
                    .put("productId", sku)
                    .put("purchaseTime", System.currentTimeMillis())
                    .put("purchaseState", 0)
                    .put("purchaseToken", token)
                    .put("quantity", 1)
                    .put("acknowledged", false);
            if (params.accountId != null) {
                json.put("obfuscatedAccountId", params.accountId);
            }
            if (params.profileId != null) {
                json.put("obfuscatedProfileId", params.profileId);
            }
            String originalJson = json.toString();
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(originalJson.getBytes(StandardCharsets.UTF_8));
            return new Purchase(originalJson, Base64.encodeToString(digest, Base64.NO_WRAP), token, sku, params.accountId);
        } catch (JSONException | NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
