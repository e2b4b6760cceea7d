/*
 * Turns a row into a swipe-to-reveal item: the first child is the content and the second is a
 * panel laid out just to its right, hidden while scrollX is 0. Horizontal drags scroll the layout
 * between 0 and the panel width. Release or cancel snaps it open or closed with a Scroller, which
 * computeScroll drives frame by frame. The children are cached in onFinishInflate, measured in
 * onMeasure and placed in onLayout. Sliding works only after setSlideEnable(true). The listener
 * hears about presses, opens and closes.
 */
package com.jalvatro.dogtraining.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Scroller;

public class Slidelayout extends FrameLayout {

    public View leftView, rightView;
    /**
     * Measured height of this layout, used as the panel's bottom edge in onLayout.
     */
    public int height;
    public Scroller scroller;
    public int downX, downY; //down时的坐标
    public int moveX, moveY, deltaX, deltaY;
    public int lastX, diffX, scrollToX;
    public boolean slidable;
    public OnStateChangeListener stateChangeListener;


    public interface OnStateChangeListener {
        public void onDown(Slidelayout sl);

        public void onClosed(Slidelayout sl);

        public void onOpened(Slidelayout sl);
    }

    /**
     * The listener is told as soon as the animation starts, not when it ends; open does the same.
     */
    public void close() {
        scroller.startScroll(getScrollX(), 0, 0 - getScrollX(), 0); //产生一个平移动画
        invalidate(); //重绘，触发computeScroll
        if (stateChangeListener != null) {
            stateChangeListener.onClosed(this);
        }
    }

    public void open() {
        // Scrolling to rightWidth shows the whole panel.
        scroller.startScroll(getScrollX(), 0, rightWidth - getScrollX(), 0);
        invalidate();
        if (stateChangeListener != null) {
            stateChangeListener.onOpened(this);
        }
    }

    @Override
    public void computeScroll(){
        super.computeScroll();
        if (scroller.computeScrollOffset()){ //返回ture表示动画未结束，false表示已结束
            scrollTo(scroller.getCurrX(),scroller.getCurrY());
            invalidate(); //不写的话，scrollTo可以执行，但不会有动画效果，因为需要invalidate后再次绘制，该invalidate会再次触发computeScroll函数(不停触发该函数，不停移动视图)，动画结束时，scroller.computeScrollOffset()会返回false，停止重绘，动画也就结束了
        }
    }

    public Slidelayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        leftView = getChildAt(0);
        rightView = getChildAt(1);
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // FrameLayout would stack this child at the left edge over the content, so it is moved to
        // start where the content ends.
        rightView.layout(leftWidth, 0, leftWidth + rightWidth, height); //rightView放在leftView右侧，scrollX=0时被隐藏，平移视图时改变scrollX使其显示
    }

    public int leftWidth, rightWidth;

    @Override
    public void onMeasure(int w, int h) {
        super.onMeasure(w, h);
        // Both widths come from the last measure pass; onLayout and the drag clamp depend on them.
        leftWidth = leftView.getMeasuredWidth();
        rightWidth = rightView.getMeasuredWidth();
        height = getMeasuredHeight();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // When sliding is off, the row falls back to FrameLayout's default touch handling.
        if (!slidable) {
            return super.onTouchEvent(event);
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // lastX tracks the previous event for step-by-step scrolling, while downX and
                // downY keep the press point for the total movement.
                lastX = (int) event.getX();
                downX = (int) event.getX();
                downY = (int) event.getY();
                if (stateChangeListener != null) {
                    stateChangeListener.onDown(this);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                moveX = (int) event.getX();
                moveY = (int) event.getY();
                deltaX = Math.abs(moveX - downX);
                deltaY = Math.abs(moveY - downY);
                // Only a mostly horizontal drag of more than 8 px claims the gesture from the
                // parent.
                if (deltaX > deltaY && deltaX > 8) {
                    getParent().requestDisallowInterceptTouchEvent(true);//禁止父类布局onInterceptTouchEvent()拦截
                }
                diffX = moveX - lastX;
                // A leftward drag makes diffX negative and raises scrollX. With rightWidth 200 and
                // scrollX 180, a 40 px move left gives 220, clamped to 200.
                scrollToX = getScrollX() - diffX;
                if (scrollToX > rightWidth) {
                    scrollToX = rightWidth;
                } else if (scrollToX < 0) {
                    scrollToX = 0;
                }
                scrollTo(scrollToX, 0);
                lastX = (int) event.getX();
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A cancel (the parent took the gesture) settles the row as a release does.
                // Exactly half way leaves the row where it stopped, neither opened nor closed.
                if (getScrollX() > rightWidth / 2) {
                    open();
                } else if (getScrollX() < rightWidth / 2) {
                    close();
                }
                break;
        }
        // Consuming every event, ACTION_DOWN included, is what makes the later MOVE and UP events
        // arrive here.
        return true;
    }


    public void setOnStateChangeListener(OnStateChangeListener ls) {
        stateChangeListener = ls;
    }

    public void setSlideEnable(boolean enable) {
        slidable = enable;
    }
}
