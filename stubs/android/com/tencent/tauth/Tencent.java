package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.tencent.connect.auth.QQToken;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

/**
 * Stands in for the QQ open SDK's entry point (QQ sign-in; no registry serves the SDK and no QQ
 * app is here): login signs in one local test account at once and answers with a fresh access
 * token for it; the session lives in this instance's QQToken.
 */
public class Tencent {
    // The one local test account that every login signs in
    public static final String TEST_OPEN_ID = "LOCALTESTOPENID00000000000000001";
    public static final String TEST_UNION_ID = "UID_LOCALTESTUNIONID000000000001";
    public static final String TEST_NICKNAME = "本地测试用户";
    // Seconds a token stays valid
    private static final String EXPIRES_IN = "7776000";

    private final QQToken qqToken;

    private Tencent(String appId) {
        qqToken = new QQToken(appId);
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    public boolean isSessionValid() {
        return qqToken.isSessionValid();
    }

    public void login(Activity activity, String scope, IUiListener listener) {
        JSONObject response = new JSONObject();
        try {
            response.put("access_token", UUID.randomUUID().toString().replace("-", "").toUpperCase());
            response.put("expires_in", EXPIRES_IN);
            response.put("openid", TEST_OPEN_ID);
        } catch (JSONException e) {
            listener.onError(new UiError(-1, e.getMessage(), null));
            return;
        }
        listener.onComplete(response);
    }

    public void logout(Context context) {
        qqToken.setAccessToken(null, "0");
        qqToken.setOpenId(null);
    }

    public QQToken getQQToken() {
        return qqToken;
    }

    public void setAccessToken(String accessToken, String expiresIn) {
        qqToken.setAccessToken(accessToken, expiresIn);
    }

    public void setOpenId(String openId) {
        qqToken.setOpenId(openId);
    }

    /**
     * login answers its listener directly, so no sign-in result comes back through an activity
     * result here.
     */
    public static void onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
    }
}
