package com.shuyu.gsyvideoplayer.listener;

import android.view.View;

/**
 * Stands in for LockClickListener of GSYVideoPlayer (com.shuyu.gsyvideoplayer), which no registry
 * serves: the fullscreen lock button was tapped; lock is the new state.
 */
public interface LockClickListener {

    void onClick(View view, boolean lock);
}
