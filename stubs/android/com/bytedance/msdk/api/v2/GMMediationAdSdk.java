// Stands in for the ad mediation SDK's (GroMore, com.bytedance.msdk) entry point: start with the app's
// settings, take privacy updates, ask for the permissions it needs. Ads load only once it has started
// with an app id.
package com.bytedance.msdk.api.v2;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class GMMediationAdSdk {

    private static GMAdConfig config;
    private static GMPrivacyConfig privacyConfig;

    /**
     * The SDK counts as started at once here, unlike GroMore, which first fetches its settings
     * from its server.
     */
    public static void initialize(Context context, GMAdConfig adConfig) {
        config = adConfig;
        privacyConfig = adConfig.privacyConfig;
    }

    /** Whether the SDK has started with an app id, so that ads can load. */
    public static boolean configLoadSuccess() {
        return config != null && !TextUtils.isEmpty(config.appId);
    }

    public static void updatePrivacyConfig(GMPrivacyConfig config) {
        privacyConfig = config;
    }

    /** Types: 1 location, 2 phone state, 3 storage; each is asked only when the privacy settings allow it. */
    public static void requestPermissionIfNecessary(Context context, int[] types) {
        if (!(context instanceof Activity) || privacyConfig == null) {
            return;
        }
        List<String> wanted = new ArrayList<>();
        for (int type : types) {
            if (type == 1 && privacyConfig.isCanUseLocation()) {
                wanted.add(Manifest.permission.ACCESS_COARSE_LOCATION);
            } else if (type == 2 && privacyConfig.isCanUsePhoneState()) {
                wanted.add(Manifest.permission.READ_PHONE_STATE);
            } else if (type == 3 && privacyConfig.isCanUseWriteExternal()) {
                wanted.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
        }
        for (int i = wanted.size() - 1; i >= 0; i--) {
            if (context.checkCallingOrSelfPermission(wanted.get(i)) == PackageManager.PERMISSION_GRANTED) {
                wanted.remove(i);
            }
        }
        if (!wanted.isEmpty()) {
            ((Activity) context).requestPermissions(wanted.toArray(new String[0]), 0);
        }
    }
}
