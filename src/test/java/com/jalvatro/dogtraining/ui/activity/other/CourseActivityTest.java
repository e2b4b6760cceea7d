/*
 * Drives CourseActivity under Robolectric through one scenario. With no saved user, the rolling
 * name banner moves to its next entry after three seconds of main-looper time, and a tap on the
 * free button shows a LoginFragment without starting anything. Once a user is saved, the same tap
 * starts an ACTION_VIEW intent whose data is PayUtils.getLink("0"). UserManager is process-wide
 * state, so it is cleared first to make the logged-out branch certain.
 */
package com.jalvatro.dogtraining.ui.activity.other;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.jalvatro.dogtraining.data.UserManager;
import com.jalvatro.dogtraining.data.bean.User;
import com.jalvatro.dogtraining.ui.activity.other.course.CourseActivity;
import com.jalvatro.dogtraining.ui.fragment.login.LoginFragment;
import com.jalvatro.dogtraining.util.PayUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class CourseActivityTest {

    @Test
    public void buttonAsksForLoginThenOpensPayLinkAndMarqueeCycles() {
        UserManager.clear();
        CourseActivity activity = Robolectric.buildActivity(CourseActivity.class).setup().get();
        assertEquals("许诺**参加了该课程", ((TextView) activity.textSwitcher.getCurrentView()).getText().toString());
        // The banner is expected to advance only after three seconds of main-looper time; without
        // this idle, the second text check would still see the first entry.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertEquals("不再**参加了该课程", ((TextView) activity.textSwitcher.getCurrentView()).getText().toString());

        activity.freeButton.performClick();
        // Fragment transactions run from the main looper, so the login sheet can be looked up only
        // after queued work is idled.
        ShadowLooper.idleMainLooper();
        assertTrue(activity.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof LoginFragment));
        // Starting no activity shows that a logged-out tap stops at the login sheet and never
        // reaches the pay link.
        assertNull(Shadows.shadowOf(activity).getNextStartedActivity());

        User user = new User();
        user.setUserId("u_course");
        UserManager.saveUser(user);
        // The button and activity are the same as before; only the saved user differs, so the
        // click now takes the logged-in branch.
        activity.freeButton.performClick();
        Intent intent = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(PayUtils.getLink("0"), intent.getDataString());
    }
}
