/*
 * Sends one text message to Unity, always to the same game object and method. Every SDK result
 * arrives at that one method and is told apart by its text, for example a message starting with
 * Login or Pay.
 */
package com.obratix.unity;

import com.unity3d.player.UnityPlayer;

/**
 * 把结果消息发给Unity: 游戏里名为GAME_OBJECT的对象的METHOD方法收到
 */
public class ObraTixCallBack {
	public static final String GAME_OBJECT = "ObraTixSDK";
	public static final String METHOD = "OnSdkMessage";

	public static void callbackMsg(String msg) {
		UnityPlayer.UnitySendMessage(GAME_OBJECT, METHOD, msg);
	}
}
