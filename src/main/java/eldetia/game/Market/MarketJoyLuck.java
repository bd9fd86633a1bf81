/*
 * Routes the game's platform calls to a Facebook helper and a Google Play billing helper, both
 * owned by this object. LP_Init hands the context to both helpers and reports init code 0. Login,
 * logout, authorization and friend requests are forwarded only when the parameter string is
 * exactly "facebook". Purchase and message commands arrive as JSON with "sdk" and "event" fields
 * and are dispatched from those fields. Billing results go back to the game from GoogleBilling
 * itself through LayaPlatformCallback, not from this class.
 */
package eldetia.game.Market;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import facebook.Facebook;

import google.GoogleBilling;

import eldetia.game.PlatformInterface.LayaPlatformCallback;
import eldetia.game.PlatformInterface.LayaPlatformInterface;

import org.json.JSONException;
import org.json.JSONObject;

public class MarketJoyLuck implements LayaPlatformInterface {
    private final String TAG = "MarketJoyLuck";
    /**
     * Both helpers are created with this object but receive their context only when LP_Init calls
     * init on each.
     */
    private Facebook facebook = new Facebook();
    private GoogleBilling google = new GoogleBilling();

    public void LP_Init(Context context) {
        Log.d(TAG, "init ok");

        facebook.init(context);
        google.init(context);

        // Sent as soon as both init calls return; GoogleBilling has not opened a billing
        // connection yet at this point and connects on its first request.
        LayaPlatformCallback.GetInstance().LP_InitCallback(0);
    }

    // 登录
    public void LP_Login(String param) {
        // The parameter is both the provider selector and the argument passed on; any other value
        // is ignored with no callback.
        if ("facebook".equals(param)) {
            facebook.login(param);
        }
    }

    // 退出
    public void LP_Logout(String param) {
        if ("facebook".equals(param)) {
            facebook.logout(param);
        }
    }

    // 非登录授权
    public void LP_authorize(String param) {
        if ("facebook".equals(param)) {
            facebook.authorize(param);
        }
    }

    @Override
    public void LP_getAvailableLoginType(String s) {

    }


    @Override
    public void LP_getGameFriends(String param) {
        if ("facebook".equals(param)) {
            facebook.getGameFriends(param);
        }
    }

    @Override
    public String LP_getMarketValue(String s) {
        return null;
    }

    // 充值
    @Override
    public void LP_CZ(String param) {
        try {
            // Expects {"sdk":..., "event":..., "arg":...}; a missing "sdk" or "event" (or "arg"
            // for pay and consumeOrder) throws JSONException, so a malformed request is only
            // logged and the game gets no callback from this path.
            JSONObject jObject = new JSONObject(param);
            Log.d(TAG, "LP_CZ: " + jObject.toString());
            String sdk = jObject.getString("sdk");
            String event = jObject.getString("event");

            if (sdk.equals("gpa")) {
                // queryOrders re-sends the first paid, unacknowledged purchase; pay takes the
                // product id; consumeOrder takes an order id that must match the purchase
                // GoogleBilling is holding.
                if ("queryOrders".equals(event)) {
                    google.queryPurchases();
                } else if ("pay".equals(event)) {
                    String arg = jObject.getString("arg");
                    google.pay(arg);
                } else if ("consumeOrder".equals(event)) {
                    String arg = jObject.getString("arg");
                    google.consumeOrder(arg);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();

            Log.e(TAG, "LP_CZ: " + e.toString());
        }
    }

    // 分享
    @Override
    public void LP_enterShareAndFeed(String param) {
        try {
            JSONObject jObject = new JSONObject(param);
            Log.d(TAG, "LP_enterShareAndFeed: " + jObject.toString());
            // A request without "channel" is answered at once with an empty string; a channel
            // other than "facebook" gets no callback at all.
            if (!jObject.has("channel")) {
                LayaPlatformCallback.GetInstance().LP_ShareAndFeedCallback("");
                return;
            }

            String channel = jObject.getString("channel");
            if (channel.equals("facebook")) {
                // Passes the whole original JSON string, not just the channel value.
                facebook.share(param);
            }
        } catch (JSONException e) {
            Log.e(TAG, "LP_enterShareAndFeed: " + e.toString());
        }
    }

    @Override
    public void LP_SwitchUser(String s) {

    }

    @Override
    public void LP_RefreshToken(String s) {

    }

    @Override
    public void LP_EnterPlatform(String s) {

    }

    @Override
    public void LP_LeavePlatform(String s) {

    }

    @Override
    public void LP_onGameEvent(String param) {

    }

    public void LP_onCreate(Context context) {

    }

    public void LP_onRestart(Context context) {

    }

    public void LP_onResume(Context context) {
        google.onResume();
    }

    public void LP_onStop(Context context) {
    }

    public void LP_onPause(String param) {

    }

    public void LP_OnDestroy() {

    }

    @Override
    public Boolean LP_onExit(String param) {
        return null;
    }

    public void onNewIntent(Intent intent) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every activity result goes to the Facebook helper, whatever the request code.
        facebook.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void LP_setCZInfo(String param) {

    }


    // 发送消息给渠道
    @Override
    public void LP_sendMessageToPlatform(String param) {
        try {
            JSONObject jObject = new JSONObject(param);
            String sdk = jObject.getString("sdk");
            String event = jObject.getString("event");

            // Only facebook/getUserInfo has an effect, and it passes the sdk string itself as the
            // argument; parse errors are only printed.
            if ("facebook".equals(sdk)) {
                if ("getUserInfo".equals(event)) {
                    facebook.getUserInfo(sdk);
                }
            } else if ("google".equals(sdk)) {
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void LP_setMarketValue(String key, String value) {
    }

    @Override
    public int LP_canSendToDesktop(String arg1) {
        return 0;
    }

    @Override
    public void LP_sendToDesktop(String arg1) {

    }

    public void LP_buyProps(String arg1){

    }

    public void LP_getUserInfo(String args){

    }

    public void LP_openTopicCircle(String args){

    }

    public void LP_enterFeedback(String args){

    }


    public void LP_enterAccountMgr(String args){

    }

    public void LP_enterBBS(String args){

    }

    public void LP_enterInvite(String args){

    }


}
