/*
 * Logs under one fixed tag. String.valueOf turns a null message into the text null, so Log is not
 * given a null message.
 */
package com.obratix.android.uo.utils;

import android.util.Log;

public class LogUtils {
	private static final String TAG = "ObraTixSDK";

	public static void d(String msg) {
		Log.d(TAG, String.valueOf(msg));
	}

	public static void printExceptionStackTrace(Exception e) {
		Log.e(TAG, String.valueOf(e.getMessage()), e);
	}
}
