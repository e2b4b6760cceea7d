/*
 * Drives VideoDetailActivity under Robolectric against the test backend and checks its trial,
 * purchase, end-of-video and fullscreen behaviour. Each test logs a user in through UserManager,
 * registers shadow media for the work's mp4 URL, and opens the page with open, which waits for the
 * title to load and then starts playback. Simulated time is advanced with ShadowLooper so the
 * player's position moves. Assertions then read view visibility, the Intents the page started and
 * the dialogs it showed. The shadow player only knows data sources registered beforehand, so media
 * must be called with the same work id before open.
 */
package com.jalvatro.dogtraining.ui.activity.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import com.google.gson.JsonElement;
import com.jalvatro.dogtraining.R;
import com.jalvatro.dogtraining.data.ApiService;
import com.jalvatro.dogtraining.data.UserManager;
import com.jalvatro.dogtraining.data.bean.BuyCardInfoBean;
import com.jalvatro.dogtraining.data.bean.User;
import com.jalvatro.dogtraining.testing.Backend;
import com.jalvatro.dogtraining.ui.activity.pay.buycard.BuyCardActivity;
import com.jalvatro.dogtraining.ui.activity.pay.cdk.CdkActivity;
import com.jalvatro.dogtraining.ui.activity.video.videodetail.VideoDetailActivity;
import com.jalvatro.dogtraining.ui.fragment.other.concat.ConcatBtnFragment;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import backend.BackendStandIn;
import me.jingbin.library.ByRecyclerView;

@RunWith(RobolectricTestRunner.class)
public class VideoDetailActivityTest {

    @Before
    public void setUp() {
        // Runs before each test, so the requests the page makes as it opens can be answered.
        Backend.start();
    }

    /** Lets the video play: its media lasts the given seconds. */
    private static void media(String workId, int seconds) {
        // Example: work id w102 gives the api_base_url string followed by media/w102.mp4.
        String url = RuntimeEnvironment.getApplication().getString(R.string.api_base_url) + "media/" + workId + ".mp4";
        // seconds * 1000 gives the milliseconds MediaInfo expects, e.g. 100 becomes 100000; the
        // second argument sets no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(seconds * 1000, 0));
    }

    private static void login(String userId) {
        // Only the id is set; the purchase test creates its order for the same id, so the page
        // sees that user's card.
        User user = new User();
        user.setUserId(userId);
        UserManager.saveUser(user);
    }

    /** Opens the detail page of the video and starts playing it. */
    private static VideoDetailActivity open(String workId) {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        VideoDetailActivity.start(caller, workId);
        // The captured Intent carries the work id extra that start put in.
        VideoDetailActivity activity = Robolectric.buildActivity(VideoDetailActivity.class,
                Shadows.shadowOf(caller).getNextStartedActivity()).setup().get();
        // A non-empty title shows the detail response has been bound, and only then is playback
        // started.
        Backend.await(() -> text(activity, R.id.avd_title).length() > 0);
        // The user starts the video.
        ((StandardGSYVideoPlayer) activity.findViewById(R.id.avd_player)).startPlayLogic();
        return activity;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static int visibility(Activity activity, int id) {
        return activity.findViewById(id).getVisibility();
    }

    @Test
    public void paidVideoEndsItsTrialInTheCardListAndBackAsksUntilNoMore() {
        login("u_detail1");
        media("w102", 100);
        VideoDetailActivity activity = open("w102");
        assertEquals("门铃一响就叫", text(activity, R.id.avd_title));
        assertEquals("王教练", text(activity, R.id.avd_teacher));
        assertEquals("2024-01-12", text(activity, R.id.avd_pubtime));
        assertEquals("     门铃一响就叫：老师一步一步演示，跟着练一周就能看到变化。", text(activity, R.id.avd_intro));
        // No order exists for u_detail1, so the buy bar shows.
        assertEquals(View.VISIBLE, visibility(activity, R.id.avd_buy_con));

        // Past the trial the mask covers the player and the video's cards are offered.
        ShadowLooper.idleMainLooper(32, TimeUnit.SECONDS);
        // 32 s is past 30% of the 100-second video (30 s) and before the 40-second limit, so the
        // trial is over here.
        assertEquals(View.VISIBLE, visibility(activity, R.id.avd_buy_mask));
        // The card page is started as the trial ends, without any tap.
        Intent cards = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(BuyCardActivity.class.getName(), cards.getComponent().getClassName());
        // The cards arrive as a parcelable list under "data", with card4 first.
        ArrayList<BuyCardInfoBean.BuyinfoBean> offered = cards.getParcelableArrayListExtra("data");
        assertEquals("card4", offered.get(0).getBuyid());
        assertEquals("w102", cards.getStringExtra("workid"));

        // After the buy button, back asks first; its "no more" tick is kept.
        activity.findViewById(R.id.avd_buy_tv).performClick();
        // Because the buy button was tapped, back shows a dialog instead of leaving at once.
        activity.onBackPressed();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ((CheckBox) ((ViewGroup) dialog.findViewById(androidx.appcompat.R.id.custom)).getChildAt(0)).setChecked(true);
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Runs the work the button click posted before isFinishing is read.
        ShadowLooper.idleMainLooper();
        assertTrue(activity.isFinishing());

        // Same user and same video on a new page: the stored tick should now skip the dialog.
        VideoDetailActivity again = open("w102");
        again.findViewById(R.id.avd_buy_tv).performClick();
        Dialog before = ShadowDialog.getLatestDialog();
        again.onBackPressed();
        // The latest dialog is still the one seen before back, so back showed no new dialog.
        assertSame(before, ShadowDialog.getLatestDialog());
        assertTrue(again.isFinishing());
    }
    @Test
    public void boughtVideoShowsCommentsAndItsRelatedListOnceAtEachEnd() {
        // card4 opens every channel video.
        login("u_detail2");
        // A one-slot array lets the lambda store the reply, and the test waits until the slot is
        // filled.
        JsonElement[] order = {null};
        // qqLogin registers u_detail2 with the backend first; flatMap then requests an order for
        // card4 only after that reply arrives.
        ApiService.qqLogin("u_detail2", "", "open-d2", "小白")
                .flatMap(r -> ApiService.createWxOrder("u_detail2", "card4", "none", "none", "0", 0))
                .subscribe(r -> order[0] = r);
        Backend.await(() -> order[0] != null);
        // The order number is read from the order reply, and markOrderPaid must report success for
        // the test to go on.
        assertTrue(BackendStandIn.markOrderPaid(order[0].getAsJsonObject().get("orderNo").getAsString()));
        media("w101", 60);
        VideoDetailActivity activity = open("w101");
        // With card4 paid, neither the buy bar nor the trial tip shows.
        assertEquals(View.GONE, visibility(activity, R.id.avd_buy_con));
        assertEquals(View.GONE, visibility(activity, R.id.avd_try_tip));
        RecyclerView comments = activity.findViewById(R.id.avd_comment_rv);
        // Comments load separately, so the test waits for their adapter before counting two items.
        Backend.await(() -> comments.getAdapter() != null);
        assertEquals(2, comments.getAdapter().getItemCount());

        // At the end: the related videos of the channel, replay, and the first time the follow prompt.
        ShadowLooper.idleMainLooper(61, TimeUnit.SECONDS);
        // 61 s of idle passes the end of the 60-second media.
        assertEquals(View.VISIBLE, visibility(activity, R.id.avd_related_rv1_con));
        RecyclerView related = activity.findViewById(R.id.avd_related_rv1);
        RecyclerView.Adapter<?> adapter = related.getAdapter();
        assertEquals(5, adapter.getItemCount());
        // The follow prompt is checked as a ConcatBtnFragment among the page's fragments.
        assertTrue(activity.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof ConcatBtnFragment));

        activity.findViewById(R.id.avd_related_rv1_replay).performClick();
        // Replay hides the end panel and plays the video again from the start.
        assertEquals(View.GONE, visibility(activity, R.id.avd_related_rv1_con));
        ShadowLooper.idleMainLooper(61, TimeUnit.SECONDS);
        assertEquals(View.VISIBLE, visibility(activity, R.id.avd_related_rv1_con));
        // On the second end the adapter instance is reused and the list still has a single header
        // view, so reaching the end twice adds nothing twice.
        assertSame(adapter, related.getAdapter());
        assertEquals(1, ((ByRecyclerView) related).getHeaderViewCount());
    }

    @Test
    public void trialEndsPastFortySecondsOrThirtyPercent() {
        // w104 is free to activate: past the trial it asks for a code.
        login("u_detail3");
        // 30% of 200 s is 60 s, so here the 40-second limit comes first.
        media("w104", 200);
        VideoDetailActivity longVideo = open("w104");
        ShadowLooper.idleMainLooper(40_800, TimeUnit.MILLISECONDS);
        // At 40.8 s the mask is still hidden; 0.6 s later, at 41.4 s, it shows, so the trial ends
        // within that window.
        assertEquals(View.GONE, visibility(longVideo, R.id.avd_buy_mask));
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        assertEquals(View.VISIBLE, visibility(longVideo, R.id.avd_buy_mask));
        Intent cdk = Shadows.shadowOf(longVideo).getNextStartedActivity();
        assertEquals(CdkActivity.class.getName(), cdk.getComponent().getClassName());

        media("w401", 100);
        // 30% of 100 s is 30 s, earlier than 40 s, so this trial should end between 30.8 s and
        // 31.4 s.
        VideoDetailActivity shortVideo = open("w401");
        ShadowLooper.idleMainLooper(30_800, TimeUnit.MILLISECONDS);
        assertEquals(View.GONE, visibility(shortVideo, R.id.avd_buy_mask));
        // Nothing has been started yet; a purchase page opens only when the trial ends.
        assertNull(Shadows.shadowOf(shortVideo).getNextStartedActivity());
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        assertEquals(View.VISIBLE, visibility(shortVideo, R.id.avd_buy_mask));
    }

    @Test
    public void afterPauseAndResumeRotationOpensFullscreenAndTheFloatButtonMovesThere() {
        login("u_detail4");
        media("w102", 100);
        VideoDetailActivity activity = open("w102");
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // The float button is turned on in the inline player before the pause and resume.
        activity.toggleFloatButton(true);
        // Pause and then resume run before the rotation, so the test covers rotation on a page
        // that has been through them.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(activity);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(activity);

        Configuration landscape = new Configuration(activity.getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        // onConfigurationChanged is called directly with a landscape copy of the current
        // configuration, so no device rotation is simulated.
        activity.onConfigurationChanged(landscape);
        StandardGSYVideoPlayer full = activity.videoPlayer.getCurrentPlayer();
        // Fullscreen swaps in a different player, which getCurrentPlayer now returns.
        assertNotSame(activity.videoPlayer, full);
        // The float button is looked up by its "float_btn" tag inside the fullscreen player, so it
        // must have moved there.
        assertNotNull(full.findViewWithTag("float_btn"));
    }
}
