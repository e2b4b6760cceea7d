/*
 * Plays one video URL in a StandardGSYVideoPlayer. start puts the URL in the "url" extra; initData
 * reads it, sets up the player with a visible back button and an OrientationUtils that the
 * fullscreen button toggles, and starts playback at once. Back first leaves landscape before the
 * screen closes, and pause, resume and destroy are passed on to the player and to GSYVideoManager.
 */
package com.jalvatro.dogtraining.ui.activity.video.simpleplayer;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.View;

import com.jalvatro.dogtraining.R;
import com.jalvatro.dogtraining.ui.base.BaseActivity;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.utils.OrientationUtils;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

import com.jalvatro.dogtraining.utils.statusbarutil.StatusBarUtil;

public class SimplePlayerActivity extends BaseActivity {

    public StandardGSYVideoPlayer videoPlayer;
    public OrientationUtils orientationUtils;

    public static void start(Context context, String url) {
        Intent intent = new Intent(context, SimplePlayerActivity.class);
        intent.putExtra("url", url);
        context.startActivity(intent);
    }

    @Override
    public View initView() {
        View view = inflateLayout(R.layout.activity_simple_player);
        videoPlayer = view.findViewById(R.id.asp_player);

        return view;
    }

    @Override
    public void initData() {
        StatusBarUtil.setStatusBarColor(this, getResources().getColor(R.color.black), 0);
        String url = getIntent().getStringExtra("url");

        // Caching while playing is on and the title is left empty.
        videoPlayer.setUp(url, true, "");
        videoPlayer.getBackButton().setVisibility(View.VISIBLE);
        // Created after setUp; onBackPressed dereferences it, so it relies on initData having run.
        orientationUtils = new OrientationUtils(this, videoPlayer);
        videoPlayer.getFullscreenButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                orientationUtils.resolveByClick();
            }
        });
        videoPlayer.setIsTouchWiget(true);
        videoPlayer.getBackButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Routed through onBackPressed so the on-screen back button also leaves landscape
                // first.
                onBackPressed();
            }
        });

        videoPlayer.startPlayLogic();
    }


    @Override
    public void initListener() {

    }

    @Override
    public void onBackPressed() {
        // In landscape, back clicks the fullscreen button, which rotates back through
        // resolveByClick, and the press is consumed without closing.
        if (orientationUtils.getScreenType() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            videoPlayer.getFullscreenButton().performClick();
            return;
        }
        // Clears the player's callbacks before the activity finishes.
        videoPlayer.setVideoAllCallBack(null);
        super.onBackPressed();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases every player held by the global GSY manager, not only this screen's.
        GSYVideoManager.releaseAllVideos();
        if (orientationUtils != null)
            orientationUtils.releaseListener();
    }

    @Override
    public void onPause() {
        super.onPause();
        videoPlayer.onVideoPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        videoPlayer.onVideoResume();
    }


}
