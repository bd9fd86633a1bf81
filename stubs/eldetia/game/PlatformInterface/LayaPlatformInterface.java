package eldetia.game.PlatformInterface;

import android.content.Intent;

/**
 * Stand-in for the Laya engine's LayaPlatformInterface: the calls the engine makes on the
 * platform class.
 */
public interface LayaPlatformInterface {
    void LP_getAvailableLoginType(String param);

    void LP_getGameFriends(String param);

    String LP_getMarketValue(String key);

    void LP_CZ(String param);

    void LP_enterShareAndFeed(String param);

    void LP_SwitchUser(String param);

    void LP_RefreshToken(String param);

    void LP_EnterPlatform(String param);

    void LP_LeavePlatform(String param);

    void LP_onGameEvent(String param);

    Boolean LP_onExit(String param);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void LP_setCZInfo(String param);

    void LP_sendMessageToPlatform(String param);

    void LP_setMarketValue(String key, String value);

    int LP_canSendToDesktop(String param);

    void LP_sendToDesktop(String param);
}
