/*
 * Checks LoginFragment shown as a sheet over ShowQrActivity. Both login buttons only toast until
 * the protocol box is ticked, and the two links open AarPdActivity with index 0 and 1. Once
 * ticked, WeChat login sends a SendAuth request and QQ login saves the user and posts a login
 * event. The QQ instance and the WeChat API are set as static fields on MyApplication before the
 * sheet is built, so the fragment uses those. The second test covers two failures: the server
 * cannot be reached, and the QQ user info request fails.
 */
package com.jalvatro.dogtraining.ui.fragment.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;

import com.fm.gq.permissioncheck.AarPdActivity;
import com.jalvatro.dogtraining.MyApplication;
import com.jalvatro.dogtraining.data.UserManager;
import com.jalvatro.dogtraining.data.bean.User;
import com.jalvatro.dogtraining.data.bus.RxBus;
import com.jalvatro.dogtraining.testing.Backend;
import com.jalvatro.dogtraining.ui.activity.guide.InfoActivity;
import com.jalvatro.dogtraining.ui.activity.person.other.ShowQrActivity;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.tauth.Tencent;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import backend.BackendStandIn;

@RunWith(RobolectricTestRunner.class)
public class LoginFragmentTest {

    @Test
    public void agreementGatesWeChatAndQqLogin() {
        Backend.start();
        UserManager.clear();
        // Replaces the QQ instance on MyApplication before the sheet is created.
        MyApplication.tencent = Tencent.createInstance("1100000001", MyApplication.appContext);
        // Records what is sent to WeChat, which is not installed here.
        List<BaseReq> sent = new ArrayList<>();
        // Every IWXAPI call casts its first argument to BaseReq and adds it to sent; the result of
        // add becomes the call's return value.
        MyApplication.wxApi = (IWXAPI) Proxy.newProxyInstance(IWXAPI.class.getClassLoader(), new Class[]{IWXAPI.class},
                (proxy, method, args) -> sent.add((BaseReq) args[0]));
        List<Boolean> loginEvents = new ArrayList<>();
        // Collects Boolean events with code 0; exactly one true is expected after QQ login.
        RxBus.getInstance().toObservable(0, Boolean.class).subscribe(loginEvents::add);
        ShowQrActivity host = Robolectric.buildActivity(ShowQrActivity.class).setup().get();
        LoginFragment sheet = LoginFragment.newInstance();
        sheet.showLoginDialog(host);
        // Lets the sheet finish showing so its buttons and text exist.
        ShadowLooper.idleMainLooper();

        sheet.qqLoginButton.performClick();
        sheet.wechatLoginButton.performClick();
        assertEquals("请先阅读并同意相关协议", ShadowToast.getTextOfLatestToast());
        // One toast for each button, both with the same prompt, and nothing was sent or saved.
        assertEquals(2, ShadowToast.shownToastCount());
        assertTrue(sent.isEmpty());
        assertNull(UserManager.getUser());

        // The two links open the privacy text (0) and the agreement (1).
        Spanned text = (Spanned) sheet.protocolText.getText();
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        // The loop index doubles as the expected "witch" extra, since the links are found in text
        // order.
        for (int witch = 0; witch < 2; witch++) {
            links[witch].onClick(sheet.protocolText);
            Intent intent = shadowOf(host).getNextStartedActivity();
            assertEquals(AarPdActivity.class.getName(), intent.getComponent().getClassName());
            assertEquals(witch, intent.getIntExtra("witch", -1));
        }

        sheet.protocolCheckBox.setChecked(true);
        sheet.wechatLoginButton.performClick();
        // The first request sent through the proxy is a SendAuth.Req asking for scope
        // snsapi_userinfo.
        assertEquals("snsapi_userinfo", ((SendAuth.Req) sent.get(0)).scope);

        sheet.qqLoginButton.performClick();
        Backend.await(() -> "登录成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        // The QQ union id is sent to the server as userid and becomes the saved user's id.
        assertEquals(Tencent.TEST_UNION_ID, BackendStandIn.lastParams("user/qqlogin").get("userid"));
        User user = UserManager.getUser();
        assertEquals(Tencent.TEST_UNION_ID, user.getUserId());
        assertEquals(Tencent.TEST_NICKNAME, user.getNike());
        assertEquals(List.of(true), loginEvents);
        // After login the card info is requested for the same user.
        assertEquals(Tencent.TEST_UNION_ID, BackendStandIn.lastParams("card/info").get("userid"));
        // A new user goes on to the info guide and the sheet closes.
        assertEquals(InfoActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
        // Runs the posted dismissal so the sheet is no longer added.
        ShadowLooper.idleMainLooper();
        assertFalse(sheet.isAdded());
    }

    @Test
    public void aFailedServerOrQqUserInfoSaysLoginFailed() throws Exception {
        UserManager.clear();
        MyApplication.tencent = Tencent.createInstance("1100000001", MyApplication.appContext);
        ShowQrActivity host = Robolectric.buildActivity(ShowQrActivity.class).setup().get();
        LoginFragment sheet = LoginFragment.newInstance();
        sheet.showLoginDialog(host);
        ShadowLooper.idleMainLooper();
        sheet.protocolCheckBox.setChecked(true);

        BackendStandIn.stop();
        // With the backend down, the QQ login request fails: a failure toast and no saved user.
        sheet.qqLoginButton.performClick();
        Backend.await(() -> ShadowToast.shownToastCount() > 0);
        assertEquals("登录失败", ShadowToast.getTextOfLatestToast());
        assertNull(UserManager.getUser());

        // QQ answers with a token that has already run out, so its user info request fails.
        sheet.qqLoginListener.onComplete(new JSONObject()
                .put("access_token", "T").put("expires_in", "0").put("openid", Tencent.TEST_OPEN_ID));
        // A second toast, again the failure text.
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals("登录失败", ShadowToast.getTextOfLatestToast());
        Backend.start();
    }
}
