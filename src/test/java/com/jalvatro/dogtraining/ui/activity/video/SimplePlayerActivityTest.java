/*
 * Checks under Robolectric that SimplePlayerActivity, launched through its start helper with a
 * URL, plays that URL and closes on the player's back button. The test first registers media for
 * the URL with ShadowMediaPlayer. It then builds the player from the Intent the caller recorded
 * and advances two seconds of simulated time before reading the position and pressing back.
 */
package com.jalvatro.dogtraining.ui.activity.video;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.jalvatro.dogtraining.R;
import com.jalvatro.dogtraining.ui.activity.video.simpleplayer.SimplePlayerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class SimplePlayerActivityTest {

    @Test
    public void playsTheGivenUrlAndBackLeaves() {
        // Only this URL can play: a player given any other one ends in its error state.
        String url = RuntimeEnvironment.getApplication().getString(R.string.api_base_url) + "media/w101.mp4";
        // MediaInfo(60_000, 0) gives the shadow player a 60-second duration and no preparation
        // delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(60_000, 0));
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        SimplePlayerActivity.start(caller, url);
        // start only fires an Intent, which the caller's shadow records; replaying it here hands
        // SimplePlayerActivity the real extras.
        SimplePlayerActivity activity = Robolectric.buildActivity(SimplePlayerActivity.class,
                Shadows.shadowOf(caller).getNextStartedActivity()).setup().get();

        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        // Two seconds are idled but only 1000 ms is required, so the check holds even if playback
        // begins late in that window.
        assertTrue(activity.videoPlayer.getCurrentPositionWhenPlaying() >= 1000);
        activity.videoPlayer.getBackButton().performClick();
        assertTrue(activity.isFinishing());
    }
}
