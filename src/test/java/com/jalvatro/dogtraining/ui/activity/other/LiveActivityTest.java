/*
 * Takes LiveActivity from unbought to bought against Backend. After Backend.start and
 * UserManager.clear, the screen shows its unbuy panel with the card5 price and answers the consult
 * image with a login sheet. Once a user is saved, the same tap opens ChatActivity with that user's
 * id. An order is then created through ApiService, marked paid with BackendStandIn, and the "card"
 * event on RxBus channel 2 switches the open screen to its bought panel. A screen opened
 * afterwards starts bought and sizes its player to its app bar height.
 */
package com.jalvatro.dogtraining.ui.activity.other;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.google.gson.JsonElement;
import com.jalvatro.dogtraining.data.ApiService;
import com.jalvatro.dogtraining.data.UserManager;
import com.jalvatro.dogtraining.data.bean.User;
import com.jalvatro.dogtraining.data.bus.RxBus;
import com.jalvatro.dogtraining.testing.Backend;
import com.jalvatro.dogtraining.ui.activity.other.chat.ChatActivity;
import com.jalvatro.dogtraining.ui.activity.other.live.LiveActivity;
import com.jalvatro.dogtraining.ui.fragment.login.LoginFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import backend.BackendStandIn;

@RunWith(RobolectricTestRunner.class)
public class LiveActivityTest {

    @Test
    public void offersCard5UntilBoughtAndConsultNeedsLogin() {
        Backend.start();
        UserManager.clear();
        LiveActivity activity = Robolectric.buildActivity(LiveActivity.class).setup().get();
        // The panel is chosen from an asynchronous reply, so the test waits for it instead of
        // reading visibility right after setup.
        Backend.await(() -> activity.unbuyContainer.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, activity.buyContainer.getVisibility());
        // card5 costs 99 instead of 199
        assertEquals("99元购买，立省100.0元", activity.buyButton.getText().toString());

        // UserManager was cleared above, so this tap takes the logged-out branch.
        activity.consultImage.performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(activity.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof LoginFragment));

        User user = new User();
        user.setUserId("u_live");
        user.setNike("豆豆");
        UserManager.saveUser(user);
        activity.consultImage.performClick();
        Intent chat = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        // The saved user id is passed to the chat screen as the "unionid" extra.
        assertEquals("u_live", chat.getStringExtra("unionid"));

        // Paying card5 and the "card" event show the full course.
        JsonElement[] order = {null};
        // The order is created only inside flatMap on the login reply, so the two requests reach
        // the server in that order.
        ApiService.qqLogin("u_live", "", "open-live", "豆豆")
                .flatMap(r -> ApiService.createWxOrder("u_live", "card5", "none", "none", "0", 0))
                .subscribe(r -> order[0] = r);
        Backend.await(() -> order[0] != null);
        assertTrue(BackendStandIn.markOrderPaid(order[0].getAsJsonObject().get("orderNo").getAsString()));
        // Only the posted "card" event on channel 2 is expected to make the open screen switch
        // panels; the paid flag alone is not checked against it.
        RxBus.getInstance().post(2, "card");
        Backend.await(() -> activity.buyContainer.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, activity.unbuyContainer.getVisibility());

        // Opened once bought, the page settles in its window with the player as tall as the app bar.
        LiveActivity bought = Robolectric.buildActivity(LiveActivity.class).setup().get();
        Backend.await(() -> bought.buyContainer.getVisibility() == View.VISIBLE);
        // A zero height would make the next equality pass trivially, so the test first requires a
        // real app bar height.
        assertTrue(bought.appBarHeight > 0);
        assertEquals(bought.appBarHeight, bought.player.getHeight());
    }
}
