package com.jalvatro.dogtraining;

import android.app.Application;
import android.content.Context;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;

/**
 * Holds the application context and the sign-in SDK objects. onCreate stays light: the SDK
 * objects are created by initUmeng once the user has passed the consent screen.
 */
public class MyApplication extends Application {
    public static final String QQ_APP_ID = "1100000001";

    /**
     * Set in onCreate. initUmeng and ApiService read it, so neither may run before the application
     * is created.
     */
    public static Context appContext;
    public static Tencent tencent;
    public static IWXAPI wxApi;
    // OAID and IMEI sent by ApiService.uploadDeviceInfo, set once the device id has arrived
    public static String oaid;
    public static String imei;

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = this;
    }

    /**
     * Creates the SDK objects that must wait for consent: WeChat (registered with the app id) and
     * QQ sign-in.
     */
    public static void initUmeng(boolean checkSignature) {
        String wxAppId = appContext.getString(R.string.wx_app_id);
        // checkSignature is handed straight to WXAPIFactory.
        wxApi = WXAPIFactory.createWXAPI(appContext, wxAppId, checkSignature);
        wxApi.registerApp(wxAppId);
        tencent = Tencent.createInstance(QQ_APP_ID, appContext);
    }
}
