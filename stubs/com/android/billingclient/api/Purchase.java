package com.android.billingclient.api;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for Play Billing Library 3's Purchase: read from its JSON, as Play's is.
 */
public class Purchase {
    public static final class PurchaseState {
        public static final int UNSPECIFIED_STATE = 0;
        public static final int PURCHASED = 1;
    }

    public static class PurchasesResult {
        private final BillingResult billingResult;
        private final List<Purchase> purchasesList;

        PurchasesResult(BillingResult billingResult, List<Purchase> purchasesList) {
            this.billingResult = billingResult;
            this.purchasesList = purchasesList;
        }

        public BillingResult getBillingResult() {
            return billingResult;
        }

        public List<Purchase> getPurchasesList() {
            return purchasesList;
        }
    }

    private final String originalJson;
    private final String signature;
    private final JSONObject json;

    public Purchase(String originalJson, String signature) throws JSONException {
        this.originalJson = originalJson;
        this.signature = signature;
        this.json = new JSONObject(originalJson);
    }

    /**
     * Any value but 0 gives UNSPECIFIED_STATE here, and there is no PENDING state, which Play
     * Billing has.
     */
    public int getPurchaseState() {
        // Play's JSON says 0 for a purchased item.
        return json.optInt("purchaseState") == 0 ? PurchaseState.PURCHASED : PurchaseState.UNSPECIFIED_STATE;
    }

    public boolean isAcknowledged() {
        return json.optBoolean("acknowledged");
    }

    public String getSku() {
        return json.optString("productId");
    }

    public String getOrderId() {
        return json.optString("orderId");
    }

    public String getPurchaseToken() {
        return json.optString("purchaseToken");
    }

    public String getOriginalJson() {
        return originalJson;
    }

    public String getSignature() {
        return signature;
    }
}
