package com.jalvatro.dogtraining.ui.activity.search;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalvatro.dogtraining.R;
import com.jalvatro.dogtraining.testing.Backend;
import com.jalvatro.dogtraining.ui.activity.video.videodetail.VideoDetailActivity;
import com.jalvatro.dogtraining.view.search.views.SearchPage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import java.util.List;

import backend.BackendStandIn;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

    @Test
    public void searchKeepsHistoryPagesResultsAndOpensAVideo() {
        Backend.start();
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
        SearchPage page = activity.searchPage;
        TextView firstGroup = activity.findViewById(R.id.lsre_title1);
        // The group title is filled from a backend reply, so the test waits until it becomes
        // visible.
        Backend.await(() -> firstGroup.getVisibility() == View.VISIBLE);
        assertEquals("最新课程", firstGroup.getText().toString());

        // No result: the empty view.
        page.searchInput.setText("猫");
        page.searchButton.performClick();
        Backend.await(() -> activity.emptyView.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, page.resultRoot.getVisibility());
        assertEquals(View.GONE, activity.concatImage.getVisibility());

        // A full first page, then the next one on scroll; both searches are in the history.
        page.searchInput.setText("训练");
        page.searchButton.performClick();
        // An adapter is only attached once results arrive, so a null adapter means the reply is
        // still pending.
        Backend.await(() -> activity.resultList.getAdapter() != null);
        RecyclerView.Adapter<?> results = activity.resultList.getAdapter();
        assertEquals(View.GONE, activity.emptyView.getVisibility());
        assertEquals(10, results.getItemCount());
        activity.resultList.scrollBy(0, 100_000);
        Backend.await(() -> results.getItemCount() > 10);
        assertEquals("2", BackendStandIn.lastParams("video/search").get("page"));
        assertEquals(11, results.getItemCount());
        // History lists the newest search first: 训练 was searched after 猫.
        assertEquals(List.of("训练", "猫"), page.historyItems);

        // A result opens its video.
        activity.resultList.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        activity.resultList.layout(0, 0, 720, 1280);
        activity.resultList.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent intent = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoDetailActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("w103", intent.getStringExtra("workid"));

        // A search with no result drops the previous results.
        page.searchInput.setText("猫");
        page.searchButton.performClick();
        Backend.await(() -> activity.resultList.getAdapter().getItemCount() == 0);
        assertEquals(0, activity.resultList.getAdapter().getItemCount());

        // Emptying the field hides the results; typing filters the history; clear empties it.
        page.searchInput.setText("");
        assertEquals(View.GONE, page.resultRoot.getVisibility());
        page.searchInput.setText("猫");
        // Typing filters the history to matching entries, so 训练 drops out. Searching 猫 a second
        // time left only one 猫 entry.
        assertEquals(List.of("猫"), page.historyItems);
        page.searchInput.setText("");
        page.clearHistoryButton.performClick();
        assertEquals(List.of(), page.historyItems);
        // After the clear, the list is empty and the empty-history text shows in its place.
        assertEquals(View.VISIBLE, page.emptyHistoryText.getVisibility());
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void textSizeIsScaledOnceAndAPageBuildsInCode() {
        Backend.start();
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
        // 15sp at density 2
        assertEquals(30f, activity.searchPage.searchInput.getTextSize(), 0.01f);
        assertEquals(30f, new SearchPage(activity).searchInput.getTextSize(), 0.01f);
    }
}
