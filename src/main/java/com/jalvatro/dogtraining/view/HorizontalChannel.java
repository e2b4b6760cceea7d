/*
 * A horizontal row of equal-width text items, each with an icon above its title. Items are built
 * from parallel title and icon arrays. A click reports the item's index to an optional
 * ItemClickListener.
 */
package com.jalvatro.dogtraining.view;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.jalvatro.dogtraining.R;

import com.jalvatro.dogtraining.util.DensityUtil;

public class HorizontalChannel extends LinearLayout {
    public static final String TAG = "HorizontalChannel";
    public Context context;

    public ItemClickListener itemClickListener;

    public HorizontalChannel(Context context) {
        this(context, null);
    }

    public HorizontalChannel(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        setOrientation(HORIZONTAL);
    }

    public void setItems(String[] titles, int[] resources) {
        // Defaults: 28 dp icons, 13.2 sp text, the sub text color and a 6 dp gap between icon and
        // title.
        addItems(titles, resources, 28, 13.2f, getResources().getColor(R.color.text_color_sub), 6);
    }

    public void addItems(String[] titles, int[] resources, int iconSize, float fontSize, int textColor, int interval) {
        // Titles and icons are paired by index. If resources is shorter, the exception is caught
        // and logged, and the items added before it stay.
        try {
            for (int i = 0; i < titles.length; i++) {
                // Captures this item's own index for its click lambda.
                final int index = i;
                View view = createItemView(titles[i], resources[i], iconSize, fontSize, textColor, interval);
                // Appended after any existing children; nothing is removed first.
                addView(view);
                view.setOnClickListener(v -> {
                    // The field is read at click time, so the listener can be set before or after
                    // the items.
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(index);
                    }
                });
            }
        } catch (Exception e) {
            Log.e(TAG, " :" + e.getMessage());
        }
    }

    private View createItemView(String title, int resId, int iconSize, float fontSize, int textColor, int interval) {
        TextView textView = new TextView(context);

        // Zero width with weight 1 splits the row equally among all items.
        LinearLayout.LayoutParams params = new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.weight = 1f;
        textView.setTextAlignment(TEXT_ALIGNMENT_CENTER);
        textView.setLayoutParams(params);
        Drawable drawable = getResources().getDrawable(resId);
        // Explicit bounds are needed because setCompoundDrawables draws with the bounds it is
        // given; the icon is a square iconSize dp wide.
        drawable.setBounds(new Rect(0, 0, DensityUtil.dp2px(context, iconSize), DensityUtil.dp2px(context, iconSize)));
        textView.setCompoundDrawables(null, drawable, null, null);
        textView.setCompoundDrawablePadding(DensityUtil.dp2px(context, interval));
        textView.setText(title);
        // The one-argument setTextSize takes sp units.
        textView.setTextSize(fontSize);
        textView.setTextColor(textColor);
        return textView;
    }

    public interface ItemClickListener {
        void onItemClick(int index);
    }

    public void setOnItemClickListener(ItemClickListener listener) {
        this.itemClickListener = listener;
    }
}
