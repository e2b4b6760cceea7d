// Stands in for the uni-app runtime's (DCloud) WeChat login callback activity: the WeChat OpenSDK reads
// WeChat's answer from the launch, then it finishes; the runtime's login feature, not rebuilt here, would
// pass the answer on to JavaScript, so the stand-in logs it.
package io.dcloud.feature.oauth.weixin;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class AbsWXCallbackActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String appId = null;
        try {
            appId = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA)
                    .metaData.getString("WX_APPID");
        } catch (PackageManager.NameNotFoundException e) {
        }
        if (!WXAPIFactory.createWXAPI(this, appId, false).handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq req) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        Log.i("AbsWXCallbackActivity", "WeChat answer " + resp.getType() + ": " + resp.errCode);
        finish();
    }
}
