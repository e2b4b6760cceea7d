/*
 * Drives SplashActivity through the AarPcActivity consent screen on a first launch, and past it on
 * later ones. On a first launch pass stores first_pcm as ok, uploads the app list and leads to
 * MainActivity after about a second of looper time, while close finishes the splash with no
 * MainActivity. A later launch with first_pcm already ok and a saved user uploads device info,
 * then opens MainActivity.
 */
package com.jalvatro.dogtraining.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.fm.gq.permissioncheck.AarPcActivity;
import com.jalvatro.dogtraining.MyApplication;
import com.jalvatro.dogtraining.data.UserManager;
import com.jalvatro.dogtraining.data.bean.User;
import com.jalvatro.dogtraining.testing.Backend;
import com.jalvatro.dogtraining.util.SpUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import backend.BackendStandIn;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Before
    public void setUp() {
        Backend.start();
    }

    private Activity openConsent() {
        // Takes the next started intent, checks it targets AarPcActivity and builds that activity
        // from it so its buttons can be clicked.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(AarPcActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(AarPcActivity.class, intent).setup().get();
    }

    @Test
    public void firstLaunchPassesConsentThenOpensMain() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        openConsent().findViewById(com.fm.gq.permissioncheck.R.id.pass).performClick();

        assertEquals("ok", SpUtil.getString(MyApplication.appContext, "first_pcm"));
        // The wait ends when isPostQQWx is yes; by then user/apps must have been called with
        // programtype 0.
        Backend.await(() -> "yes".equals(SpUtil.getString(MyApplication.appContext, "isPostQQWx")));
        assertEquals("0", BackendStandIn.lastParams("user/apps").get("programtype"));
        assertNotNull(MyApplication.oaid);
        // MainActivity is not started yet; it follows a delay, which the one-second idle below
        // covers.
        assertNull(shadowOf(splash).getNextStartedActivity());
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void closingConsentEndsWithoutMain() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        openConsent().findViewById(com.fm.gq.permissioncheck.R.id.close).performClick();
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
        assertTrue(splash.isFinishing());
        assertNull(shadowOf(splash).getNextStartedActivity());
        // Closing stores no ok in first_pcm, so the next launch asks for consent again.
        assertEquals("", SpUtil.getString(MyApplication.appContext, "first_pcm"));
    }

    @Test
    public void laterLaunchSkipsConsentAndUploadsDeviceInfo() {
        // Consent already given and a saved user are the two conditions for this path.
        SpUtil.putString(MyApplication.appContext, "first_pcm", "ok");
        User user = new User();
        user.setUserId("splash-user");
        UserManager.saveUser(user);

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The wait ends once user/device was called for splash-user, and the oaid sent must equal
        // the one on MyApplication.
        Backend.await(() -> "splash-user".equals(BackendStandIn.lastParams("user/device").get("userid")));
        assertEquals(MyApplication.oaid, BackendStandIn.lastParams("user/device").get("oaid"));
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }
}
