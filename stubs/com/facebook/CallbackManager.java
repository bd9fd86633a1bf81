package com.facebook;

import android.app.Activity;
import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Facebook SDK's CallbackManager. A Facebook screen is opened for a result, and
 * its answer is given when that result comes back through onActivityResult.
 */
public class CallbackManager {
    public static class Factory {
        public static CallbackManager create() {
            return new CallbackManager();
        }
    }

    private final Map<Integer, Runnable> answers = new HashMap<>();

    public void open(Activity activity, int requestCode, Runnable answer) {
        answers.put(requestCode, answer);
        activity.startActivityForResult(new Intent("com.facebook.FacebookActivity"), requestCode);
    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        Runnable answer = answers.remove(requestCode);
        if (answer != null) {
            answer.run();
        }
        return answer != null;
    }
}
