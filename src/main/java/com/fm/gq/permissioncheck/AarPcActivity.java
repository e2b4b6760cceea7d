/*
 * onCreate picks the layout from screenType, turns the two titles into links and wires pass and
 * close. Pass, close and back all go through answer, which finishes the screen and reports to PCM.
 * PdSpan opens the text screen with the same screenType.
 */
package com.fm.gq.permissioncheck;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

/**
 * The consent screen: what the app asks for (phone, location, storage), the privacy and agreement
 * links, and the pass and close buttons, each answering PCM's Result and closing.
 */
public class AarPcActivity extends Activity {

    private int screenType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra counts as 1, the portrait layout.
        screenType = getIntent().getIntExtra("screenType", 1);
        if (screenType == 0) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            setContentView(R.layout.activity_aar_pc_h);
        } else {
            setContentView(R.layout.activity_aar_pc);
        }
        TextView protocol = findViewById(R.id.protocol);
        String text = "请阅读《隐私政策》和《用户协议》";
        SpannableString links = new SpannableString(text);
        // In this 16-character text the spans cover 3 to 9 and 10 to 16, each a bracketed title;
        // index 9 between them stays unlinked.
        links.setSpan(new PdSpan(0), text.indexOf("《隐私政策》"), text.indexOf("和"), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        links.setSpan(new PdSpan(1), text.indexOf("《用户协议》"), text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        protocol.setText(links);
        // Without LinkMovementMethod the spans would receive no clicks.
        protocol.setMovementMethod(LinkMovementMethod.getInstance());
        findViewById(R.id.pass).setOnClickListener(v -> answer(true));
        findViewById(R.id.close).setOnClickListener(v -> answer(false));
    }

    @Override
    public void onBackPressed() {
        // Leaving the screen is a refusal
        answer(false);
    }

    private void answer(boolean passed) {
        // PCM.answer clears its pending Result before calling it, so a second tap or back press
        // after the first answer reaches no Result.
        finish();
        PCM.answer(passed);
    }

    /** Opens AarPdActivity with the privacy (0) or agreement (1) text. */
    private class PdSpan extends ClickableSpan {
        private final int witch;

        PdSpan(int witch) {
            this.witch = witch;
        }

        @Override
        public void onClick(@NonNull View widget) {
            Intent intent = new Intent(AarPcActivity.this, AarPdActivity.class);
            intent.putExtra("witch", witch);
            // Passed on so that the text screen uses the same orientation as this one.
            intent.putExtra("screenType", screenType);
            startActivity(intent);
        }
    }
}
