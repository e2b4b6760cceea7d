/*
 * Drives MainActivity in Robolectric with the backend running: tab switching, the home channel
 * list, the shop WebView's back and download handling, and the vip button's login gate. setUp
 * starts the backend, calls MyApplication.initUmeng(false) and builds the activity through setup,
 * so it is resumed before each test. Tests read fields of the activity and its fragments directly.
 */
package com.jalvatro.dogtraining.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import android.view.View;

import com.google.android.material.tabs.TabLayout;
import com.jalvatro.dogtraining.MyApplication;
import com.jalvatro.dogtraining.R;
import com.jalvatro.dogtraining.data.UserManager;
import com.jalvatro.dogtraining.data.bean.User;
import com.jalvatro.dogtraining.testing.Backend;
import com.jalvatro.dogtraining.ui.activity.pay.buycard.BuyCardActivity;
import com.jalvatro.dogtraining.ui.fragment.home.HomeFragment;
import com.jalvatro.dogtraining.ui.fragment.home.homepub.HomepubFragment;
import com.jalvatro.dogtraining.ui.fragment.login.LoginFragment;
import com.jalvatro.dogtraining.ui.fragment.person.PersonFragment;
import com.jalvatro.dogtraining.ui.fragment.shop.ShopFragment;
import com.jalvatro.dogtraining.ui.fragment.social.SocialFragment;
import com.jalvatro.dogtraining.ui.fragment.vip.VipFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private MainActivity main;

    @Before
    public void setUp() {
        Backend.start();
        MyApplication.initUmeng(false);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void tabsSwitchFragmentsShopReturnsHomeAndBackTwiceExits() {
        // HomeFragment is current right after setup.
        assertTrue(main.currentFragment instanceof HomeFragment);
        main.radioGroup.check(R.id.am_vip);
        assertTrue(main.currentFragment instanceof VipFragment);
        main.radioGroup.check(R.id.am_social);
        assertTrue(main.currentFragment instanceof SocialFragment);
        main.radioGroup.check(R.id.am_person);
        // The person tab needs the looper idled before its fragment is current and visible, unlike
        // the tabs checked above.
        ShadowLooper.idleMainLooper();
        assertTrue(main.currentFragment instanceof PersonFragment);
        assertTrue(main.currentFragment.isVisible());

        // Checking am_buy does not keep that tab: after about 100 ms of looper time the group is
        // back on am_home with HomeFragment shown.
        main.radioGroup.check(R.id.am_buy);
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertEquals(R.id.am_home, main.radioGroup.getCheckedRadioButtonId());
        assertTrue(main.currentFragment instanceof HomeFragment);

        // The first back press only shows the toast; a second press right after finishes the
        // activity.
        main.onBackPressed();
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void homeShowsTheFiveChannelsAndTheFirstList() {
        HomeFragment home = (HomeFragment) main.currentFragment;
        // Idling lets HomeFragment build its five channel tabs, the last titled 养宠指南.
        ShadowLooper.idleMainLooper();
        assertEquals(5, home.tabLayout.getTabCount());
        TabLayout.Tab last = home.tabLayout.getTabAt(4);
        assertEquals("养宠指南", last.getText().toString());
        HomepubFragment first = (HomepubFragment) home.getChildFragmentManager().findFragmentByTag("f0");
        assertNotNull(first);
        // The first page's list is filled from a backend reply, so the wait covers both the
        // adapter being created and its first items.
        Backend.await(() -> first.adapter != null && first.adapter.getItemCount() > 0);
        assertTrue(first.adapter.getItemCount() > 0);
    }

    @Test
    public void shopPageGoesBackOncePerPressAndADownloadNoAppViewsIsDropped() {
        ShopFragment shop = ShopFragment.newInstance();
        // commitNow attaches the shop page at once, so its webView exists for the next lines.
        main.getSupportFragmentManager().beginTransaction().add(R.id.am_framelayout, shop).commitNow();
        // Three history entries give the page somewhere to go back to.
        for (String page : new String[]{"a", "b", "c"}) shadowOf(shop.webView).pushEntryToHistory("https://shop.example/" + page);
        // The WebView here hands no key to its listener, so the test does.
        View.OnKeyListener keys = ReflectionHelpers.getField(
                ReflectionHelpers.callInstanceMethod(View.class, shop.webView, "getListenerInfo"), "mOnKeyListener");
        // Both the down and the up event of one press are sent, and goBack must run once, so only
        // one of the two may act.
        keys.onKey(shop.webView, KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        keys.onKey(shop.webView, KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertEquals(1, shadowOf(shop.webView).getGoBackInvocations());

        // With checkActivities(true) Robolectric throws when an intent resolves to no activity, so
        // the download start below fails the test unless the page drops an intent no app can
        // handle.
        shadowOf(main.getApplication()).checkActivities(true);
        shadowOf(shop.webView).getDownloadListener().onDownloadStart("nosuchapp://shop/file.apk", "", "", "", 0);
        assertFalse(main.isFinishing());
    }

    @Test
    public void vipButtonAsksForLoginThenOpensTheCards() {
        main.radioGroup.check(R.id.am_vip);
        ShadowLooper.idleMainLooper();
        VipFragment vip = (VipFragment) main.currentFragment;
        // With no saved user the first click adds LoginFragment, found by its simple class name as
        // tag.
        vip.buyButton.performClick();
        ShadowLooper.idleMainLooper();
        assertNotNull(main.getSupportFragmentManager().findFragmentByTag(LoginFragment.class.getSimpleName()));

        User user = new User();
        user.setUserId("vip-user");
        // Once a user is saved the same button starts BuyCardActivity instead.
        UserManager.saveUser(user);
        vip.buyButton.performClick();
        assertEquals(BuyCardActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
