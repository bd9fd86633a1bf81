/*
 * Tests the Google Play purchase path of MarketJoyLuck through LP_CZ requests of the form
 * {"sdk":"gpa","event":...,"arg":...}, against the in-memory BillingClient of the test build. Each
 * test sets up the activity and then lists "gem"; flows end cancelled unless payNextFlow armed the
 * next one. paidGem arms, pays and returns the newest LP_onCZCallback JSON. The tests cover paid,
 * cancelled and unknown purchases, the resend of unconsumed purchases by queryOrders, consumption
 * by order id, and requests that get no answer at all.
 */
package google;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.android.billingclient.api.BillingClient;

import eldetia.game.Market.MarketJoyLuck;

import game.GameLog;
import game.MainActivity;

import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class GoogleBillingTest {
    private MarketJoyLuck platform;

    @Before
    public void start() throws Exception {
        platform = Robolectric.buildActivity(MainActivity.class).setup().get().platform;
        // 4990000 micros is 4.99 USD, the price the tracking line must show.
        BillingClient.listProduct("gem", 4990000, "USD");
    }

    private JSONObject paidGem() throws Exception {
        // Without this the billing flow ends USER_CANCELED and the game gets 201.
        BillingClient.payNextFlow();
        platform.LP_CZ("{\"sdk\":\"gpa\",\"event\":\"pay\",\"arg\":\"gem\"}");
        return last();
    }

    private static JSONObject last() throws Exception {
        List<JSONObject> told = GameLog.toldJson("LP_onCZCallback");
        return told.get(told.size() - 1);
    }

    private static int told() {
        return GameLog.told("LP_onCZCallback").size();
    }

    @Test
    public void payPaidSendsSuccessAndTracksIt() throws Exception {
        JSONObject success = paidGem();

        assertEquals(200, success.getInt("errCode"));
        assertEquals("gem", success.getString("joyluckProductId"));
        assertEquals("gem", success.getString("googleProductId"));
        assertTrue(success.getString("googleOrderId").length() > 0);
        assertTrue(success.getString("token").length() > 0);
        // signedData holds the purchase JSON, whose purchaseToken must equal the token sent beside
        // it.
        assertEquals(success.getString("token"), new JSONObject(success.getString("signedData")).getString("purchaseToken"));
        // Exactly one tracking log line per paid purchase.
        assertEquals(1, ShadowLog.getLogsForTag("DataTracking").size());
        assertTrue(ShadowLog.getLogsForTag("DataTracking").get(0).msg.contains(
                "orderId: " + success.getString("googleOrderId") + " productId: gem price: 4.99 currency: USD code: 200"));
    }

    @Test
    public void payUnpaidCancelsAndUnknownProductFails() throws Exception {
        platform.LP_CZ("{\"sdk\":\"gpa\",\"event\":\"pay\",\"arg\":\"gem\"}");
        assertEquals(201, last().getInt("errCode"));

        platform.LP_CZ("{\"sdk\":\"gpa\",\"event\":\"pay\",\"arg\":\"unlisted\"}");
        // A product that was never listed fails with 202 and is not tracked.
        assertEquals(202, last().getInt("errCode"));
        assertEquals(0, ShadowLog.getLogsForTag("DataTracking").size());
    }

    @Test
    public void queryOrdersResendsTheUnconsumedPurchase() throws Exception {
        String orderId = paidGem().getString("googleOrderId");

        // The unconsumed purchase is sent again as a second success; tracking stays at 1, so a
        // resend is not tracked twice.
        platform.LP_CZ("{\"sdk\":\"gpa\",\"event\":\"queryOrders\"}");

        assertEquals(2, told());
        assertEquals(200, last().getInt("errCode"));
        assertEquals(orderId, last().getString("googleOrderId"));
        assertEquals("gem", last().getString("joyluckProductId"));
        assertEquals(1, ShadowLog.getLogsForTag("DataTracking").size());
    }

    @Test
    public void consumeOrderConsumesOnlyTheMatchingOrder() throws Exception {
        String orderId = paidGem().getString("googleOrderId");

        platform.LP_CZ("{\"sdk\":\"gpa\",\"event\":\"consumeOrder\",\"arg\":\"GPA.wrong\"}");
        // A wrong order id consumes nothing, and the purchase is sent again.
        assertEquals(2, told());
        assertEquals(orderId, last().getString("googleOrderId"));

        platform.LP_CZ("{\"sdk\":\"gpa\",\"event\":\"consumeOrder\",\"arg\":\"" + orderId + "\"}");
        platform.LP_CZ("{\"sdk\":\"gpa\",\"event\":\"queryOrders\"}");
        // Once the matching order is consumed, queryOrders finds nothing, so the count stays at 2.
        assertEquals(2, told());
    }

    @Test
    public void requestWithoutArgOrForAnotherSdkSendsNothing() {
        // A pay without arg, or for another sdk, makes no callback.
        platform.LP_CZ("{\"sdk\":\"gpa\",\"event\":\"pay\"}");
        platform.LP_CZ("{\"sdk\":\"other\",\"event\":\"pay\",\"arg\":\"gem\"}");

        assertEquals(0, told());
    }
}
