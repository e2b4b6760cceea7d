package com.shuyu.gsyvideoplayer.listener;

/**
 * Stands in for the player callback interface of GSYVideoPlayer (com.shuyu.gsyvideoplayer), which
 * no registry serves. objects[0] is the title, objects[1] the player concerned.
 */
public interface VideoAllCallBack {

    /** The video is ready and starts playing. */
    void onPrepared(String url, Object... objects);

    /** The fullscreen player (objects[1]) opened. */
    void onEnterFullscreen(String url, Object... objects);

    /** The fullscreen player (objects[1]) closed. */
    void onQuitFullscreen(String url, Object... objects);
}
