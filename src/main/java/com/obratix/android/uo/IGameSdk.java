/*
 * Declares what a game calls on a channel integration: initialise, log in and out, exit, pay,
 * report player data, and query anti-addiction and real-name status, with results returned through
 * listener interfaces. Login results go to the UserListener set with setUserListener, not to a
 * listener passed with each call. GameSdkProxy loads its configuration in init, and its later
 * calls use that configuration.
 */
package com.obratix.android.uo;

import android.app.Activity;

import com.obratix.android.uo.callback.CallbackListener;
import com.obratix.android.uo.callback.ExiterListener;
import com.obratix.android.uo.callback.UserListener;
import com.obratix.android.uo.model.UserExtData;

/**
 * 游戏调用的SDK接口 每个渠道实现一次
 *
 */
public interface IGameSdk extends ActivityLifecycleCallback {

    public void init(Activity activity, CallbackListener listener);

    public void login(Activity activity);

    public void logout(Activity activity);

    /**
     * GameSdkProxy answers from whether it holds a logged-in user, without asking the channel.
     */
    public boolean isLogin(Activity activity);

    public void exit(Activity activity, ExiterListener listener);

    /**
     * moneyAmount is in yuan; the game's own order number is tradeNo.
     */
    public void pay(Activity activity, int moneyAmount, String productName,
                    int productCount, String tradeNo, String subject,
                    String extInfo, CallbackListener listener)
            throws IllegalStateException;

    /**
     * Differs from the other pay only by the leading productId.
     */
    public void pay(Activity activity, String productId, int moneyAmount,
                    String productName, int productCount, String tradeNo,
                    String subject, String extInfo,
                    CallbackListener listener) throws IllegalStateException;

    public void setUserListener(UserListener listener);

    public void setUserExtData(Activity activity, UserExtData extData);

    public void destroy(Activity activity);

    public int channelid();

    public void antiAddictionQuery(Activity activity, CallbackListener listener);

    public void realNameRegister(Activity activity, CallbackListener listener);
}
