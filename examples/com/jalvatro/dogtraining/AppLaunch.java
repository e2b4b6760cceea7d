/*
 * launch drives the activities in the order the app starts them, building each next one from the
 * Intent the previous step recorded with Robolectric, so no step can run before the step that
 * starts it. After each screen it calls show, which lays the window out at a fixed pixel size,
 * draws it into a bitmap, writes the PNG and then has collect gather the visible texts. resolve
 * turns a recorded Intent back into the Activity class to build.
 */
package com.jalvatro.dogtraining;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalvatro.dogtraining.R;
import com.jalvatro.dogtraining.testing.Backend;
import com.jalvatro.dogtraining.ui.activity.MainActivity;
import com.jalvatro.dogtraining.ui.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as on a fresh install, with Robolectric as its host: the splash, the consent
 * screen (passed), then each tab of MainActivity. Writes a PNG of each screen to target/screens/
 * and prints the texts it shows. Run it with the README's start command; `mvn test` does not.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppLaunch {

    @Test
    public void launch() throws Exception {
        Backend.start();
        // setup takes the splash through create, start, resume and visible, as a real launch
        // would, before its window is drawn.
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        show("splash", splash);

        // The consent Intent comes from the Application's shadow because PCM.lunchPC starts that
        // screen through the Application with FLAG_ACTIVITY_NEW_TASK.
        Intent consentIntent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Activity consent = Robolectric.buildActivity(resolve(consentIntent), consentIntent).setup().get();
        show("consent", consent);
        // The pass click runs AarPcActivity.answer(true): the screen finishes, then PCM calls
        // onPass on the Result it kept when the screen opened.
        consent.findViewById(com.fm.gq.permissioncheck.R.id.pass).performClick();

        // Runs the main-looper tasks due within the next 1100 ms of simulated time, so delayed
        // work has run before the next Intent is read.
        ShadowLooper.idleMainLooper(1100, TimeUnit.MILLISECONDS);
        Intent mainIntent = shadowOf(splash).getNextStartedActivity();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, mainIntent).setup().get();
        int[] tabs = {R.id.am_home, R.id.am_vip, R.id.am_social, R.id.am_person, R.id.am_buy};
        // Paired with tabs by index, so both arrays must keep the same length; each name becomes a
        // PNG file name.
        String[] names = {"home", "vip", "social", "person", "shop-returns-home"};
        for (int i = 0; i < tabs.length; i++) {
            main.radioGroup.check(tabs[i]);
            long shown = System.currentTimeMillis() + 2000;
            Backend.await(() -> System.currentTimeMillis() > shown);
            show(names[i], main);
        }
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> resolve(Intent intent) throws ClassNotFoundException {
        return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
    }

    private static void show(String name, Activity activity) throws Exception {
        View root = activity.getWindow().getDecorView();
        // 720 by 1280 pixels is the configured 360dp by 640dp at xhdpi's factor of 2; EXACTLY
        // fixes the root at that size, whatever its content asks for.
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        // Layout has to follow measure and come before draw, or the views would have zero size.
        root.layout(0, 0, 720, 1280);
        Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        System.out.println("== " + name + " (" + activity.getClass().getSimpleName() + "): " + texts);
    }

    private static void collect(View view, List<String> texts) {
        // A view that is INVISIBLE or GONE is skipped together with all its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Buttons are TextViews, so their labels are collected too; empty texts are not.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }
}
