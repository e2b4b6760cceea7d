/*
 * Pull-to-refresh header whose visible height follows the user's drag. onMove grows or shrinks the
 * inner layout and flips between the pull and release states around a threshold. releaseAction
 * either starts refreshing and settles at that threshold or springs back to zero, and
 * refreshComplete shows the done state, resets to pull and animates the header closed. The
 * threshold refreshHeight is the header's measured height, taken once at construction. setState
 * keeps the current state in a field and uses the previous value to choose arrow animations, so
 * transitions must go through it rather than writing the field directly.
 */
package com.jalvatro.dogtraining.view.byview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvatro.dogtraining.R;

import me.jingbin.library.view.BaseRefreshHeader;

public class NeteaseRefreshHeaderView extends LinearLayout implements BaseRefreshHeader {

    /**
     * Starts at 0, the pull state, so an initial setState(0) call is ignored.
     */
    public int state = 0;
    public LinearLayout headerLayout;
    public TextView tipText;
    public ImageView arrowView;
    public ImageView progressView;
    /**
     * Dragging past this height arms a refresh, and refreshing holds the header open at exactly
     * this height.
     */
    public int refreshHeight;
    public AnimationDrawable progressAnimation;
    public Animation rotateUpAnimation;
    public Animation rotateDownAnimation;
    public static final int ROTATE_DURATION = 180;

    public NeteaseRefreshHeaderView(Context context) {
        super(context);
        initView(context);
    }

    @Override
    public void refreshComplete() {
        // Going through 3 first hides the arrow, progress and text; the immediate setState(0) then
        // restores the pull text and arrow while the height animation collapses the header.
        setState(3);
        setState(0);
        animateHeight(0);
    }

    @Override
    public int getState() {
        return state;
    }

    @Override
    public int getVisibleHeight() {
        return headerLayout.getHeight();
    }

    // States: 0 pull to refresh, 1 release to refresh, 2 refreshing, 3 done
    @Override
    public void setState(int state) {
        // Repeated calls with the same state are no-ops, which lets onMove call this on every move
        // event without restarting arrow animations.
        if (state == this.state) {
            return;
        }
        // Every transition stops the frame animation; only state 2 restarts it below.
        if (progressAnimation.isRunning()) {
            progressAnimation.stop();
        }
        tipText.setVisibility(VISIBLE);
        if (state == 2) {
            arrowView.clearAnimation();
            arrowView.setVisibility(INVISIBLE);
            progressView.setVisibility(VISIBLE);
            animateHeight(refreshHeight);
        } else if (state == 3) {
            arrowView.setVisibility(INVISIBLE);
            progressView.setVisibility(INVISIBLE);
            tipText.setVisibility(INVISIBLE);
        } else {
            arrowView.setVisibility(VISIBLE);
            progressView.setVisibility(INVISIBLE);
        }

        switch (state) {
            case 0:
                // The arrow rotates back down only when leaving the release state; when leaving
                // the refreshing state its leftover rotation is just cleared.
                if (this.state == 1) {
                    arrowView.startAnimation(rotateDownAnimation);
                }
                if (this.state == 2) {
                    arrowView.clearAnimation();
                }
                tipText.setText("下拉更新");
                break;
            case 1:
                arrowView.clearAnimation();
                arrowView.startAnimation(rotateUpAnimation);
                tipText.setText("松开更新");
                break;
            case 2:
                tipText.setText("更新中..");
                if (!progressAnimation.isRunning()) {
                    progressAnimation.start();
                }
                break;
            case 3:
                tipText.setText("更新中完成");
                break;
            default:
        }
        // Stored last because the branches above compare against the previous state.
        this.state = state;
    }

    private void initView(Context context) {
        // The inner layout starts at zero height, so the header stays collapsed until dragged.
        LayoutParams mLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, 0);
        headerLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.refresh_view_netease, null);
        addView(headerLayout, mLayoutParams);
        // Bottom gravity keeps the content pinned to the bottom edge as the inner height grows
        // from zero.
        setGravity(Gravity.BOTTOM);
        arrowView = headerLayout.findViewById(R.id.iv_arrow);
        progressView = headerLayout.findViewById(R.id.iv_progress);
        tipText = headerLayout.findViewById(R.id.tv_refresh_tip);
        progressAnimation = (AnimationDrawable) progressView.getDrawable();
        this.measure(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        refreshHeight = getMeasuredHeight();

        // Pivots at the arrow's centre; fill-after keeps it pointing up after the 180 ms turn
        // until rotateDownAnimation turns it back.
        rotateUpAnimation = new RotateAnimation(0.0f, -180.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateUpAnimation.setDuration(ROTATE_DURATION);
        rotateUpAnimation.setFillAfter(true);
        rotateDownAnimation = new RotateAnimation(-180.0f, 0.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateDownAnimation.setDuration(ROTATE_DURATION);
        rotateDownAnimation.setFillAfter(true);
        setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
    }

    @Override
    public void onMove(float delta) {
        // A negative delta only matters while part of the header is showing; an upward drag on a
        // closed header does nothing.
        if (getVisibleHeight() > 0 || delta > 0) {
            // The delta is truncated to int before adding, so a drag of 12.7 adds 12;
            // setVisibleHeight clamps negative totals to zero.
            setVisibleHeight((int) delta + getVisibleHeight());
            // Once refreshing (2) or done (3), drags still resize the header but do not change the
            // state.
            if (state <= 1) {
                // Strictly greater: with refreshHeight 150, a height of 150 stays in state 0 and
                // 151 switches to 1.
                if (getVisibleHeight() > refreshHeight) {
                    setState(1);
                } else {
                    setState(0);
                }
            }
        }
    }

    @Override
    public boolean releaseAction() {
        boolean isOnRefresh = false;
        int height = getVisibleHeight();
        // A refresh starts only from states 0 or 1 with the header past the threshold; if a
        // refresh is already running, the header still returns to refreshHeight but the method
        // returns false.
        if (height > refreshHeight && state < 2) {
            setState(2);
            isOnRefresh = true;
        }
        int destHeight = 0;
        if (state == 2) {
            destHeight = refreshHeight;
        }
        animateHeight(destHeight);
        return isOnRefresh;
    }

    /**
     * Negative heights are clamped to 0 so the layout never receives a negative height.
     */
    private void setVisibleHeight(int height) {
        if (height < 0) {
            height = 0;
        }
        LayoutParams lp = (LayoutParams) headerLayout.getLayoutParams();
        lp.height = height;
        headerLayout.setLayoutParams(lp);
    }

    /**
     * Animates over 300 ms from the current height to destHeight, resizing the inner layout on
     * each frame.
     */
    private void animateHeight(int destHeight) {
        ValueAnimator animator = ValueAnimator.ofInt(getVisibleHeight(), destHeight);
        animator.setDuration(300).start();
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setVisibleHeight((int) animation.getAnimatedValue());
            }
        });

        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Only a full collapse resets the state to 0; animating to refreshHeight leaves
                // the refreshing state in place.
                if (destHeight == 0) {
                    setState(0);
                }
            }
        });
        animator.start();
    }
}
