package com.shuyu.gsyvideoplayer.listener;

/**
 * Stands in for GSYSampleCallBack of GSYVideoPlayer (com.shuyu.gsyvideoplayer), which no registry
 * serves: a callback that does nothing, to override in part.
 */
public class GSYSampleCallBack implements VideoAllCallBack {

    @Override
    public void onPrepared(String url, Object... objects) {
    }

    @Override
    public void onEnterFullscreen(String url, Object... objects) {
    }

    @Override
    public void onQuitFullscreen(String url, Object... objects) {
    }
}
