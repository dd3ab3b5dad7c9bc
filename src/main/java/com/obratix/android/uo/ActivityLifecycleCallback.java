/*
 * Lists the Activity lifecycle events that the host Activity forwards to the SDK. Each method
 * receives the originating Activity plus that event's own arguments. AbsGameSdk supplies empty
 * overrides of the same methods, so a channel subclass overrides only the events it needs.
 */
package com.obratix.android.uo;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

/**
 * sdk基类对应的Activity声明周期回调
 *
 */
public interface ActivityLifecycleCallback {
    public void onNewIntent(Activity activity, Intent intent);

    public void onCreate(Activity activity, Bundle savedInstanceState);

    public void onStart(Activity activity);

    public void onResume(Activity activity);

    public void onPause(Activity activity);

    public void onStop(Activity activity);

    public void onSaveInstanceState(Activity activity, Bundle outState);

    public void onConfigurationChanged(Activity activity, Configuration newConfig);

    /**
     * Carries the same requestCode, resultCode and data that the Activity received, so a channel
     * SDK can match its own requests.
     */
    public void onActivityResult(Activity activity, int requestCode, int resultCode,
                                 Intent data);

    public void onDestroy(Activity activity);

}
