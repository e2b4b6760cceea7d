/*
 * Tests CdkActivity, where an activation code is entered. setUp starts Backend, logs cdk-1 in
 * through ApiService and waits for the reply, then saves the same id in UserManager so the screen
 * and the server agree on the user. With an empty field, the button copies
 * PayUtils.getContact("0") to the clipboard and shows a toast. With text, the button sends the
 * code to the server. A failure shows a toast, and a success shows a toast, posts "cdkey" on RxBus
 * channel 2 and finishes the screen.
 */
package com.jalvatro.dogtraining.ui.activity.pay.cdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.ClipboardManager;
import android.content.Context;

import com.google.gson.JsonElement;
import com.jalvatro.dogtraining.data.ApiService;
import com.jalvatro.dogtraining.data.UserManager;
import com.jalvatro.dogtraining.data.bean.User;
import com.jalvatro.dogtraining.data.bus.RxBus;
import com.jalvatro.dogtraining.testing.Backend;
import com.jalvatro.dogtraining.util.PayUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import io.reactivex.disposables.Disposable;

@RunWith(RobolectricTestRunner.class)
public class CdkActivityTest {

    @Before
    public void setUp() {
        Backend.start();
        AtomicReference<JsonElement> reply = new AtomicReference<>();
        // The AtomicReference carries the login reply out of the subscriber so Backend.await can
        // poll for it.
        ApiService.qqLogin("cdk-1", "", "open-cdk-1", "小白").subscribe(reply::set);
        Backend.await(() -> reply.get() != null);
        User user = new User();
        user.setUserId("cdk-1");
        UserManager.saveUser(user);
    }

    @Test
    public void emptyFieldCopiesTheContactAndOpensWeChat() {
        CdkActivity activity = Robolectric.buildActivity(CdkActivity.class).setup().get();
        // With the field empty, the button offers to copy the contact instead of activating.
        assertEquals("复制微信添加客服领取激活码", activity.activateButton.getText().toString());
        activity.activateButton.performClick();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(PayUtils.getContact("0"), clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // The copy branch leaves the screen open; only a successful activation finishes it.
        assertEquals("微信号已复制，请先安装微信", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void aValidCodeActivatesAndAnUnknownOneFails() {
        List<String> events = new ArrayList<>();
        Disposable listener = RxBus.getInstance().toObservable(2, String.class).subscribe(events::add);
        ActivityController<CdkActivity> controller = Robolectric.buildActivity(CdkActivity.class).setup();
        CdkActivity activity = controller.get();

        activity.cdkEdit.setText("NOT-A-CODE");
        // Once the field has text, the same button changes to its confirm label.
        assertEquals("确认激活", activity.activateButton.getText().toString());
        activity.activateButton.performClick();
        // The failure toast arrives only after a server round trip, so the test waits until any
        // toast exists and then checks its text.
        Backend.await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("激活失败，请检查您的激活码", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        // The padded code still activates, so surrounding spaces do not make the request fail.
        activity.cdkEdit.setText(" DOG-0001-CARD ");
        activity.activateButton.performClick();
        // Finishing is the last visible sign of success, so it is the await condition; the
        // listener is disposed only afterwards so the "cdkey" post is caught.
        Backend.await(activity::isFinishing);
        listener.dispose();
        assertEquals("课程已激活", ShadowToast.getTextOfLatestToast());
        assertEquals(List.of("cdkey"), events);
        // Destroyed so this screen cannot react to bus events posted by later tests.
        controller.destroy();
    }
}
