package com.shuyu.gsyvideoplayer.listener;

/**
 * Stands in for GSYVideoProgressListener of GSYVideoPlayer (com.shuyu.gsyvideoplayer), which no
 * registry serves: reported while playing. progress and secProgress (buffered) are percentages of
 * the duration; currentPosition and duration are milliseconds.
 */
public interface GSYVideoProgressListener {

    void onProgress(long progress, long secProgress, long currentPosition, long duration);
}
