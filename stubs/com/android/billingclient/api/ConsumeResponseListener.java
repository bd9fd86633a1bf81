package com.android.billingclient.api;

/**
 * Stand-in for Play Billing Library 3's ConsumeResponseListener.
 */
public interface ConsumeResponseListener {
    void onConsumeResponse(BillingResult billingResult, String purchaseToken);
}
