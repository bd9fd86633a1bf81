/*
 * Checks LoadingDialog under Robolectric: showing text or a string resource fills one
 * non-cancelable dialog with a visible indicator. A second show reuses that dialog and only
 * changes its text. Dismissing it empties the text and hides the indicator. Once the owning
 * activity is destroyed, the next show builds a new dialog owned by the new activity.
 */
package loadingdialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.chimerant.pyldtw.R;

import game.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class LoadingDialogTest {
    @Test
    public void showsTextOrStringAndDismisses() {
        ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = first.get();

        LoadingDialog.showLoading(activity, "Loading...");
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView message = dialog.findViewById(R.id.loading_dialog_message);
        View indicator = dialog.findViewById(R.id.loading_dialog_avi);
        assertTrue(LoadingDialog.isShowingLoading());
        assertEquals("Loading...", message.getText().toString());
        assertEquals(View.VISIBLE, indicator.getVisibility());
        assertFalse(shadowOf(dialog).isCancelable());

        // A resource id gives the same result as its resolved string, and the latest dialog is
        // unchanged.
        LoadingDialog.showLoading(activity, R.string.app_name);
        assertEquals(activity.getString(R.string.app_name), message.getText().toString());
        assertSame(dialog, ShadowDialog.getLatestDialog());

        LoadingDialog.dismissLoading();
        assertFalse(LoadingDialog.isShowingLoading());
        // Dismissal resets the views of the dialog itself, so the earlier references now read ""
        // and GONE.
        assertEquals("", message.getText().toString());
        assertEquals(View.GONE, indicator.getVisibility());

        // The first activity is destroyed before the next is built, so showing on the new one must
        // not reuse the old dialog.
        first.pause().stop().destroy();
        MainActivity next = Robolectric.buildActivity(MainActivity.class).setup().get();
        LoadingDialog.showLoading(next, "Again");
        assertNotSame(dialog, ShadowDialog.getLatestDialog());
        assertSame(next, ShadowDialog.getLatestDialog().getOwnerActivity());
    }
}
