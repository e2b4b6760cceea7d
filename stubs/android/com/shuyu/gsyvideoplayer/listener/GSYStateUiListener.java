package com.shuyu.gsyvideoplayer.listener;

/**
 * Stands in for GSYStateUiListener of GSYVideoPlayer (com.shuyu.gsyvideoplayer), which no registry
 * serves: the player's state changed (0 normal, 1 preparing, 2 playing, 5 paused, 6 complete,
 * 7 error).
 */
public interface GSYStateUiListener {

    void onStateChanged(int state);
}
