/*
 * Hosts SocialFragment in a plain AppCompatActivity and drives it against the backend. The tests
 * cover the four tabs, paging, opening a post, the publish button and the publish event; likes and
 * collects that need a login; and the retry text after a failed load. NATIVE graphics mode lets
 * drawables render real pixels, which color() reads to tell icon states apart. call() turns a
 * request into its first reply, and publish() uses it to create posts on the server before show()
 * attaches the fragment. page() switches the pager and waits until the chosen tab has either items
 * or its error text.
 */
package com.jalvatro.dogtraining.ui.fragment.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.JsonObject;
import com.jalvatro.dogtraining.R;
import com.jalvatro.dogtraining.data.ApiService;
import com.jalvatro.dogtraining.data.UserManager;
import com.jalvatro.dogtraining.data.bean.User;
import com.jalvatro.dogtraining.data.bus.RxBus;
import com.jalvatro.dogtraining.testing.Backend;
import com.jalvatro.dogtraining.ui.activity.social.socialdetail.SocialDetailActivity;
import com.jalvatro.dogtraining.ui.activity.social.socialpublish.SocialPublishActivity;
import com.jalvatro.dogtraining.ui.fragment.social.socialpub.SocialpubFragment;
import com.jalvatro.dogtraining.view.LccView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import backend.BackendStandIn;
import io.reactivex.Observable;
import me.jingbin.library.ByRecyclerView;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SocialFragmentTest {

    /**
     * One id serves both the server login in setUp and the local user that the like test saves
     * later.
     */
    private static final String UID = "social-1";
    private ActivityController<AppCompatActivity> controller;
    private AppCompatActivity host;
    private SocialFragment fragment;

    /**
     * Only the first emitted item is returned. A request that emits nothing would keep the wait's
     * condition false.
     */
    private static <T> T call(Observable<T> request) {
        List<T> reply = new ArrayList<>();
        request.subscribe(reply::add);
        Backend.await(() -> !reply.isEmpty());
        return reply.get(0);
    }

    private static String publish(String content) {
        // prepublish hands out the topic id, and publishSocial fills that topic with content. The
        // id is returned so that tests can find the post in the lists.
        String topicId = call(ApiService.prepublish(0, UID, 0)).getTopicid();
        call(ApiService.publishSocial(UID, topicId, content, ""));
        return topicId;
    }

    @Before
    public void setUp() {
        Backend.start();
        call(ApiService.qqLogin(UID, "", "open-social-1", "发帖人"));
        // The local user is cleared after the server login, so each test starts logged out on the
        // device while the server still knows UID.
        UserManager.clear();
    }

    private void show() {
        controller = Robolectric.buildActivity(AppCompatActivity.class).setup();
        host = controller.get();
        fragment = SocialFragment.newInstance();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        ShadowLooper.idleMainLooper();
    }

    @After
    public void tearDown() {
        // Only tests that reached show() have a controller to destroy.
        if (controller != null) controller.destroy();
    }

    private SocialpubFragment page(int position) {
        fragment.viewPager.setCurrentItem(position, false);
        ShadowLooper.idleMainLooper();
        // Pager pages are looked up in the child manager by the tag "f" plus the position.
        SocialpubFragment page = (SocialpubFragment) fragment.getChildFragmentManager().findFragmentByTag("f" + position);
        // Either condition ends the wait, so a page whose load fails is still returned.
        Backend.await(() -> page.adapter.getItemCount() > 0 || page.loadErrorView.getVisibility() == View.VISIBLE);
        return page;
    }

    private static List<String> topicIds(SocialpubFragment page) {
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < page.adapter.getItemCount(); i++) ids.add(page.adapter.getItemData(i).getTopicId());
        return ids;
    }

    private static View row(ByRecyclerView list, int position) {
        // A detached RecyclerView creates no rows, so it is measured and laid out at 720×1280
        // first. Without this, the view-holder lookup returns null.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1280);
        // The header count is added so that callers can pass a data index instead of an adapter
        // position.
        return list.findViewHolderForAdapterPosition(position + list.getCustomTopItemViewCount()).itemView;
    }

    private static int color(ImageView image) {
        Drawable drawable = image.getDrawable();
        // Returning 0 when there is no drawable keeps callers waiting, since none of the colors
        // they expect is 0.
        if (drawable == null) return 0;
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        drawable.setBounds(0, 0, 8, 8);
        drawable.draw(new Canvas(bitmap));
        // The drawable is rendered into an 8×8 bitmap, and the center pixel is taken as its color.
        return bitmap.getPixel(4, 4);
    }

    @Test
    public void fourTabsPagingDetailPublishButtonAndPublishEvent() {
        for (int i = 0; i < 5; i++) publish("第" + i + "条");
        show();
        String[] titles = {"最新", "金毛", "泰迪", "拉布拉多"};
        assertEquals(4, fragment.tabLayout.getTabCount());
        for (int i = 0; i < 4; i++) assertEquals(titles[i], fragment.tabLayout.getTabAt(i).getText().toString());

        SocialpubFragment latest = page(0);
        // The first page holds 10 rows even though only five posts were added here.
        assertEquals(10, latest.adapter.getItemCount());
        // Scrolling far past the end is what triggers the next page to load.
        latest.recyclerView.scrollBy(0, 100000);
        Backend.await(() -> latest.adapter.getItemCount() > 10);
        assertTrue(latest.adapter.getItemCount() > 10);

        SocialpubFragment golden = page(1);
        List<String> goldenIds = topicIds(golden);
        // t1, t2 and t3 come from the backend's own data. Only t2 and t3 belong to this breed's
        // tab.
        assertTrue(goldenIds.containsAll(List.of("t2", "t3")));
        assertFalse(goldenIds.contains("t1"));

        row(golden.recyclerView, 0).performClick();
        Intent detail = shadowOf(host).getNextStartedActivity();
        assertEquals(SocialDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(goldenIds.get(0), detail.getStringExtra("topicid"));
        fragment.fab.performClick();
        assertEquals(SocialPublishActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());

        String newId = publish("刚发布的");
        // A new post does not appear by itself; the list changes only after the event below.
        assertFalse(topicIds(latest).contains(newId));
        RxBus.getInstance().post(4, true);
        Backend.await(() -> topicIds(latest).contains(newId));
        // The refresh reloads from the first page, so the count drops back to 10 even though the
        // list had grown past 10.
        assertEquals(10, latest.adapter.getItemCount());
        assertTrue(topicIds(latest).contains(newId));
    }

    @Test
    public void likeAndCollectNeedALoginThenFlipIconAndServerCount() {
        String topicId = publish("点个赞");
        show();
        SocialpubFragment latest = page(0);
        LccView lcc = row(latest.recyclerView, topicIds(latest).indexOf(topicId)).findViewById(R.id.isp_lcc);
        assertEquals(topicId, lcc.topicId);
        // Waiting for the first icon color also makes sure the row is bound and drawn before it is
        // tapped.
        Backend.await(() -> color(lcc.likeImg) == 0xFFBBBBBB);

        lcc.likeCon.performClick();
        ShadowLooper.idleMainLooper();
        assertNotNull(host.getSupportFragmentManager().findFragmentByTag("LoginFragment"));
        // A logged-out tap opens the login sheet and leaves the count unchanged.
        assertEquals("0", lcc.likeNumText.getText().toString());

        User user = new User();
        user.setUserId(UID);
        UserManager.saveUser(user);
        // Saving UID locally makes the next tap count as logged in. The clock is moved on 2
        // seconds before each tap.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        lcc.likeCon.performClick();
        Backend.await(() -> color(lcc.likeImg) == 0xFFF04040);
        assertEquals("1", lcc.likeNumText.getText().toString());
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        lcc.collectCon.performClick();
        Backend.await(() -> color(lcc.collectImg) == 0xFFFFB400);
        assertEquals("1", lcc.collectNumText.getText().toString());

        // Reading the topic back from the server proves that both counts were stored, not just
        // shown.
        JsonObject kept = call(ApiService.getTopicDetail(UID, topicId)).getAsJsonObject().getAsJsonObject("topicdetail");
        assertEquals(1, kept.get("likeNum").getAsInt());
        assertEquals(1, kept.get("collectNum").getAsInt());
    }

    @Test
    public void aFailedLoadShowsTheRetryText() {
        show();
        SocialpubFragment latest = page(0);
        // Stopping the backend and then posting the refresh event makes the reload fail.
        BackendStandIn.stop();
        RxBus.getInstance().post(4, true);
        Backend.await(() -> latest.loadErrorView.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, latest.loadErrorView.getVisibility());

        Backend.start();
        latest.loadErrorView.performClick();
        // The retry runs only after the clock moves 1 second, so the wait below would not end
        // without this step.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Backend.await(() -> latest.loadErrorView.getVisibility() == View.GONE && latest.adapter.getItemCount() > 0);
        assertEquals(View.GONE, latest.loadErrorView.getVisibility());
    }

    @Test
    public void leavingWithinASecondOfRetryDropsTheReload() {
        BackendStandIn.stop();
        show();
        SocialpubFragment latest = page(0);
        latest.loadErrorView.performClick();
        // The fragment is removed before the 1-second retry delay passes.
        host.getSupportFragmentManager().beginTransaction().remove(fragment).commitNow();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // The test passes only if running the delayed retry after removal throws nothing and
        // leaves the page detached.
        assertFalse(latest.isAdded());
    }
}
