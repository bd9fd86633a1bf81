package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for Play Billing Library 3's BillingClient. There is no Play store here: the client
 * keeps a small store in memory, empty when it is built, of products and unconsumed purchases.
 * It answers unpaid: a billing flow ends USER_CANCELED, unless a test's own call made the next
 * flow paid. Only a test's own call lists a product.
 */
public class BillingClient {
    public static final class BillingResponseCode {
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int ITEM_NOT_OWNED = 8;
    }

    private static final Map<String, SkuDetails> products = new LinkedHashMap<>();
    private static final List<Purchase> purchases = new ArrayList<>();
    private static boolean nextFlowPaid;
    private static int orders;

    private final PurchasesUpdatedListener listener;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        public Builder enablePendingPurchases() {
            return this;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public BillingClient build() {
            products.clear();
            purchases.clear();
            nextFlowPaid = false;
            return new BillingClient(listener);
        }
    }

    /** A test's own call: the store lists this product. */
    public static void listProduct(String sku, long priceAmountMicros, String currencyCode) throws JSONException {
        products.put(sku, new SkuDetails(new JSONObject().put("productId", sku).put("type", "inapp")
                .put("price_amount_micros", priceAmountMicros).put("price_currency_code", currencyCode).toString()));
    }

    /** A test's own call: the next billing flow is paid. */
    public static void payNextFlow() {
        nextFlowPaid = true;
    }

    public void startConnection(BillingClientStateListener stateListener) {
        stateListener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK));
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener responseListener) {
        List<SkuDetails> found = new ArrayList<>();
        for (String sku : params.skusList) {
            if (products.containsKey(sku)) {
                found.add(products.get(sku));
            }
        }
        responseListener.onSkuDetailsResponse(new BillingResult(BillingResponseCode.OK), found);
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!nextFlowPaid) {
            listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.USER_CANCELED), null);
            return new BillingResult(BillingResponseCode.OK);
        }
        nextFlowPaid = false;
        try {
            // No Play key signs here, so the signature is empty.
            Purchase purchase = new Purchase(new JSONObject().put("orderId", "GPA." + (++orders))
                    .put("purchaseToken", UUID.randomUUID().toString())
                    .put("productId", params.skuDetails.getSku())
                    .put("purchaseState", 0).put("acknowledged", false).toString(), "");
            purchases.add(purchase);
            listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.OK), Collections.singletonList(purchase));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return new BillingResult(BillingResponseCode.OK);
    }

    public Purchase.PurchasesResult queryPurchases(String skuType) {
        return new Purchase.PurchasesResult(new BillingResult(BillingResponseCode.OK), new ArrayList<>(purchases));
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener responseListener) {
        boolean owned = purchases.removeIf(purchase -> purchase.getPurchaseToken().equals(params.purchaseToken));
        responseListener.onConsumeResponse(new BillingResult(owned ? BillingResponseCode.OK
                : BillingResponseCode.ITEM_NOT_OWNED), params.purchaseToken);
    }
}
