package com.tencent.tauth;

/**
 * Stands in for the QQ open SDK's error of a failed request (the QQ SDK is not served by any
 * registry).
 */
public class UiError {
    public int errorCode;
    public String errorMessage;
    public String errorDetail;

    public UiError(int errorCode, String errorMessage, String errorDetail) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
        this.errorDetail = errorDetail;
    }
}
