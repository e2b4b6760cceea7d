// Stands in for the uni-app runtime's (DCloud) main activity, which hosts the uni-app pages and their
// modules; here it gives them an empty page (no JavaScript engine runs in this stand-in).
package io.dcloud;

import android.app.Activity;
import android.os.Bundle;
import android.widget.FrameLayout;

public class PandoraEntryActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(new FrameLayout(this));
    }
}
