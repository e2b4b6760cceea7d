/*
 * Robolectric tests for the staff page, the QR page and the two contact bottom sheets hosted on a
 * ShowQrActivity. Each activity is built with setup(), so it runs through create, start and resume
 * before its views are read. Each sheet is shown on its host, and then the main looper is idled so
 * the fragment transaction commits before its buttons are clicked. The WeChat test first registers
 * a launcher entry with the shadow package manager. The sheet's WeChat button then resolves that
 * entry, copies the contact to the clipboard and starts the app.
 */
package com.jalvatro.dogtraining.ui.activity.person.other;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;

import com.jalvatro.dogtraining.ui.fragment.other.concat.ConcatBtnFragment;
import com.jalvatro.dogtraining.ui.fragment.other.concat.ConcatQrCodeFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * The staff and QR pages and the two contact sheets.
 */
@RunWith(RobolectricTestRunner.class)
public class ContactPagesTest {

    /**
     * This is the application Robolectric gives the code under test, so its package manager and
     * clipboard are the same ones the sheet uses.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void staffAndQrPagesShowTheirTexts() {
        StaffActivity staff = Robolectric.buildActivity(StaffActivity.class).setup().get();
        assertEquals("版本号: v3.8.4", staff.versionView.getText().toString());
        assertEquals("xunquan_kefu", staff.wxView.getText().toString());

        ShowQrActivity qr = Robolectric.buildActivity(ShowQrActivity.class).setup().get();
        assertEquals("企业微信", qr.backTitle.titleText.getText().toString());
        // The title bar's back button finishes the activity, and isFinishing reports this before
        // any destroy happens.
        qr.backTitle.backButton.performClick();
        assertTrue(qr.isFinishing());
    }

    @Test
    public void contactSheetOpensWeChatWithTheContactCopiedOrQq() {
        // WeChat is installed, so its launch intent exists.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.tencent.mm");
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "com.tencent.mm";
        info.activityInfo.name = "com.tencent.mm.ui.LauncherUI";
        // The shadow package manager returns this entry only for an intent equal to launcher. The
        // action, category and package must therefore match what the sheet asks for, or the WeChat
        // button finds nothing to start.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(launcher, info);
        ShowQrActivity host = Robolectric.buildActivity(ShowQrActivity.class).setup().get();
        ConcatBtnFragment sheet = ConcatBtnFragment.newInstance();
        sheet.showLoginDialog(host);
        // Showing the sheet posts a fragment transaction, and the button fields are only usable
        // once it has run.
        ShadowLooper.idleMainLooper();

        sheet.wxButton.performClick();
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("xunquan_kefu", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // getNextStartedActivity removes and returns the oldest intent the host started. This is
        // the WeChat launch, so the next call after the QQ tap returns the QQ intent.
        assertEquals("com.tencent.mm", shadowOf(host).getNextStartedActivity().getComponent().getPackageName());

        sheet.qqButton.performClick();
        Intent qq = shadowOf(host).getNextStartedActivity();
        // The QQ button starts an intent whose data URI uses the mqqwpa scheme and carries the
        // number in its uin query parameter.
        assertEquals("mqqwpa", qq.getData().getScheme());
        assertEquals("800000000", qq.getData().getQueryParameter("uin"));
    }

    @Test
    public void qrSheetCloses() {
        ShowQrActivity host = Robolectric.buildActivity(ShowQrActivity.class).setup().get();
        ConcatQrCodeFragment sheet = ConcatQrCodeFragment.newInstance();
        sheet.showLoginDialog(host);
        ShadowLooper.idleMainLooper();
        assertTrue(sheet.isAdded());

        sheet.closeButton.performClick();
        // Dismissal is also posted to the looper, so the test idles again before isAdded turns
        // false.
        ShadowLooper.idleMainLooper();
        assertFalse(sheet.isAdded());
    }
}
