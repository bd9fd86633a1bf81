package game;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import eldetia.game.Market.MarketJoyLuck;

/**
 * The game's activity. It creates the platform class, starts it, and hands it resume and
 * activity results.
 */
public class MainActivity extends Activity {
    private static MainActivity currentActivity;

    public final MarketJoyLuck platform = new MarketJoyLuck();

    public static MainActivity currentActivity() {
        return currentActivity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before init, because the helpers use it while they set up.
        currentActivity = this;
        platform.LP_Init(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        platform.LP_onResume(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        platform.onActivityResult(requestCode, resultCode, data);
    }
}
