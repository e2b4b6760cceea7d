/*
 * Checks that the payment sheet opened from the card-buying screen creates an unpaid order on the
 * backend through the chosen channel and then opens the order check page. setUp registers user
 * pay-1 with the backend and saves the same id locally before any screen is built. pay() drives
 * BuyCardActivity to the sheet, taps the WeChat or Alipay row and returns the intent that was
 * started. assertUnpaidOrder() then compares the parameters the backend recorded for "pay/wx" or
 * "pay/ali" and looks the new order up by the intent's cardId.
 */
package com.jalvatro.dogtraining.ui.fragment.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;

import com.google.gson.JsonElement;
import com.jalvatro.dogtraining.MyApplication;
import com.jalvatro.dogtraining.data.ApiService;
import com.jalvatro.dogtraining.data.UserManager;
import com.jalvatro.dogtraining.data.bean.User;
import com.jalvatro.dogtraining.testing.Backend;
import com.jalvatro.dogtraining.ui.activity.pay.buycard.BuyCardActivity;
import com.jalvatro.dogtraining.ui.activity.pay.paycheck.PayCheckActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import backend.BackendStandIn;

@RunWith(RobolectricTestRunner.class)
public class PayFragmentTest {

    @Before
    public void setUp() {
        Backend.start();
        AtomicReference<JsonElement> reply = new AtomicReference<>();
        // The login reply is awaited before the local user is saved, so the backend already has an
        // account for pay-1 when an order is requested for it.
        ApiService.qqLogin("pay-1", "", "open-pay-1", "小白").subscribe(reply::set);
        Backend.await(() -> reply.get() != null);
        User user = new User();
        user.setUserId("pay-1");
        UserManager.saveUser(user);
        MyApplication.initUmeng(false);
    }

    /** Buys card4 with the add-on on the card screen, taps a pay row, and returns the order page opened. */
    private static Intent pay(boolean weChat) {
        ActivityController<BuyCardActivity> controller = Robolectric.buildActivity(BuyCardActivity.class).setup();
        BuyCardActivity host = controller.get();
        // The card list arrives asynchronously and stays null until then, so clicking earlier
        // would act on an empty screen.
        Backend.await(() -> host.buyCardView.buyinfoBeanList != null);
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        host.buyCardView.addCheckBox.performClick();
        host.buyButton.performClick();
        // Runs the posted fragment transaction so the sheet can be found by its "PayFragment" tag.
        ShadowLooper.idleMainLooper();
        PayFragment sheet = (PayFragment) host.getSupportFragmentManager().findFragmentByTag("PayFragment");
        (weChat ? sheet.wxPayView : sheet.aliPayView).performClick();
        ShadowActivity shadow = Shadows.shadowOf(host);
        // peek leaves the recorded start in place, so getNextStartedActivity below can still take
        // it after the controller is destroyed.
        Backend.await(() -> shadow.peekNextStartedActivity() != null);
        assertNull(host.getSupportFragmentManager().findFragmentByTag("PayFragment"));
        controller.destroy();
        return shadow.getNextStartedActivity();
    }

    private static void assertUnpaidOrder(Intent next, String channel) {
        assertEquals(PayCheckActivity.class.getName(), next.getComponent().getClassName());
        // Ticking addCheckBox is what adds addbuyid shopid2 to the card4 order; workid, discount
        // and redpacknum keep their defaults.
        assertEquals(Map.of("userid", "pay-1", "buyid", "card4", "workid", "none", "addbuyid", "shopid2",
                "discount", "0", "redpacknum", "0"), BackendStandIn.lastParams("pay/" + channel));
        AtomicReference<JsonElement> order = new AtomicReference<>();
        ApiService.queryOrder(next.getStringExtra("cardId")).subscribe(order::set);
        Backend.await(() -> order.get() != null);
        assertEquals("unpaid", order.get().getAsJsonObject().get("status").getAsString());
        // 88.9 is the backend's total for card4 together with shopid2, so this also proves that
        // the add-on reached the order.
        assertEquals("88.9", order.get().getAsJsonObject().get("amount").getAsString());
    }

    @Test
    public void weChatCreatesTheOrderAndOpensItsCheck() {
        assertUnpaidOrder(pay(true), "wx");
    }

    @Test
    public void alipayCreatesTheOrderAndOpensItsCheck() {
        assertUnpaidOrder(pay(false), "ali");
    }
}
