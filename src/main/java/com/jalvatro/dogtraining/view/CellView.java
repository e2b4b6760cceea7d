/*
 * Single-row cell whose label text, text size, colour and row height come from the CellView XML
 * attributes. Only the attribute constructor inflates view_cell; the context-only constructor
 * leaves the frame empty.
 */
package com.jalvatro.dogtraining.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalvatro.dogtraining.R;

import com.jalvatro.dogtraining.util.DensityUtil;

public class CellView extends FrameLayout {

    public static final String TAG = "CellView";

    public CellView(@NonNull Context context) {
        super(context);
    }

    public CellView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        try {
            // Inflated without a parent, so the root's own layout params are not kept; the params
            // built below replace them.
            View cellView = LayoutInflater.from(context).inflate(R.layout.view_cell, null);

            TextView textView = cellView.findViewById(R.id.vce_tv);

            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CellView);
            String text = typedArray.getString(R.styleable.CellView_cellText);
            // Defaults apply when an attribute is absent: 14.6 sp text, text_color_sub colour and
            // a 46 dp row.
            float textSize = typedArray.getDimension(R.styleable.CellView_cellTextSize,
                    TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14.6f, getResources().getDisplayMetrics()));
            int textColor = typedArray.getColor(R.styleable.CellView_cellTextColor,
                    getResources().getColor(R.color.text_color_sub));
            // A cellHeight of 50 dp on a density 3 screen arrives here as 150 px.
            float height = typedArray.getDimension(R.styleable.CellView_cellHeight, DensityUtil.dp2px(context, 46f));
            typedArray.recycle();

            textView.setText(text);
            textView.setTextColor(textColor);
            // getDimension already returns pixels, so the size is set in pixels.
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

            // The height is in pixels already (default 46 dp) and is truncated.
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) height);

            addView(cellView, layoutParams);
        } catch (Exception e) {
            // Reached when inflation or attribute reading throws. The message is logged and the
            // cell stays without its row, since addView comes last.
            Log.e(TAG, " :" + e.getMessage());
        }
    }
}
