package com.obratix.unity;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;

import com.example.sdkgateway.GatewayStub;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.InlineExecutorService;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * Plays Unity's part for the bridge: an activity as UnityPlayer.currentActivity, then the calls
 * that -Dcalls names in order against the gateway stand-in. Calls: init login createRole
 * notifyZone:SERVER_ID lvlUp:LEVEL pay:AMOUNT logout exit, and ok or cancel for the dialog
 * showing. What the game would hear is printed by the UnityPlayer stand-in, and "finished" once
 * the activity finishes.
 */
@RunWith(RobolectricTestRunner.class)
public class UnityExample {

    @Test
    public void run() throws Exception {
        GatewayStub.start(Integer.getInteger("https.proxyPort"));
        ShadowPausedAsyncTask.overrideExecutor(new InlineExecutorService());
        UnityPlayer.currentActivity = Robolectric.buildActivity(Activity.class).setup().get();
        ObraTixCenter center = new ObraTixCenter();
        boolean finished = false;
        for (String call : System.getProperty("calls", "").trim().split("\\s+")) {
            String[] parts = call.split(":", 2);
            String arg = parts.length > 1 ? parts[1] : "1";
            System.out.println("> " + call);
            switch (parts[0]) {
                case "init": center.init(); break;
                case "login": center.login(); break;
                case "createRole": center.createRole("1002", "一区", "5001", "勇士"); break;
                case "notifyZone": center.notifyZone(arg, "区服" + arg, "5001", "勇士"); break;
                case "lvlUp": center.lvlUp("5001", "勇士", arg, "1002", "一区"); break;
                case "pay":
                    center.pay(0, "", "勇士", "1002", Integer.parseInt(arg), Integer.parseInt(arg) * 10,
                            "cp" + System.currentTimeMillis(), "金币", "", "1002-5001");
                    break;
                case "logout": ObraTixCenter.logout(); break;
                case "exit": center.exit(); break;
                case "ok":
                case "cancel":
                    ShadowAlertDialog.getLatestAlertDialog().getButton(call.equals("ok")
                            ? DialogInterface.BUTTON_POSITIVE : DialogInterface.BUTTON_NEGATIVE).performClick();
                    break;
                default: System.out.println("unknown call: " + call);
            }
            shadowOf(getMainLooper()).idle();
            if (!finished && UnityPlayer.currentActivity.isFinishing()) {
                finished = true;
                System.out.println("finished");
            }
        }
    }
}
