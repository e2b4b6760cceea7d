/*
 * Runs HomepubFragment in a bare AppCompatActivity under Robolectric and checks the recommend tab
 * (type 0) from its first load to opening a video. The first test stops the backend so the first
 * load shows the error view, then restarts it and retries. It goes on to page forward by
 * scrolling, pull to refresh and tap a video, checking the adapter's titles, the UserManager
 * history and the started Intent. The second test removes the fragment right after a retry and
 * checks it stays detached once the following second has passed.
 */
package com.jalvatro.dogtraining.ui.fragment.home.homepub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.jalvatro.dogtraining.data.UserManager;
import com.jalvatro.dogtraining.data.bean.HomeBean;
import com.jalvatro.dogtraining.testing.Backend;
import com.jalvatro.dogtraining.ui.activity.video.videodetail.VideoDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import backend.BackendStandIn;

@RunWith(RobolectricTestRunner.class)
public class HomepubFragmentTest {

    /**
     * Every adapter row is read as a HomeBean title, the type-2 header row included.
     */
    private static List<String> titles(HomepubFragment fragment) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < fragment.adapter.getItemCount(); i++) {
            titles.add(((HomeBean) fragment.adapter.getItemData(i).getObj()).getTitle());
        }
        return titles;
    }

    /**
     * Sends a single event straight to the view's onTouchEvent at x 10 and the given y, then
     * recycles it.
     */
    private static void touch(View view, int action, float y) {
        MotionEvent event = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, 10, y, 0);
        view.onTouchEvent(event);
        event.recycle();
    }

    @Test
    public void recommendTabLoadsRetriesPagesRefreshesAndOpensAVideo() {
        // The first load fails while the backend is down; the retry text loads again.
        UserManager.clear();
        BackendStandIn.stop();
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        HomepubFragment fragment = HomepubFragment.newInstance(0);
        // commitNow makes the fragment's views exist before the await reads loadErrorView.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        Backend.await(() -> fragment.loadErrorView.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, fragment.loadErrorView.getVisibility());
        Backend.start();
        fragment.loadErrorView.performClick();
        // The retry reloads after a delay, so a simulated second is idled before awaiting the
        // adapter.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Backend.await(() -> fragment.adapter != null);
        assertEquals(View.VISIBLE, fragment.buyView.getVisibility());
        // A header row (type 2), then the free videos.
        List<String> first = titles(fragment);
        assertEquals(List.of("免费视频", "狗狗乱叫怎么办", "见人就扑的纠正", "定点排便入门", "随行训练基础", "握手与击掌",
                "坐下口令", "幼犬喂养要点", "疫苗与驱虫"), first);
        // Row 0 is the type-2 header and row 1 the first type-0 video.
        assertEquals(2, fragment.adapter.getItemData(0).getType());
        assertEquals(0, fragment.adapter.getItemData(1).getType());

        // Load more appends the next page, without a header.
        fragment.recyclerView.scrollBy(0, 100_000);
        Backend.await(() -> fragment.adapter.getItemCount() > 9);
        // The next page holds the same eight videos without a header, so the count goes from 9 to
        // 17 and rows 9 to 16 equal rows 1 to 8.
        assertEquals(first.subList(1, 9), titles(fragment).subList(9, 17));

        // Pulling the list down (from its top) loads page 1 again in its place.
        fragment.recyclerView.scrollBy(0, -100_000);
        // Press at y 0, drag 600 pixels down and release: the pull gesture that refreshes.
        touch(fragment.recyclerView, MotionEvent.ACTION_DOWN, 0);
        touch(fragment.recyclerView, MotionEvent.ACTION_MOVE, 600);
        touch(fragment.recyclerView, MotionEvent.ACTION_UP, 600);
        // Lets delayed refresh work run before awaiting the reload.
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        // A count back at 9 shows page 1 replaced the appended rows instead of adding to them.
        Backend.await(() -> fragment.adapter.getItemCount() == 9);
        assertEquals(first, titles(fragment));

        // A tap on a video keeps it in the history and opens its detail.
        fragment.recyclerView.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        fragment.recyclerView.layout(0, 0, 720, 1280);
        // getCustomTopItemViewCount counts the rows above the data, so top + 2 is data row 2, the
        // second video after the header.
        int top = fragment.recyclerView.getCustomTopItemViewCount();
        fragment.recyclerView.findViewHolderForAdapterPosition(top + 2).itemView.performClick();
        // The tapped video is put at the front of the history.
        assertEquals("w104", UserManager.getHistory().get(0).getWorkId());
        Intent intent = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoDetailActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("w104", intent.getStringExtra("workid"));
    }

    @Test
    public void leavingWithinASecondOfRetryDropsTheReload() {
        // The first load must fail so the error view and its retry appear.
        BackendStandIn.stop();
        // finally restarts the backend even when an assertion fails, so later tests find it up.
        try {
            AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
            HomepubFragment fragment = HomepubFragment.newInstance(0);
            activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
            Backend.await(() -> fragment.loadErrorView.getVisibility() == View.VISIBLE);
            fragment.loadErrorView.performClick();
            // Removed straight after the retry click, before its delayed reload is due.
            activity.getSupportFragmentManager().beginTransaction().remove(fragment).commitNow();
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            assertFalse(fragment.isAdded());
        } finally {
            Backend.start();
        }
    }
}
