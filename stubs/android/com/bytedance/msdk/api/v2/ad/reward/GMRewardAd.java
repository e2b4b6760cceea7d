// Stands in for the ad mediation SDK's (GroMore, com.bytedance.msdk) rewarded video. Its one network
// fills every request once the SDK has started; a loaded ad shows once: the video covers the activity
// for PLAY_MS, then the reward is granted and the ad closes.
package com.bytedance.msdk.api.v2.ad.reward;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.reward.RewardItem;
import com.bytedance.msdk.api.v2.GMMediationAdSdk;
import com.bytedance.msdk.api.v2.slot.GMAdSlotRewardVideo;

public class GMRewardAd {

    public static final int PLAY_MS = 15000;

    private final String adUnitId;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private GMRewardedAdListener listener;
    private boolean ready;
    private FrameLayout videoView;

    public GMRewardAd(Activity activity, String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /**
     * The stub ignores the slot, so its muted setting has no effect. A load fails only when the
     * SDK has not started or the unit id is empty, and otherwise always fills, unlike the SDK,
     * whose networks can fail to fill.
     */
    public void loadAd(GMAdSlotRewardVideo slot, final GMRewardedAdLoadCallback callback) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!GMMediationAdSdk.configLoadSuccess()) {
                    callback.onRewardVideoLoadFail(new AdError(40000, "sdk not initialized"));
                } else if (TextUtils.isEmpty(adUnitId)) {
                    callback.onRewardVideoLoadFail(new AdError(40001, "ad unit id is empty"));
                } else {
                    ready = true;
                    callback.onRewardVideoAdLoad();
                }
            }
        });
    }

    public boolean isReady() {
        return ready;
    }

    public void setRewardAdListener(GMRewardedAdListener listener) {
        this.listener = listener;
    }

    public void showRewardAd(Activity activity) {
        if (!ready) {
            if (listener != null) {
                listener.onRewardedAdShowFail(new AdError(40002, "ad not ready"));
            }
            return;
        }
        ready = false;
        videoView = new FrameLayout(activity);
        videoView.setBackgroundColor(Color.BLACK);
        videoView.setClickable(true);
        activity.addContentView(videoView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        if (listener != null) {
            listener.onRewardedAdShow();
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                removeVideoView();
                if (listener != null) {
                    listener.onRewardVerify(new RewardItem(true));
                    listener.onRewardedAdClosed();
                }
            }
        }, PLAY_MS);
    }

    public void destroy() {
        handler.removeCallbacksAndMessages(null);
        removeVideoView();
        ready = false;
        listener = null;
    }

    private void removeVideoView() {
        if (videoView != null && videoView.getParent() != null) {
            ((ViewGroup) videoView.getParent()).removeView(videoView);
        }
        videoView = null;
    }
}
