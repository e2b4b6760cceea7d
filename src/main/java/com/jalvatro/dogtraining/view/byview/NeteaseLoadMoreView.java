/*
 * Footer view shown under a list while more items load. setState switches among a loading row with
 * a running frame animation, a no-more-data text and a failure text, and it hides the whole view
 * on completion. The extra bottom spacer appears only after setLoadingMoreBottomHeight has been
 * given a positive height, because setState shows the spacer only once that flag is set. The
 * failure text is exposed through getFailureView so callers can attach handlers to it.
 */
package com.jalvatro.dogtraining.view.byview;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvatro.dogtraining.R;

import me.jingbin.library.view.BaseLoadMore;

public class NeteaseLoadMoreView extends LinearLayout implements BaseLoadMore {

    public LinearLayout loadingLayout;
    public TextView noMoreText;
    public TextView failureText;
    public View bottomView;
    /**
     * Becomes true only after a positive height is given; setState reads it on every call to
     * decide whether the bottom spacer is visible.
     */
    public boolean bottomHeightSet = false;
    public AnimationDrawable progressAnimation;

    public NeteaseLoadMoreView(Context context) {
        super(context);
        initView(context);
    }

    public void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.load_more_view_netease, this);
        bottomView = findViewById(R.id.view_bottom);
        loadingLayout = findViewById(R.id.ll_more_loading);
        noMoreText = findViewById(R.id.tv_no_more);
        failureText = findViewById(R.id.tv_more_failed);
        ImageView progressBar = findViewById(R.id.iv_progress);
        // The cast assumes the image's drawable in the layout is a frame animation; any other
        // drawable type throws ClassCastException here.
        progressAnimation = (AnimationDrawable) progressBar.getDrawable();
        setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
    }

    @Override
    public View getFailureView() {
        return failureText;
    }

    @Override
    public void setLoadingMoreBottomHeight(float height) {
        // Zero or negative heights are ignored, leaving the spacer's size and the flag unchanged.
        if (height > 0) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dpToPx(height));
            bottomView.setLayoutParams(params);
            bottomHeightSet = true;
        }
    }

    // States: 0 loading, 1 complete, 2 no more data, 3 failure
    @Override
    public void setState(int state) {
        // The whole footer is made visible first so that state 1 can hide it again below; every
        // other state, including unknown codes, leaves it shown.
        setVisibility(VISIBLE);
        switch (state) {
            case 0:
                loadingLayout.setVisibility(VISIBLE);
                noMoreText.setVisibility(GONE);
                failureText.setVisibility(GONE);
                if (!progressAnimation.isRunning()) {
                    progressAnimation.start();
                }

                break;
            case 1:
                loadingLayout.setVisibility(VISIBLE);
                noMoreText.setVisibility(GONE);
                failureText.setVisibility(GONE);
                // Completion hides the entire footer, but the inner rows are still reset so the
                // next loading state starts from the loading layout.
                setVisibility(GONE);
                if (progressAnimation.isRunning()) {
                    progressAnimation.stop();
                }
                break;
            case 2:
                noMoreText.setVisibility(VISIBLE);
                loadingLayout.setVisibility(GONE);
                failureText.setVisibility(GONE);
                if (progressAnimation.isRunning()) {
                    progressAnimation.stop();
                }
                break;
            case 3:
                failureText.setVisibility(VISIBLE);
                loadingLayout.setVisibility(GONE);
                noMoreText.setVisibility(GONE);
                if (progressAnimation.isRunning()) {
                    progressAnimation.stop();
                }
                break;
            default:
                break;
        }
        // Runs for every state code, so the spacer follows the flag even when the footer itself
        // was just hidden.
        if (bottomHeightSet) {
            bottomView.setVisibility(VISIBLE);
        } else {
            bottomView.setVisibility(GONE);
        }
    }

    /**
     * Rounds to the nearest pixel: 10 dp at density 2.75 gives 27.5 + 0.5 = 28.
     */
    public int dpToPx(float value) {
        float scale = getResources().getDisplayMetrics().density;
        return (int) (value * scale + 0.5f);
    }
}
