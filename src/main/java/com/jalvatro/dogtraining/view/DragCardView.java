/*
 * A card the user drags by finger inside the screen. Touches on its children pass through until
 * the finger moves more than 6 px on either axis. After that the card takes the gesture and moves
 * by each raw delta. Each position is written back as RelativeLayout margins, so the card must sit
 * in a RelativeLayout.
 */
package com.jalvatro.dogtraining.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;

import com.blankj.utilcode.util.ScreenUtils;
import com.jalvatro.dogtraining.MyApplication;

import com.jalvatro.dogtraining.util.DensityUtil;

public class DragCardView extends CardView {

    public TextView label;

    public DragCardView(@NonNull Context context) {
        super(context);
    }

    public DragCardView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public DragCardView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Raw screen coordinates of the last handled touch: set on down during interception and after
     * every applied move.
     */
    public int lastRawX, lastRawY;


    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                lastRawX = (int) ev.getRawX();
                lastRawY = (int) ev.getRawY();
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                int moveX = (int) ev.getRawX();
                int moveY = (int) ev.getRawY();
                // For example, a down at (100, 200) and a move to (105, 208) gives dy 8 > 6, so
                // the gesture is taken from the children.
                if (Math.abs(moveX - lastRawX) > 6 || Math.abs(moveY - lastRawY) > 6) {
                    return true;
                }
                break;
            }
        }

        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            int currentX = (int) event.getRawX();
            int currentY = (int) event.getRawY();
            int dx = currentX - lastRawX;
            int dy = currentY - lastRawY;
            // Each axis is clamped on its own. If the right edge would pass the screen width or
            // the left edge go below 0, this event's horizontal motion is dropped, while vertical
            // motion can still apply.
            if (getRight() + dx > ScreenUtils.getScreenWidth() || getLeft() + dx < 0) {
                dx = 0;
            }
            // The lower limit is the app screen height less 46 dp.
            if (getBottom() + dy > ScreenUtils.getAppScreenHeight() - DensityUtil.dp2px(MyApplication.appContext, 46f) || getTop() + dy < 0) {
                dy = 0;
            }
            // layout() moves the card at once. The margins below make the next layout pass keep
            // that position rather than snapping back.
            layout(getLeft() + dx, getTop() + dy, getRight() + dx, getBottom() + dy);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) getLayoutParams();
            layoutParams.leftMargin = getLeft();
            layoutParams.topMargin = getTop();
            setLayoutParams(layoutParams);
            lastRawX = currentX;
            lastRawY = currentY;
        }
        // Returns true for every event, so the card keeps the whole gesture once it receives the
        // down.
        return true;
    }
}
