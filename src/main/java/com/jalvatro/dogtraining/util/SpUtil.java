package com.jalvatro.dogtraining.util;

import android.content.Context;

/**
 * Plain text settings in the app's one preferences file. A key never written reads as "".
 */
public class SpUtil {

    private static final String NAME = "dogtraining";

    public static String getString(Context context, String key) {
        // A stored empty string and a key never written read the same.
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE).getString(key, "");
    }

    public static void putString(Context context, String key, String value) {
        // apply writes to disk in the background; a following getString already sees the new
        // value.
        context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }
}
