/*
 * Base for video screens that embed a GSY player that can go full screen. Subclasses supply the
 * player view, a float button, hooks for entering and leaving full screen and a check that can
 * consume back. initData creates the player; a subclass then calls setupPlayer with the URL, title
 * and cover, and must do so before the fullscreen button is tapped, since that handler uses the
 * OrientationUtils made there. Rotation stays off until playback is prepared and while the lock is
 * on, and isPrepared and isPaused decide whether configuration changes reach the player and
 * whether it is released on destroy.
 */
package com.jalvatro.dogtraining.ui.activity.video.videodetail;

import android.content.res.Configuration;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.jalvatro.dogtraining.MyApplication;
import com.jalvatro.dogtraining.R;
import com.jalvatro.dogtraining.ui.base.BaseActivity;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.utils.Debuger;
import com.shuyu.gsyvideoplayer.utils.OrientationUtils;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

import com.jalvatro.dogtraining.util.DensityUtil;
import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder;
import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack;
import com.shuyu.gsyvideoplayer.player.PlayerFactory;

import tv.danmaku.ijk.media.exo2.Exo2PlayerManager;

public abstract class VideoBaseActivity extends BaseActivity {


    public StandardGSYVideoPlayer videoPlayer;
    public OrientationUtils orientationUtils;
    /**
     * True from onPause until the next onResume.
     */
    public Boolean isPaused;

    public View floatButton;

    /**
     * Both flags are boxed Booleans, so they must start as false; left null, unboxing them in
     * onConfigurationChanged or onDestroy would throw.
     */
    public VideoBaseActivity() {
        isPaused = isPrepared = false;
    }

    public abstract StandardGSYVideoPlayer createPlayer();

    /**
     * Returns true when the subclass has handled the back action itself; the activity is then not
     * finished.
     */
    public abstract boolean isBackHandled();


    @Override
    public void initData() {
        videoPlayer = createPlayer();
    }

    public void setupPlayer(String url, String title, String coverUrl) {

        // Sets Exo2 as the process-wide play manager for GSY players before the player is built.
        PlayerFactory.setPlayManager(Exo2PlayerManager.class);

        //设置旋转
        orientationUtils = new OrientationUtils(this, videoPlayer);

        //是否可以旋转
        orientationUtils.setEnable(false);

        // 构造视频参数
        GSYVideoOptionBuilder builder = new GSYVideoOptionBuilder();

        ImageView imageView = new ImageView(this);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

        // Glide refuses to start a load for a destroyed activity, so the cover is skipped in that
        // case.
        if (!isDestroyed()) {
            Glide.with(this).load(coverUrl).into(imageView);
        }

        Log.e(className, " getVideoUrl:" + url);

        // Fullscreen orientation is chosen from the video size, the lock button is shown in full
        // screen, and rotation is not automatic.
        builder.setThumbImageView(imageView)
                .setIsTouchWiget(true)
                .setRotateViewAuto(false)
                .setLockLand(false)
                .setAutoFullWithSize(true)
                .setShowFullAnimation(false)
                .setNeedLockFull(true)
                .setUrl(url)
                .setCacheWithPlay(false)
                .setVideoTitle(title)
                .setVideoAllCallBack(new GSYSampleCallBack() {
                    //退出全屏
                    @Override
                    public void onQuitFullscreen(String url, Object... objects) {
                        super.onQuitFullscreen(url, objects);
                        Debuger.printfError("***** onQuitFullscreen **** " + objects[0]);
                        Debuger.printfError("***** onQuitFullscreen **** " + objects[1]);
                        // The subclass hook runs first, then the orientation is put back to
                        // portrait.
                        onVideoQuit();
                        if (orientationUtils != null) {
                            orientationUtils.backToProtVideo();
                        }
                    }

                    @Override
                    public void onPrepared(String url, Object... objects) {
                        super.onPrepared(url, objects);
                        //开始播放了才能旋转和全屏
                        orientationUtils.setEnable(true);
                        // From here on onConfigurationChanged reaches the player and onDestroy
                        // releases it.
                        isPrepared = true;
                    }

                    @Override
                    public void onEnterFullscreen(String url, Object... objects) {
                        super.onEnterFullscreen(url, objects);
                        onVideoStarted();
                    }
                }).setLockClickListener((view, lock) -> {
            // Locking disables rotation and unlocking enables it again.
            if (orientationUtils != null) {
                orientationUtils.setEnable(!lock);
            }
        }).build(videoPlayer);
    }

    public abstract void onVideoStarted();

    public abstract void onVideoQuit();


    @Override
    public void initListener() {
        videoPlayer.getFullscreenButton().setOnClickListener(v -> {
            //直接横屏
            orientationUtils.resolveByClick();
            // Rotates to landscape, then opens the player in window full screen.
            videoPlayer.startWindowFullscreen(this, true, true);
        });

        videoPlayer.getBackButton().setOnClickListener(v -> {
            // The player's back button finishes the activity only when the subclass has not
            // handled it.
            if (!isBackHandled()) {
                finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        if (orientationUtils != null) {
            // Returns to portrait before any full screen window is closed.
            orientationUtils.backToProtVideo();
        }
        // backFromWindowFull consumes the back press when it is handled there, so the activity
        // stays open.
        if (GSYVideoManager.backFromWindowFull(this)) {
            return;
        }

        if (!isBackHandled()) {
            super.onBackPressed();
        }
    }

    /**
     * Set false in the constructor and true once playback is prepared.
     */
    public Boolean isPrepared;


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only prepared, unpaused playback follows rotation changes; isPaused is set while the
        // activity is paused.
        if (isPrepared && !isPaused) {
            // The two trailing flags tell the player the action bar and status bar are hidden.
            videoPlayer.onConfigurationChanged(this, newConfig, orientationUtils, true, true);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (isPrepared) {
            // Releases the current player, which is the fullscreen one if that window is showing.
            videoPlayer.getCurrentPlayer().release();
        }
        if (orientationUtils != null) {
            orientationUtils.releaseListener();
        }
    }

    @Override
    public void onPause() {
        // The player is paused before the base class pause, and then the flag is set.
        videoPlayer.getCurrentPlayer().onVideoPause();
        super.onPause();
        isPaused = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        isPaused = false;
    }

    /**
     * Showing adds the float button to the current player, the fullscreen one if active, unless a
     * child tagged "float_btn" is already there. An existing button is detached from its old
     * parent, for example the inline player, and reused. Hiding removes it from whatever parent it
     * has.
     */
    public void toggleFloatButton(boolean show) {
        if (show) {
            FrameLayout container = videoPlayer.getCurrentPlayer();
            boolean hasAdded = false;
            for (int i = 0; i < container.getChildCount(); i++) {
                View child = container.getChildAt(i);
                if (child.getTag() != null && (child.getTag()).equals("float_btn")) {
                    hasAdded = true;
                    break;
                }
            }
            if (hasAdded) {
                return;
            }
            // 80 by 24 dp at the bottom right, 50 dp above the bottom and 12 dp from the right
            // edge.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(DensityUtil.dp2px(MyApplication.appContext, 80), DensityUtil.dp2px(MyApplication.appContext, 24));
            params.gravity = Gravity.BOTTOM | Gravity.RIGHT;
            params.bottomMargin = DensityUtil.dp2px(MyApplication.appContext, 50);
            params.rightMargin = DensityUtil.dp2px(MyApplication.appContext, 12);
            if (floatButton == null) {
                addFloatButton();
            } else if (floatButton.getParent() != null) {
                ((ViewGroup) floatButton.getParent()).removeView(floatButton);
            }
            container.addView(floatButton, params);
        } else {
            if (floatButton != null) {
                ViewGroup parent = (ViewGroup) floatButton.getParent();
                if (parent != null) {
                    parent.removeView(floatButton);
                }
            }
        }
    }

    public abstract View createFloatButton();

    /**
     * The view from createFloatButton must contain vcb_close. Close makes the button INVISIBLE, so
     * it stays attached, and the tag is what the duplicate check in toggleFloatButton looks for.
     */
    private void addFloatButton() {
        floatButton = createFloatButton();

        floatButton.findViewById(R.id.vcb_close).setOnClickListener(v -> floatButton.setVisibility(View.INVISIBLE));
        floatButton.setTag("float_btn");
    }


}
