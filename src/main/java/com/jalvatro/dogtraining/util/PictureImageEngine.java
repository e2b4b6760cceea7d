/*
 * Implements the picture picker's image engine with Glide. Plain, folder and grid loads go
 * straight into the ImageView, and folder and grid loads are centre-cropped. The preview load
 * fetches a bitmap through a custom ImageViewTarget. That lets it drive the picker's loading
 * indicator and choose which of two views receives the picture.
 */
package com.jalvatro.dogtraining.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.ImageViewTarget;
import com.luck.picture.lib.engine.ImageEngine;
import com.luck.picture.lib.listener.OnImageCompleteCallback;
import com.luck.picture.lib.widget.longimage.ImageSource;
import com.luck.picture.lib.widget.longimage.SubsamplingScaleImageView;

/**
 * The picture picker's image loading, done by Glide.
 */
public class PictureImageEngine implements ImageEngine {

    public static PictureImageEngine create() {
        return new PictureImageEngine();
    }

    @Override
    public void loadImage(Context context, String url, ImageView imageView) {
        Glide.with(context).load(url).into(imageView);
    }

    /**
     * Used for previews of remote pictures: a long picture goes to the long image view when the
     * picker shows that one instead.
     */
    @Override
    public void loadImage(Context context, String url, ImageView imageView, SubsamplingScaleImageView longImageView, OnImageCompleteCallback callback) {
        Glide.with(context).asBitmap().load(url).into(new ImageViewTarget<Bitmap>(imageView) {
            @Override
            public void onLoadStarted(Drawable placeholder) {
                super.onLoadStarted(placeholder);
                // Each load start asks the picker to show its loading indicator; one of the two
                // paths below hides it again.
                callback.onShowLoading();
            }

            @Override
            public void onLoadFailed(Drawable errorDrawable) {
                super.onLoadFailed(errorDrawable);
                // A failed load only hides the indicator; this code sets no picture of its own.
                callback.onHideLoading();
            }

            @Override
            protected void setResource(Bitmap resource) {
                // A null bitmap returns before onHideLoading, so the indicator stays shown.
                if (resource == null) return;
                callback.onHideLoading();
                // The long view's current visibility decides the target. When it is visible, it
                // gets the bitmap as an image source; otherwise the plain ImageView gets it.
                if (longImageView.getVisibility() == View.VISIBLE) {
                    longImageView.setImage(ImageSource.bitmap(resource));
                } else {
                    imageView.setImageBitmap(resource);
                }
            }
        });
    }

    @Override
    public void loadFolderImage(Context context, String url, ImageView imageView) {
        Glide.with(context).load(url).centerCrop().into(imageView);
    }

    @Override
    public void loadGridImage(Context context, String url, ImageView imageView) {
        Glide.with(context).load(url).centerCrop().into(imageView);
    }
}
