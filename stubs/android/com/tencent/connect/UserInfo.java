package com.tencent.connect;

import android.content.Context;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stands in for the QQ open SDK's user-info request (the QQ SDK is not served by any registry):
 * answers for the signed-in local test account with its nickname and avatar.
 */
public class UserInfo {
    private final Context context;
    private final QQToken token;

    public UserInfo(Context context, QQToken token) {
        this.context = context;
        this.token = token;
    }

    public void getUserInfo(IUiListener listener) {
        if (!token.isSessionValid() || !Tencent.TEST_OPEN_ID.equals(token.getOpenId())) {
            listener.onError(new UiError(-1, "not signed in", null));
            return;
        }
        JSONObject response = new JSONObject();
        try {
            response.put("nickname", Tencent.TEST_NICKNAME);
            // The account's avatar is the app's own icon
            response.put("figureurl_qq_2", "android.resource://" + context.getPackageName() + "/mipmap/default_icon");
        } catch (JSONException e) {
            listener.onError(new UiError(-1, e.getMessage(), null));
            return;
        }
        listener.onComplete(response);
    }
}
