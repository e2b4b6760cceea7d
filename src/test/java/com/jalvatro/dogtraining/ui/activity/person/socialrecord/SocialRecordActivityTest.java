package com.jalvatro.dogtraining.ui.activity.person.socialrecord;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.jalvatro.dogtraining.data.ApiService;
import com.jalvatro.dogtraining.data.UserManager;
import com.jalvatro.dogtraining.data.bean.User;
import com.jalvatro.dogtraining.testing.Backend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import me.jingbin.library.ByRecyclerView;

@RunWith(RobolectricTestRunner.class)
public class SocialRecordActivityTest {

    /**
     * Subscribes and collects each emission into a list, then blocks through Backend.await until
     * the first one arrives, and returns only that first value.
     */
    private static <T> T call(Observable<T> request) {
        List<T> reply = new ArrayList<>();
        request.subscribe(reply::add);
        Backend.await(() -> !reply.isEmpty());
        return reply.get(0);
    }

    /**
     * Returns only after the first load has settled, which means the adapter has rows or the empty
     * view is showing. Without this wait, the assertions would race the network reply.
     */
    private static SocialRecordActivity open(int type) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SocialRecordActivity.class).putExtra("type", type);
        SocialRecordActivity activity = Robolectric.buildActivity(SocialRecordActivity.class, intent).setup().get();
        Backend.await(() -> activity.adapter.getItemCount() > 0 || isEmptyShown(activity.recyclerView));
        return activity;
    }

    /**
     * Checks whether the position just after the custom top items is a state view, which is where
     * the empty view sits when the list has no data.
     */
    private static boolean isEmptyShown(ByRecyclerView list) {
        return list.isStateView(list.getCustomTopItemViewCount());
    }

    @Test
    public void titleByTypeListWithPagingAndEmptyView() {
        Backend.start();
        String uid = "record-1";
        call(ApiService.qqLogin(uid, "", "open-record-1", "记录者"));
        for (int i = 0; i < 11; i++) {
            // Each publish needs the topic id that prepublish (kind 0) hands out, so the two calls
            // run in this order for every topic.
            String topicId = call(ApiService.prepublish(0, uid, 0)).getTopicid();
            call(ApiService.publishSocial(uid, topicId, "发布" + i, ""));
        }
        User user = new User();
        user.setUserId(uid);
        UserManager.saveUser(user);

        String[] titles = {"点赞", "收藏", "评论"};
        for (int type = 0; type < 3; type++) {
            SocialRecordActivity activity = open(type);
            assertEquals(titles[type], activity.backTitle.titleText.getText().toString());
            assertTrue(isEmptyShown(activity.recyclerView));
        }

        SocialRecordActivity published = open(3);
        assertEquals("发布", published.backTitle.titleText.getText().toString());
        // 11 topics were published and the first page holds 10, so exactly one is left for the
        // next page.
        assertEquals(10, published.adapter.getItemCount());
        // A scroll far past the end reaches the bottom and triggers the next page load, after
        // which the count becomes 11.
        published.recyclerView.scrollBy(0, 100000);
        Backend.await(() -> published.adapter.getItemCount() == 11);
        assertTrue(published.adapter.getItemData(10).getContent().startsWith("发布"));
    }
}
