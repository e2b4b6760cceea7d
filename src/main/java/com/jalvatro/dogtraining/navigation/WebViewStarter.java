/*
 * Hands the URL to whichever app handles ACTION_VIEW; if there is no such app, startActivity
 * throws ActivityNotFoundException.
 */
package com.jalvatro.dogtraining.navigation;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class WebViewStarter {

    /**
     * Opens the page in the browser.
     */
    public static void open(Context context, String url) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }
}
