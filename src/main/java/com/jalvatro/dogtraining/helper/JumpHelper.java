package com.jalvatro.dogtraining.helper;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.jalvatro.dogtraining.MyApplication;
import com.jalvatro.dogtraining.util.PayUtils;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelbiz.WXOpenCustomerServiceChat;

/**
 * Jumps out of the app: to WeChat, QQ, the WeChat customer service and mini programs. The
 * contacts and addresses come from PayUtils.
 */
public class JumpHelper {

    /**
     * Opens the shop's mini program at its home page.
     */
    public static void jumpToHome() {
        openMiniProgram(PayUtils.getContact("shop"), PayUtils.getLink("shop"));
    }

    /**
     * Copies the WeChat account to the clipboard and opens WeChat, where the user adds it.
     */
    public static void openWeChat(Activity activity, String contact) {
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // Copied before the WeChat check, so the account is on the clipboard even when WeChat is
        // missing.
        clipboard.setPrimaryClip(ClipData.newPlainText("contact", contact));
        // Null when the WeChat package is not installed or has no launch activity.
        Intent intent = activity.getPackageManager().getLaunchIntentForPackage("com.tencent.mm");
        if (intent == null) {
            Toast.makeText(activity, "微信号已复制，请先安装微信", Toast.LENGTH_SHORT).show();
            return;
        }
        Toast.makeText(activity, "微信号已复制", Toast.LENGTH_SHORT).show();
        activity.startActivity(intent);
    }

    /**
     * Opens a QQ chat with the service account.
     */
    public static void openQQ(Activity activity) {
        // The QQ contact goes into the query. ACTION_VIEW with no app to handle it throws, which
        // is caught below.
        Uri uri = Uri.parse("mqqwpa://im/chat?chat_type=wpa&uin=" + PayUtils.getContact("qq"));
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
        } catch (ActivityNotFoundException e) {
            Toast.makeText(activity, "请先安装QQ", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Opens the WeChat customer service chat.
     */
    public static void openCustomerService() {
        WXOpenCustomerServiceChat.Req req = new WXOpenCustomerServiceChat.Req();
        req.corpId = PayUtils.getContact("service");
        req.url = PayUtils.getLink("service");
        send(req);
    }

    public static void openMiniProgram(String id, String path) {
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = id;
        req.path = path;
        // Always the released mini program, never a trial or development build.
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
        send(req);
    }

    private static void send(BaseReq req) {
        // Short-circuit: sendReq is not tried when WeChat is missing. A false return from sendReq
        // gets the same toast.
        if (!MyApplication.wxApi.isWXAppInstalled() || !MyApplication.wxApi.sendReq(req)) {
            // Uses the application context because send has no activity.
            Toast.makeText(MyApplication.appContext, "请先安装微信", Toast.LENGTH_SHORT).show();
        }
    }
}
