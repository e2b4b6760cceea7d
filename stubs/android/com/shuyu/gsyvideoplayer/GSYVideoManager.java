package com.shuyu.gsyvideoplayer;

import android.content.Context;

import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

/**
 * Stands in for GSYVideoManager of GSYVideoPlayer (com.shuyu.gsyvideoplayer), which no registry
 * serves: one video plays at a time, and its fullscreen player can be closed from here.
 */
public class GSYVideoManager {

    /** Stops and releases the video that plays. */
    public static void releaseAllVideos() {
        StandardGSYVideoPlayer.releaseAllVideos();
    }

    /** Closes the fullscreen player shown in this activity; answers whether there was one. */
    public static boolean backFromWindowFull(Context context) {
        return StandardGSYVideoPlayer.backFromWindowFull(context);
    }
}
