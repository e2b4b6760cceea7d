/*
 * The constructor captures the address and the values to send. run builds the JSON body and posts
 * it once, blocking whichever thread runs it until the exchange ends or a timeout fires. It is a
 * Runnable so that the caller chooses that thread.
 */
package com.dorvanor.Leopard;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.jalvatro.dogtraining.R;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Sends one report to the feedback address (the feedback_url setting) as JSON: the uid, IMEI and package,
 * and for an ad-show report the ad's property; a report without a property is the activation.
 */
public class FeedbackRunnable implements Runnable {

    private static final String TAG = "FeedbackRunnable";

    private final String url;
    private final String uid;
    private final String imei;
    private final String pkgName;
    private final FeedbackProperty property;

    public FeedbackRunnable(Context context, String uid, String imei, String pkgName, FeedbackProperty property) {
        // Read here, where a Context is at hand, so run needs none.
        this.url = context.getString(R.string.feedback_url);
        this.uid = uid;
        this.imei = imei;
        this.pkgName = pkgName;
        this.property = property;
    }

    @Override
    public void run() {
        Gson gson = new Gson();
        JsonObject body = new JsonObject();
        // For an ad show the body holds type "adshow", uid, imei, package and a property object
        // keyed by FeedbackProperty's field names, such as adUnitId and preEcpm; Gson leaves null
        // fields out.
        body.addProperty("type", property == null ? "active" : "adshow");
        body.addProperty("uid", uid);
        body.addProperty("imei", imei);
        body.addProperty("package", pkgName);
        if (property != null) {
            body.add("property", gson.toJsonTree(property));
        }
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setRequestMethod("POST");
            // Connect and read time out after 10 s each, so a dead server holds the thread for
            // roughly 20 s at most.
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            try (OutputStream out = conn.getOutputStream()) {
                out.write(gson.toJson(body).getBytes(StandardCharsets.UTF_8));
            }
            // getResponseCode completes the exchange; body.get("type") logs with its JSON quotes,
            // as in "adshow".
            Log.d(TAG, "report " + body.get("type") + ": " + conn.getResponseCode());
        } catch (Exception e) {
            // A report that cannot be sent is dropped.
            Log.w(TAG, "report failed: " + e);
        } finally {
            // conn stays null when the URL cannot be parsed or opened, and then there is nothing
            // to disconnect.
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
