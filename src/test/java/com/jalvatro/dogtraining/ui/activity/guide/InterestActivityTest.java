/*
 * Drives InterestActivity: tags toggle by click, a submit needs at least three tags and a time,
 * and the upload to user/interest fails until the server knows the user, after which a second
 * submit succeeds and finishes. Pressing back twice leaves. setUp saves user interest-1 and builds
 * the activity.
 */
package com.jalvatro.dogtraining.ui.activity.guide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import com.jalvatro.dogtraining.R;
import com.jalvatro.dogtraining.data.ApiService;
import com.jalvatro.dogtraining.data.UserManager;
import com.jalvatro.dogtraining.data.bean.User;
import com.jalvatro.dogtraining.testing.Backend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import backend.BackendStandIn;

@RunWith(RobolectricTestRunner.class)
public class InterestActivityTest {

    private InterestActivity activity;

    @Before
    public void setUp() {
        Backend.start();
        User user = new User();
        user.setUserId("interest-1");
        UserManager.saveUser(user);
        activity = Robolectric.buildActivity(InterestActivity.class).setup().get();
    }

    /**
     * Tags are the children of tagContainer, by position.
     */
    private TextView tag(int i) {
        return (TextView) activity.tagContainer.getChildAt(i);
    }

    @Test
    public void needsThreeTagsAndATimeThenUploadsAndAllowsARetry() {
        tag(0).performClick();
        tag(1).performClick();
        // A selected tag draws round_pri_bg; a second click returns it to round_pri_line, as tag 3
        // shows.
        assertEquals(R.drawable.round_pri_bg, shadowOf(tag(0).getBackground()).getCreatedFromResId());
        activity.commitView.performClick();
        assertEquals("请选择至少3个类别", ShadowToast.getTextOfLatestToast());
        tag(2).performClick();
        tag(3).performClick();
        tag(3).performClick();
        assertEquals(R.drawable.round_pri_line, shadowOf(tag(3).getBackground()).getCreatedFromResId());
        activity.commitView.performClick();
        assertEquals("请选择困扰时长", ShadowToast.getTextOfLatestToast());
        activity.timeView.performClick();
        InfoActivityTest.pick(3);
        assertEquals("一年以上", activity.timeView.getText().toString());

        // The server does not know the user yet: the upload fails and may be sent again.
        activity.commitView.performClick();
        // submitting is watched because it clears when the call ends, whether it failed or not.
        Backend.await(() -> !activity.submitting);
        assertEquals("上传失败，请稍后再试", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        // Logging the user in through qqLogin makes it known to the server, so the retry below
        // succeeds.
        List<Object> reply = new ArrayList<>();
        ApiService.qqLogin("interest-1", "", "open-interest-1", "小白").subscribe(reply::add);
        Backend.await(() -> !reply.isEmpty());
        activity.commitView.performClick();
        Backend.await(activity::isFinishing);
        assertTrue(activity.isFinishing());
        // The three selected tags go as one comma-joined string; tag 3 was toggled off and is
        // absent.
        assertEquals("乱叫,扑人,随地大小便", BackendStandIn.lastParams("user/interest").get("tags"));
        assertEquals("一年以上", BackendStandIn.lastParams("user/interest").get("time"));
        // A successful upload clears the saved user's new-user flag.
        assertFalse(UserManager.getUser().isNewUser());
    }

    @Test
    public void backTwiceLeaves() {
        activity.onBackPressed();
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
