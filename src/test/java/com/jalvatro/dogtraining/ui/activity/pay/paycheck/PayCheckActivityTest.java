/*
 * Tests PayCheckActivity, the page that checks whether an order is paid. order() logs check-1 in
 * and creates an unpaid card4 order through ApiService. open() starts the page through
 * PayCheckActivity.start from a plain host activity, advances one second of looper time for the
 * status query, and waits for the progress dialog to close. The tests then read the result image
 * by resource id, the buy events BackendStandIn recorded, the contact list, and a paid order's
 * "card" event on RxBus channel 2. Two more tests cover a stopped backend and a missing user.
 */
package com.jalvatro.dogtraining.ui.activity.pay.paycheck;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.google.gson.JsonElement;
import com.jalvatro.dogtraining.R;
import com.jalvatro.dogtraining.data.ApiService;
import com.jalvatro.dogtraining.data.UserManager;
import com.jalvatro.dogtraining.data.bean.User;
import com.jalvatro.dogtraining.data.bus.RxBus;
import com.jalvatro.dogtraining.testing.Backend;
import com.jalvatro.dogtraining.util.Constants;
import com.jalvatro.dogtraining.util.PayUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import backend.BackendStandIn;
import io.reactivex.disposables.Disposable;

@RunWith(RobolectricTestRunner.class)
public class PayCheckActivityTest {

    @Before
    public void setUp() {
        Backend.start();
        User user = new User();
        user.setUserId("check-1");
        UserManager.saveUser(user);
    }

    /** An unpaid card4 order of the user, made on the stand-in. */
    private static String order() {
        // The order is created inside the login's subscriber, so it is sent only after the login
        // reply arrives.
        AtomicReference<JsonElement> reply = new AtomicReference<>();
        ApiService.qqLogin("check-1", "", "open-check-1", "小白").subscribe(r ->
                ApiService.createWxOrder("check-1", "card4", "none", "none", "0", 0).subscribe(reply::set));
        Backend.await(() -> reply.get() != null);
        return reply.get().getAsJsonObject().get("orderNo").getAsString();
    }

    /** Opens the page for the order and waits for its status query, made one second in. */
    private static ActivityController<PayCheckActivity> open(String orderNo) {
        Activity pay = Robolectric.buildActivity(Activity.class).setup().get();
        // Going through start() means the test uses the intent the page itself builds, not a
        // hand-made one.
        PayCheckActivity.start(pay, orderNo);
        Intent intent = Shadows.shadowOf(pay).getNextStartedActivity();
        ActivityController<PayCheckActivity> controller = Robolectric.buildActivity(PayCheckActivity.class, intent).setup();
        PayCheckActivity activity = controller.get();
        // The dialog is already showing before the delayed query runs.
        assertTrue(activity.progressDialog.isShowing());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // Closing the dialog marks the end of the status query, so it is the await condition.
        Backend.await(() -> !activity.progressDialog.isShowing());
        return controller;
    }

    private static int result(PayCheckActivity activity) {
        // Compares the resource id the result drawable was created from, to tell pay_unpaid from
        // pay_success.
        return Shadows.shadowOf(activity.resultImage.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void showsAnUnpaidOrderRecordsTheBuyAndOffersContacts() {
        // Set before the page opens, because the recorded buy events below carry these two values.
        Constants.buySource = "wanna_buy_detail_btn";
        Constants.videoTitle = "狗狗乱叫怎么办";
        ActivityController<PayCheckActivity> controller = open(order());
        PayCheckActivity activity = controller.get();
        assertEquals(R.drawable.pay_unpaid, result(activity));

        // The wait covers the asynchronous report; once the entrance event is in, the video-title
        // event is checked alongside it.
        Backend.await(() -> BackendStandIn.events().contains("buy check-1 buy_entrance wanna_buy_detail_btn"));
        assertTrue(BackendStandIn.events().contains("buy check-1 buy_videoid 狗狗乱叫怎么办"));
        assertTrue(BackendStandIn.events().contains("buy check-1 buy_entrance wanna_buy_detail_btn"));

        // The contact list loads after the page opens, so the adapter may still be null at this
        // point.
        Backend.await(() -> activity.adapter != null);
        assertTrue(activity.adapter.getItemCount() > 0);
        assertEquals(View.GONE, activity.emptyView.getVisibility());

        activity.wxButton.performClick();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // This page copies PayUtils.getContact("1"), a different key from the "0" the code page
        // uses.
        assertEquals(PayUtils.getContact("1"), clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        activity.qqButton.performClick();
        Intent qq = Shadows.shadowOf(activity).getNextStartedActivity();
        // The QQ button starts an intent whose data uses the mqqwpa scheme.
        assertEquals("mqqwpa", qq.getData().getScheme());
        controller.destroy();
    }

    @Test
    public void aPaidOrderPostsCard() {
        String orderNo = order();
        // Marked paid before the page opens, so its first and only status query already sees it
        // paid.
        BackendStandIn.markOrderPaid(orderNo);
        List<String> events = new ArrayList<>();
        // Subscribed before open() so the "card" posted during the status check is recorded.
        Disposable listener = RxBus.getInstance().toObservable(2, String.class).subscribe(events::add);

        ActivityController<PayCheckActivity> controller = open(orderNo);
        listener.dispose();
        assertEquals(R.drawable.pay_success, result(controller.get()));
        assertEquals(List.of("card"), events);
        controller.destroy();
    }

    @Test
    public void withoutTheBackendShowsUnpaidAndTheEmptyView() {
        // The server is stopped for this test only; finally starts it again so later tests have it
        // even if an assertion here fails.
        BackendStandIn.stop();
        try {
            // NO1 is an order number that was never created; with the server down, any string
            // works.
            ActivityController<PayCheckActivity> controller = open("NO1");
            assertEquals(R.drawable.pay_unpaid, result(controller.get()));
            // With no server reply, the contact list falls back to its empty view, which appears
            // asynchronously.
            Backend.await(() -> controller.get().emptyView.getVisibility() == View.VISIBLE);
            assertEquals(View.VISIBLE, controller.get().emptyView.getVisibility());
            controller.destroy();
        } finally {
            Backend.start();
        }
    }

    @Test
    public void opensWithoutALoggedInUser() {
        // No user is saved, and the page must still open and show the unpaid result.
        UserManager.clear();
        ActivityController<PayCheckActivity> controller = open("NO1");
        assertEquals(R.drawable.pay_unpaid, result(controller.get()));
        controller.destroy();
    }
}
