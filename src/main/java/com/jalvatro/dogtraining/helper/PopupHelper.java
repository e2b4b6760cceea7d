/*
 * Shows a dialog with the popup entry's title and its image, which Glide loads into an ImageView.
 * The watch button runs the callback, and the close button only dismisses.
 */
package com.jalvatro.dogtraining.helper;

import android.app.Activity;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;

import com.bumptech.glide.Glide;
import com.jalvatro.dogtraining.data.bean.VideoDetailBean;
import com.jalvatro.dogtraining.util.DensityUtil;

/**
 * Recommends one video (the chosen popup entry); its button runs the given callback.
 */
public class PopupHelper {

    public static void show(Activity activity, VideoDetailBean.PopinfoBean popinfo, Runnable onWatch) {
        ImageView cover = new ImageView(activity);
        cover.setAdjustViewBounds(true);
        // 160 dp, converted to pixels, keeps the dialog from collapsing to no height before the
        // image arrives; adjustViewBounds then lets the view follow the image's aspect ratio.
        cover.setMinimumHeight(DensityUtil.dp2px(activity, 160));
        // Glide ties the load to the activity's lifecycle, so the load is dropped if the activity
        // is destroyed first.
        Glide.with(activity).load(popinfo.getImgUrl()).into(cover);
        new AlertDialog.Builder(activity)
                .setTitle(popinfo.getTitle())
                .setView(cover)
                .setPositiveButton("立即观看", (dialog, which) -> onWatch.run())
                .setNegativeButton("关闭", null)
                .show();
    }
}
