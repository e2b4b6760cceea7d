/*
 * Checks that BackTitle shows the text given to setTitle, keeps its back button visible once a
 * listener is set, and calls that listener once per tap.
 */
package com.jalvatro.dogtraining.view;

import static org.junit.Assert.assertEquals;

import android.view.View;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BackTitleTest {

    @Test
    public void showsTitleAndDispatchesBack() {
        BackTitle title = new BackTitle(RuntimeEnvironment.getApplication());
        title.setTitle("我的收藏");
        assertEquals("我的收藏", title.titleText.getText().toString());

        // A one-element array lets the lambda count taps, since a local int cannot be changed from
        // inside it.
        int[] backs = {0};
        title.setOnBackListener(() -> backs[0]++);
        assertEquals(View.VISIBLE, title.backButton.getVisibility());
        title.backButton.performClick();
        assertEquals(1, backs[0]);
    }
}
