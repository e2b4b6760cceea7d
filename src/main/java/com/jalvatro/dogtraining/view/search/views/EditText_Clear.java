/*
 * EditText that shows a clear icon at its right end only while it has focus and contains text, and
 * that empties itself when a touch is released over that icon. Focus changes and text changes both
 * recompute the icon's visibility, and the touch handler checks that the icon is currently drawn
 * before it tests coordinates.
 */
package com.jalvatro.dogtraining.view.search.views;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatEditText;

import com.jalvatro.dogtraining.R;

public class EditText_Clear extends androidx.appcompat.widget.AppCompatEditText {
    public Drawable clearIcon;
    public Drawable placeholderIcon;

    public EditText_Clear(Context context) {
        super(context);
        initClearIcon();
    }

    public EditText_Clear(Context context, AttributeSet attrs) {
        super(context, attrs);
        initClearIcon();
    }

    public EditText_Clear(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initClearIcon();
    }

    /**
     * 初始化清除图标
     */
    private void initClearIcon() {
        // Loaded once per instance; the same drawable is reused each time the icon is shown.
        clearIcon = getResources().getDrawable(R.drawable.icon_clear);
    }

    /**
     * 设置清除图标的显示与隐藏，调用setCompoundDrawables为EditText绘制上去
     */
    private void setClearIconVisible(boolean visible) {
        // Sets all four compound drawables, so any left, top or bottom drawable set elsewhere is
        // cleared whenever visibility is updated.
        setCompoundDrawablesWithIntrinsicBounds(null, null, visible ? clearIcon : null, null);
    }

    @Override
    public void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        setClearIconVisible(focused && length() > 0);
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(s, start, lengthBefore, lengthAfter);
        // Uses the new text s, so with focus, deleting the last character hides the icon.
        setClearIconVisible(hasFocus() && s.length() > 0);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // Index 2 is the right compound drawable, which is non-null only while
            // setClearIconVisible(true) is in effect.
            if (clearIcon != null && getCompoundDrawables()[2] != null) {
                // Only while the icon is shown: beforePadding and afterIconStart together test that the
                // tap ended inside the icon's horizontal span at the right edge, before the right padding.
                boolean beforePadding = event.getX() <= getWidth() - getPaddingRight();
                // Example: width 400, right padding 20 and icon width 40 mean that taps with x
                // from 340 to 380 clear the text.
                boolean afterIconStart = event.getX() >= (getWidth() - getPaddingRight() - clearIcon.getBounds().width());
                if (beforePadding && afterIconStart) {
                    setText("");
                }
            }
        }
        // The event is passed on in every case, so a clearing tap still reaches the normal
        // EditText touch handling.
        return super.onTouchEvent(event);
    }



}
