package com.shuyu.gsyvideoplayer.utils;

import android.util.Log;

/**
 * Stands in for Debuger of GSYVideoPlayer (com.shuyu.gsyvideoplayer), which no registry serves:
 * writes to the log.
 */
public class Debuger {

    public static void printfError(String log) {
        Log.e("GSYVideoPlayer", log);
    }
}
