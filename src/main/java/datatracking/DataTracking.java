package datatracking;

import android.app.Activity;
import android.util.Log;

/**
 * Records purchase events. No tracking service is set up, so each event goes to the log.
 */
public class DataTracking {
    public static final String TAG = "DataTracking";

    public static void OnPurchase(Activity activity, String orderId, String productId, Double price,
                                  String currency, String code) {
        Log.i(TAG, "OnPurchase orderId: " + orderId + " productId: " + productId + " price: " + price
                + " currency: " + currency + " code: " + code);
    }
}
