/*
 * Checked error for proxy API calls. Only the constructor that takes a code sets mCode, so a
 * failure created from a message alone or from a cause reports -1.
 */
package com.obratix.android.uo.api;

/**
 * 代理接口调用失败 mCode为服务端返回的错误码 其它情况为-1
 */
public class ObraTixProxyApiException extends Exception {
	public int mCode = -1;

	public ObraTixProxyApiException(String message) {
		super(message);
	}

	public ObraTixProxyApiException(int code, String message) {
		super(message);
		mCode = code;
	}

	public ObraTixProxyApiException(Throwable cause) {
		super(cause);
	}
}
