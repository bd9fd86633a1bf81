package eldetia.game.PlatformInterface;

import eldetia.game.browser.ConchJNI;

import org.json.JSONObject;

/**
 * Stand-in for the Laya engine's LayaPlatformCallback: hands each platform result to the game as
 * a script, conchMarket.NAME(value), through ConchJNI.RunJS.
 */
public class LayaPlatformCallback {
    private static final LayaPlatformCallback instance = new LayaPlatformCallback();

    public static LayaPlatformCallback GetInstance() {
        return instance;
    }

    private static void runJS(String name, String value) {
        ConchJNI.RunJS("conchMarket." + name + "(" + value + ");");
    }

    public void LP_InitCallback(int code) {
        runJS("LP_InitCallback", String.valueOf(code));
    }

    public void LP_LoginCallback(String json) {
        runJS("LP_LoginCallback", JSONObject.quote(json));
    }

    public void LP_LogoutCallback(String json) {
        runJS("LP_LogoutCallback", JSONObject.quote(json));
    }

    public void LP_AuthorizeCallback(String json) {
        runJS("LP_AuthorizeCallback", JSONObject.quote(json));
    }

    public void LP_GetGameFriendsCallback(String json) {
        runJS("LP_GetGameFriendsCallback", JSONObject.quote(json));
    }

    public void LP_SendMessageToPlatformCallback(String json) {
        runJS("LP_SendMessageToPlatformCallback", JSONObject.quote(json));
    }

    public void LP_onCZCallback(String json) {
        runJS("LP_onCZCallback", JSONObject.quote(json));
    }

    public void LP_ShareAndFeedCallback(String json) {
        runJS("LP_ShareAndFeedCallback", JSONObject.quote(json));
    }
}
