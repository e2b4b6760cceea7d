package com.jalvatro.dogtraining.util;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * Runtime permissions: answers at once when all are granted, else asks the system and answers
 * when the activity forwards the result. One request is pending at a time.
 */
public class PermissionHelper {

    private static final int REQUEST_CODE = 1001;
    /**
     * A single shared instance: a second request made before the first is answered replaces
     * pending, and the first callback is never called.
     */
    private static final PermissionHelper instance = new PermissionHelper();
    private PermissionCallback pending;

    public static PermissionHelper getInstance() {
        return instance;
    }

    public void request(Activity activity, String[] permissions, PermissionCallback callback) {
        // One missing permission is enough to ask for the whole array again.
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                pending = callback;
                ActivityCompat.requestPermissions(activity, permissions, REQUEST_CODE);
                return;
            }
        }
        // Answered synchronously here, also for an empty array, which counts as all granted.
        callback.onGranted();
    }

    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        // Results for other request codes, or with nothing pending, are ignored.
        if (requestCode != REQUEST_CODE || pending == null) return;
        PermissionCallback callback = pending;
        // Cleared before the callback runs, so the callback may start a new request.
        pending = null;
        // An empty result means the request was interrupted, which counts as denied.
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) granted = false;
        }
        if (granted) callback.onGranted();
        else callback.onDenied();
    }

    public interface PermissionCallback {
        void onGranted();

        void onDenied();
    }
}
