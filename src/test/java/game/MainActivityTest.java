/*
 * Starts MainActivity under Robolectric and checks that onCreate records it as currentActivity and
 * that the game gets exactly one LP_InitCallback, with "0".
 */
package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Test
    public void startInitsThePlatformAndTellsTheGame() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        assertSame(activity, MainActivity.currentActivity());
        assertEquals(Arrays.asList("0"), GameLog.told("LP_InitCallback"));
    }
}
