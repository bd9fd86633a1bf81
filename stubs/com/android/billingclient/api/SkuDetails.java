/*
 * Only the product id, price in micros and currency code are read; Play's SkuDetails also gives
 * title, type and formatted price.
 */
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for Play Billing Library 3's SkuDetails: read from its JSON, as Play's is.
 */
public class SkuDetails {
    private final String originalJson;
    private final JSONObject json;

    public SkuDetails(String originalJson) throws JSONException {
        this.originalJson = originalJson;
        this.json = new JSONObject(originalJson);
    }

    public String getSku() {
        return json.optString("productId");
    }

    public long getPriceAmountMicros() {
        return json.optLong("price_amount_micros");
    }

    public String getPriceCurrencyCode() {
        return json.optString("price_currency_code");
    }

    @Override
    public String toString() {
        return "SkuDetails: " + originalJson;
    }
}
