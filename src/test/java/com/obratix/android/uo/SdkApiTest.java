/*
 * Exercises the platform calls end to end under Robolectric. Each test starts the local gateway on
 * the https.proxyPort port, makes AsyncTasks run inline and launches the demo GameActivity. It
 * then calls GameSdkProxy or ObraTixProxyHelper, drains the main looper with idle, and checks the
 * callbacks collected in logins and errors along with the last form the gateway received on an
 * endpoint.
 */
package com.obratix.android.uo;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;

import com.example.sdkgateway.GatewayStub;
import com.obratix.android.uo.api.ObraTixProxyApi;
import com.obratix.android.uo.callback.CallbackListener;
import com.obratix.android.uo.callback.OrderCallbackListener;
import com.obratix.android.uo.callback.UserListener;
import com.obratix.android.uo.imp.GameSdkProxy;
import com.obratix.android.uo.model.OrderModel;
import com.obratix.android.uo.model.User;
import com.obratix.android.uo.model.UserParam;
import com.obratix.uo.demo.GameActivity;
import com.obratix.uo.demo.uc.R;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.InlineExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class SdkApiTest {
    private GatewayStub gateway;
    private GameActivity activity;
    /**
     * The shared singleton, so its mUser reflects whatever login the demo activity performed.
     */
    private final GameSdkProxy sdk = GameSdkProxy.sharedInstance();
    /**
     * Every successful login from the listeners below, in call order.
     */
    private final List<User> logins = new ArrayList<>();
    /**
     * Failures from the login listener and the order listener share this list, so its indexes
     * follow call order across both.
     */
    private final List<ObraTixError> errors = new ArrayList<>();
    private final UserListener users = new UserListener() {
        @Override
        public void onLoginSuccess(User user) {
            logins.add(user);
        }

        @Override
        public void onLoginFailed(ObraTixError error) {
            errors.add(error);
        }

        @Override
        public void onLogout() {
        }
    };
    /**
     * Order successes are ignored here; the tests read the OrderModel they passed in instead.
     */
    private final OrderCallbackListener orders = new OrderCallbackListener() {
        @Override
        public void onSuccess(OrderModel order) {
        }

        @Override
        public void onFailed(ObraTixError error) {
            errors.add(error);
        }
    };

    @Before
    public void setUp() throws Exception {
        gateway = GatewayStub.start(Integer.getInteger("https.proxyPort"));
        // Inline execution makes background work finish inside the call that starts it.
        ShadowPausedAsyncTask.overrideExecutor(new InlineExecutorService());
        activity = Robolectric.setupActivity(GameActivity.class);
    }

    private void idle() {
        shadowOf(getMainLooper()).idle();
    }

    private Map<String, String> bind() {
        // The most recent form posted to the session binding endpoint.
        return gateway.lastForm("/api/client/bind.session");
    }

    @Test
    public void zoneReportedOnceRoleAndServerAreSet() {
        activity.findViewById(R.id.login).performClick();
        idle();
        // Baseline taken after login, before any role exists.
        Map<String, String> before = gateway.lastForm("/api/client/notify.zone");
        activity.findViewById(R.id.createRole).performClick();
        idle();
        // The same object as before means creating a role alone sent no zone report; the report
        // goes out only once a server is also chosen.
        assertSame(before, gateway.lastForm("/api/client/notify.zone"));
        activity.findViewById(R.id.chooseServer).performClick();
        idle();
        Map<String, String> zone = gateway.lastForm("/api/client/notify.zone");
        // The zone report carries the platform user id from login, the demo's role id and the
        // chosen server.
        assertEquals(sdk.mUser.userID, zone.get("user_id"));
        assertEquals("120042342", zone.get("role_id"));
        assertEquals("1002", zone.get("server_id"));
    }

    @Test
    public void tencentOrderBalanceConsumeAndPresent() throws Exception {
        OrderModel order = new OrderModel("u1", "n", "r", "1002", 600, 60, "cp1", "s", "e");
        ObraTixProxyHelper.doBuildTencentOrder(activity, order, "o1", "k", "t", "pf", "pfk", "qq", orders);
        idle();
        // A Tencent order gets a platform number starting with TX and is marked successful.
        assertTrue(order.bs_trade_no.startsWith("TX"));
        assertTrue(order.tencent_success);

        // A new openid on each run, so the balance starts at zero.
        String openid = "open" + System.nanoTime();
        assertEquals(0, ObraTixProxyApi.requestBalance(activity, openid, "k", "t", "pf", "pfk", "qq"));
        // present returns the new balance: 0 + 100 = 100.
        assertEquals(100, ObraTixProxyApi.present(activity, openid, "k", "t", "pf", "pfk", "100", "qq"));
        // consume returns 0 on success; spending 30 leaves 70.
        assertEquals(0, ObraTixProxyApi.consume(activity, openid, "k", "t", "pf", "pfk", "30", "qq"));
        // The overload that takes an order number spends 20 more, leaving 50, and sends that
        // number as order_no.
        assertEquals(0, ObraTixProxyApi.consume(activity, order.bs_trade_no, openid, "k", "t", "pf", "pfk", "20", "qq"));
        assertEquals(order.bs_trade_no, gateway.lastForm("/api/client/tencent.pay.m").get("order_no"));
        // 51 is more than the remaining 50, so the call fails with a nonzero result and the
        // balance stays at 50.
        assertTrue(ObraTixProxyApi.consume(activity, openid, "k", "t", "pf", "pfk", "51", "qq") != 0);
        assertEquals(50, ObraTixProxyApi.requestBalance(activity, openid, "k", "t", "pf", "pfk", "qq"));
    }

    @Test
    public void verifySessionChecksSignAndSession() {
        // A new channel uid on each run, so binding creates a new platform account.
        ObraTixProxyHelper.doGetBSOpenId(activity, users, "v" + System.nanoTime(), "tok", "n");
        idle();
        User user = logins.get(0);
        // The gateway's signing key, supplied as a system property.
        String secret = System.getProperty("gateway.secretKey");
        assertTrue(ObraTixProxyApi.verifySession(activity, user, secret));
        // Signing with a different key must fail verification, and so must a user whose channel
        // token no longer matches the bound session.
        assertFalse(ObraTixProxyApi.verifySession(activity, user, "other-key"));
        user.channelToken = "forged";
        assertFalse(ObraTixProxyApi.verifySession(activity, user, secret));
    }

    @Test
    public void otherChannelLoginsSendTheirFields() {
        // Channel id is set to 33 for the Tencent login and back to 1 afterwards, because the
        // configuration singleton outlives this call.
        BSGameInfo.getInstance().channelId = "33";
        ObraTixProxyHelper.doGetTencentBSOpenId(activity, users, "t1", "tok", "n", "wx");
        idle();
        assertEquals("wx", bind().get("tencent_type"));
        BSGameInfo.getInstance().channelId = "1";

        ObraTixProxyHelper.doGetSinaBSOpenId(activity, users, "s1", "tok", "n", "127.0.0.1", "m1");
        idle();
        assertEquals("127.0.0.1", bind().get("ip"));
        assertEquals("m1", bind().get("machineid"));
        // Each bind form holds only its own channel's fields; nothing from the Tencent form
        // carries over.
        assertNull(bind().get("tencent_type"));

        ObraTixProxyHelper.doGetPPSBSOpenId(activity, users, "p1", "pn", "ts1", "sig1");
        idle();
        assertEquals("ts1", bind().get("pps_timestamp"));
        assertEquals("sig1", bind().get("pps_sign"));
        // For PPS the name argument is sent as channel_username.
        assertEquals("pn", bind().get("channel_username"));

        ObraTixProxyHelper.doGetKugouBSOpenId(activity, users, "k1", "tok", "n", "ts2");
        idle();
        assertEquals("ts2", bind().get("kugou_timestamp"));

        ObraTixProxyHelper.doGetOuwanBSOpenId(activity, users, "o1", "tok", "n", "ts3");
        idle();
        assertEquals("ts3", bind().get("ouwan_timestamp"));

        UserParam.KaopuInfo kaopu = new UserParam.KaopuInfo();
        kaopu.openid = "kp1";
        kaopu.sign = "ksig";
        ObraTixProxyHelper.doGetKaopuBSOpenId(activity, users, "kp", "tok", "n", kaopu);
        idle();
        assertEquals("kp1", bind().get("kaopu_openid"));
        assertEquals("ksig", bind().get("kaopu_sign"));

        ObraTixProxyHelper.doGetOppoBSOpenId(activity, users, "op", "tok", "sso1", "on");
        idle();
        assertEquals("sso1", bind().get("oppo_ssoid"));
        // For OPPO the fourth argument is the ssoid and the fifth is the user name.
        assertEquals("on", bind().get("channel_username"));

        // One success for each of the seven channel logins above, and no failures.
        assertEquals(7, logins.size());
        assertTrue(errors.isEmpty());
    }

    @Test
    public void gatewayErrorsAndUnreachableGatewayFail() throws Exception {
        // A null game trade number makes the gateway reply 40002; the code and message are passed
        // through unchanged.
        ObraTixProxyHelper.doBuildOrder(activity, new OrderModel("u", "n", "r", "1", 100, 1, null, "s", "e"), orders);
        idle();
        assertEquals(40002, errors.get(0).getErrorCode());
        assertEquals("缺少订单号或金额", errors.get(0).getErrorMessage());

        String port = System.getProperty("https.proxyPort");
        // Binding port 0 picks a free port, and closing the socket leaves nothing listening there,
        // so requests sent through it are refused.
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty("https.proxyPort", String.valueOf(closed.getLocalPort()));
        }
        try {
            // Both calls fail against the dead port: the login with an OpenId error, then the
            // order with an order error, after the earlier error at index 0.
            ObraTixProxyHelper.doGetBSOpenId(activity, users, "e2", "tok", "n");
            ObraTixProxyHelper.doBuildOrder(activity, new OrderModel("u", "n", "r", "1", 100, 1, "cp", "s", "e"), orders);
            idle();
            // present reports -1 when the gateway cannot be reached.
            assertEquals(-1, ObraTixProxyApi.present(activity, "o1", "k", "t", "pf", "pfk", "100", "qq"));
        } finally {
            // Restores the real gateway port even if an assertion above throws.
            System.setProperty("https.proxyPort", port);
        }
        assertTrue(errors.get(1).getErrorMessage().startsWith("获取OpenId失败"));
        assertEquals("生成订单失败", errors.get(2).getErrorMessage());
        // A failed bind never reaches onLoginSuccess.
        assertTrue(logins.isEmpty());
    }

    @Test
    public void antiAddictionAndRealNameAnswer() {
        final List<Bundle> answers = new ArrayList<>();
        CallbackListener listener = new CallbackListener() {
            @Override
            public void onSuccess(Bundle bundle) {
                answers.add(bundle);
            }

            @Override
            public void onFailed(ObraTixError error) {
            }
        };
        // Both calls answer synchronously, with no idle needed, and the anti-addiction status
        // comes back as 2.
        sdk.antiAddictionQuery(activity, listener);
        sdk.realNameRegister(activity, listener);
        assertEquals("2", answers.get(0).getString(Constants.ANITADDICTION_STATUS));
        assertEquals(2, answers.size());
    }
}
