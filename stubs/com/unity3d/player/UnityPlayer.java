/*
 * STAND-IN for Unity's com.unity3d.player.UnityPlayer (the engine), which is not rebuilt here:
 * the activity the bridge runs on, and UnitySendMessage, which prints each message with its
 * game object and method so that a run can read it.
 */
package com.unity3d.player;

import android.app.Activity;

public class UnityPlayer {
    public static Activity currentActivity;

    public static void UnitySendMessage(String gameObject, String method, String message) {
        System.out.println("UnitySendMessage " + gameObject + "." + method + ": " + message);
    }
}
