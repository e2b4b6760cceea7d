package com.dorvanor.Leopard;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;

import java.util.UUID;

/**
 * Device identity for the reports: a uid made on first use and kept, and the IMEI when the app may read it.
 */
public class CommonUtil {

    private static final String PREFS = "leopard";
    private static final String KEY_UID = "uid";

    /**
     * synchronized, so two first calls at once cannot each create and store a different uid. apply
     * writes to disk later, but reads in this process see the new value at once.
     */
    public static synchronized String getUID(Context context) {
        SharedPreferences sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String uid = sp.getString(KEY_UID, null);
        if (uid == null) {
            uid = UUID.randomUUID().toString();
            sp.edit().putString(KEY_UID, uid).apply();
        }
        return uid;
    }

    // Empty when the phone-state permission is not granted or the system refuses the id.
    public static String getIMEI(Context context) {
        if (context.checkCallingOrSelfPermission(Manifest.permission.READ_PHONE_STATE)
                != PackageManager.PERMISSION_GRANTED) {
            return "";
        }
        try {
            // getDeviceId returning null becomes an empty string too.
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String imei = tm.getDeviceId();
            return imei == null ? "" : imei;
        } catch (SecurityException e) {
            return "";
        }
    }
}
