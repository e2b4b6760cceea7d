/*
 * Checks NeteaseLoadMoreView's footer states. State 0 shows only the loading row with its
 * animation running, 2 shows only the no-more text, and 3 shows only the failure text, with the
 * footer itself visible in all three. State 1 hides the whole footer and leaves the loading row
 * visible for the next load.
 */
package com.jalvatro.dogtraining.view.byview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NeteaseLoadMoreViewTest {

    @Test
    public void eachStateShowsOnlyItsRow() {
        NeteaseLoadMoreView view = new NeteaseLoadMoreView(RuntimeEnvironment.getApplication());

        view.setState(0);
        assertRows(view, View.VISIBLE, View.GONE, View.GONE);
        assertTrue(view.progressAnimation.isRunning());

        view.setState(2);
        assertRows(view, View.GONE, View.VISIBLE, View.GONE);
        // The animation runs only while the loading row is shown, so leaving state 0 stops it.
        assertFalse(view.progressAnimation.isRunning());

        view.setState(3);
        assertRows(view, View.GONE, View.GONE, View.VISIBLE);

        // Complete hides the whole footer, leaving the loading row ready for the next load.
        view.setState(1);
        assertEquals(View.GONE, view.getVisibility());
        assertEquals(View.VISIBLE, view.loadingLayout.getVisibility());
        assertEquals(View.GONE, view.bottomView.getVisibility());
    }

    /**
     * The footer itself must be visible in every state this helper checks; only state 1 hides it.
     */
    private static void assertRows(NeteaseLoadMoreView view, int loading, int noMore, int failure) {
        assertEquals(View.VISIBLE, view.getVisibility());
        assertEquals(loading, view.loadingLayout.getVisibility());
        assertEquals(noMore, view.noMoreText.getVisibility());
        assertEquals(failure, view.failureText.getVisibility());
    }
}
