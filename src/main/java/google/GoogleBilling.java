/*
 * Drives Google Play Billing for one-time in-app products and reports each outcome to the game as
 * a JSON string through LayaPlatformCallback.LP_onCZCallback. pay looks up the product, records
 * its id, price and currency, and launches the purchase screen; the library then calls
 * onPurchasesUpdated, which sends the sale to DataTracking and hands each purchased,
 * unacknowledged item to handlePaymentSuccess. That purchase is held in unconsumedPurchase until
 * the game calls consumeOrder with its order id; a mismatch, or any consume response, runs
 * queryPurchases again, which re-sends the first paid item still not acknowledged. All library
 * requests except consume go through executeServiceRequest, which connects on demand.
 */
package google;

import android.content.Context;
import android.util.Log;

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

import datatracking.DataTracking;

import game.MainActivity;

import java.util.ArrayList;
import java.util.List;

import eldetia.game.PlatformInterface.LayaPlatformCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class GoogleBilling implements PurchasesUpdatedListener {
    public static final String TAG = "GoogleBilling";

    // 长代码对应的错误码
    public static final int PAYMENT_CANCELED = 201;    // 玩家取消支付
    public static final int PAYMENT_ERROR = 202;   // 逻辑错误 (如: 长代码不存在, 支付过程失败)
    public static final int PAYMENT_PENDING = 204;     // 付款待处理
    /**
     * Sent as errCode in every success callback; failure callbacks from this class carry 201 or
     * 202.
     */
    public static final int PAYMENT_SUCCESS = 200;     // 玩家支付成功
    public static final int PAYMENT_SIGNATURE_ERROR = 203; // 支付签名验证错误

    // 短代码对应的错误码
    public static final int PAYMENT_DUPLICATED_RECEIPT = 300;  //短代重单
    public static final int PAYMENT_INVALID_RECEIPT = 301;     //短代验证小票失败
    public static final int PAYMENT_CONSUM_ERROR = 302;        //短代消耗失败

    /**
     * Set by pay, read by handlePaymentSuccess and reset to "" after each success or failure
     * callback; when a purchase is recovered by queryPurchases it is empty, so the SKU is used
     * instead.
     */
    private String joyluckProductId = "";   // 注意此字段的特殊作用
    /**
     * Captured from the product details at launch and read in onPurchasesUpdated for tracking;
     * cleared after one report, so a launch is tracked at most once, while price and currency are
     * left as they were.
     */
    private String purchaseProductId = "";
    private Double purchasePrice = 0.0;
    private String purchaseCurrencyCode = "";

    // 这里保存付款成功但未消耗的消息
    private Purchase unconsumedPurchase;

    private BillingClient billingClient;

    private String packageName;
    /**
     * Starts false, so the first request opens the connection; set true only after a successful
     * setup and false again on disconnect.
     */
    private boolean isServiceConnected;
    private static final String INAPP = "inapp";

    public void init(Context context) {
        this.packageName = context.getPackageName();
        // The client is bound to the current MainActivity rather than the passed context, which
        // only supplies the package name; setListener(this) routes purchase results to
        // onPurchasesUpdated.
        billingClient = BillingClient.newBuilder(MainActivity.currentActivity())
                .enablePendingPurchases()
                .setListener(this)
                .build();
    }

    /**
     * 查询并处理第一笔已支付但未确认的内购
     */
    public void queryPurchases() {
        executeServiceRequest(new Runnable() {
            @Override
            public void run() {
                Purchase.PurchasesResult result = billingClient.queryPurchases(INAPP);
                int responseCode = result.getBillingResult().getResponseCode();
                List<Purchase> purchaseList = result.getPurchasesList();
                if (responseCode == BillingClient.BillingResponseCode.OK
                        && purchaseList != null) {
                    for (Purchase purchase : purchaseList) {

                        // Only the first qualifying purchase is reported per call; the return
                        // leaves the rest for later calls, such as the one consumeOrder makes
                        // after consuming. A non-OK response or null list reports nothing.
                        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED
                                && !purchase.isAcknowledged()) {
                            unconsumedPurchase = purchase;

                            // 消息未消耗
                            handlePaymentSuccess(purchase);
                            return;
                        }
                    }
                }
            }
        });
    }

    /**
     * 这里传入的productId已经被转成了googleProductId(实际配置的productId)
     */
    public void pay(String joyluckProductId) {
        // Stored before the asynchronous lookup so the success callback can include it; a second
        // pay before the first completes overwrites it.
        this.joyluckProductId = joyluckProductId;
        querySkuDetailsAsync(this.joyluckProductId);
    }

    /**
     * 若连接断开，重新连接并在连接成功后执行
     */
    private void executeServiceRequest(Runnable runnable) {
        // When connected the request runs at once on the calling thread; otherwise it runs from
        // the setup callback, and if setup fails it is not run and only a log line is written.
        if (isServiceConnected) {
            runnable.run();
        } else {
            startServiceConnection(runnable);
        }
    }

    private void startServiceConnection(final Runnable executeOnSuccess) {
        // Covers requests made before init, using the current activity as context.
        if (billingClient == null) {
            init(MainActivity.currentActivity());
        }
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                int responseCode = billingResult.getResponseCode();
                if (responseCode == BillingClient.BillingResponseCode.OK) {
                    isServiceConnected = true;
                    Log.d(TAG, "Setup finished. Response code: " + responseCode);
                    if (executeOnSuccess != null) {
                        executeOnSuccess.run();
                    }
                } else {
                    Log.e(TAG, "Setup error. Response code: " + responseCode);
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                // Only the flag changes here; the next executeServiceRequest reconnects.
                isServiceConnected = false;
            }
        });
    }

    private void querySkuDetailsAsync(final String skuId) {
        // 先查询商品信息
        executeServiceRequest(new Runnable() {
            @Override
            public void run() {
                List<String> skuList = new ArrayList<>();
                skuList.add(skuId);
                billingClient.querySkuDetailsAsync(SkuDetailsParams.newBuilder()
                                .setSkusList(skuList)
                                .setType(INAPP)
                                .build(),
                        new SkuDetailsResponseListener() {
                            @Override
                            public void onSkuDetailsResponse(BillingResult billingResult,
                                                             List<SkuDetails> skuDetailsList) {

                                int responseCode = billingResult.getResponseCode();
                                String debugMessage = "onSkuDetailsResponse responseCode: " + responseCode + " skuDetailsList" + skuDetailsList;
                                Log.d(TAG, debugMessage);
                                // A non-OK code, a null list or an empty list (for example, an
                                // unknown product id) all become error 202 carrying the debug
                                // message.
                                if (responseCode == BillingClient.BillingResponseCode.OK
                                        && skuDetailsList != null
                                        && skuDetailsList.size() > 0) {
                                    // Only one SKU was requested, so the first entry is the one to
                                    // buy.
                                    SkuDetails skuDetails = skuDetailsList.get(0);
                                    Log.d(TAG, "skuDetails: " + skuDetails.toString());
                                    // 启动支付流程
                                    purchaseProductId = skuDetails.getSku();
                                    // Prices come in micros: 990000 micros / 1000000.0 = 0.99.
                                    purchasePrice = skuDetails.getPriceAmountMicros() / 1000000.0;
                                    purchaseCurrencyCode = skuDetails.getPriceCurrencyCode();
                                    BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder().setSkuDetails(skuDetails).build();

                                    // This code only says whether the purchase screen opened; the
                                    // payment outcome arrives later in onPurchasesUpdated.
                                    int launchResponseCode = billingClient.launchBillingFlow(MainActivity.currentActivity(), billingFlowParams).getResponseCode();
                                    if (launchResponseCode != BillingClient.BillingResponseCode.OK) {
                                        String errorMessage = "launchBillingFlow error. responseCode: " + launchResponseCode;
                                        handlePaymentFailure(GoogleBilling.PAYMENT_ERROR, errorMessage);
                                    }
                                } else {
                                    handlePaymentFailure(GoogleBilling.PAYMENT_ERROR, debugMessage);
                                }
                            }
                        });
            }
        });
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        int responseCode = billingResult.getResponseCode();
        if (responseCode == BillingClient.BillingResponseCode.OK && purchases != null) {
            for (Purchase purchase : purchases) {
                if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED
                        && !purchase.isAcknowledged()) {
                    // Tracked only when the SKU matches the one captured at launch; purchases
                    // recovered through queryPurchases never pass here, so they are not tracked.
                    if (purchaseProductId != null && !purchaseProductId.isEmpty() && purchase.getSku().equals(purchaseProductId)) {
                        DataTracking.OnPurchase(MainActivity.currentActivity(), purchase.getOrderId(),
                                purchaseProductId, purchasePrice, purchaseCurrencyCode, String.valueOf(PAYMENT_SUCCESS));
                        purchaseProductId = "";
                    }
                }
                // Runs for every purchase in the list, tracked or not; with several purchased
                // items each one replaces unconsumedPurchase, so only the last can be consumed
                // directly.
                handlePurchase(purchase);
            }
        } else if (responseCode == BillingClient.BillingResponseCode.USER_CANCELED) {
            // 用户取消购买或者在结账流程之外取消了折扣（例如，拒绝系统提示）。
            String errorMessage = "user cancelled the purchase flow";
            handlePaymentFailure(GoogleBilling.PAYMENT_CANCELED, errorMessage);
        } else {
            String errorMessage = "unknown resultCode: " + responseCode;
            handlePaymentFailure(GoogleBilling.PAYMENT_ERROR, errorMessage);
        }
    }

    private void handlePurchase(Purchase purchase) {
        int purchaseState = purchase.getPurchaseState();
        Log.d(TAG, "handlePurchase() PurchaseState: " + purchaseState);
        // Pending purchases fail this test and produce no callback here.
        if (purchaseState == Purchase.PurchaseState.PURCHASED
                && !purchase.isAcknowledged()) {
            unconsumedPurchase = purchase;
            handlePaymentSuccess(purchase);
        }
    }

    /**
     * 在状态Parchased且未调用asknowledge的情况下调用
     */
    private void handlePaymentSuccess(Purchase purchase) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("errCode", PAYMENT_SUCCESS);
            jsonObject.put("errMsg", "success");
            jsonObject.put("packageName", packageName);
            // For a recovered purchase both joyluckProductId and googleProductId end up equal to
            // the SKU.
            if (joyluckProductId == null || joyluckProductId.isEmpty()) {
                // 处理未完成交易时 该字段为空
                joyluckProductId = purchase.getSku();
            }
            jsonObject.put("joyluckProductId", this.joyluckProductId);
            jsonObject.put("googleProductId", purchase.getSku());
            jsonObject.put("googleOrderId", purchase.getOrderId());
            jsonObject.put("token", purchase.getPurchaseToken());
            jsonObject.put("signedData", purchase.getOriginalJson());
            jsonObject.put("signature", purchase.getSignature());

            // 仅通知，不在这里处理
            LayaPlatformCallback.GetInstance().LP_onCZCallback(jsonObject.toString());
        } catch (JSONException e) {
            String errMsg = "pay error: " + e;
            handlePaymentFailure(PAYMENT_ERROR, errMsg);
        }

        // Cleared even after a failed callback so the next recovered purchase does not carry an
        // old product id.
        this.joyluckProductId = "";
    }

    private void handlePaymentFailure(int errCode, String errMsg) {
        Log.d(TAG, errMsg);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("errCode", errCode);
            jsonObject.put("errMsg", errMsg);
        } catch (JSONException e) {
            Log.e(TAG, "handlePaymentFailure Error: ", e);
        }
        // Sent even if building the object failed, in which case it may lack errCode or errMsg.
        LayaPlatformCallback.GetInstance().LP_onCZCallback(jsonObject.toString());

        this.joyluckProductId = "";
    }

    public void onResume() {
    }

    public void consumeOrder(final String googleOrderId) {

        // 验证消耗的订单与实际支付的是否一致
        if (googleOrderId == null || googleOrderId.isEmpty() || unconsumedPurchase == null
                || !googleOrderId.equals(unconsumedPurchase.getOrderId())) {
            queryPurchases();
            return;
        }

        // Uses the token of the held purchase, not one looked up from the order id.
        ConsumeParams consumeParams = ConsumeParams.newBuilder()
                .setPurchaseToken(unconsumedPurchase.getPurchaseToken())
                .build();

        billingClient.consumeAsync(consumeParams, new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
                // The response code is only logged; success or failure, queryPurchases then runs
                // to report the next paid purchase still waiting, and unconsumedPurchase stays set
                // until that query replaces it.
                String debugMessage = "onConsumeResponse() responseCode: " + billingResult.getResponseCode() + " googleOrderId: " + googleOrderId;
                Log.d(TAG, debugMessage);

                // 目的为清除队列中的上一笔订单
                queryPurchases();
            }
        });
    }
}
