package com.jalvatro.dogtraining.utils.statusbarutil;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

/**
 * Status bar colour, icon mode and drawing under the bar.
 */
public class StatusBarUtil {

    /**
     * Dark icons and text on the status bar when {@code dark}, light ones otherwise (API 23+).
     */
    public static void setStatusBarMode(Activity activity, boolean dark) {
        // The light status bar flag exists from API 23 on; on older versions the icons stay as
        // they are.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return;
        View decor = activity.getWindow().getDecorView();
        // Changes only that flag and keeps the others, such as the layout flags set by
        // setTranslucentForView.
        int flags = decor.getSystemUiVisibility();
        // The flag asks for a light bar, which the system draws with dark icons.
        if (dark) flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        else flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        decor.setSystemUiVisibility(flags);
    }

    /**
     * Paints the bar in the colour darkened by {@code alpha} (0 keeps the colour, 255 is black).
     */
    public static void setStatusBarColor(Activity activity, int color, int alpha) {
        Window window = activity.getWindow();
        // The system draws the bar colour only with FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS set and the
        // translucent flag cleared.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(darken(color, alpha));
    }

    /**
     * Lets the content draw under a bar of black at {@code alpha}, and moves {@code offsetView}
     * down by the bar's height so it stays clear of the bar.
     */
    public static void setTranslucentForView(Activity activity, int alpha, View offsetView) {
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.argb(alpha, 0, 0, 0));
        View decor = window.getDecorView();
        decor.setSystemUiVisibility(decor.getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) offsetView.getLayoutParams();
        // Adds to the current margin, so each call on the same view moves it down again; the
        // view's layout params must be MarginLayoutParams.
        params.topMargin += getStatusBarHeight(activity);
        offsetView.setLayoutParams(params);
    }

    private static int getStatusBarHeight(Activity activity) {
        int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // 0 when the system has no such dimension, so the view is not moved.
        return id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
    }

    private static int darken(int color, int alpha) {
        // Scales each channel and truncates: alpha 51 keeps 0.8, so red 200 becomes 160. The
        // result is always opaque.
        float keep = 1 - alpha / 255f;
        return Color.rgb((int) (Color.red(color) * keep), (int) (Color.green(color) * keep), (int) (Color.blue(color) * keep));
    }
}
