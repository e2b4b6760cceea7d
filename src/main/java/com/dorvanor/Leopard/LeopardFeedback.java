/*
 * Starts feedback work on background threads. active gathers an id from getAdUID, the IMEI from
 * CommonUtil and the package name, then hands them to a FeedbackRunnable on a new thread, at most
 * once per process. feedback does the same with a FeedbackProperty on every call.
 */
package com.dorvanor.Leopard;

import android.content.Context;
import android.view.WindowManager;
import android.widget.Button;

public class LeopardFeedback {

    public interface Callback {
        void Result(boolean isSuc);
    }

    private static boolean mHasActivated = false;
    private static Callback mCallback_Result = null;
    private static Button mFloatingButton;
    private static WindowManager mWindowManager;
    private static WindowManager.LayoutParams mParams;

    //激活接口 第一次激活的时候反馈
    public static void active(Context activity) {
        if (mHasActivated == true) {
            return;
        }
        // The flag is set before the thread starts, so a second call returns even while the first
        // thread is still running.
        mHasActivated = true;
        String AdUID = LeopardFeedback.getAdUID(activity);
        String IMEI = CommonUtil.getIMEI(activity);
        String pkgName = activity.getApplicationInfo().packageName;
        // Passing a null property is the only difference from feedback().
        FeedbackRunnable runnable = new FeedbackRunnable(activity, AdUID, IMEI, pkgName, null);
        new Thread(runnable).start();
    }

    //有属性的反馈
    public static void feedback(Context activity, FeedbackProperty fp) {
        String AdUID = LeopardFeedback.getAdUID(activity);
        String IMEI = CommonUtil.getIMEI(activity);
        String pkgName = activity.getApplicationInfo().packageName;
        // Each call starts its own thread, and repeated calls are not merged.
        FeedbackRunnable runnable = new FeedbackRunnable(activity, AdUID, IMEI, pkgName, fp);
        new Thread(runnable).start();
    }

    public static String getAdUID(Context context) {
        return CommonUtil.getUID(context);
    }

}
