/*
 * Base implementation of the SDK interface that channel-specific SDKs extend. It keeps three
 * pieces of shared state: the logged-in user, the current player's extended data, and a wrapped
 * login listener. The listener from setUserListener is wrapped so that a successful login stores
 * the user in mUser before the caller is notified. setUserExtData must come before pay, because
 * pay checks that the player data has server and role info. PayTask creates the server-side order
 * on a worker thread and only then hands control to the subclass's channel payment. The lifecycle
 * hooks do nothing here.
 */
package com.obratix.android.uo;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;

import com.obratix.android.uo.api.ObraTixProxyApi;
import com.obratix.android.uo.api.ObraTixProxyApiException;
import com.obratix.android.uo.callback.CallbackListener;
import com.obratix.android.uo.callback.UserListener;
import com.obratix.android.uo.model.OrderModel;
import com.obratix.android.uo.model.User;
import com.obratix.android.uo.model.UserExtData;

/**
 * 缺省移动SDK实现类 作为所有移动渠道SDK的基类
 *
 */
public abstract class AbsGameSdk implements IGameSdk {

    /**
     * Set only by the wrapped listener's onLoginSuccess, so it stays null until a login reported
     * through that wrapper succeeds. notifyZone passes it on as-is.
     */
    protected User mUser;// 当前已登录的用户
    /**
     * Replaced on every setUserExtData call and cleared by destroy. checkExtData reads it to
     * decide whether pay may proceed.
     */
    protected UserExtData curPlayer; // 当前用户拓展信息
    protected UserListener userListener;// 用户登录状态改变的监听器

    /**
     * 获取bili渠道号
     *
     * @return channelId
     */
    @Override
    public int channelid() {
        // channelId is held as a string, so Integer.parseInt throws NumberFormatException if it is
        // null or not numeric. For example, "1" gives 1.
        BSGameInfo biligameInfo = BSGameInfo.getInstance();
        return Integer.parseInt(biligameInfo.channelId);
    }

    @Override
    public void setUserListener(final UserListener listener) {
        // Wraps the caller's listener instead of storing it, so mUser is updated before the caller
        // sees the success. A null listener is accepted here and only fails when an event is
        // delivered.
        userListener = new UserListener() {

            @Override
            public void onLogout() {
                listener.onLogout();
            }

            @Override
            public void onLoginSuccess(User user) {
                mUser = user;
                listener.onLoginSuccess(user);
            }

            @Override
            public void onLoginFailed(ObraTixError e) {
                listener.onLoginFailed(e);
            }
        };
    }

    @Override
    public void setUserExtData(Activity activity, UserExtData extData) {
        // The data is stored even when it is null or incomplete, which later makes checkExtData
        // throw. The zone notification is sent only when isComplete() reports true.
        this.curPlayer = extData;
        if (extData != null && extData.isComplete())
            notifyZone(activity, extData);
    }

    @Override
    public void pay(Activity activity, int moneyAmount, String productName,
                    int productCount, String tradeNo, String subject,
                    String extInfo, CallbackListener listener)
            throws IllegalStateException {
        // The default does nothing beyond validation. A subclass override that calls super.pay
        // gets the IllegalStateException when setUserExtData has not supplied server and role
        // info.
        checkExtData();
    }

    @Override
    public void pay(Activity activity, String productId, int moneyAmount,
                    String productName, int productCount, String tradeNo,
                    String subject, String extInfo,
                    CallbackListener listener) throws IllegalStateException {
        // 缺省情况下忽略productId
        pay(activity, moneyAmount, productName, productCount, tradeNo, subject,
                extInfo, listener);
    }

    @Override
    public void destroy(Activity activity) {
        // mUser is not cleared here, so the last logged-in user outlives destroy.
        curPlayer = null;
        userListener = null;
    }

    /**
     * Template for a channel payment. onPreExecute shows a dialog on the UI thread, doInBackground
     * creates the order on a worker thread, and onPostExecute either reports the failure or calls
     * payOnChannelSdk on the UI thread.
     */
    public abstract static class PayTask extends
            AsyncTask<Void, Void, Void> {

        protected OrderModel order;
        protected Activity activity;
        protected CallbackListener listener;
        protected ProgressDialog dialog;
        /**
         * Set on the worker thread and read in onPostExecute. AsyncTask makes writes from
         * doInBackground visible to onPostExecute.
         */
        protected ObraTixError error;

        protected PayTask(Activity activity, OrderModel order,
                          CallbackListener listener) {
            this.activity = activity;
            this.listener = listener;
            this.order = order;
        }

        /**
         * Runs on the UI thread only after the order was created, so order.bs_trade_no is non-null
         * when it is called.
         */
        protected abstract void payOnChannelSdk();

        @Override
        protected void onPreExecute() {
            dialog = new ProgressDialog(activity);
            dialog.setMessage("创建订单...");
            // The dialog can't be dismissed by the user. Only onPostExecute closes it, which keeps
            // a second payment from starting while the order request is pending.
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        }

        @Override
        protected Void doInBackground(Void... pa) {
            try {
                // Uses the application context so the request does not depend on the Activity's
                // own context object.
                ObraTixProxyApi.doBuildOrder(activity.getApplicationContext(), order);
                // A call that returns without throwing but leaves bs_trade_no null is treated as a
                // failure with the same code, -201.
                if (order.bs_trade_no == null) {
                    error = new ObraTixError(
                            -201, "订单创建失败");
                }
            } catch (ObraTixProxyApiException e) {
                // Keeps the exception's message but replaces its code with -201.
                error = new ObraTixError(-201,
                        e.getMessage());
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            dialog.dismiss();
            if (error != null) {
                listener.onFailed(error);
            } else {
                // Reached only when no error was recorded. Listener failure and channel payment
                // are mutually exclusive.
                payOnChannelSdk();
            }
        }

        @TargetApi(Build.VERSION_CODES.HONEYCOMB)
        public void executeCompat() {
            // From Honeycomb on, plain execute() runs tasks one at a time. Using the thread pool
            // lets this order request run alongside other pending AsyncTasks.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB)
                executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            else
                execute();
        }
    }

    protected void checkExtData() {
        // Requires the ext data plus both its serverInfo and roleInfo. A player set without a role
        // still fails.
        if (curPlayer == null || curPlayer.serverInfo == null
                || curPlayer.roleInfo == null)
            throw new IllegalStateException("请先正确的setUserExtData()");
    }

    @Override
    public void onCreate(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onStart(Activity activity) {
    }

    @Override
    public void onResume(Activity activity) {
    }

    @Override
    public void onPause(Activity activity) {
    }

    @Override
    public void onStop(Activity activity) {
    }

    @Override
    public void onSaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
    }

    @Override
    public void onConfigurationChanged(Activity activity, Configuration newConfig) {
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode,
                                 Intent data) {
    }

    @Override
    public void onDestroy(Activity activity) {
    }

    /**
     * 获取防沉迷状态
     */
    @Override
    public void antiAddictionQuery(Activity activity, CallbackListener listener) {
        Bundle b = new Bundle();
        b.putString(Constants.ANITADDICTION_STATUS, "2");
        // Replies at once with status "2" under ANITADDICTION_STATUS, without any network request.
        listener.onSuccess(b);
    }

    @Override
    public void realNameRegister(Activity activity, CallbackListener listener) {
        Bundle b = new Bundle();
        // Reports success with an empty Bundle, without any registration step.
        listener.onSuccess(b);
    }

    /**
     * 通知SDK当前使用的区信息
     */
    public void notifyZone(Activity activity, UserExtData extData) {
        // The request runs asynchronously with no result callback, and mUser may still be null if
        // no login went through the wrapped listener.
        ObraTixProxyHelper.doNotifyZone(activity, extData, mUser);
    }
}
