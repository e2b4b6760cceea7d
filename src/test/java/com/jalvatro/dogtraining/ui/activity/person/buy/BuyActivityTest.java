/*
 * Tests BuyActivity, the list of bought channels, and the BuyChannelDetailActivity it opens. setUp
 * gives bought-1 a paid card4 order with the shopid2 add-on, which the test expects to unlock four
 * channels and one header. The test clears and reloads the list through login events on RxBus
 * channel 0. It then taps the footer and a channel row with tap(), builds the detail screen from
 * the started intent, and taps one of its video rows.
 */
package com.jalvatro.dogtraining.ui.activity.person.buy;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.google.gson.JsonElement;
import com.jalvatro.dogtraining.MyApplication;
import com.jalvatro.dogtraining.data.ApiService;
import com.jalvatro.dogtraining.data.UserManager;
import com.jalvatro.dogtraining.data.bean.BuyChannelDetailListBean;
import com.jalvatro.dogtraining.data.bean.User;
import com.jalvatro.dogtraining.data.bus.RxBus;
import com.jalvatro.dogtraining.testing.Backend;
import com.jalvatro.dogtraining.ui.activity.person.buychanneldetail.BuyChannelDetailActivity;
import com.jalvatro.dogtraining.ui.activity.video.videodetail.VideoDetailActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import backend.BackendStandIn;
import me.jingbin.library.ByRecyclerView;

@RunWith(RobolectricTestRunner.class)
public class BuyActivityTest {

    @Before
    public void setUp() {
        Backend.start();
        // The user has bought card4 with the add-on: every channel and the member header.
        AtomicReference<JsonElement> reply = new AtomicReference<>();
        ApiService.qqLogin("bought-1", "", "open-bought-1", "小白").subscribe(r ->
                ApiService.createWxOrder("bought-1", "card4", "none", "shopid2", "0", 0).subscribe(reply::set));
        Backend.await(() -> reply.get() != null);
        BackendStandIn.markOrderPaid(reply.get().getAsJsonObject().get("orderNo").getAsString());
        User user = new User();
        user.setUserId("bought-1");
        UserManager.saveUser(user);
    }

    /** Taps the row at the adapter position (headers included) once the list is laid out. */
    private static void tap(ByRecyclerView list, int position) {
        // Measuring and laying out the list creates view holders for its rows;
        // findViewHolderForAdapterPosition returns null for a row that has none.
        list.measure(720, 1280);
        list.layout(0, 0, 720, 1280);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    @Test
    public void listsBoughtChannelsAndOpensTheirVideos() {
        ActivityController<BuyActivity> controller = Robolectric.buildActivity(BuyActivity.class).setup();
        BuyActivity activity = controller.get();
        Backend.await(() -> activity.adapter.getItemCount() > 0);
        List<String> types = new ArrayList<>();
        for (int i = 0; i < activity.adapter.getItemCount(); i++) types.add(activity.adapter.getItemData(i).getType());
        assertEquals(List.of("养宠指南", "不良行为", "行为管理", "才艺训练"), types);
        // One header view shifts every adapter position by one relative to the data index.
        assertEquals(1, activity.recyclerView.getHeaderViewCount());

        // A logout clears the list, a login loads it again.
        RxBus.getInstance().post(0, false);
        assertEquals(0, activity.adapter.getItemCount());
        RxBus.getInstance().post(0, true);
        Backend.await(() -> activity.adapter.getItemCount() > 0);
        assertEquals(4, activity.adapter.getItemCount());

        // The footer opens the WeChat customer service and reports the tap.
        MyApplication.initUmeng(false);
        // Position 5 is past the header at 0 and the four channels at 1 to 4, so it is the footer.
        tap(activity.recyclerView, 5);
        Backend.await(() -> BackendStandIn.lastParams("user/event") != null
                && "buy_footer_click".equals(BackendStandIn.lastParams("user/event").get("eventid")));
        assertEquals("buy_footer_click", BackendStandIn.lastParams("user/event").get("eventid"));

        // Position 2 is data index 1 after the header, which is 不良行为 in the order checked above.
        tap(activity.recyclerView, 2);
        Intent detail = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals("不良行为", detail.getStringExtra("type"));
        // The list screen is destroyed before the detail screen is built from the intent it
        // started.
        controller.destroy();

        BuyChannelDetailActivity channel = Robolectric.buildActivity(BuyChannelDetailActivity.class, detail).setup().get();
        Backend.await(() -> channel.adapter != null);
        List<Integer> rowTypes = new ArrayList<>();
        List<String> titles = new ArrayList<>();
        for (BuyChannelDetailListBean.BuyChannelDetailBean.ListBean row : channel.adapter.items) {
            rowTypes.add(row.getType());
            titles.add(row.getTitle());
        }
        // Rows of type 1 at 0 and 4 carry the group titles checked next; the type 0 rows between
        // them are videos.
        assertEquals(List.of(1, 0, 0, 0, 1, 0, 0, 0), rowTypes);
        assertEquals("乱叫", titles.get(0));
        assertEquals("扑人", titles.get(4));

        // Past the empty header, row 2 is the second video of the first group.
        tap(channel.recyclerView, 3);
        Intent video = Shadows.shadowOf(channel).getNextStartedActivity();
        assertEquals(VideoDetailActivity.class.getName(), video.getComponent().getClassName());
        // The work id is taken from the adapter's own row, so the test depends on no fixed id.
        assertEquals(channel.adapter.items.get(2).getWorkId(), video.getStringExtra("workid"));
    }
}
