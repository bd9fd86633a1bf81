/*
 * Shows one modal loading dialog with a spinner and a message, held in a static field and driven
 * through static calls. showLoading casts the given context to an Activity and posts to that
 * activity's UI thread, where it builds a new dialog if none exists or the stored one belongs to
 * another activity, then shows it with the message. dismissLoading and isShowingLoading act on
 * whichever dialog was built last. The context passed in must be an Activity, or the cast throws
 * ClassCastException.
 */
package loadingdialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.widget.TextView;

import com.chimerant.pyldtw.R;
import com.wang.avi.AVLoadingIndicatorView;

/**
 * One shared dialog for the whole app. It is created by the first showLoading call and made anew
 * when another activity calls.
 */
public class LoadingDialog extends Dialog {

    private AVLoadingIndicatorView avi;
    private TextView messagetv;
    private static LoadingDialog currentInstance;

    /**
     * The lock covers only posting the Runnable; the owner check, creation and show run later on
     * the activity's UI thread.
     */
    public static synchronized void showLoading(final Context con, final String msg) {
        Activity activity = (Activity) con;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Later calls from the same activity reuse the dialog and only replace its message.
                if (currentInstance == null || currentInstance.getOwnerActivity() != activity) {
                    currentInstance = new LoadingDialog(con);
                    currentInstance.setOwnerActivity(activity);
                }
                currentInstance.show(msg);
            }
        });

    }

    /**
     * Resolves the string from the context's resources and delegates, so the same Activity
     * requirement applies.
     */
    public static synchronized void showLoading(Context con, int msgResId) {
        showLoading(con, con.getResources().getString(msgResId));
    }

    /**
     * Does nothing when no dialog was ever built, and keeps the dialog object, so a later
     * showLoading from the same activity reuses it.
     */
    public static void dismissLoading() {
        if (currentInstance != null) {
            currentInstance.dismiss();
        }
    }

    public static boolean isShowingLoading() {
        if (currentInstance != null) {
            return currentInstance.isShowing();
        }
        return false;
    }

    private LoadingDialog(Context context) {
        super(context);
        // Keep the navigation bar hidden while the dialog is up
        final View decorView = getWindow().getDecorView();
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                // Reapplies the full set of hide flags on every visibility change; KitKat and
                // later use IMMERSIVE_STICKY, while older versions use LOW_PROFILE instead.
                int uiOptions = 0;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
                } else {
                    uiOptions = View.SYSTEM_UI_FLAG_LOW_PROFILE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
                }
                decorView.setSystemUiVisibility(uiOptions);
            }
        });
        // The views are looked up after the layout is set; show and dismiss rely on avi and
        // messagetv having been found here.
        setContentView(R.layout.loading_dialog);
        avi = findViewById(R.id.loading_dialog_avi);
        messagetv = findViewById(R.id.loading_dialog_message);
        // Neither the back button nor a touch outside closes it, so it stays up until
        // dismissLoading or dismiss is called.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    public void show(String msg) {
        show();
        // The text is set after showing, so a reused dialog replaces its earlier message.
        messagetv.setText(msg);
    }


    @Override
    public void show() {
        super.show();
        avi.smoothToShow();
    }

    @Override
    public void dismiss() {
        super.dismiss();
        avi.smoothToHide();
        // Clearing the text leaves a reused dialog blank until its next message is set.
        messagetv.setText("");
    }
}
