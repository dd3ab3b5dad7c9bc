/*
 * Robolectric tests that drive GameActivity through its buttons, dialogs and back key, then check
 * the info text, view visibility, toasts and the forms the local gateway received. setUp runs
 * before every test, and each test calls launch before anything else. The tests rely on this order
 * of taps: login, then createRole and chooseServer, then charge. Each network step runs to
 * completion inside the tap that starts it.
 */
package com.obratix.uo.demo;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.example.channelsdk.ChannelSdk;
import com.example.channelsdk.ChannelSdkPaid;
import com.example.sdkgateway.GatewayStub;
import com.obratix.android.uo.Constants;
import com.obratix.android.uo.ObraTixProxyHelper;
import com.obratix.android.uo.imp.GameSdkProxy;
import com.obratix.uo.demo.uc.R;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.InlineExecutorService;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GameActivityTest {
    private GatewayStub gateway;
    private GameActivity activity;

    @Before
    public void setUp() throws Exception {
        // Integer.getInteger gives null when the https.proxyPort property is absent, and unboxing
        // that null for start throws. start builds the server only once, so its user ids and last
        // forms carry over from one test to the next.
        gateway = GatewayStub.start(Integer.getInteger("https.proxyPort"));
        // AsyncTask work runs on the calling thread, so a request finishes inside the click. Its
        // posted results still wait for the main looper to idle.
        ShadowPausedAsyncTask.overrideExecutor(new InlineExecutorService());
        // This resets the flag that chargeBuildsOrderThenChannelPays turns on, so a later test
        // still sees the channel's pay answer unpaid.
        ChannelSdkPaid.set(false);
    }

    private void launch() {
        // setupActivity takes the activity through create, start and resume, which runs the SDK's
        // initialisation.
        activity = Robolectric.setupActivity(GameActivity.class);
        // This logs out any session still held by the shared proxy instance, so every test starts
        // logged out.
        if (GameSdkProxy.sharedInstance().isLogin(activity)) {
            GameSdkProxy.sharedInstance().logout(activity);
        }
    }

    private void tap(int id) {
        activity.findViewById(id).performClick();
        // Idling the paused main looper runs the callbacks and view updates the click posted, so
        // assertions see their effect.
        shadowOf(getMainLooper()).idle();
    }

    private String info() {
        return ((TextView) activity.findViewById(R.id.info)).getText().toString();
    }

    private void answerDialog(int button) {
        // The button constants are DialogInterface's BUTTON_POSITIVE and BUTTON_NEGATIVE, and the
        // dialog is the one created most recently.
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        shadowOf(getMainLooper()).idle();
    }

    private void charge(String fee) {
        // The fee dialog opens only when the login, role and server checks pass. Callers must meet
        // those checks first, or the next line would read another dialog.
        tap(R.id.charge);
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.edit_fee)).setText(fee);
        answerDialog(DialogInterface.BUTTON_POSITIVE);
    }

    @Test
    public void startShowsLabelVersionAndLogin() {
        launch();
        // startsWith is used because more lines may follow the initialisation result.
        assertTrue(info().startsWith(activity.getString(R.string.app_name) + "v1.1.0\n初始化中...\n初始化成功"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.login).getVisibility());
    }

    @Test
    public void missingChannelSettingFailsInit() {
        Application app = RuntimeEnvironment.getApplication();
        // Removing the channel app key from the package metadata before launch makes channel setup
        // fail with CODE_NOT_SET_UP.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.remove(Constants.META_KEY_CHANNEL_APPKEY);
        launch();
        assertEquals("初始化失败：" + ChannelSdk.CODE_NOT_SET_UP, ShadowToast.getTextOfLatestToast());
        assertTrue(info().endsWith("初始化失败！"));
        assertEquals(View.GONE, activity.findViewById(R.id.login).getVisibility());
    }

    @Test
    public void loginWelcomesGatewayUserAndReportsGatewayError() {
        launch();
        tap(R.id.login);
        Map<String, String> bind = gateway.lastForm("/api/client/bind.session");
        // The (?s) flag lets .* span the earlier lines. The welcome line is the gateway's numeric
        // user_id, a dash, then the channel user id sent in the bind form.
        assertTrue(info(), info().matches("(?s).*\n欢迎您：\\d+-" + bind.get("channel_user_id")));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.game).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.login).getVisibility());

        // The null here gives the gateway form an empty value, and the gateway answers 40001 when
        // channel_user_id or channel_token is empty.
        ObraTixProxyHelper.doGetBSOpenId(activity, activity, bind.get("channel_user_id"), null, "name");
        shadowOf(getMainLooper()).idle();
        assertTrue(info().endsWith("\n登录游戏失败：40001-缺少渠道帐号或token"));
    }

    @Test
    public void chargeChecksLoginRoleServerAndAmount() {
        launch();
        tap(R.id.login);
        tap(R.id.charge);
        // Charging before a role and server are chosen is refused with a toast.
        assertEquals("你还没选择服务器和角色", ShadowToast.getTextOfLatestToast());
        tap(R.id.createRole);
        tap(R.id.chooseServer);
        charge("");
        assertEquals("数字没输呢！", ShadowToast.getTextOfLatestToast());
        // An eleven-digit fee is rejected with a different toast from an empty one.
        charge("99999999999");
        assertEquals("数字不对！", ShadowToast.getTextOfLatestToast());
        tap(R.id.logout);
        tap(R.id.charge);
        // After logout, the login check answers first.
        assertEquals("你还没登录", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void chargeBuildsOrderThenChannelPays() throws Exception {
        launch();
        tap(R.id.login);
        tap(R.id.createRole);
        tap(R.id.chooseServer);
        charge("6");
        // The last shown dialog is the progress dialog for the order request. It must be dismissed
        // once the answer arrives.
        Dialog progress = ShadowDialog.getShownDialogs().get(ShadowDialog.getShownDialogs().size() - 1);
        assertTrue(progress instanceof ProgressDialog && !progress.isShowing());
        // A fee of 6 reaches the gateway as amount 600, which is 100 times the entered number.
        assertEquals("600", gateway.lastForm("/api/client/add.pay.order").get("amount"));
        assertEquals("支付未完成[" + ChannelSdk.CODE_UNPAID + "]", ShadowToast.getTextOfLatestToast());
        assertTrue(info().endsWith("\n支付未完成"));

        ChannelSdkPaid.set(true);
        charge("1");
        // The trade number is read after the second charge, so it belongs to that order and not to
        // the unpaid one.
        String tradeNo = gateway.lastForm("/api/client/add.pay.order").get("out_trade_no");
        assertTrue(info().endsWith("\n充值成功：" + tradeNo));
    }

    @Test
    public void logoutHidesGameAndShowsLogin() {
        launch();
        tap(R.id.login);
        tap(R.id.logout);
        assertEquals(View.GONE, activity.findViewById(R.id.game).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.login).getVisibility());
        assertFalse(GameSdkProxy.sharedInstance().isLogin(activity));
    }

    @Test
    public void backGoesToChannelExitScreen() {
        launch();
        // Back opens the channel's exit confirmation. Cancel closes it without finishing the
        // activity, and only confirm finishes it.
        activity.onBackPressed();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确定离开游戏吗？", shadowOf(dialog).getTitle());
        answerDialog(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        answerDialog(DialogInterface.BUTTON_POSITIVE);
        assertTrue(activity.isFinishing());
    }
}
