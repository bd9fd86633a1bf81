package eldetia.game.browser;

import android.util.Log;

/**
 * Stand-in for the Laya engine's ConchJNI. There is no JS engine here, so each script meant for
 * the game is written to the log under the tag "ConchJNI".
 */
public class ConchJNI {
    public static void RunJS(String script) {
        Log.i("ConchJNI", script);
    }
}
