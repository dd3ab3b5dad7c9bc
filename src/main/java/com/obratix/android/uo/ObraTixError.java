/*
 * Immutable error code and message handed to a listener's onFailed; GameSdkProxy passes the
 * channel's code and message through unchanged.
 */
package com.obratix.android.uo;

/**
 * 回调给游戏的错误 错误码和描述
 */
public class ObraTixError {
    private final int errorCode;
    private final String errorMessage;

    /**
     * The default stands for an unknown failure, with code -1.
     */
    public ObraTixError() {
        this(-1, "未知错误");
    }

    public ObraTixError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
