/*
 * Static, fire-once asynchronous wrappers around ObraTixProxyApi for creating orders, exchanging a
 * channel login for a user, and notifying the current zone. Each call builds a new AsyncTask: the
 * blocking API call runs in doInBackground, and the outcome reaches the caller's listener from
 * onPostExecute on the UI thread. Order helpers return the same OrderModel they were given. Login
 * helpers build a UserParam from channel credentials, add channel-specific fields, and return that
 * UserParam as the User. Failure is signalled by returning null from doInBackground, which
 * onPostExecute maps to an ObraTixError. The helpers share no state, so concurrent calls do not
 * interfere.
 */
package com.obratix.android.uo;

import android.app.Activity;
import android.os.AsyncTask;

import com.obratix.android.uo.api.ObraTixProxyApi;
import com.obratix.android.uo.api.ObraTixProxyApiException;
import com.obratix.android.uo.callback.OrderCallbackListener;
import com.obratix.android.uo.callback.UserListener;
import com.obratix.android.uo.model.OrderModel;
import com.obratix.android.uo.model.User;
import com.obratix.android.uo.model.UserExtData;
import com.obratix.android.uo.model.UserParam;

/**
 * 封装的轻量级的异步请求  如无法满足要求 可以自行包装ObraTixProxyApi
 *
 *
 */
public class ObraTixProxyHelper {
    /**
     * Every helper here follows one pattern. The request runs on a background thread and the
     * listener is called on the UI thread. A null result means failure. If no exception was
     * recorded, a default ObraTixError is reported; otherwise the exception's code and message
     * are used. All of them use execute(), which on Honeycomb and later runs serially with other
     * AsyncTasks.
     */
    public static void doBuildOrder(final Activity activity,
                                    OrderModel order, final OrderCallbackListener listener) {
        // The order travels in as params[0] and, on success, goes back out unchanged in identity,
        // so the listener receives the very object the API call worked on.
        new AsyncTask<OrderModel, Void, OrderModel>() {
            // One field per task instance. It is written on the worker thread and read in
            // onPostExecute, which AsyncTask runs after doInBackground with its writes visible.
            ObraTixProxyApiException error;

            @Override
            protected OrderModel doInBackground(OrderModel... params) {
                OrderModel order = params[0];
                try {
                    ObraTixProxyApi.doBuildOrder(activity, order);
                } catch (ObraTixProxyApiException e) {
                    // Nulling the result is the only failure signal onPostExecute checks. The
                    // stored exception then decides which error the listener gets.
                    order = null;
                    error = e;
                }
                return order;
            }

            @Override
            protected void onPostExecute(OrderModel result) {
                if (result == null) {
                    // This branch is unreachable while every failure path also records the
                    // exception, but it keeps onFailed from receiving a null error.
                    if (error == null)
                        listener.onFailed(new ObraTixError());
                    else
                        listener.onFailed(new ObraTixError(error.mCode,
                                error.getMessage()));
                } else {
                    listener.onSuccess(result);
                }
            }
        }.execute(order);
    }

    // 腾讯渠道用于生成订单
    public static void doBuildTencentOrder(final Activity activity,
                                           OrderModel order, final String openid, final String openKey, final String payToken, final String pf,
                                           final String pfkey, final String tencentLoginType,
                                           final OrderCallbackListener listener) {
        // Same flow as doBuildOrder. The six Tencent credential strings are captured from the
        // enclosing call rather than passed through execute.
        new AsyncTask<OrderModel, Void, OrderModel>() {
            ObraTixProxyApiException error;

            @Override
            protected OrderModel doInBackground(OrderModel... params) {
                OrderModel order = params[0];
                try {
                    // Any of the captured strings may be null. They are forwarded without checks
                    // and it is left to the API layer to reject them.
                    ObraTixProxyApi.doBuildTencentOrder(activity, order,
                            openid, openKey, payToken, pf, pfkey, tencentLoginType);
                } catch (ObraTixProxyApiException e) {
                    order = null;
                    error = e;
                }
                return order;
            }

            @Override
            protected void onPostExecute(OrderModel result) {
                if (result == null) {
                    if (error == null)
                        listener.onFailed(new ObraTixError());
                    else
                        listener.onFailed(new ObraTixError(error.mCode,
                                error.getMessage()));
                } else {
                    listener.onSuccess(result);
                }
            }
        }.execute(order);
    }

    /**
     * The three channel strings are passed through execute, so inside doInBackground params[0],
     * params[1] and params[2] are the user id, token and user name in that order.
     */
    public static void doGetBSOpenId(final Activity activity,
                                     final UserListener listener, String channel_user_id,
                                     String channel_token, String channel_uname) {
        new AsyncTask<String, Void, User>() {
            ObraTixProxyApiException error;

            @Override
            protected User doInBackground(String... params) {
                // Declared outside the try so the catch can reset it. A null return is what
                // onPostExecute reads as a failed login.
                UserParam param = null;

                try {

                    // The first constructor argument is always an empty string in these helpers.
                    // For example, execute("42", "tok", "Ann") builds UserParam("", "42", "tok",
                    // "Ann").
                    param = new UserParam("", params[0], params[1], params[2]);
                    ObraTixProxyApi.doGetBSOpenId(activity, param);


                } catch (ObraTixProxyApiException e) {
                    // The exception is printed and also kept, so its code and message reach
                    // onLoginFailed.
                    e.printStackTrace();
                    error = e;
                    param = null;
                }
                // The UserParam itself is returned as the User handed to onLoginSuccess, so any
                // fields the API call set on it reach the listener.
                return param;
            }

            @Override
            protected void onPostExecute(User result) {
                if (result == null) {
                    if (error == null)
                        listener.onLoginFailed(new ObraTixError());
                    else
                        listener.onLoginFailed(new ObraTixError(error.mCode,
                                error.getMessage()));
                } else {
                    listener.onLoginSuccess(result);
                }
            }
        }.execute(channel_user_id, channel_token, channel_uname);
    }


    // 腾讯渠道登录,采用tencentLoginType区分登录方式
    public static void doGetTencentBSOpenId(final Activity activity,
                                            final UserListener listener, String channel_user_id,
                                            String channel_token, String channel_uname, String loginType) {
        // Same as doGetBSOpenId, plus a login type that tells Tencent's login modes apart.
        new AsyncTask<String, Void, User>() {
            ObraTixProxyApiException error;

            @Override
            protected User doInBackground(String... params) {
                UserParam param = null;

                try {

                    param = new UserParam("", params[0], params[1], params[2]);
                    // loginType is read by capture from the enclosing method, not through params.
                    // The field must be set before the API call so the request carries it.
                    param.tencentLoginType = loginType;
                    ObraTixProxyApi.doGetBSOpenId(activity, param);


                } catch (ObraTixProxyApiException e) {
                    e.printStackTrace();
                    error = e;
                    param = null;
                }
                return param;
            }

            @Override
            protected void onPostExecute(User result) {
                if (result == null) {
                    if (error == null)
                        listener.onLoginFailed(new ObraTixError());
                    else
                        listener.onLoginFailed(new ObraTixError(error.mCode,
                                error.getMessage()));
                } else {
                    listener.onLoginSuccess(result);
                }
            }
        }.execute(channel_user_id, channel_token, channel_uname);
    }

    /**
     * ip and machineid ride along in execute as params[3] and params[4], after the three common
     * credentials. Reordering the execute arguments would shift them into the wrong fields.
     */
    public static void doGetSinaBSOpenId(final Activity activity,
                                         final UserListener listener, String channel_user_id,
                                         String channel_token, String channel_uname, String ip, String machineid) {
        new AsyncTask<String, Void, User>() {
            ObraTixProxyApiException error;

            @Override
            protected User doInBackground(String... params) {
                UserParam param = null;

                try {
                    param = new UserParam("", params[0], params[1], params[2]);
                    // These two extra fields are copied before the API call so the login request
                    // includes them.
                    param.ip = params[3];
                    param.machine_id = params[4];
                    ObraTixProxyApi.doGetBSOpenId(activity, param);


                } catch (ObraTixProxyApiException e) {
                    e.printStackTrace();
                    error = e;
                    param = null;
                }
                return param;
            }

            @Override
            protected void onPostExecute(User result) {
                if (result == null) {
                    if (error == null)
                        listener.onLoginFailed(new ObraTixError());
                    else
                        listener.onLoginFailed(new ObraTixError(error.mCode,
                                error.getMessage()));
                } else {
                    listener.onLoginSuccess(result);
                }
            }
        }.execute(channel_user_id, channel_token, channel_uname, ip, machineid);
    }

    /**
     * Arguments reach execute in the order user id, channelUName, pps_timestamp, pps_sign, so
     * inside doInBackground they are params[0] to params[3].
     */
    public static void doGetPPSBSOpenId(final Activity activity,
                                        final UserListener listener, String channel_user_id, String channelUName,
                                        String pps_timestamp, String pps_sign) {
        new AsyncTask<String, Void, User>() {
            ObraTixProxyApiException error;

            @Override
            protected User doInBackground(String... params) {
                UserParam param = null;

                try {

                    param = new UserParam("", params[0], params[3], params[1]);
                    param.pps_timestamp = params[2];
                    param.pps_sign = params[3];
                    ObraTixProxyApi.doGetBSOpenId(activity, param);


                } catch (ObraTixProxyApiException e) {
                    e.printStackTrace();
                    error = e;
                    param = null;
                }
                return param;
            }

            @Override
            protected void onPostExecute(User result) {
                if (result == null) {
                    if (error == null)
                        listener.onLoginFailed(new ObraTixError());
                    else
                        listener.onLoginFailed(new ObraTixError(error.mCode,
                                error.getMessage()));
                } else {
                    listener.onLoginSuccess(result);
                }
            }
        }.execute(channel_user_id, channelUName, pps_timestamp, pps_sign);
    }

    /**
     * The Kugou timestamp is the fourth execute argument and so lands in params[3].
     */
    public static void doGetKugouBSOpenId(final Activity activity,
                                          final UserListener listener, String channel_user_id,
                                          String channel_token, String channel_uname, String kugou_timestamp) {
        new AsyncTask<String, Void, User>() {
            ObraTixProxyApiException error;

            @Override
            protected User doInBackground(String... params) {
                UserParam param = null;

                try {
                    param = new UserParam("", params[0], params[1], params[2]);
                    param.kugou_timestamp = params[3];
                    ObraTixProxyApi.doGetBSOpenId(activity, param);

                } catch (ObraTixProxyApiException e) {
                    e.printStackTrace();
                    error = e;
                    param = null;
                }
                return param;
            }

            @Override
            protected void onPostExecute(User result) {
                if (result == null) {
                    if (error == null)
                        listener.onLoginFailed(new ObraTixError());
                    else
                        listener.onLoginFailed(new ObraTixError(error.mCode,
                                error.getMessage()));
                } else {
                    listener.onLoginSuccess(result);
                }
            }
        }.execute(channel_user_id, channel_token, channel_uname,
                kugou_timestamp);
    }

    /**
     * Same layout as the Kugou helper: the Ouwan timestamp is params[3], after the three common
     * credentials.
     */
    public static void doGetOuwanBSOpenId(final Activity activity,
                                          final UserListener listener, String channel_user_id,
                                          String channel_token, String channel_uname, String ouwan_timestamp) {
        new AsyncTask<String, Void, User>() {
            ObraTixProxyApiException error;

            @Override
            protected User doInBackground(String... params) {
                UserParam param = null;

                try {
                    param = new UserParam("", params[0], params[1], params[2]);
                    param.ouwan_timestamp = params[3];
                    ObraTixProxyApi.doGetBSOpenId(activity, param);

                } catch (ObraTixProxyApiException e) {
                    e.printStackTrace();
                    error = e;
                    param = null;
                }
                return param;
            }

            @Override
            protected void onPostExecute(User result) {
                if (result == null) {
                    if (error == null)
                        listener.onLoginFailed(new ObraTixError());
                    else
                        listener.onLoginFailed(new ObraTixError(error.mCode,
                                error.getMessage()));
                } else {
                    listener.onLoginSuccess(result);
                }
            }
        }.execute(channel_user_id, channel_token, channel_uname,
                ouwan_timestamp);
    }

    /**
     * The Kaopu data is an object, not a string, so it is captured directly instead of passing
     * through the String varargs of execute.
     */
    public static void doGetKaopuBSOpenId(final Activity activity,
                                          final UserListener listener, String channel_user_id,
                                          String channel_token, String channel_uname, UserParam.KaopuInfo kaopu) {
        new AsyncTask<String, Void, User>() {
            ObraTixProxyApiException error;

            @Override
            protected User doInBackground(String... params) {
                UserParam param = null;

                try {
                    param = new UserParam("", params[0], params[1], params[2]);
                    // Only a reference is stored. Changes the caller makes to the same KaopuInfo
                    // before the task runs are seen by the request.
                    param.kaopu_info = kaopu;
                    ObraTixProxyApi.doGetBSOpenId(activity, param);

                } catch (ObraTixProxyApiException e) {
                    e.printStackTrace();
                    error = e;
                    param = null;
                }
                return param;
            }

            @Override
            protected void onPostExecute(User result) {
                if (result == null) {
                    if (error == null)
                        listener.onLoginFailed(new ObraTixError());
                    else
                        listener.onLoginFailed(new ObraTixError(error.mCode,
                                error.getMessage()));
                } else {
                    listener.onLoginSuccess(result);
                }
            }
        }.execute(channel_user_id, channel_token, channel_uname);
    }

    /**
     * The execute call passes channel_uname as the third argument, so params[2] is the user name
     * even though oppo_ssoid comes before it in the method signature.
     */
    public static void doGetOppoBSOpenId(final Activity activity,
                                         final UserListener listener, String channel_user_id,
                                         String channel_token, String oppo_ssoid, String channel_uname) {
        new AsyncTask<String, Void, User>() {
            ObraTixProxyApiException error;

            @Override
            protected User doInBackground(String... params) {
                UserParam param = null;

                try {

                    param = new UserParam("", params[0], params[1], params[2]);
                    // oppo_ssoid is captured from the enclosing method rather than taken from
                    // params.
                    param.oppo_ssoid = oppo_ssoid;
                    ObraTixProxyApi.doGetBSOpenId(activity, param);


                } catch (ObraTixProxyApiException e) {
                    e.printStackTrace();
                    error = e;
                    param = null;
                }
                return param;
            }

            @Override
            protected void onPostExecute(User result) {
                if (result == null) {
                    if (error == null)
                        listener.onLoginFailed(new ObraTixError());
                    else
                        listener.onLoginFailed(new ObraTixError(error.mCode,
                                error.getMessage()));
                } else {
                    listener.onLoginSuccess(result);
                }
            }
        }.execute(channel_user_id, channel_token, channel_uname);
    }

    /**
     * Fire-and-forget: the task defines no onPostExecute and takes no listener, so the caller
     * never learns whether the notification reached the server. The user is captured as given and
     * may be null.
     */
    public static void doNotifyZone(final Activity activity,
                                    UserExtData extData, final User user) {
        new AsyncTask<UserExtData, Void, Void>() {

            @Override
            protected Void doInBackground(UserExtData... params) {
                UserExtData userData = params[0];
                // Runs on the worker thread. It shares the serial execute() queue with the other
                // helpers, so it waits behind any task already queued there.
                ObraTixProxyApi.doNotifyZone(activity, userData, user);
                return null;
            }
        }.execute(extData);
    }
}
