/*
 * Drives the demo GameActivity under Robolectric against a local gateway, replays the taps named
 * by the taps system property, and prints the screen after each one. Each tap is read as back, a
 * dialog button, or a view id looked up by name. After each tap the main looper is drained so
 * posted work runs, then show prints the info text, any new toast, any open alert dialog, and
 * whether the activity is finishing.
 */
package com.obratix.uo.demo;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.TextView;

import com.example.sdkgateway.GatewayStub;
import com.obratix.uo.demo.uc.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.InlineExecutorService;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/**
 * Start of the demo app, with Robolectric as Android's host: launches GameActivity with the
 * gateway stand-in on this machine, taps what -Dtaps names in order and prints the screen after
 * each tap. Taps: login createRole chooseServer levelUp charge:AMOUNT logout back, and ok or
 * cancel for the dialog showing.
 */
@RunWith(RobolectricTestRunner.class)
public class DemoStart {
    /**
     * Toast count already printed, so that show reports each toast only once.
     */
    private int toasts;

    @Test
    public void run() throws Exception {
        // The gateway listens on the https.proxyPort port, and HttpManager's java.net connections
        // follow that JVM proxy setting to reach it.
        GatewayStub.start(Integer.getInteger("https.proxyPort"));
        // AsyncTask work runs inline on the calling thread, so each tap's network result is in
        // place before the looper is drained.
        ShadowPausedAsyncTask.overrideExecutor(new InlineExecutorService());
        GameActivity activity = Robolectric.setupActivity(GameActivity.class);
        show("start", activity);
        // An unset property yields a single empty token, which is skipped below.
        for (String tap : System.getProperty("taps", "").trim().split("\\s+")) {
            String[] parts = tap.split(":", 2);
            // Read before the tap, so ok and cancel press the dialog that is already showing.
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (tap.isEmpty()) {
                continue;
            } else if (parts[0].equals("back")) {
                activity.onBackPressed();
            } else if (parts[0].equals("ok") || parts[0].equals("cancel")) {
                ((AlertDialog) dialog).getButton(parts[0].equals("ok")
                        ? DialogInterface.BUTTON_POSITIVE : DialogInterface.BUTTON_NEGATIVE).performClick();
            } else {
                // Tap names are resource id names such as login; getIdentifier returns 0 for a
                // name that has no id.
                int id = activity.getResources().getIdentifier(parts[0], "id", activity.getPackageName());
                if (id == 0) {
                    System.out.println("unknown tap: " + tap);
                    continue;
                }
                activity.findViewById(id).performClick();
                // A value after the colon, as in charge:6, is typed into the fee field of the
                // dialog the click just opened.
                if (parts.length > 1) {
                    ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.edit_fee)).setText(parts[1]);
                }
            }
            shadowOf(getMainLooper()).idle();
            show(tap, activity);
        }
    }

    private void show(String tap, GameActivity activity) {
        System.out.println("== " + tap);
        System.out.println(((TextView) activity.findViewById(R.id.info)).getText());
        if (ShadowToast.shownToastCount() != toasts) {
            toasts = ShadowToast.shownToastCount();
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Only an alert dialog that is still showing is printed, so a dismissed one is not
        // repeated.
        if (dialog instanceof AlertDialog && dialog.isShowing()) {
            System.out.println("dialog: " + shadowOf((AlertDialog) dialog).getTitle()
                    + " " + shadowOf((AlertDialog) dialog).getMessage());
        }
        if (activity.isFinishing()) {
            System.out.println("finished");
        }
    }
}
