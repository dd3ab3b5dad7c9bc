/*
 * Checks the text messages that the Unity bridge ObraTixCenter sends for login, pay, player data
 * and exit. System.out is captured because the UnityPlayer used here prints each sent message as a
 * line. lastMessage drains the main looper and returns the last line without its target prefix.
 * Each test starts the gateway, makes the channel's pay answer unpaid, gives UnityPlayer an
 * activity and calls init before anything else.
 */
package com.obratix.android.uo;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;

import com.example.channelsdk.ChannelSdk;
import com.example.channelsdk.ChannelSdkPaid;
import com.example.sdkgateway.GatewayStub;
import com.obratix.android.uo.imp.GameSdkProxy;
import com.obratix.unity.ObraTixCenter;
import com.unity3d.player.UnityPlayer;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.InlineExecutorService;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class UnityBridgeTest {
    /**
     * Everything printed during a test, including each Unity message sent.
     */
    private final ByteArrayOutputStream sent = new ByteArrayOutputStream();
    /**
     * The original stream, restored in tearDown so later tests print normally.
     */
    private final PrintStream out = System.out;
    private GatewayStub gateway;
    private ObraTixCenter center = new ObraTixCenter();

    @Before
    public void setUp() throws Exception {
        gateway = GatewayStub.start(Integer.getInteger("https.proxyPort"));
        ShadowPausedAsyncTask.overrideExecutor(new InlineExecutorService());
        // Pay answers unpaid unless a test switches it.
        ChannelSdkPaid.set(false);
        UnityPlayer.currentActivity = Robolectric.buildActivity(Activity.class).setup().get();
        System.setOut(new PrintStream(sent, true, StandardCharsets.UTF_8));
        center.init();
    }

    @After
    public void tearDown() {
        System.setOut(out);
    }

    private String lastMessage() {
        shadowOf(getMainLooper()).idle();
        // The last line is the newest message; the stripped prefix names ObraTixCallBack's game
        // object and method.
        String[] lines = sent.toString(StandardCharsets.UTF_8).trim().split("\n");
        return lines[lines.length - 1].replaceFirst("^UnitySendMessage ObraTixSDK.OnSdkMessage: ", "");
    }

    private void loginWithRole() {
        center.login();
        shadowOf(getMainLooper()).idle();
        // GameSdkProxy's pay reads the current role and server, so a role is created after login.
        center.createRole("1002", "一区", "5001", "勇士");
    }

    @Test
    public void loginSendsTokenUserAndChannel() {
        center.login();
        String message = lastMessage();
        String token = gateway.lastForm("/api/client/bind.session").get("channel_token");
        // Success code 10010, then the channel token the gateway received, the platform user id,
        // and 1.
        assertEquals("Login,10010," + token + "," + GameSdkProxy.sharedInstance().mUser.userID + ",1", message);
    }

    @Test
    public void reloginKeepsGameAndAccountSwitchFinishesIt() {
        center.login();
        // Logging in again as the same account keeps the game running.
        center.login();
        assertTrue(lastMessage().startsWith("Login,10010,"));
        assertFalse(UnityPlayer.currentActivity.isFinishing());
        // Clearing the channel's stored preferences makes the next login count as an account
        // switch, which finishes the activity.
        UnityPlayer.currentActivity.getSharedPreferences("channelsdk", 0).edit().clear().commit();
        center.login();
        shadowOf(getMainLooper()).idle();
        assertTrue(UnityPlayer.currentActivity.isFinishing());
    }

    @Test
    public void refusedLoginSends200() {
        // A channel set up with no app id, key or cp id refuses the login, which is reported as
        // code 200.
        ChannelSdk.setup(UnityPlayer.currentActivity, null, null, null, new ChannelSdk.Callback() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onFailed(int code, String message) {
            }
        });
        center.login();
        assertEquals("Login,200", lastMessage());
    }

    @Test
    public void paySendsResultOfChannel() throws Exception {
        loginWithRole();
        center.pay(0, "", "勇士", "1002", 6, 60, "cp-unpaid", "金币", "", "x");
        // An unpaid channel result is reported as code 200 with the channel's message.
        assertEquals("Pay,200,支付未完成", lastMessage());
        ChannelSdkPaid.set(true);
        center.pay(0, "", "勇士", "1002", 6, 60, "cp-paid", "金币", "", "x");
        // A paid result is reported as 10010, the game trade number, then the platform number
        // beginning with BS.
        assertTrue(lastMessage().matches("Pay,10010,cp-paid,BS\\d+"));
    }

    @Test
    public void lvlUpAndNotifyZoneUseTheirArguments() {
        loginWithRole();
        center.lvlUp("5001", "勇士", "5", "1002", "一区");
        // The level string 5 ends up as the int level on the current role.
        assertEquals(5, GameSdkProxy.sharedInstance().curPlayer.roleInfo.level);
        center.notifyZone("1003", "二区", "5001", "勇士");
        shadowOf(getMainLooper()).idle();
        // The zone report uses the server id passed to notifyZone, not the one from createRole.
        assertEquals("1003", gateway.lastForm("/api/client/notify.zone").get("server_id"));
    }

    @Test
    public void exitFinishesOnConfirmOnly() {
        center.exit();
        shadowOf(getMainLooper()).idle();
        // Cancelling the exit dialog keeps the activity running; only the positive button finishes
        // it.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertFalse(UnityPlayer.currentActivity.isFinishing());
        center.exit();
        shadowOf(getMainLooper()).idle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertTrue(UnityPlayer.currentActivity.isFinishing());
    }
}
