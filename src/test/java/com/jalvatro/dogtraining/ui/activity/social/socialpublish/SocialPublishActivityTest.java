/*
 * Tests the publish page and its view model. A logged-out user is checked first: whitespace-only
 * text shows a toast, and real text opens the login sheet instead of publishing. A logged-in
 * publish picks six images one by one through the picker, hits the limit, deletes the first image
 * and publishes. The uploaded names must then keep their order and RxBus code 4 must emit true
 * once. Finally, two uploads of missing files must end the publish with a single false, and
 * neither failure may reach the global RxJava error handler.
 */
package com.jalvatro.dogtraining.ui.activity.social.socialpublish;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;

import com.jalvatro.dogtraining.R;
import com.jalvatro.dogtraining.data.ApiService;
import com.jalvatro.dogtraining.data.UserManager;
import com.jalvatro.dogtraining.data.bean.User;
import com.jalvatro.dogtraining.data.bus.RxBus;
import com.jalvatro.dogtraining.testing.Backend;
import com.jalvatro.dogtraining.view.RoundImageFlex;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import backend.BackendStandIn;
import io.reactivex.disposables.Disposable;
import io.reactivex.plugins.RxJavaPlugins;

@RunWith(RobolectricTestRunner.class)
public class SocialPublishActivityTest {

    @Test
    public void emptyTextOnlyWarnsAndLoggedOutOpensTheLoginSheet() {
        UserManager.clear();
        SocialPublishActivity activity = Robolectric.buildActivity(SocialPublishActivity.class).setup().get();
        // Text made only of spaces counts as empty, so the only effect is a toast and no login
        // sheet.
        activity.getContentEdit().setText("  ");
        activity.getPublishButton().performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("LoginFragment"));

        activity.getContentEdit().setText("你好");
        activity.getPublishButton().performClick();
        ShadowLooper.idleMainLooper();
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("LoginFragment"));
    }

    @Test
    public void publishesWithAtMostSixImagesInTheirOrderAndPostsEvent4() throws Exception {
        Backend.start();
        List<Object> reply = new ArrayList<>();
        ApiService.qqLogin("publish-1", "", "open-publish-1", "发布者").subscribe(reply::add);
        Backend.await(() -> !reply.isEmpty());
        User user = new User();
        user.setUserId("publish-1");
        UserManager.saveUser(user);
        // The storage permission is granted in advance, so the add tile opens the picker directly
        // without a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        List<Boolean> events = new ArrayList<>();
        // This subscription listens only for Boolean events posted under code 4, and it is
        // disposed once the publish has finished.
        Disposable subscription = RxBus.getInstance().toObservable(4, Boolean.class).subscribe(events::add);

        SocialPublishActivity activity = Robolectric.buildActivity(SocialPublishActivity.class).setup().get();
        RoundImageFlex flex = activity.getImageFlex();
        ShadowLooper.idleMainLooper();
        List<File> files = new ArrayList<>();
        for (int i = 0; i < 6; i++) {
            // The picker ignores an open that follows the last one within 800 ms.
            Thread.sleep(850);
            // The last child is always the add tile, and each picked image is inserted before it.
            flex.getChildAt(flex.getChildCount() - 1).findViewById(R.id.ifr_add).performClick();
            Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
            File file = File.createTempFile("pick" + i, ".png");
            try (FileOutputStream out = new FileOutputStream(file)) {
                // The first byte is the pick's index, so the upload order can be checked later.
                // The bytes for pick 2, for example, are 2, 1, 2.
                out.write(new byte[]{(byte) i, 1, 2});
            }
            files.add(file);
            LocalMedia media = new LocalMedia();
            media.setCompressPath(file.getPath());
            List<LocalMedia> result = new ArrayList<>();
            result.add(media);
            shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, PictureSelector.putIntentResult(result));
            ShadowLooper.idleMainLooper();
        }
        // 6 images plus the add tile make 7 children. A seventh tap shows the limit toast and
        // starts no picker.
        assertEquals(7, flex.getChildCount());
        flex.getChildAt(6).findViewById(R.id.ifr_add).performClick();
        assertEquals("图片上限为6张", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivityForResult());

        // Deleting the first picture keeps the others in their order.
        flex.getChildAt(0).findViewById(R.id.ifr_delete).performClick();
        activity.getContentEdit().setText("五张图");
        activity.getPublishButton().performClick();
        // The button is disabled while the publish runs, so it cannot be started a second time.
        assertFalse(activity.getPublishButton().isEnabled());
        Backend.await(activity::isFinishing);
        subscription.dispose();

        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
        assertEquals(List.of(true), events);
        // The image names are sent as one imgs parameter joined by |, in the order the images
        // appear.
        String[] names = BackendStandIn.lastParams("social/publish").get("imgs").split("\\|");
        assertEquals(5, names.length);
        for (int i = 0; i < 5; i++) {
            assertArrayEquals(new byte[]{(byte) (i + 1), 1, 2}, BackendStandIn.upload(names[i]));
        }
        assertTrue(activity.isFinishing());
    }

    @Test
    public void twoFailedUploadsEndThePublishOnceAsFailed() {
        Backend.start();
        List<Object> login = new ArrayList<>();
        ApiService.qqLogin("fail-1", "", "open-fail-1", "发布者").subscribe(login::add);
        Backend.await(() -> !login.isEmpty());
        List<Throwable> undelivered = new ArrayList<>();
        // Errors that RxJava cannot deliver go to this global handler. Collecting them shows
        // whether the second failed upload leaks out after the publish has already ended.
        RxJavaPlugins.setErrorHandler(undelivered::add);
        try {
            List<Boolean> results = new ArrayList<>();
            ArrayList<String> missing = new ArrayList<>(List.of("/missing/a.png", "/missing/b.png"));
            new SocialPublishViewModel(RuntimeEnvironment.getApplication()).publish("fail-1", "两张图", missing)
                    .observeForever(results::add);
            Backend.await(() -> !results.isEmpty());
            // The second upload fails soon after the first.
            long end = System.currentTimeMillis() + 1000;
            // Waits up to one second for a stray error, because the second upload fails shortly
            // after the first.
            Backend.await(() -> !undelivered.isEmpty() || System.currentTimeMillis() > end);
            assertEquals(List.of(false), results);
            assertEquals(List.of(), undelivered);
        } finally {
            // The handler is global, so it is reset even if an assertion fails.
            RxJavaPlugins.setErrorHandler(null);
        }
    }
}
