package com.bun.miitmdid.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.bun.miitmdid.interfaces.IIdentifierListener;

import java.util.UUID;

/**
 * Stands in for the MIIT device-id SDK (not served by any registry; no device-id service is
 * here): the OAID is an id made on first use and kept in SharedPreferences, so it stays the same
 * across launches. InitSdk answers its listener at once.
 */
public class MdidSdkHelper {
    private static final String TAG = "MdidSdkHelper";
    private static final String PREFS = "miitmdid";
    private static final String KEY_OAID = "oaid";

    public static synchronized void InitSdk(Context context, boolean isLogOn, IIdentifierListener listener) {
        SharedPreferences prefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String oaid = prefs.getString(KEY_OAID, null);
        if (oaid == null) {
            oaid = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString(KEY_OAID, oaid).apply();
        }
        if (isLogOn) {
            Log.d(TAG, "oaid: " + oaid);
        }
        final String id = oaid;
        listener.OnSupport(true, () -> id);
    }
}
