package com.jalvatro.dogtraining.testing;

import org.robolectric.shadows.ShadowLooper;

import java.util.function.BooleanSupplier;

import backend.BackendStandIn;

/**
 * For tests that talk to the backend: starts the stand-in (stubs/server) on the api_base_url port,
 * and waits for replies, which RxJava fetches on io threads and delivers on Robolectric's paused
 * main looper.
 */
public class Backend {

    public static void start() {
        BackendStandIn.ensureStarted();
    }

    /**
     * Runs the main looper and sleeps in turn until done holds, or about 10 s have passed (the
     * first call of a run also loads the network classes).
     */
    public static void await(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            // Replies are posted to the paused main looper, so their callbacks run only when it is
            // idled.
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // Restores the interrupt flag and stops waiting. The caller's own assertion then
                // reports the failure.
                Thread.currentThread().interrupt();
                return;
            }
        }
        // A timeout ends the loop without an error, so callers must assert the result themselves.
        // This last idle runs whatever the final check left posted.
        ShadowLooper.idleMainLooper();
    }
}
