/*
 * Robolectric tests of AdRouter's interstitial and banner requests through the CSJ SDK classes.
 * Each test records the listener callbacks in order and compares them as a comma-joined string.
 * The main looper is advanced by hand so delayed steps happen, and a click is a tap on the latest
 * dialog's content. The tests cover the express interstitial, the banner, the fallback on load
 * error 40022 and blocked interstitials.
 */
package com.tordetia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.TTAdSdk;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdRouterTest {
    /**
     * Callback names in arrival order; JUnit builds a new test instance per test, so each test
     * starts empty.
     */
    private final List<String> events = new ArrayList<String>();

    @Before
    public void listen() {
        // The listener is static on InteractionAdCallback, so it is cleared after each test to
        // keep tests apart.
        InteractionAdCallback.listener = new AdListener() {
            public void onADLoad() { events.add("load"); }
            public void onADShow() { events.add("show"); }
            public void onADClicked() { events.add("click"); }
            public void onADDismissed() { events.add("dismiss"); }
            public void onNoAD(String code, String msg) { events.add("fail"); }
        };
    }

    @After
    public void reset() {
        InteractionAdCallback.listener = null;
        // Zero makes the next CSJ load succeed again for the following test.
        TTAdSdk.nextLoadError = 0;
    }


    private static void idle(long millis) {
        // Runs main-looper tasks due within the given time; 0 runs only those already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private void assertEvents(String... expected) {
        assertEquals(String.join(",", expected), String.join(",", events));
    }

    private static void clickAd() {
        // Clicks the first child of the last dialog's content frame, where the ad view is
        // expected.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((FrameLayout) dialog.findViewById(android.R.id.content)).getChildAt(0).performClick();
    }

    @Test
    public void requestCpShowsTheExpressInterstitial() {
        Activity activity = TestSupport.start();

        AdRouter.requestCp(activity, activity, "c-app", "c-cp");
        idle(0);
        assertEvents("load", "show");
        clickAd();
        idle(4000);
        assertEvents("load", "show", "click");
        // The dismiss has not come 4000 ms after the click but has by 5100 ms.
        idle(1100);
        assertEvents("load", "show", "click", "dismiss");
    }

    @Test
    public void requestBannerPutsTheBannerIntoTheContainer() {
        Activity activity = TestSupport.start();
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);

        AdRouter.requestBanner(activity, container, "c-app", "c-banner");
        idle(0);

        assertEquals(1, container.getChildCount());
    }

    @Test
    public void error40022FallsBackToThePlainInterstitialOtherErrorsFail() {
        Activity activity = TestSupport.start();

        // With 40022 the express load fails and the plain interstitial is expected instead; its
        // dismiss arrives within 3000 ms of the click.
        TTAdSdk.nextLoadError = 40022;
        AdRouter.requestCp(activity, activity, "c-app", "c-cp");
        idle(0);
        assertEvents("load", "show");
        clickAd();
        idle(3000);
        assertEvents("load", "show", "click", "dismiss");

        events.clear();
        // Any other code reaches the listener as a single fail, with no load.
        TTAdSdk.nextLoadError = 40001;
        AdRouter.requestCp(activity, activity, "c-app", "c-cp");
        idle(0);
        assertEvents("fail");
    }

    @Test
    public void blockedInterstitialsLoadButAreNotShown() {
        Activity activity = TestSupport.start("interaction_blocked", "true");

        AdRouter.requestCp(activity, activity, "c-app", "c-cp");
        idle(0);
        // The second request takes the 40022 path, so both interstitial kinds are checked to load
        // while blocked.
        TTAdSdk.nextLoadError = 40022;
        AdRouter.requestCp(activity, activity, "c-app", "c-cp");
        idle(6000);

        assertEvents("load", "load");
        // No dialog appears even after 6 s of looper time.
        assertNull(ShadowDialog.getLatestDialog());
    }
}
