package com.facebook;

import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the Facebook SDK's GraphRequest, with no network: a request answers from its
 * token (me: the token's user id; friends: none), or with an error when there is no token.
 */
public class GraphRequest {
    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    public interface GraphJSONArrayCallback {
        void onCompleted(JSONArray objects, GraphResponse response);
    }

    private final Runnable answer;

    private GraphRequest(Runnable answer) {
        this.answer = answer;
    }

    private static GraphResponse response(AccessToken accessToken) {
        return new GraphResponse(accessToken == null ? new FacebookRequestError("no access token") : null);
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest(() -> callback.onCompleted(accessToken == null ? null
                : new JSONObject(Collections.singletonMap("id", accessToken.getUserId())), response(accessToken)));
    }

    public static GraphRequest newMyFriendsRequest(AccessToken accessToken, GraphJSONArrayCallback callback) {
        return new GraphRequest(() -> callback.onCompleted(accessToken == null ? null : new JSONArray(),
                response(accessToken)));
    }

    public void executeAsync() {
        answer.run();
    }
}
