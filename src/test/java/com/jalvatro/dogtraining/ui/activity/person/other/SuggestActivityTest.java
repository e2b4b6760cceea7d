package com.jalvatro.dogtraining.ui.activity.person.other;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.jalvatro.dogtraining.data.UserManager;
import com.jalvatro.dogtraining.data.bean.User;
import com.jalvatro.dogtraining.testing.Backend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import backend.BackendStandIn;

@RunWith(RobolectricTestRunner.class)
public class SuggestActivityTest {

    @Test
    public void emptyTextWarnsAndTextIsReported() {
        Backend.start();
        User user = new User();
        user.setUserId("suggest-1");
        UserManager.saveUser(user);
        SuggestActivity activity = Robolectric.buildActivity(SuggestActivity.class).setup().get();

        activity.submitBtn.performClick();
        assertEquals("提交内容不能为空", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        activity.inputEdit.setText("希望多一些课程");
        activity.submitBtn.performClick();
        // The looper is advanced 600 ms of virtual time so that delayed work after the submit runs
        // before the toast and finish are checked.
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
        String event = "event suggest-1 suggestion 希望多一些课程";
        Backend.await(() -> BackendStandIn.events().contains(event));
        assertTrue(BackendStandIn.events().contains(event));
    }
}
