/*
 * Checks RoundImageFlex in edit mode: images come first, the add tile is always the last child,
 * and each image carries a delete badge. Deleting reports the image's index to the listener, and
 * the add tile moves up to stay last. Tapping the add tile calls the add listener once.
 */
package com.jalvatro.dogtraining.view;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;

import com.jalvatro.dogtraining.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class RoundImageFlexTest {

    @Test
    public void editModeKeepsAddTileLastAndReportsDeletedIndex() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RoundImageFlex flex = new RoundImageFlex(activity, null);
        activity.setContentView(flex);
        // As the publish screen sets it up: add tile and delete badges, then the picked images.
        flex.configure(true, true, 88, 88);
        flex.addImage("file:///sdcard/a.jpg");
        flex.addImage("file:///sdcard/b.jpg");
        ShadowLooper.idleMainLooper();

        // Two images plus the add tile make 3 children, with the add tile at index 2.
        assertEquals(3, flex.getChildCount());
        assertEquals(View.VISIBLE, flex.getChildAt(2).findViewById(R.id.ifr_add).getVisibility());
        assertEquals(View.VISIBLE, flex.getChildAt(0).findViewById(R.id.ifr_delete).getVisibility());

        int[] deleted = {-1};
        flex.setOnDeleteListener(position -> deleted[0] = position);
        flex.getChildAt(1).findViewById(R.id.ifr_delete).performClick();
        assertEquals(1, deleted[0]);
        // Deleting index 1 leaves one image and the add tile, so the tile moves up to index 1.
        assertEquals(2, flex.getChildCount());
        assertEquals(View.VISIBLE, flex.getChildAt(1).findViewById(R.id.ifr_add).getVisibility());

        int[] adds = {0};
        flex.setOnAddClickListener(() -> adds[0]++);
        flex.getChildAt(1).findViewById(R.id.ifr_add).performClick();
        assertEquals(1, adds[0]);
    }
}
