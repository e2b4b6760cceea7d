package com.tencent.connect;

import android.content.Context;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stands in for the QQ open SDK's union-id request (the QQ SDK is not served by any registry):
 * answers for the signed-in local test account with its union id and open id.
 */
public class UnionInfo {
    private final QQToken token;

    public UnionInfo(Context context, QQToken token) {
        this.token = token;
    }

    public void getUnionId(IUiListener listener) {
        if (!token.isSessionValid() || !Tencent.TEST_OPEN_ID.equals(token.getOpenId())) {
            listener.onError(new UiError(-1, "not signed in", null));
            return;
        }
        JSONObject response = new JSONObject();
        try {
            response.put("unionid", Tencent.TEST_UNION_ID);
            response.put("openid", token.getOpenId());
        } catch (JSONException e) {
            listener.onError(new UiError(-1, e.getMessage(), null));
            return;
        }
        listener.onComplete(response);
    }
}
