/*
 * Singleton front for the mediation SDK. init reads ids from manifest meta-data, triggers
 * LeopardFeedback activation, initializes the SDK with a privacy config, registers an OAID
 * callback and starts loading the first video. Two video slots hold MBV instances: showVideo picks
 * a ready one, alternating when both are ready, and each show loads or checks the other slot.
 * Video events go to the AdResult stored by the latest showVideo, while showSplash builds a fresh
 * MBS per call. init must run first, because the later methods use the activity and ids it stores.
 */
package com.dorvanor.mbad;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.dorvanor.Leopard.CommonUtil;
import com.dorvanor.Leopard.LeopardFeedback;
import com.dorvanor.adb.MSL;
import com.dorvanor.adb.MV;
import com.dorvanor.adb.MVL;
import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;
import com.bytedance.msdk.api.v2.GMAdConfig;
import com.bytedance.msdk.api.v2.GMMediationAdSdk;
import com.bytedance.msdk.api.v2.GMPangleOption;
import com.bytedance.msdk.api.v2.GMPrivacyConfig;

import java.util.Random;

public class MBCenter {

    private Activity activity;
    /**
     * Eager singleton; the private constructor keeps getInstance the only way to reach it.
     */
    private static final MBCenter single = new MBCenter();

    public static MBCenter getInstance() {
        return single;
    }

    private MBCenter() {
    }

    /**
     * Stays empty until init reads the manifest, and stays empty if that read throws.
     */
    private String appID = "";
    private String videoID = "";
    private String splashID = "";

    /**
     * Counts only picks made while both slots are ready: an odd count picks video2, an even count
     * picks video1.
     */
    private int videoPickCount = 0;

    /**
     * Set only after GMMediationAdSdk.initialize returns, so if initialize throws, a later init
     * call runs the whole setup again.
     */
    private boolean isInit = false;

    private String userID = "";

    public void init(final Activity activity1) {
        // The activity is replaced on every call, even after init, so later loads, shows and
        // getPermission use the newest activity.
        activity = activity1;

        if (isInit) {
            return;
        }

        // Runs before the manifest read; LeopardFeedback.active itself acts only once per process.
        LeopardFeedback.active(activity);

        userID = getRandomString(8);

        /**
         * 初始化核心配置
         */
        try {
            // Ids come from manifest meta-data with the text "ID" stripped out, so "ID12345"
            // becomes "12345". A missing key leaves only its own id empty.
            ApplicationInfo appInfo = activity.getPackageManager()
                    .getApplicationInfo(activity.getPackageName(),
                            PackageManager.GET_META_DATA);
            // If the manifest has no meta-data bundle, metaData is null and the resulting
            // exception is caught, leaving all three ids empty. replace removes every "ID" in the
            // value, not just a leading one.
            appID = appInfo.metaData.getString("GomoreAppID", "");
            appID = appID.replace("ID", "");
            videoID = appInfo.metaData.getString("GomoreVideoID", "");
            videoID = videoID.replace("ID", "");
            splashID = appInfo.metaData.getString("GomoreSplashID", "");
            splashID = splashID.replace("ID", "");
        } catch (Exception e) {

        }

        // 使用GMAdConfig设置聚合SDK初始化信息
        GMAdConfig config = new GMAdConfig.Builder()
                .setAppId(appID)
                .setAppName(getAppName(activity))
                .setDebug(false)
                .setOpenAdnTest(false)
                .setPangleOption(new GMPangleOption.Builder()
                        .setDirectDownloadNetworkType(4, 1, 2, 3, 5)
                        .build())
                .setPrivacyConfig(new GMPrivacyConfig() {
                    @Override
                    public boolean isCanUsePhoneState() {
                        return false;
                    }

                    @Override
                    public boolean isCanUseWriteExternal() {
                        return false;
                    }

                    @Override
                    public boolean isCanUseLocation() {
                        return false;
                    }

                    @Override
                    public boolean isCanUseWifiState() {
                        // Wi-Fi state is the only permission this config allows; phone state,
                        // external writes, location and MAC address all return false.
                        return true;
                    }

                    @Override
                    public boolean isCanUseMacAddress() {
                        return false;
                    }

                })
                .build();
        // Initialization proceeds with appID even when the manifest read left it empty.
        GMMediationAdSdk.initialize(activity, config);

        isInit = true;

        // setOAID and initVideo run only on the init call that completes setup, because later
        // calls return at the isInit check.
        setOAID();
        initVideo();
    }

    private void setOAID() {
        MdidSdkHelper.InitSdk(activity, true, new IIdentifierListener() {
            @Override
            public void OnSupport(boolean success, IdSupplier idSupplier) {
                // On success with a supplier, the privacy config is replaced by one that also
                // supplies the OAID. The permission answers repeat those given in init, so this
                // update only adds the identifier.
                if (idSupplier != null && success == true) {
                    // 更新隐私配置OAID
                    GMPrivacyConfig oaidConfig = new GMPrivacyConfig() {
                        @Override
                        public String getDevOaid() {
                            // The OAID is read from the supplier each time the SDK asks for it,
                            // not captured once in the callback.
                            return idSupplier.getOAID();
                        }

                        @Override
                        public boolean isCanUseLocation() {
                            return false;
                        }

                        @Override
                        public boolean isCanUsePhoneState() {
                            return false;
                        }

                        @Override
                        public boolean isCanUseWifiState() {
                            return true;
                        }

                        @Override
                        public boolean isCanUseWriteExternal() {
                            return false;
                        }

                        @Override
                        public boolean isCanUseMacAddress() {
                            return false;
                        }
                    };

                    GMMediationAdSdk.updatePrivacyConfig(oaidConfig);
                }
            }
        });
    }

    //---------------Video strategy---------------//

    public void initVideo() {
        // Only slot 1 loads at start; slot 2 is created later by checkVideo after slot 1 has
        // shown.
        loadVideo(1);
    }

    private MV video1;
    private MV video2;

    /**
     * Creates and loads an MBV for slot 1 or 2 only when that slot is empty; any other slot number
     * does nothing. Both slots use the same videoID, and both calls here pass an empty second id.
     */
    private void loadVideo(int slot) {
        if (slot == 1) {
            if (video1 == null) {
                video1 = new MBV();
                video1.SetID(appID, videoID, "");
                video1.Load(activity);
            }
        } else if (slot == 2) {
            if (video2 == null) {
                video2 = new MBV();
                video2.SetID(appID, videoID, "");
                video2.Load(activity);
            }
        }
    }

    /**
     * True when either slot exists and reports ready; showVideo checks this before picking.
     */
    public boolean isVideoReady() {
        if (video1 != null && video1.isReady() == true) {
            return true;
        } else if (video2 != null && video2.isReady() == true) {
            return true;
        }
        return false;
    }

    /**
     * Returns null when neither slot is ready. With both ready: the count goes 0 to 1, which is
     * odd, so video2 is picked; the next call goes 1 to 2, which is even, so video1 is picked.
     * With only one ready, that slot is returned and the count is unchanged.
     */
    private MV pickVideo() {
        MV temp = null;
        if (video1 != null && video1.isReady()) {
            if (video2 != null && video2.isReady()) {
                videoPickCount++;
                if (videoPickCount % 2 == 1) {
                    temp = video2;
                } else {
                    temp = video1;
                }
            } else {
                temp = video1;
            }
        } else if (video2 != null && video2.isReady()) {
            temp = video2;
        }

        return temp;
    }

    //加载或检查另一个广告
    private void checkVideo(MV shown) {
        if (shown == video1) {
            if (video2 == null) {
                loadVideo(2);
            } else {
                video2.checkload();
            }
        } else if (shown == video2) {
            if (video1 == null) {
                loadVideo(1);
            } else {
                video1.checkload();
            }
        }
    }

    /**
     * Holds only the latest callback. Listeners read this field when they fire, so a second
     * showVideo call redirects events from an ad still on screen.
     */
    private AdResult videoRs = null;

    public void showVideo(AdResult result) {
        // Stored before the readiness check, so the "unready" and "video is null" failures also
        // reach this result.
        videoRs = result;

        if (isVideoReady()) {
            // isVideoReady and pickVideo query isReady separately, so a slot that stops being
            // ready between the two calls leads to the "video is null" branch.
            final MV temp = pickVideo();
            if (temp != null) {
                //清除另一个广告的监听
                if (temp == video1) {
                    if (video2 != null) {
                        video2.SetListener(null);
                    }
                } else {
                    if (video1 != null) {
                        video1.SetListener(null);
                    }
                }

                // A listener is attached only if the slot reports none, so a reused slot keeps the
                // listener from an earlier show. That listener still reaches the newest result
                // because it reads the videoRs field.
                if (temp.isSetListener() == false) {
                    temp.SetListener(new MVL() {
                        @Override
                        public void OnShow(String s) {
                            if (videoRs != null) {
                                videoRs.show(s);
                            }
                            // Each show event also prepares the other slot for the next request.
                            checkVideo(temp);
                        }

                        @Override
                        public void OnFailed(String s) {
                            if (videoRs != null) {
                                videoRs.fail(s);
                            }
                        }

                        @Override
                        public void OnComplete(String s) {
                            // A value of "1" is reported as a reward; any other value is reported
                            // as a close.
                            if (s.equals("1")) {
                                if (videoRs != null) {
                                    videoRs.reward(s);
                                }
                            } else {
                                if (videoRs != null) {
                                    videoRs.close(s);
                                }
                            }

                        }

                        @Override
                        public void OnClose(String s) {
                            if (videoRs != null) {
                                videoRs.close(s);
                            }
                        }

                        @Override
                        public void OnReload(String s) {
                            // Asks the same slot to reload itself; videoRs is not told.
                            temp.reload();
                        }
                    });
                }
                temp.show();
            } else {
                if (videoRs != null) {
                    videoRs.fail("video is null");
                }
            }
        } else {
            if (videoRs != null) {
                videoRs.fail("unready");
            }
        }
    }

    //---------------Splash strategy---------------//
    public void showSplash(final AdResult result) {
        // A new MBS is made on every call and not kept, so its listener is the only link back to
        // result. A null result silences every event.
        final MBS splash = new MBS();
        splash.SetID(appID, splashID);
        splash.SetListener(new MSL() {
            @Override
            public void OnShow(String s) {
                if (result != null) {
                    result.show(s);
                }
            }

            @Override
            public void OnClose(String s) {
                if (result != null) {
                    result.close(s);
                }
            }

            @Override
            public void OnFailed(String s) {
                if (result != null) {
                    result.fail(s);
                }
            }

        });
        // Uses the activity stored by init, so init must have run first.
        splash.Load(activity);
    }

    //---------------Leopard---------------//
    public String getLeopardUID(Context activity) {
        // Reads the same source as LeopardFeedback.getAdUID, but turns null into an empty string.
        String uid = CommonUtil.getUID(activity);
        if (uid == null) {
            uid = "";
        }
        return uid;
    }

    //---------------others---------------//
    private String getAppName(Context context) {
        // Returns the label from the package manager. If the package can't be found, it falls back
        // to "app"; other exceptions propagate.
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(
                    context.getPackageName(), 0);
            // The label may be a resource or literal text; getApplicationLabel reads either.
            return packageManager.getApplicationLabel(packageInfo.applicationInfo).toString();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "app";
    }

    /**
     * Builds length characters, each drawn from the 36 in str. nextInt(36) yields 0 to 35, which
     * covers every index, so length 8 gives 36^8 possible strings.
     */
    private String getRandomString(int length) {
        String str = "abcdefghijklmnopqrstuvwxyz0123456789";
        Random random = new Random();
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < length; i++) {
            int number = random.nextInt(36);
            sb.append(str.charAt(number));
        }
        return sb.toString();
    }

    /**
     * Uses the activity stored by init, so calling this before init passes null.
     */
    public void getPermission() {
        GMMediationAdSdk.requestPermissionIfNecessary(this.activity, new int[]{3});
    }

    /**
     * Result callback for video and splash ads. Only video sends reward, and only from OnComplete
     * with "1".
     */
    public interface AdResult {
        void show(String s);

        void fail(String s);

        void reward(String s);

        void close(String s);
    }

}
