package com.facebook.login;

import android.app.Activity;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

import java.util.Collection;

/**
 * Stand-in for the Facebook SDK's LoginManager. Nobody signs in here: the login screen answers
 * cancelled, unless a test's own call set a current access token, which it then logs in with.
 */
public class LoginManager {
    private static final LoginManager instance = new LoginManager();

    private CallbackManager callbackManager;
    private FacebookCallback<LoginResult> callback;

    public static LoginManager getInstance() {
        return instance;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callbackManager = callbackManager;
        this.callback = callback;
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        final FacebookCallback<LoginResult> answer = callback;
        callbackManager.open(activity, 64206, () -> {
            AccessToken accessToken = AccessToken.getCurrentAccessToken();
            if (accessToken == null) {
                answer.onCancel();
            } else {
                answer.onSuccess(new LoginResult(accessToken));
            }
        });
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }
}
