/*
 * Reserves the system status bar's height at the top of a layout in one of two ways, chosen by the
 * barMode XML attribute. init reads the platform status_bar_height dimension and the attribute
 * once, at construction. With mode 0, onMeasure forces the view's height to that value; with mode
 * 1, the value becomes top padding and LinearLayout measures normally.
 */
package com.jalvatro.dogtraining.utils.statusbarutil;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.jalvatro.dogtraining.R;

/**
 * 用于设置顶部状态栏占位的View，防止出现控件坐标位置偏移
 */
public class StatusBarHeightView extends LinearLayout {

    /** 状态栏高度 **/
    public int statusBarHeight;
    /**
     * 状态栏展示方式 0 仅占位，高度为状态栏高度
     * 1 以顶部内边距补全状态栏区域
     **/
    public int barMode;

    public StatusBarHeightView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public StatusBarHeightView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    public StatusBarHeightView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    private void init(@Nullable AttributeSet attrs) {
        // When the platform has no such dimension the id is 0, and statusBarHeight keeps its
        // default of 0.
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            if (resourceId > 0) {
                statusBarHeight = getResources().getDimensionPixelSize(resourceId);
            }
        } else {
            statusBarHeight = 0;
        }

        // Without XML attributes, barMode stays 0, the placeholder mode.
        if (attrs != null) {
            TypedArray arr = getContext().obtainStyledAttributes(attrs, R.styleable.StatusBarHeightView);
            barMode = arr.getInt(R.styleable.StatusBarHeightView_barMode, 0);
            arr.recycle();
        }

        if (barMode == 1) {
            // Only the top padding is replaced. For example, with a 72 px bar and 10 px of
            // existing top padding, the top becomes 72 while left, right and bottom are kept.
            setPadding(getPaddingLeft(), statusBarHeight, getPaddingRight(), getPaddingBottom());
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height ignores heightMeasureSpec and this override measures no children, so the view
        // is exactly the status bar's height.
        if(barMode == 0) {
            setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), statusBarHeight);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
