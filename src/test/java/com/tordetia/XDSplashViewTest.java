package com.tordetia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import adserver.AdServer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class XDSplashViewTest {
    /**
     * Assertions compare whole sequences such as "[show, click, dismiss]", so an extra or
     * reordered callback fails them. The list is synchronized because await polls it while SDK
     * work adds to it.
     */
    final List<String> heard = Collections.synchronizedList(new ArrayList<String>());
    final AdListener listener = new AdListener() {
        public void onADLoad() { heard.add("load"); }
        public void onADShow() { heard.add("show"); }
        public void onADClicked() { heard.add("click"); }
        public void onADDismissed() { heard.add("dismiss"); }
        // Only the code is kept, so "noad 1" matches whatever message comes with it.
        public void onNoAD(String code, String msg) { heard.add("noad " + code); }
    };

    /**
     * Prefix matching lets a recorded request carry further query parameters and still count. The
     * loop runs while holding received's monitor.
     */
    static boolean got(String prefix) {
        synchronized (AdServer.received) {
            for (String r : AdServer.received) {
                if (r.startsWith(prefix)) return true;
            }
        }
        return false;
    }

    @Test
    public void apiSplashShowsCountsDownAndClicks() throws Exception {
        // serve(null) serves the sample ads, and with order "2" the splash comes from that server,
        // as the /ads request asserted below shows.
        Activity activity = TestSupport.start("api_url", TestSupport.serve(null), "splashrequestorder", "2");
        XDSplashView view = new XDSplashView(activity, "sp", listener);
        activity.setContentView(view);

        // load and show may arrive in either order, so only their presence is awaited here, along
        // with the feedback and both track reports for ad s1.
        TestSupport.await(() -> heard.contains("show") && heard.contains("load") && got("/feedback?ad=s1&status=0&type=2")
                && got("/track?ad=s1&e=imp") && got("/track?ad=s1&e=show"));
        assertTrue(got("/ads?type=2&count=3&pos=sp"));
        assertTrue(((BitmapDrawable) ((ImageView) view.getChildAt(0)).getDrawable()).getBitmap().getHeight() > 0);
        // The children are, in order, the ad image, the countdown text and the logo.
        assertEquals("4 秒", ((TextView) view.getChildAt(1)).getText().toString());
        assertEquals(ResourceHolder.adLogo, ((BitmapDrawable) ((ImageView) view.getChildAt(2)).getDrawable()).getBitmap());
        // Only load and show have been heard so far, so no dismiss comes before the countdown
        // ends.
        assertEquals(2, heard.size());

        // Advancing the main looper 5 s lets the countdown run out, which adds dismiss as the
        // third event.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals("dismiss", heard.get(2));

        // A click after the timed dismiss still counts: click and a second dismiss land at indices
        // 3 and 4, the activity finishes, and BActivity is started.
        view.getChildAt(0).performClick();
        TestSupport.await(() -> got("/track?ad=s1&e=click"));
        assertEquals("[click, dismiss]", heard.subList(3, heard.size()).toString());
        assertTrue(activity.isFinishing());
        assertEquals(BActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void networkSourcesAndFallThrough() throws Exception {
        // An empty temp folder gives the server no ads, so the API source reports noad with code
        // 1.
        String api = TestSupport.serve(java.nio.file.Files.createTempDirectory("empty").toFile());
        Activity activity = TestSupport.start("api_url", api, "splashrequestorder", "2");
        new XDSplashView(activity, "sp", listener); // the server has no splash ad
        TestSupport.await(() -> heard.contains("noad 1"));

        // GDT: CSJ first in the order, but without its splash id
        heard.clear();
        // meta swaps in a whole new bundle and drops api_url, yet the awaits below still expect
        // /event requests at the server started above.
        TestSupport.meta("splashrequestorder", "3,1", "bd_appid", "c", "gdt_appid", "g", "gdt_splashpid", "gs");
        XDSplashView view = new XDSplashView(activity, "sp", listener);
        activity.setContentView(view);
        // Idling runs the posted load work, so the view has a child to click.
        shadowOf(Looper.getMainLooper()).idle();
        view.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("[show, click, dismiss]", heard.toString());
        assertEquals(0, view.getChildCount());
        // Only the first awaited event names pos=sp. The others match by prefix, so they may carry
        // more parameters.
        TestSupport.await(() -> got("/event?sdk=8&status=-2&type=2&time=0&pos=sp") && got("/event?sdk=8&status=-1&type=2&time=0")
                && got("/event?sdk=8&status=0&type=2&time=0") && got("/event?sdk=8&status=1&type=2&time=1")
                && got("/event?sdk=8&status=1&type=2&time=0"));

        // CSJ: GDT first, but without its app id
        heard.clear();
        TestSupport.meta("splashrequestorder", "1,3", "gdt_splashpid", "gs", "bd_appid", "c", "bd_splashpid", "cs");
        view = new XDSplashView(activity, "sp", listener);
        activity.setContentView(view);
        shadowOf(Looper.getMainLooper()).idle();
        view.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("[load, show, click, dismiss]", heard.toString());
        assertEquals(0, view.getChildCount());
        TestSupport.await(() -> got("/event?sdk=9&status=1&type=2&time=0&pos=sp"));

        // no source with both ids: dismissed at once
        heard.clear();
        // GDT lacks its splash id and CSJ lacks its app id. Because no source has both, dismiss is
        // heard at once, without idling the looper.
        TestSupport.meta("splashrequestorder", "1,3", "gdt_appid", "g", "bd_splashpid", "cs");
        new XDSplashView(activity, listener);
        assertEquals("[dismiss]", heard.toString());

        // three arguments: the CSJ splash goes into the activity's content
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The content already holds the view set above. The splash added by requestSplash makes 1
        // + 1 = 2 children.
        AdRouter.requestSplash(activity, "c", "cs");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, content.getChildCount());
    }
}
