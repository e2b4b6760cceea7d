/*
 * Checks how HomepubFragmentAdapter fills a two-column grid in a ByRecyclerView: which rows span
 * both columns, how title and video rows bind, and what position a click reports. The list is
 * built by hand with a GridLayoutManager, a refresh header and load-more. It is then measured and
 * laid out at 720 by 1280 so its view holders exist, and those holders are inspected.
 */
package com.jalvatro.dogtraining.ui.adapter;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;

import com.jalvatro.dogtraining.R;
import com.jalvatro.dogtraining.data.bean.HomeBean;
import com.jalvatro.dogtraining.data.bean.HomepubListBean.HomepubBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import me.jingbin.library.ByRecyclerView;

@RunWith(RobolectricTestRunner.class)
public class HomepubFragmentAdapterTest {

    /**
     * isFree is a string flag; this test passes "1" or "0".
     */
    private static HomeBean video(String title, String isFree) {
        HomeBean bean = new HomeBean(title);
        bean.isFree = isFree;
        return bean;
    }

    @Test
    public void titleAndListRowsSpanTheGridAndClicksReportTheItem() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Set up as the home list does: two columns, pull to refresh, load more.
        ByRecyclerView list = new ByRecyclerView(activity);
        GridLayoutManager grid = new GridLayoutManager(activity, 2);
        list.setLayoutManager(grid);
        list.setLoadMoreEnabled(true);
        list.setOnRefreshListener(() -> {
        }, 300);
        int[] clicked = {-1};
        list.setOnItemClickListener((view, position) -> clicked[0] = position);
        List<HomepubBean> items = new ArrayList<>();
        // Type 2 is a title row and type 0 a video row.
        items.add(new HomepubBean(2, new HomeBean("行为管理")));
        items.add(new HomepubBean(0, video("随行", "1")));
        items.add(new HomepubBean(0, video("坐下", "0")));
        list.setAdapter(new HomepubFragmentAdapter(activity, items));
        activity.setContentView(list);
        // Measuring and laying out by hand creates the view holders the checks below read.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1280);

        // Rows: refresh header, title, two videos side by side, load-more row.
        GridLayoutManager.SpanSizeLookup spans = grid.getSpanSizeLookup();
        // Adapter positions count the refresh header at 0, so item i sits at position i + 1 and
        // the load-more row at 4; only the two videos take one column each.
        assertEquals(2, spans.getSpanSize(0));
        assertEquals(2, spans.getSpanSize(1));
        assertEquals(1, spans.getSpanSize(2));
        assertEquals(1, spans.getSpanSize(3));
        assertEquals(2, spans.getSpanSize(4));

        View title = list.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("行为管理", ((TextView) title.findViewById(R.id.iht_title)).getText().toString());
        View paid = list.findViewHolderForAdapterPosition(3).itemView;
        // Position 3 holds the video whose isFree is "0" and shows the tag image; position 2, with
        // "1", hides it.
        assertEquals(View.VISIBLE, paid.findViewById(R.id.ihp_tagimg).getVisibility());
        assertEquals(View.GONE, list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.ihp_tagimg).getVisibility());

        paid.performClick();
        // The view at adapter position 3 reports 2: the header is not counted, so the listener
        // gets the index in items.
        assertEquals(2, clicked[0]);
    }
}
