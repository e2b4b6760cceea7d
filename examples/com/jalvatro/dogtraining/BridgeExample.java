/*
 * run calls the Bridge's methods in a fixed order against an activity hosted by Robolectric.
 * callback builds a printing UniJSCallback for each call, and print prefixes every output line.
 * Results delivered on the main looper only appear when the test idles it, so each ad call is
 * followed by idling. getOAID is polled instead.
 */
package com.jalvatro.dogtraining;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bytedance.msdk.api.v2.ad.reward.GMRewardAd;
import com.bytedance.msdk.api.v2.ad.splash.GMSplashAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;

import io.dcloud.feature.uniapp.UniSDKInstance;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;

/**
 * Plays the uni-app runtime's part for the Bridge module: opens FMPandoraEntry, follows its redirect,
 * hands a Bridge the activity it lands on as its instance's context, calls each @UniJSMethod as the
 * JavaScript side would and prints what each callback receives. Run by hand (see the README's "Start").
 */
@RunWith(RobolectricTestRunner.class)
public class BridgeExample {

    @Test
    public void run() throws Exception {
        // Only create is run; the Intent the entry starts is then read from its shadow.
        Activity entry = Robolectric.buildActivity(FMPandoraEntry.class).create().get();
        Intent start = shadowOf(entry).getNextStartedActivity();
        print("FMPandoraEntry starts " + start.getComponent().flattenToShortString());
        // The recorded Intent is reused so the host activity gets the same component and extras.
        Activity host = Robolectric.buildActivity(FMPandoraEntryActivity.class, start).setup().get();
        Bridge bridge = new Bridge();
        // The module gets its instance by direct field assignment before any of its methods is
        // called.
        bridge.mUniSDKInstance = new UniSDKInstance(host);

        bridge.getChannel(new JSONObject(), callback("getChannel"));
        bridge.getAppInfos(callback("getAppInfos"));
        // A one-element array, because the anonymous callback can only capture effectively final
        // locals but still has to record the answer.
        final boolean[] oaidAnswered = new boolean[1];
        bridge.getOAID(new JSONObject(), new UniJSCallback() {
            @Override
            public void invoke(Object data) {
                print("getOAID -> " + JSON.toJSONString(data));
                oaidAnswered[0] = true;
            }

            @Override
            public void invokeAndKeepAlive(Object data) {
                // A keep-alive delivery also marks the OAID as answered.
                invoke(data);
            }
        });
        // Polls at most 100 times at 50 ms, so it waits about 5 seconds at most and goes on even
        // without an answer.
        for (int i = 0; i < 100 && !oaidAnswered[0]; i++) {
            Thread.sleep(50);
        }
        print("getLeopardUID returns " + JSON.toJSONString(bridge.getLeopardUID()));

        bridge.initAd();
        print("initAd called");
        // Runs whatever initAd left queued on the main looper before the first ad is requested.
        ShadowLooper.idleMainLooper();
        bridge.openAdVideo(callback("openAdVideo"));
        // Advances the main looper's clock by GMRewardAd.PLAY_MS and runs every task that falls
        // due in that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(GMRewardAd.PLAY_MS));
        bridge.openAdSplash(callback("openAdSplash"));
        ShadowLooper.idleMainLooper();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(GMSplashAd.SHOW_MS));
        // A real half-second pause for work on other threads, which idling the main looper does
        // not run.
        Thread.sleep(500);

        JSONObject options = new JSONObject();
        options.put("type", 1);
        bridge.openPCM(options, callback("openPCM"));
        // Read from the Application's shadow, since PCM.lunchPC starts the consent screen through
        // the Application.
        Intent consent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        print("openPCM opens " + consent.getComponent().flattenToShortString()
                + "; it answers once the user passes or closes it");
    }

    /**
     * Each callback prints the method name and the data as JSON, and marks keep-alive deliveries.
     */
    private static UniJSCallback callback(final String method) {
        return new UniJSCallback() {
            @Override
            public void invoke(Object data) {
                print(method + " -> " + JSON.toJSONString(data));
            }

            @Override
            public void invokeAndKeepAlive(Object data) {
                print(method + " -> " + JSON.toJSONString(data) + " (kept alive)");
            }
        };
    }

    private static void print(String line) {
        System.out.println("BridgeExample: " + line);
    }
}
