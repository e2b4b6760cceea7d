package com.tencent.tauth;

/**
 * Stands in for the QQ open SDK's callback of sign-in and user-info requests (the QQ SDK is not
 * served by any registry): answers come as a JSONObject, an error or a cancel.
 */
public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError uiError);

    void onCancel();
}
