/*
 * Checks that HorizontalChannel builds one TextView child per label, in the order given, and
 * reports the tapped child's index to its listener.
 */
package com.jalvatro.dogtraining.view;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.jalvatro.dogtraining.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HorizontalChannelTest {

    @Test
    public void reportsIndexOfTappedItem() {
        HorizontalChannel channel = new HorizontalChannel(RuntimeEnvironment.getApplication());
        // The person tab's row of social records.
        channel.setItems(new String[]{"点赞", "收藏", "评论", "发布"},
                new int[]{R.drawable.social_like, R.drawable.social_collect,
                        R.drawable.social_comment, R.drawable.social_publish});
        int[] tapped = {-1};
        channel.setOnItemClickListener(index -> tapped[0] = index);

        // Four labels and four icons give four children. The label list and the icon list are
        // paired by index.
        assertEquals(4, channel.getChildCount());
        assertEquals("评论", ((TextView) channel.getChildAt(2)).getText().toString());
        channel.getChildAt(2).performClick();
        // The listener receives the child's position in the row, here 2 for the third label.
        assertEquals(2, tapped[0]);
    }
}
