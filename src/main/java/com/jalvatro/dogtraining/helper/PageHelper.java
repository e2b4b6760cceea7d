package com.jalvatro.dogtraining.helper;

import android.app.Activity;

import com.jalvatro.dogtraining.analytics.Analytics;

public class PageHelper {

    /**
     * Reports that the activity now shows page {@code index}, e.g. "MainActivity#0", with the
     * extra text after a colon when there is one.
     */
    public static void resetPage(Activity activity, int index, String extra) {
        String page = activity.getClass().getSimpleName() + "#" + index;
        // A null extra adds no colon. An empty one gives "MainActivity#0:".
        Analytics.onPageView(extra == null ? page : page + ":" + extra);
    }
}
