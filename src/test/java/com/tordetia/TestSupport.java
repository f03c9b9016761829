package com.tordetia;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import adserver.AdServer;

import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Test helpers: the app's meta-data, and waiting for the SDK's background work.
 */
class TestSupport {

    /**
     * Sets the app's meta-data, as an app's manifest would.
     */
    static void meta(String... keysAndValues) {
        Application app = RuntimeEnvironment.getApplication();
        Bundle metaData = new Bundle();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            metaData.putString(keysAndValues[i], keysAndValues[i + 1]);
        }
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = metaData;
    }

    /**
     * An app's activity that starts the SDK with this meta-data.
     */
    static Activity start(String... meta) {
        meta(meta);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AdSdkManager.getInstance(activity);
        return activity;
    }

    /**
     * Starts the stand-in ad server on a free loopback port, serving the folder (null: the sample
     * ads), and returns its base URL for the meta-data api_url.
     */
    static String serve(File folder) throws IOException {
        AdServer.received.clear();
        int port = AdServer.start(0, folder != null ? folder : new File("stubs/server/sample")).getAddress().getPort();
        return "http://127.0.0.1:" + port;
    }

    /**
     * Runs the main looper until the condition holds, for 10 s at most.
     */
    static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
    }
}
