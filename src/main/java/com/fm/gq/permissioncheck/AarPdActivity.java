package com.fm.gq.permissioncheck;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Shows the privacy policy (extra "witch" 0) or the user agreement (1), read from the assets,
 * with a back button; load_error shows when the text cannot be read. "screenType" 0 is the
 * landscape screen.
 */
public class AarPdActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent().getIntExtra("screenType", 1) == 0) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }
        setContentView(R.layout.activity_aar_pd);
        // Any value other than 0 shows the agreement.
        boolean privacy = getIntent().getIntExtra("witch", 0) == 0;
        ((TextView) findViewById(R.id.title)).setText(privacy ? "隐私政策" : "用户协议");
        findViewById(R.id.back).setOnClickListener(v -> finish());
        try (InputStream in = getAssets().open(privacy ? "permissioncheck/privacy.txt" : "permissioncheck/agreement.txt")) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            // read returns -1 at the end of the stream, which ends the loop.
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            ((TextView) findViewById(R.id.protocol)).setText(out.toString("UTF-8"));
        } catch (IOException e) {
            // protocol is left without text; load_error tells the user why.
            findViewById(R.id.load_error).setVisibility(View.VISIBLE);
        }
    }
}
