/*
 * Tests NativeViewManager's source order and fallbacks. It loads the own-server ad first, then the
 * CSJ and GDT SDK ads when the server has none. It also covers a CSJ vertical video built from a
 * proxy feed ad, and the errors for a null activity or no configured source. A recording listener
 * logs callbacks as letters, and the server's request log is matched to check impression, click
 * and event reports.
 */
package com.tordetia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTImage;
import com.qq.e.ads.nativ.NativeExpressADView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import adserver.AdServer;

import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NativeViewManagerTest {

    /**
     * Logs L for load, S show, C click, X close, and E: plus the message for an error, prefixed
     * with "off main" when the error came on another thread. StringBuffer and volatile because
     * callbacks may come on worker threads while the test polls.
     */
    static class Rec implements NativeListener {
        final StringBuffer log = new StringBuffer();
        volatile NativeView view;

        public void onLoad(NativeView v) { view = v; log.append('L'); }
        public void onError(String e) { log.append((Looper.myLooper() == Looper.getMainLooper() ? "E:" : "off main E:") + e + ";"); }
        public void onShow() { log.append('S'); }
        public void onClicked() { log.append('C'); }
        public void onClose() { log.append('X'); }
    }


    private static List<String> received() {
        // A copy, so the stream below scans a snapshot.
        return new ArrayList<>(AdServer.received);
    }

    /** True when the server got each status's event of this sdk for pos. */
    private static boolean events(String sdk, String pos, String... statuses) {
        for (String s : statuses) {
            // Matches an event report with any time, e.g.
            // /event?sdk=9&status=-2&type=1&time=0&pos=c; the ? is escaped since this is a regex.
            String re = "/event\\?sdk=" + sdk + "&status=" + s + "&type=1&time=\\d+&pos=" + pos;
            if (received().stream().noneMatch(p -> p.matches(re))) {
                return false;
            }
        }
        return true;
    }

    @Test
    public void apiAdIsShownAndClicked() throws Exception {
        String server = TestSupport.serve(null);
        // Order 2 limits loading to the own server.
        Activity activity = TestSupport.start("api_url", server, "nativerequestorder", "2");
        Rec rec = new Rec();

        new NativeViewManager(rec).loadAd(activity, "n-pos");
        TestSupport.await(() -> rec.view != null);

        NativeView view = rec.view;
        assertEquals(NativeView.TYPE_API, view.getAdType());
        assertEquals("Sample App", view.getTitle());
        assertEquals("A native ad that downloads the sample app.", view.getDesc());
        assertEquals(server + "/icon.png", view.getIconUrl());
        assertEquals(server + "/native.png", view.getImg1Url());
        FrameLayout layout = new FrameLayout(activity);
        view.render(layout, layout);
        // Rendering alone brings the show right after the load.
        assertEquals("LS", rec.log.toString());
        TestSupport.await(() -> AdServer.received.contains("/track?ad=n1&e=imp")
                && AdServer.received.contains("/track?ad=n1&e=show"));

        layout.performClick();
        assertEquals("LSC", rec.log.toString());
        // the ad's action (download and install its app) and its click tracker
        TestSupport.await(() -> AdServer.received.contains("/track?ad=n1&e=click")
                && shadowOf(activity).getNextStartedActivity() != null);
        // Exactly one click report, so the tap is not tracked twice.
        assertEquals(1, Collections.frequency(received(), "/track?ad=n1&e=click"));
    }

    @Test
    public void networkSourcesWhenTheServerHasNoAd() throws Exception {
        // An empty temporary directory gives the server no ads, while both network SDKs get app
        // and position ids.
        Activity activity = TestSupport.start("api_url", TestSupport.serve(Files.createTempDirectory("ads").toFile()),
                "gdt_appid", "g-app", "gdt_nativepid", "g-native", "bd_appid", "c-app", "bd_nativepid", "c-native");

        // order 2,1,3 (default) skipping GDT: the CSJ feed ad
        Rec csj = new Rec();
        new NativeViewManager(csj).loadAd(activity, "c", true);
        TestSupport.await(() -> csj.view != null);
        assertEquals(NativeView.TYPE_CSJ_1_IMG, csj.view.getAdType());
        assertEquals("CSJ ad c-native #1", csj.view.getTitle());
        assertEquals("https://example.com/csj/c-native/image1.png", csj.view.getImg1Url());
        FrameLayout csjLayout = new FrameLayout(activity);
        csj.view.render(csjLayout, csjLayout);
        csjLayout.performClick();
        assertEquals("LSC", csj.log.toString());
        // Event code 9 is the CSJ source; statuses -2, -1, 0 and 1 must all be reported for
        // position c.
        TestSupport.await(() -> events("9", "c", "-2", "-1", "0", "1"));

        // GDT after the empty server
        Rec gdt = new Rec();
        new NativeViewManager(gdt).loadAd(activity, "g");
        TestSupport.await(() -> gdt.view != null);
        FrameLayout gdtLayout = new FrameLayout(activity);
        gdt.view.render(gdtLayout, gdtLayout);
        // GDT renders its own express view as the layout's first child, and the click goes to that
        // view.
        assertTrue(gdtLayout.getChildAt(0) instanceof NativeExpressADView);
        gdtLayout.getChildAt(0).performClick();
        assertEquals("LSC", gdt.log.toString());
        // Event code 8 is the GDT source, as in Stats.
        TestSupport.await(() -> events("8", "g", "-2", "-1", "0", "1"));
    }

    @Test
    public void csjVerticalVideoIsShownInTheCustomLayout() {
        Activity activity = TestSupport.start();
        View video = new View(activity);
        // A dynamic proxy implements TTFeedAd: image mode 15, interaction type 3, a fixed video
        // view and an icon, and null for every other call.
        TTFeedAd ad = (TTFeedAd) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{TTFeedAd.class},
                (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "getImageMode": return 15;
                        case "getInteractionType": return 3;
                        case "getAdView": return video;
                        case "getIcon": return (TTImage) () -> "icon.png";
                        default: return null;
                    }
                });
        NativeView view = new NativeView(ad, "v", new Rec());
        // Image mode 15 is classed as a video ad.
        assertEquals(NativeView.TYPE_VIDEO, view.getAdType());
        FrameLayout adLayout = new FrameLayout(activity);
        FrameLayout customLayout = new FrameLayout(activity);
        adLayout.addView(customLayout);
        view.render(adLayout, customLayout);
        // The video goes into the custom layout passed to render, not the outer ad layout.
        assertSame(video, customLayout.getChildAt(0));
    }

    @Test
    public void noSourceOrNoActivityGivesError() throws Exception {
        Activity activity = TestSupport.start();
        Rec rec = new Rec();
        NativeViewManager manager = new NativeViewManager(rec);

        manager.loadAd(null, "p");
        manager.loadAd(null, "p", false);
        // Both overloads report the same error on the main thread for a null activity.
        assertEquals("E:loadAd 参数为 null;E:loadAd 参数为 null;", rec.log.toString());

        // no server, no GDT ids, no CSJ ids: the last source's error
        rec.log.setLength(0);
        manager.loadAd(activity, "p");
        TestSupport.await(() -> rec.log.length() > 0);
        // With no source configured, the listener gets one error, from the last source tried, back
        // on the main thread.
        assertEquals("E:缺少参数 cID 为空，需要先在后台配置id;", rec.log.toString());
    }
}
