/*
 * Robolectric tests of the consent screen that PCM.lunchPC opens. The launch must start
 * AarPcActivity as a new task. Only the first tap on pass or close answers the result and finishes
 * the screen. Screen type 0 requests sensor landscape. The protocol text carries two links, and
 * each opens AarPdActivity for its document.
 */
package com.fm.gq.permissioncheck;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class PCMTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Counters of result calls, checked after two taps to show that only the first tap answers.
     */
    private int passed;
    private int closed;

    private final PCM.Result result = new PCM.Result() {
        @Override
        public void onPass() {
            passed++;
        }

        @Override
        public void onClose() {
            closed++;
        }
    };

    private AarPcActivity launch(Integer screenType) {
        PCM.lunchPC(app, screenType, result);
        // The start is read from the application's shadow and then built for real with setup(),
        // giving a fully resumed screen.
        Intent intent = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(AarPcActivity.class.getName(), intent.getComponent().getClassName());
        // Starting an activity from a non-activity context requires FLAG_ACTIVITY_NEW_TASK.
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        return Robolectric.buildActivity(AarPcActivity.class, intent).setup().get();
    }

    @Test
    public void passAndCloseAnswerOnceAndFinish() {
        AarPcActivity activity = launch(null);
        activity.findViewById(R.id.pass).performClick();
        activity.findViewById(R.id.close).performClick();
        assertEquals(1, passed);
        assertEquals(0, closed);
        assertTrue(activity.isFinishing());

        // The second launch taps in reverse order. The counters carry over, so passed stays 1 and
        // closed becomes 1.
        activity = launch(null);
        activity.findViewById(R.id.close).performClick();
        activity.findViewById(R.id.pass).performClick();
        assertEquals(1, passed);
        assertEquals(1, closed);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void screenTypeZeroIsLandscape() {
        AarPcActivity activity = launch(0);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, activity.getRequestedOrientation());
    }

    @Test
    public void linksOpenPrivacyAndAgreement() {
        AarPcActivity activity = launch(1);
        TextView protocol = activity.findViewById(R.id.protocol);
        Spanned text = (Spanned) protocol.getText();
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        assertEquals(2, links.length);
        String[] titles = {"隐私政策", "用户协议"};
        // The loop index is both the span order and the expected "witch" extra: span 0 opens the
        // privacy policy with witch 0, span 1 the user agreement with witch 1.
        for (int witch = 0; witch < 2; witch++) {
            links[witch].onClick(protocol);
            Intent intent = Shadows.shadowOf(activity).getNextStartedActivity();
            assertEquals(AarPdActivity.class.getName(), intent.getComponent().getClassName());
            assertEquals(witch, intent.getIntExtra("witch", -1));
            AarPdActivity pd = Robolectric.buildActivity(AarPdActivity.class, intent).setup().get();
            assertEquals(titles[witch], ((TextView) pd.findViewById(R.id.title)).getText().toString());
            // The document body must begin with the fixed prefix followed by that page's title.
            assertTrue(((TextView) pd.findViewById(R.id.protocol)).getText().toString().startsWith("训犬学堂" + titles[witch]));
            pd.findViewById(R.id.back).performClick();
            assertTrue(pd.isFinishing());
        }
    }
}
