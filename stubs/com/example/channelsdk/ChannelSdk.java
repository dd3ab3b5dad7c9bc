/*
 * STAND-IN for the distribution channel's own SDK (its sign-in, exit screen and billing), which cannot
 * be had here. Only what GameSdkProxy calls: setup refuses a missing channel setting; sign-in
 * answers an account kept for this device (same user id each time, a fresh token each sign-in);
 * logout answers at once; exit shows the channel's exit screen, a confirm dialog on the activity
 * whose confirm answers the callback once and whose cancel closes it and answers nothing; pay
 * answers unpaid. Nothing here, in a start or in a setting makes it answer paid: only the tests
 * set the flag that pay reads, by their own code.
 */
package com.example.channelsdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.Random;
import java.util.UUID;

public final class ChannelSdk {
    public static final int CODE_NOT_SET_UP = 1001;
    public static final int CODE_UNPAID = 2001;

    public interface Callback {
        void onSuccess();

        void onFailed(int code, String message);
    }

    public interface LoginCallback {
        void onLogin(String uid, String token, String name);

        void onFailed(int code, String message);
    }

    public interface ExitCallback {
        void onExit();
    }

    private static boolean setUp;
    private static boolean answerPaid;

    private ChannelSdk() {
    }

    public static void setup(Context context, String appId, String appKey, String cpId, Callback callback) {
        setUp = !TextUtils.isEmpty(appId) && !TextUtils.isEmpty(appKey) && !TextUtils.isEmpty(cpId);
        if (setUp) {
            callback.onSuccess();
        } else {
            callback.onFailed(CODE_NOT_SET_UP, "渠道参数缺失");
        }
    }

    public static void login(Activity activity, LoginCallback callback) {
        if (!setUp) {
            callback.onFailed(CODE_NOT_SET_UP, "渠道SDK未初始化");
            return;
        }
        SharedPreferences prefs = activity.getSharedPreferences("channelsdk", Context.MODE_PRIVATE);
        String uid = prefs.getString("uid", null);
        if (uid == null) {
            uid = String.valueOf(10000000 + new Random().nextInt(90000000));
            prefs.edit().putString("uid", uid).apply();
        }
        callback.onLogin(uid, UUID.randomUUID().toString(), "player" + uid);
    }

    public static void logout(Activity activity) {
    }

    public static void exit(Activity activity, final ExitCallback callback) {
        new AlertDialog.Builder(activity)
                .setTitle("确定离开游戏吗？")
                .setPositiveButton("离开", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onExit();
                    }
                })
                .setNegativeButton("再玩一会", null)
                .show();
    }

    public static void pay(Activity activity, String orderNo, int amountFen, String subject, Callback callback) {
        if (answerPaid) {
            callback.onSuccess();
        } else {
            callback.onFailed(CODE_UNPAID, "支付未完成");
        }
    }
}
