/*
 * Shows a full-screen splash ad from the mediation SDK over the activity. Load adds a white
 * full-screen LinearLayout on the UI thread, builds a GMSplashAd for splashID sized to the real
 * screen in portrait order, registers display callbacks, then loads the ad and shows it into that
 * layout on success. Every failure, skip, dismiss and show failure detaches the layout and clears
 * the field, and each of them reports to listener, which must be set before Load. When the ad
 * shows, feedback sends the ad unit and eCPM details through LeopardFeedback.
 */
package com.dorvanor.mbad;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.dorvanor.Leopard.FeedbackProperty;
import com.dorvanor.Leopard.LeopardFeedback;
import com.dorvanor.adb.MS;
import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.v2.ad.splash.GMSplashAd;
import com.bytedance.msdk.api.v2.ad.splash.GMSplashAdListener;
import com.bytedance.msdk.api.v2.ad.splash.GMSplashAdLoadCallback;
import com.bytedance.msdk.api.v2.slot.GMAdSlotSplash;

public class MBS extends MS {

    private Activity activity;
    private GMSplashAd adView;
    private LinearLayout layout;
    private String default_appid = "";
    private String default_id = "";
    private String default_key = "";
    private String default_type = "";

    @Override
    public void Load(final Activity activity1) {
        // Kept so that feedback, which runs later from onAdShow, has a context.
        activity = activity1;
        // View creation and every SDK call run on the UI thread; Load itself returns at once.
        activity1.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                layout = new LinearLayout(activity1);
                // The white layout covers the activity content while the ad loads, and it is the
                // container passed to showAd.
                layout.setBackgroundColor(Color.rgb(255, 255, 255));
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT, Gravity.TOP);
                layoutParams.setMargins(0, 0, 0, 0);
                // addContentView places the layout over the existing content, filling both width
                // and height.
                activity1.addContentView(layout, layoutParams);

                try {
                    // 创建开屏广告
                    adView = new GMSplashAd(activity1, splashID);

                    GMAdSlotSplash mSplashSlot;
                    DisplayMetrics dm = new DisplayMetrics();
                    WindowManager windowManager = (WindowManager) activity1
                            .getSystemService(Context.WINDOW_SERVICE);
                    // getRealMetrics includes the system bars, so the size is the full physical
                    // screen.
                    windowManager.getDefaultDisplay().getRealMetrics(dm);
                    int h = dm.heightPixels;
                    int w = dm.widthPixels;
                    // Swaps without a temporary so that w is the shorter side. For example, w=1920
                    // and h=1080 give w=3000, then h=1920, then w=1080.
                    if (h < w) {
                        w = w + h;
                        h = w - h;
                        w = w - h;
                    }
                    // The ad is requested muted at zero volume, with a load timeout of 3000 that
                    // ends in onAdLoadTimeout.
                    mSplashSlot = new GMAdSlotSplash.Builder().setImageAdSize(w, h)
                            .setMuted(true).setVolume(0.0f)
                            .setTimeOut(3000).build();
                    // 注册开屏广告监听器
                    adView.setAdSplashListener(new GMSplashAdListener() {
                        @Override
                        public void onAdClicked() {

                        }

                        @Override
                        public void onAdShow() {
                            // Reports the show first, then sends feedback, which reads the shown
                            // ad's eCPM from adView.
                            listener.OnShow("MBSplash:OnShow");
                            feedback();
                        }

                        @Override
                        public void onAdShowFail(AdError adError) {
                            // A failed show is reported through OnClose, not OnFailed, tagged
                            // "MBSplash:onError".
                            listener.OnClose("MBSplash:onError");
                            // Empties the layout, detaches it from its parent and drops the
                            // reference. Any exception is swallowed so the callback still returns.
                            try {
                                if (layout != null) {
                                    layout.removeAllViews();
                                    ViewGroup p1 = (ViewGroup) layout.getParent();
                                    if (p1 != null) p1.removeView(layout);
                                }
                                layout = null;
                            } catch (Exception ex) {

                            }
                        }

                        @Override
                        public void onAdSkip() {
                            // A skipped ad is reported as a close.
                            listener.OnClose("MBSplash:onAdSkip");
                            // Same cleanup as in onAdShowFail.
                            try {
                                if (layout != null) {
                                    layout.removeAllViews();
                                    ViewGroup p1 = (ViewGroup) layout.getParent();
                                    if (p1 != null) p1.removeView(layout);
                                }
                                layout = null;
                            } catch (Exception ex) {

                            }
                        }

                        @Override
                        public void onAdDismiss() {
                            // A normal dismissal is reported as OnClose tagged
                            // "MBSplash:onAdTimeOver".
                            listener.OnClose("MBSplash:onAdTimeOver");
                            // Same cleanup as in onAdShowFail.
                            try {
                                if (layout != null) {
                                    layout.removeAllViews();
                                    ViewGroup p1 = (ViewGroup) layout.getParent();
                                    if (p1 != null) p1.removeView(layout);
                                }
                                layout = null;
                            } catch (Exception ex) {

                            }
                        }
                    });

                    // The ad is shown only from the success callback; the failure and timeout
                    // callbacks only clean up.
                    adView.loadAd(mSplashSlot, new GMSplashAdLoadCallback() {
                        @Override
                        public void onSplashAdLoadSuccess() {
                            // 加载成功后展示开屏广告
                            adView.showAd(layout);

                        }

                        @Override
                        public void onSplashAdLoadFail(AdError adError) {
                            // 加载广告失败时会进入此方法。
                            listener.OnFailed("MBSplash:OnFailed :" + adError.toString());
                            // Same cleanup as in onAdShowFail.
                            try {
                                if (layout != null) {
                                    layout.removeAllViews();
                                    ViewGroup p1 = (ViewGroup) layout.getParent();
                                    if (p1 != null) p1.removeView(layout);
                                }
                                layout = null;
                            } catch (Exception ex) {

                            }
                        }

                        @Override
                        public void onAdLoadTimeout() {
                            // 加载广告超时会进入此方法。
                            listener.OnFailed("MBSplash:OnFailed : onTimeout");
                            // Same cleanup as in onAdShowFail.
                            try {
                                if (layout != null) {
                                    layout.removeAllViews();
                                    ViewGroup p1 = (ViewGroup) layout.getParent();
                                    if (p1 != null) p1.removeView(layout);
                                }
                                layout = null;
                            } catch (Exception ex) {

                            }
                        }
                    });

                } catch (Exception e) {
                    // Exceptions thrown while building or loading the ad land here. The layout is
                    // detached without removeAllViews, and the failure is reported after cleanup.
                    adView = null;
                    if (layout != null) {
                        ViewGroup p1 = (ViewGroup) layout.getParent();
                        if (p1 != null) p1.removeView(layout);
                    }
                    layout = null;
                    listener.OnFailed("MBSplash:OnFailed : dex failed");
                }

            }
        });

    }

    @Override
    public void SetID(String appID, String splashID) {
        // Only stores the ids; Load reads splashID when it builds the ad, so SetID must come
        // first.
        this.appID = appID;
        this.splashID = splashID;
    }

    /**
     * Returns the package's label, or "app" if the package can't be found.
     */
    public static String getAppName(Context context) {
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(
                    context.getPackageName(), 0);
            return packageManager.getApplicationLabel(packageInfo.applicationInfo).toString();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "app";
    }

    public void feedback() {
        // Always marks the feedback as vertical, matching the portrait size chosen in Load. If
        // adView or its show eCPM info is null, nothing is sent.
        FeedbackProperty fp = new FeedbackProperty();
        fp.setAdUnitId(splashID);
        fp.setIsVertical(true);
        if (adView != null && adView.getShowEcpm() != null) {
            // getShowEcpm is called once for each field rather than read once and reused.
            fp.setAdNetworkPlatformId(adView.getShowEcpm().getAdNetworkPlatformId());//聚合平台
            fp.setAdNetworkRitId(adView.getShowEcpm().getAdNetworkRitId());//广告位ID
            fp.setPreEcpm(adView.getShowEcpm().getPreEcpm());//预估ECPM
            LeopardFeedback.feedback(activity, fp);
        }

    }
}
