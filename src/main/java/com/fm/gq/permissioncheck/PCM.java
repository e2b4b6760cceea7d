package com.fm.gq.permissioncheck;

import android.app.Application;
import android.content.Intent;

/**
 * Opens the consent screen, which lists what the app asks for with the privacy and agreement
 * links, and answers the Result once: onPass when the user agrees, onClose when not.
 */
public class PCM {

    public interface Result {
        void onPass();

        void onClose();
    }

    // The Result waiting for the open consent screen's answer
    private static Result pending;

    public static void lunchPC(Application application, Result result) {
        lunchPC(application, null, result);
    }

    /**
     * screenType 0 is the landscape screen (activity_aar_pc_h); 1 or null the portrait one.
     */
    public static void lunchPC(Application application, Integer screenType, Result result) {
        // A new call replaces a Result that is still waiting; only the latest one is ever
        // answered.
        pending = result;
        Intent intent = new Intent(application, AarPcActivity.class);
        intent.putExtra("screenType", screenType == null ? 1 : screenType);
        // Starting an activity from an application context requires NEW_TASK.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        application.startActivity(intent);
    }

    static void answer(boolean passed) {
        // pending is cleared before the callback, so each Result is answered once, even when pass
        // and back both reach here.
        Result result = pending;
        pending = null;
        if (result == null) {
            return;
        }
        if (passed) {
            result.onPass();
        } else {
            result.onClose();
        }
    }
}
