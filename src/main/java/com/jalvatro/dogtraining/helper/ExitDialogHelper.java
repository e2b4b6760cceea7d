package com.jalvatro.dogtraining.helper;

import android.app.Activity;
import android.widget.CheckBox;

import androidx.appcompat.app.AlertDialog;

/**
 * Asks a user who started a purchase whether to buy or leave, with a "no more" check box.
 */
public class ExitDialogHelper {

    public interface Listener {
        void onBuy();

        void onExit();

        void onNoMoreChecked(boolean tick);
    }

    public static void show(Activity activity, Listener listener) {
        CheckBox noMore = new CheckBox(activity);
        noMore.setText("不再提示");
        // Reported on every change, so unticking reports false again.
        noMore.setOnCheckedChangeListener((button, checked) -> listener.onNoMoreChecked(checked));
        // Dismissing with back or an outside tap calls neither onBuy nor onExit.
        new AlertDialog.Builder(activity)
                .setTitle("课程还没买，确定离开吗？")
                .setView(noMore)
                .setPositiveButton("立即购买", (dialog, which) -> listener.onBuy())
                .setNegativeButton("残忍离开", (dialog, which) -> listener.onExit())
                .show();
    }
}
