/*
 * Connects the game to the Facebook SDK for login, friend permission, logout, friend and profile
 * graph requests, and link sharing, and reports each outcome as a JSON string through
 * LayaPlatformCallback. init must run first, because login, authorize and share all hand
 * callbackManager to the SDK. The activity must forward onActivityResult here, since login and
 * share results only reach their callbacks through that manager. The Callback subclass gives every
 * screen the same cancel and error answers and leaves only the choice of game callback to each
 * use.
 */
package facebook;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;

import game.MainActivity;

import java.util.Arrays;
import java.util.Collection;

import eldetia.game.PlatformInterface.LayaPlatformCallback;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Wraps the Facebook SDK: login, permissions, graph requests and sharing. Every outcome goes back
 * to the game as a JSON string (errCode, errMsg, then the data) through LayaPlatformCallback.
 */
public class Facebook {
    public static final String TAG = "Facebook";

    /**
     * errCode values the game reads; the tests check the literal numbers 200, 201 and 202.
     */
    public static final int SUCCESS = 200;
    public static final int CANCELED = 201;
    public static final int ERROR = 202;

    /**
     * Only init sets it, so login, authorize and share called before init hand the SDK a null
     * manager.
     */
    private CallbackManager callbackManager;

    public void init(Context context) {
        // Login and share results come back through onActivityResult into this manager.
        callbackManager = CallbackManager.Factory.create();
    }

    /**
     * Requests only public_profile and passes authorize false, so every outcome goes to
     * LP_LoginCallback.
     */
    public void login(String param) {
        logIn(Arrays.asList("public_profile"), false);
    }

    /**
     * Logs out locally and reports success at once; this path never sends CANCELED or ERROR.
     */
    public void logout(String param) {
        LoginManager.getInstance().logOut();
        LayaPlatformCallback.GetInstance().LP_LogoutCallback(json(SUCCESS, "success"));
    }

    /**
     * Asks for the friends permission without a game login; the answer goes to the authorize
     * callback.
     */
    public void authorize(String param) {
        logIn(Arrays.asList("user_friends"), true);
    }

    private void logIn(Collection<String> permissions, final boolean authorize) {
        // The callback captures authorize, so success, cancel and error from this login all go to
        // the same game callback. It is registered before the screen opens because the result
        // arrives later through callbackManager.
        LoginManager.getInstance().registerCallback(callbackManager, new Callback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                AccessToken accessToken = loginResult.getAccessToken();
                // Example: {"errCode":200,"errMsg":"success","userId":"user-1","token":"token-1"}.
                send(json(SUCCESS, "success", "userId", accessToken.getUserId(),
                        "token", accessToken.getToken()));
            }

            @Override
            void send(String json) {
                if (authorize) {
                    LayaPlatformCallback.GetInstance().LP_AuthorizeCallback(json);
                } else {
                    LayaPlatformCallback.GetInstance().LP_LoginCallback(json);
                }
            }
        });
        // Needs MainActivity.currentActivity() to be set, which onCreate does before platform
        // init.
        LoginManager.getInstance().logInWithReadPermissions(MainActivity.currentActivity(), permissions);
    }

    public void getGameFriends(String param) {
        // Uses whatever token is current, so without a sign-in the graph call fails and the game
        // gets ERROR with the SDK's message instead of a friends array.
        GraphRequest.newMyFriendsRequest(AccessToken.getCurrentAccessToken(),
                new GraphRequest.GraphJSONArrayCallback() {
                    @Override
                    public void onCompleted(JSONArray friends, GraphResponse response) {
                        LayaPlatformCallback.GetInstance().LP_GetGameFriendsCallback(response.getError() == null
                                ? json(SUCCESS, "success", "friends", friends)
                                : json(ERROR, response.getError().getErrorMessage()));
                    }
                }).executeAsync();
    }

    public void getUserInfo(String sdk) {
        GraphRequest.newMeRequest(AccessToken.getCurrentAccessToken(),
                new GraphRequest.GraphJSONObjectCallback() {
                    @Override
                    public void onCompleted(JSONObject user, GraphResponse response) {
                        // sdk and event "getUserInfo" are echoed back on both branches so the game
                        // can match the answer on the shared LP_SendMessageToPlatformCallback;
                        // only success carries userInfo.
                        LayaPlatformCallback.GetInstance().LP_SendMessageToPlatformCallback(response.getError() == null
                                ? json(SUCCESS, "success", "sdk", sdk, "event", "getUserInfo", "userInfo", user)
                                : json(ERROR, response.getError().getErrorMessage(), "sdk", sdk, "event", "getUserInfo"));
                    }
                }).executeAsync();
    }

    /**
     * Shares the "link" of the share JSON in the Facebook share dialog.
     */
    public void share(String param) {
        try {
            // param must be JSON with a "link" string; bad JSON or a missing link throws
            // JSONException, which skips the dialog and sends ERROR.
            String link = new JSONObject(param).getString("link");
            ShareDialog shareDialog = new ShareDialog(MainActivity.currentActivity());
            // Registered before show so the dialog's success, cancel or error reaches
            // LP_ShareAndFeedCallback through callbackManager.
            shareDialog.registerCallback(callbackManager, new Callback<Sharer.Result>() {
                @Override
                public void onSuccess(Sharer.Result result) {
                    // A null post id leaves postId out of the JSON, because org.json's put removes
                    // a key whose value is null.
                    send(json(SUCCESS, "success", "postId", result.getPostId()));
                }

                @Override
                void send(String json) {
                    LayaPlatformCallback.GetInstance().LP_ShareAndFeedCallback(json);
                }
            });
            shareDialog.show(new ShareLinkContent.Builder().setContentUrl(Uri.parse(link)).build());
        } catch (JSONException e) {
            LayaPlatformCallback.GetInstance().LP_ShareAndFeedCallback(json(ERROR, "share error: " + e));
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Without this forwarding from the activity, no login or share callback fires.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Cancel and error go to the game the same way for every Facebook screen.
     */
    private abstract static class Callback<T> implements FacebookCallback<T> {
        /**
         * Each subclass picks the game callback here; onCancel and onError go through it, e.g.
         * onError sends errCode 202 with "error: " plus the exception's text.
         */
        abstract void send(String json);

        @Override
        public void onCancel() {
            send(json(CANCELED, "cancel"));
        }

        @Override
        public void onError(FacebookException error) {
            send(json(ERROR, "error: " + error));
        }
    }

    /**
     * errCode and errMsg, then the data as name, value pairs.
     */
    private static String json(int errCode, String errMsg, Object... data) {
        // data is read in pairs: an even index holds a String key and the next index its value, so
        // data must have an even length. Example: json(201, "cancel") gives
        // {"errCode":201,"errMsg":"cancel"}. A JSONException is logged and the keys put before it
        // are still returned.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("errCode", errCode);
            jsonObject.put("errMsg", errMsg);
            for (int i = 0; i < data.length; i += 2) {
                jsonObject.put((String) data[i], data[i + 1]);
            }
        } catch (JSONException e) {
            Log.e(TAG, "json Error: ", e);
        }
        return jsonObject.toString();
    }
}
