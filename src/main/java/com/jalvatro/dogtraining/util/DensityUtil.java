/*
 * Converts between dp and pixels using the display density, rounding to the nearest whole value,
 * and reads the screen size in pixels.
 */
package com.jalvatro.dogtraining.util;

import android.content.Context;
import android.content.res.Resources;

public class DensityUtil {

    public static int dp2px(Context context, float dp) {
        // At density 2.0, 10.3 dp gives 20.6, which rounds to 21 px.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    /**
     * For callers without a context: uses the system display.
     */
    public static int dp2px(float dp) {
        // Resources.getSystem() needs no context, but it reports the system display rather than
        // any app-specific configuration.
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    public static int px2dp(Context context, float px) {
        return Math.round(px / context.getResources().getDisplayMetrics().density);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
