/*
 * Connects the game-facing IGameSdk calls to the channel SDK through one shared instance. init
 * loads the manifest configuration and sets up the channel with its app id, key and cp id. login
 * takes the channel's uid, token and name and passes them to ObraTixProxyHelper to bind a platform
 * account; the result of that reaches userListener. mUser, the logged-in user, and curPlayer, the
 * current role and server, are inherited fields read by isLogin, logout and pay; pay dereferences
 * both, so both must be set first.
 */
package com.obratix.android.uo.imp;

import android.app.Activity;
import android.os.Bundle;

import com.example.channelsdk.ChannelSdk;
import com.obratix.android.uo.AbsGameSdk;
import com.obratix.android.uo.BSGameInfo;
import com.obratix.android.uo.Constants;
import com.obratix.android.uo.ObraTixError;
import com.obratix.android.uo.ObraTixProxyHelper;
import com.obratix.android.uo.callback.CallbackListener;
import com.obratix.android.uo.callback.ExiterListener;
import com.obratix.android.uo.model.OrderModel;

/**
 * 渠道SDK的实现 单例
 *
 */
public class GameSdkProxy extends AbsGameSdk {

    private static GameSdkProxy instance;

    /**
     * Creates the single instance on first use; synchronized so concurrent first calls all get the
     * same object.
     */
    public static synchronized GameSdkProxy sharedInstance() {
        if (instance == null) {
            instance = new GameSdkProxy();
        }
        return instance;
    }

    @Override
    public void init(Activity activity, final CallbackListener listener) {
        BSGameInfo info = BSGameInfo.getInstance();
        // This must run before setup, because the channel's app id, key and cp id are read from
        // the fields that load fills.
        info.load(activity);
        ChannelSdk.setup(activity, info.channelAppId, info.channelAppKey, info.channelCpId,
                new ChannelSdk.Callback() {
                    @Override
                    public void onSuccess() {
                        // The Bundle is empty because channel setup returns no data to forward.
                        listener.onSuccess(new Bundle());
                    }

                    @Override
                    public void onFailed(int code, String message) {
                        listener.onFailed(new ObraTixError(code, message));
                    }
                });
    }

    @Override
    public void login(final Activity activity) {
        ChannelSdk.login(activity, new ChannelSdk.LoginCallback() {
            @Override
            public void onLogin(String uid, String token, String name) {
                // 渠道帐号绑定平台帐号 userListener收到平台的user_id
                ObraTixProxyHelper.doGetBSOpenId(activity, userListener, uid, token, name);
            }

            @Override
            public void onFailed(int code, String message) {
                // A channel failure skips platform binding and reports the channel's own code and
                // message.
                userListener.onLoginFailed(new ObraTixError(code, message));
            }
        });
    }

    @Override
    public boolean isLogin(Activity activity) {
        // Answers from the cached user alone, not from the channel.
        return mUser != null;
    }

    @Override
    public void logout(Activity activity) {
        // The channel logs out first, then the cached user is cleared before listeners hear
        // onLogout, so an isLogin call made from onLogout returns false.
        ChannelSdk.logout(activity);
        mUser = null;
        userListener.onLogout();
    }

    @Override
    public void exit(Activity activity, final ExiterListener listener) {
        // 渠道自己的退出界面 确认后回调onExit
        ChannelSdk.exit(activity, new ChannelSdk.ExitCallback() {
            @Override
            public void onExit() {
                // Only onExit is forwarded; this implementation never calls onNo3rdExiterProvide.
                listener.onExit();
            }
        });
    }

    @Override
    public void pay(final Activity activity, int moneyAmount, String productName,
                    int productCount, String tradeNo, String subject,
                    String extInfo, CallbackListener listener)
            throws IllegalStateException {
        // The superclass pay runs first with the same arguments. The order built below reads mUser
        // and curPlayer, so both must already be set.
        super.pay(activity, moneyAmount, productName, productCount, tradeNo, subject, extInfo,
                listener);
        // The amount is converted from yuan to hundredths, so 6 yuan becomes 600 in the order. The
        // role id, a long, is sent as its decimal string.
        OrderModel order = new OrderModel(mUser.userID, mUser.channelUName,
                String.valueOf(curPlayer.roleInfo.id), curPlayer.serverInfo.id,
                moneyAmount * 100, productCount, tradeNo, productName, subject, extInfo);
        // payOnChannelSdk is this task's channel step. It charges the player through the channel
        // using the order's platform trade number, total_fee and subject.
        new PayTask(activity, order, listener) {
            @Override
            protected void payOnChannelSdk() {
                ChannelSdk.pay(activity, order.bs_trade_no, order.total_fee, order.subject,
                        new ChannelSdk.Callback() {
                            @Override
                            public void onSuccess() {
                                // On success the game gets both its own trade number and the
                                // platform's, under Constants.TRADE_NO and Constants.BS_TRADE_NO.
                                Bundle b = new Bundle();
                                b.putString(Constants.TRADE_NO, order.cp_out_trade_no);
                                b.putString(Constants.BS_TRADE_NO, order.bs_trade_no);
                                listener.onSuccess(b);
                            }

                            @Override
                            public void onFailed(int code, String message) {
                                // A channel payment failure passes the channel's code and message
                                // through.
                                listener.onFailed(new ObraTixError(code, message));
                            }
                        });
            }
        }.executeCompat();
    }
}
