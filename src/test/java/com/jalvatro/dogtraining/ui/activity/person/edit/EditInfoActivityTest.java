/*
 * Tests EditInfoActivity, the profile editor. setUp logs edit-1 in on the server and saves the
 * same user with the old nickname. It then subscribes two lists to RxBus channels 0 and 1 and
 * opens the screen, so each test starts logged in and can check which login and info events were
 * posted. The tests cover saving a nickname with the back button, picking an avatar once storage
 * permission is granted, logging out, and deleting the account after a confirm dialog.
 */
package com.jalvatro.dogtraining.ui.activity.person.edit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.jalvatro.dogtraining.data.ApiService;
import com.jalvatro.dogtraining.data.UserManager;
import com.jalvatro.dogtraining.data.bean.User;
import com.jalvatro.dogtraining.data.bus.RxBus;
import com.jalvatro.dogtraining.testing.Backend;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import backend.BackendStandIn;

@RunWith(RobolectricTestRunner.class)
public class EditInfoActivityTest {

    /**
     * Booleans posted on channel 0; logout and delete each expect exactly one false.
     */
    private final List<Boolean> loginEvents = new ArrayList<>();
    /**
     * Booleans posted on channel 1; a saved nickname expects exactly one true.
     */
    private final List<Boolean> infoEvents = new ArrayList<>();
    private EditInfoActivity activity;

    @Before
    public void setUp() {
        Backend.start();
        List<Object> reply = new ArrayList<>();
        ApiService.qqLogin("edit-1", "", "open-edit-1", "旧名").subscribe(reply::add);
        Backend.await(() -> !reply.isEmpty());
        User user = new User();
        user.setUserId("edit-1");
        user.setNike("旧名");
        UserManager.saveUser(user);
        // Subscribed before the screen is built, so nothing it posts is missed.
        RxBus.getInstance().toObservable(0, Boolean.class).subscribe(loginEvents::add);
        RxBus.getInstance().toObservable(1, Boolean.class).subscribe(infoEvents::add);
        activity = Robolectric.buildActivity(EditInfoActivity.class).setup().get();
    }

    @Test
    public void nicknameIsSavedAndAnEmptyOneOnlyWarns() {
        // A nickname of only spaces counts as empty: back shows a warning and keeps the screen
        // open.
        activity.nikeEdit.setText("  ");
        activity.backTitle.backButton.performClick();
        assertEquals("昵称不能为空", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        activity.nikeEdit.setText("新名");
        // Back is also the save action: it stores the nickname, posts true on channel 1 and
        // finishes.
        activity.backTitle.backButton.performClick();
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        assertEquals("新名", UserManager.getUser().getNike());
        assertEquals(List.of(true), infoEvents);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void avatarAsksThePermissionOpensThePickerAndShowsThePick() throws Exception {
        activity.iconImage.performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, request.requestedPermissions[0]);
        // Robolectric records the permission request without answering it, so the grant is
        // delivered by hand with the request's own code.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals("com.luck.picture.lib.PictureSelectorActivity", picker.getComponent().getClassName());

        // A real 4x4 PNG is written so the screen has a file it can decode into a drawable.
        File picked = File.createTempFile("avatar", ".png");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            android.graphics.Bitmap.createBitmap(4, 4, android.graphics.Bitmap.Config.ARGB_8888)
                    .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        LocalMedia media = new LocalMedia();
        media.setCompressPath(picked.getPath());
        // The pick is marked compressed with this path, and the final check shows this path is the
        // one saved as the icon.
        media.setCompressed(true);
        List<LocalMedia> result = new ArrayList<>();
        result.add(media);
        // The picker result is handed back through the intent the screen started, with the list
        // packed by PictureSelector.putIntentResult.
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, PictureSelector.putIntentResult(result));
        // The image is shown asynchronously, so the test waits for a drawable before checking it.
        Backend.await(() -> activity.iconImage.getDrawable() != null);
        assertNotNull(activity.iconImage.getDrawable());

        // Back saves the profile, which now includes the picked avatar's local path.
        activity.backTitle.backButton.performClick();
        assertEquals(picked.getPath(), UserManager.getUser().getIconUrl());
    }

    @Test
    public void logoutClearsTheUser() {
        // Logout needs no dialog or server reply: the user is cleared and false is posted at once.
        activity.logoutView.performClick();
        assertNull(UserManager.getUser());
        assertEquals(List.of(false), loginEvents);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void deleteAsksCallsTheServerAndClearsTheUser() {
        // Delete first asks through an alert dialog; only its positive button goes on to the
        // server.
        activity.destroyView.performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The user is cleared only after the server replies, so the test waits for it.
        Backend.await(() -> UserManager.getUser() == null);
        assertNull(UserManager.getUser());
        assertEquals("注销成功", ShadowToast.getTextOfLatestToast());
        // The server received the id of the account being deleted.
        assertEquals("edit-1", BackendStandIn.lastParams("user/destroy").get("userid"));
        assertEquals(List.of(false), loginEvents);
    }
}
