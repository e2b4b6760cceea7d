// Stands in for the ad mediation SDK's (GroMore, com.bytedance.msdk) splash ad. Its one network (Pangle,
// platform 1, the one the app sets up) fills every request at a fixed bid once the SDK has started;
// a shown splash stays SHOW_MS unless skipped, and then reports its dismissal.
package com.bytedance.msdk.api.v2.ad.splash;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.GMAdEcpmInfo;
import com.bytedance.msdk.api.v2.GMMediationAdSdk;
import com.bytedance.msdk.api.v2.slot.GMAdSlotSplash;

public class GMSplashAd {

    public static final int SHOW_MS = 5000;
    static final int FILL_PLATFORM = 1;
    static final String FILL_ECPM = "1500";

    private final Activity activity;
    private final String adUnitId;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private GMSplashAdListener listener;
    private boolean loaded;
    private GMAdEcpmInfo showEcpm;
    private FrameLayout adView;
    private final Runnable dismiss = new Runnable() {
        @Override
        public void run() {
            removeAdView();
            if (listener != null) {
                listener.onAdDismiss();
            }
        }
    };

    public GMSplashAd(Activity activity, String adUnitId) {
        this.activity = activity;
        this.adUnitId = adUnitId;
    }

    public void setAdSplashListener(GMSplashAdListener listener) {
        this.listener = listener;
    }

    /**
     * The stub ignores the slot and answers on the next main-thread turn, so the slot's timeOut
     * never applies and onAdLoadTimeout is never called, unlike the SDK, which calls it when a
     * load runs past that timeout.
     */
    public void loadAd(GMAdSlotSplash slot, final GMSplashAdLoadCallback callback) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!GMMediationAdSdk.configLoadSuccess()) {
                    callback.onSplashAdLoadFail(new AdError(40000, "sdk not initialized"));
                } else if (TextUtils.isEmpty(adUnitId)) {
                    callback.onSplashAdLoadFail(new AdError(40001, "ad unit id is empty"));
                } else {
                    loaded = true;
                    callback.onSplashAdLoadSuccess();
                }
            }
        });
    }

    public void showAd(ViewGroup container) {
        if (!loaded || container == null) {
            if (listener != null) {
                listener.onAdShowFail(new AdError(40002, "ad not loaded"));
            }
            return;
        }
        loaded = false;
        adView = new FrameLayout(activity);
        adView.setBackgroundColor(Color.rgb(255, 193, 7));
        adView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onAdClicked();
            }
        });
        TextView skip = new TextView(activity);
        skip.setText("跳过");
        skip.setTextColor(Color.WHITE);
        skip.setBackgroundColor(Color.argb(128, 0, 0, 0));
        skip.setPadding(24, 12, 24, 12);
        skip.setOnClickListener(v -> {
            handler.removeCallbacks(dismiss);
            removeAdView();
            if (listener != null) {
                listener.onAdSkip();
            }
        });
        adView.addView(skip, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        container.addView(adView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        showEcpm = new GMAdEcpmInfo(FILL_PLATFORM, adUnitId, FILL_ECPM);
        if (listener != null) {
            listener.onAdShow();
        }
        handler.postDelayed(dismiss, SHOW_MS);
    }

    /** The price of the shown ad; null until one shows. */
    public GMAdEcpmInfo getShowEcpm() {
        return showEcpm;
    }

    private void removeAdView() {
        if (adView != null && adView.getParent() != null) {
            ((ViewGroup) adView.getParent()).removeView(adView);
        }
        adView = null;
    }
}
