package com.facebook.share.widget;

import android.app.Activity;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;

/**
 * Stand-in for the Facebook SDK's ShareDialog. Nothing is posted here: the dialog is closed
 * unshared, so it answers cancelled.
 */
public class ShareDialog {
    private final Activity activity;
    private CallbackManager callbackManager;
    private FacebookCallback<Sharer.Result> callback;

    public ShareDialog(Activity activity) {
        this.activity = activity;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Sharer.Result> callback) {
        this.callbackManager = callbackManager;
        this.callback = callback;
    }

    public void show(ShareLinkContent content) {
        callbackManager.open(activity, 64207, callback::onCancel);
    }
}
