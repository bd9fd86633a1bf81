/*
 * Robolectric tests drive the Facebook calls through MarketJoyLuck's LP_ entry points and read
 * what the game was told with GameLog. Each test starts signed out with a freshly set-up
 * MainActivity. screenCloses plays the part of the user finishing a Facebook screen, so a test
 * calls it after each step that opens one. The tests check errCode, the returned ids, which game
 * callback answered, and that another channel reaches no callback.
 */
package facebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.facebook.AccessToken;

import eldetia.game.Market.MarketJoyLuck;

import game.GameLog;
import game.MainActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class FacebookTest {
    private MainActivity activity;
    private MarketJoyLuck platform;

    @Before
    public void start() {
        // Clears any token so every test starts signed out; tests that need a sign-in set one
        // themselves.
        AccessToken.setCurrentAccessToken(null);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        platform = activity.platform;
    }

    /** The Facebook screen that was opened closes, and its result comes back to the activity. */
    private void screenCloses() {
        ShadowActivity shadow = shadowOf(activity);
        // Returns the intent of the next activity started for a result as RESULT_OK with null
        // data. Each call takes one started screen, so it must follow a step that opened one.
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
    }

    private static JSONObject last(String callback) throws Exception {
        // Both lists come from the same scripts in the same order, so index size - 1 is the newest
        // JSON for that callback.
        return GameLog.toldJson(callback).get(GameLog.told(callback).size() - 1);
    }

    @Test
    public void loginIsCancelledUntilSignedIn() throws Exception {
        // With no token, closing the screen yields 201 (cancel), not a login.
        platform.LP_Login("facebook");
        screenCloses();
        assertEquals(201, last("LP_LoginCallback").getInt("errCode"));

        AccessToken.setCurrentAccessToken(new AccessToken("token-1", "user-1"));
        platform.LP_Login("facebook");
        screenCloses();
        JSONObject login = last("LP_LoginCallback");
        assertEquals(200, login.getInt("errCode"));
        assertEquals("user-1", login.getString("userId"));
        assertEquals("token-1", login.getString("token"));

        // A non-facebook channel adds no login answer, so the count stays at the two sent above.
        platform.LP_Login("google");
        assertEquals(2, GameLog.told("LP_LoginCallback").size());
    }

    @Test
    public void logoutThenUserInfoFails() throws Exception {
        AccessToken.setCurrentAccessToken(new AccessToken("token-1", "user-1"));
        platform.LP_sendMessageToPlatform("{\"sdk\":\"facebook\",\"event\":\"getUserInfo\"}");
        JSONObject info = last("LP_SendMessageToPlatformCallback");
        assertEquals(200, info.getInt("errCode"));
        // The profile's id is the user id of the current token.
        assertEquals("user-1", info.getJSONObject("userInfo").getString("id"));

        platform.LP_Logout("facebook");
        assertEquals(200, last("LP_LogoutCallback").getInt("errCode"));
        platform.LP_sendMessageToPlatform("{\"sdk\":\"facebook\",\"event\":\"getUserInfo\"}");
        // After logout the graph request has no token and fails with 202.
        assertEquals(202, last("LP_SendMessageToPlatformCallback").getInt("errCode"));
    }

    @Test
    public void authorizeAndGameFriends() throws Exception {
        AccessToken.setCurrentAccessToken(new AccessToken("token-1", "user-1"));
        platform.LP_authorize("facebook");
        screenCloses();
        assertEquals(200, last("LP_AuthorizeCallback").getInt("errCode"));
        // Authorize answers only on its own callback, never on the login one.
        assertTrue(GameLog.told("LP_LoginCallback").isEmpty());

        platform.LP_getGameFriends("facebook");
        JSONObject friends = last("LP_GetGameFriendsCallback");
        assertEquals(200, friends.getInt("errCode"));
        assertEquals(0, friends.getJSONArray("friends").length());
    }

    @Test
    public void shareGoesToFacebookOnlyForItsChannel() throws Exception {
        platform.LP_enterShareAndFeed("{\"channel\":\"facebook\",\"link\":\"https://example.com/game\"}");
        screenCloses();
        assertEquals(201, last("LP_ShareAndFeedCallback").getInt("errCode"));

        platform.LP_enterShareAndFeed("{\"title\":\"no channel\"}");
        assertEquals("\"\"", GameLog.told("LP_ShareAndFeedCallback").get(1));

        platform.LP_enterShareAndFeed("{\"channel\":\"other\"}");
        assertEquals(2, GameLog.told("LP_ShareAndFeedCallback").size());
        // A share for another channel opens no screen.
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }
}
