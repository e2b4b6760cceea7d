/*
 * Load builds an ad for videoID, routes the SDK's show callbacks to the inherited listener and
 * starts loading. The load callback moves the slot to 2, show moves it to 3, and a close or any
 * failure returns it to 0. reload and checkload build a fresh ad from the activity last given to
 * Load. listener may be null at any time, so every report checks it first.
 */
package com.dorvanor.mbad;

import android.app.Activity;

import com.dorvanor.adb.MV;
import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.reward.RewardItem;
import com.bytedance.msdk.api.v2.ad.reward.GMRewardAd;
import com.bytedance.msdk.api.v2.ad.reward.GMRewardedAdListener;
import com.bytedance.msdk.api.v2.ad.reward.GMRewardedAdLoadCallback;
import com.bytedance.msdk.api.v2.slot.GMAdSlotRewardVideo;

/**
 * One rewarded video slot on the mediation SDK. State: 0 idle (nothing loaded, or the ad was used),
 * 1 loading, 2 loaded, 3 showing.
 */
public class MBV extends MV {

    /**
     * Kept from the last Load for show and reload.
     */
    private Activity activity;
    private GMRewardAd adView;

    @Override
    public void SetID(String appID, String videoID, String videoID2) {
        this.appID = appID;
        this.videoID = videoID;
        this.videoID2 = videoID2;
    }

    @Override
    public boolean isReady() {
        // All three must hold: the load callback has fired, an ad object exists, and the SDK still
        // reports it ready.
        return state == 2 && adView != null && adView.isReady();
    }

    @Override
    public boolean isSetListener() {
        return listener != null;
    }

    @Override
    public void Load(Activity activity1) {
        activity = activity1;
        state = 1;
        adView = new GMRewardAd(activity1, videoID);
        adView.setRewardAdListener(new GMRewardedAdListener() {
            @Override
            public void onRewardedAdShow() {
                if (listener != null) {
                    listener.OnShow("MBVideo:OnShow");
                }
            }

            @Override
            public void onRewardedAdShowFail(AdError adError) {
                // A failed show returns the slot to idle, so the next checkload loads again.
                state = 0;
                if (listener != null) {
                    listener.OnFailed("MBVideo:OnFailed :" + adError.toString());
                }
            }

            @Override
            public void onRewardVerify(RewardItem rewardItem) {
                // Only a verified reward completes with "1".
                if (rewardItem.rewardVerify() && listener != null) {
                    listener.OnComplete("1");
                }
            }

            @Override
            public void onRewardedAdClosed() {
                // An ad is not shown twice: closing returns the slot to idle so that checkload
                // reloads it.
                state = 0;
                if (listener != null) {
                    listener.OnClose("MBVideo:OnClose");
                }
            }
        });
        adView.loadAd(new GMAdSlotRewardVideo.Builder().setMuted(false).build(), new GMRewardedAdLoadCallback() {
            @Override
            public void onRewardVideoAdLoad() {
                // This is the only place where the slot becomes ready.
                state = 2;
            }

            @Override
            public void onRewardVideoLoadFail(AdError adError) {
                state = 0;
                if (listener != null) {
                    listener.OnFailed("MBVideo:OnFailed :" + adError.toString());
                }
            }
        });
    }

    @Override
    public void destroy() {
        if (adView != null) {
            adView.destroy();
        }
        // Cleared even when it was already null, so isReady stays false until the next load
        // finishes.
        adView = null;
        state = 0;
    }

    @Override
    public void show() {
        // While the slot is not ready, a failure is reported and the state is left as it is, for
        // example 1 during a load.
        if (!isReady()) {
            if (listener != null) {
                listener.OnFailed("MBVideo:OnFailed : unready");
            }
            return;
        }
        // Set before the SDK call, so a checkload during the show does not replace the ad.
        state = 3;
        adView.showRewardAd(activity);
    }

    @Override
    public void reload() {
        destroy();
        // Before the first Load there is no activity, so reload then only destroys.
        if (activity != null) {
            Load(activity);
        }
    }

    /** Loads again when the slot is idle; a slot loading, loaded or showing is left alone. */
    @Override
    public void checkload() {
        if (state == 0) {
            reload();
        }
    }
}
