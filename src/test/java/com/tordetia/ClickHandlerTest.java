/*
 * Exercises clicks on own-server ads end to end against a local ad server. Each test starts the
 * server and an activity whose api_url points at it, then waits for started-activity intents and
 * for request paths the server logs. The cases are a native-ad tap that downloads the app and asks
 * to install it, and a landing page with touch macros in its URL and a download inside the page.
 * The remaining cases are every other actionType, and the server's ad JSON and file downloads.
 */
package com.tordetia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Parcel;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tordetia.data.AdCache;
import com.tordetia.data.AdUtils;
import com.tordetia.download.DownloadListener;
import com.tordetia.download.DownloadManager;
import com.tordetia.download.DownloadTask;
import com.tordetia.model.AdData;
import com.tordetia.util.ClickHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import adserver.AdServer;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ClickHandlerTest {
    /**
     * MIME type expected on install intents, also passed to the page's download listener.
     */
    private static final String APK = "application/vnd.android.package-archive";
    private String url;
    private Activity activity;

    private void start() throws Exception {
        // The server's base URL, used as api_url and as the prefix of expected URLs.
        url = TestSupport.serve(null);
        activity = TestSupport.start("api_url", url);
    }

    private static MotionEvent touch(int action, int x, int y) {
        // A touch at (x, y) with zero down and event times and no meta state.
        return MotionEvent.obtain(0, 0, action, x, y, 0);
    }

    private static Intent next() throws Exception {
        // One-element array so the lambda can store the intent it finds.
        final Intent[] intent = new Intent[1];
        // Polls until an activity start is queued, taking it off the queue so the next call sees
        // the following one.
        TestSupport.await(() -> (intent[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return intent[0];
    }

    private void awaitReceived(String path) throws Exception {
        TestSupport.await(() -> AdServer.received.contains(path));
    }

    @Test
    public void tapOnNativeAdDownloadsTheAppAndAsksToInstallIt() throws Exception {
        start();
        // First native ad the server returns for position native-1.
        AdData ad = AdCache.getAds(AdCache.TYPE_NATIVE, 5, "native-1")[0];
        FrameLayout layout = new FrameLayout(activity);
        activity.setContentView(layout);
        new NativeView(ad, null).render(layout, layout);

        // A down and an up at the same point make the tap the rendered view takes as a click.
        layout.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 5, 5));
        layout.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 5, 5));

        Intent install = next();
        assertEquals(APK, install.getType());
        // 174 bytes is the sample APK's size, so the install comes only after the whole file
        // arrived.
        assertEquals(174, new File(install.getData().getPath()).length());
        // Both the download-start (dl) and click trackers of ad n1 must reach the server.
        awaitReceived("/track?ad=n1&e=dl");
        awaitReceived("/track?ad=n1&e=click");
    }

    @Test
    public void landingPageHasTheTouchInItsUrlShowsTheTitleAndDownloadsTheApp() throws Exception {
        start();
        AdData ad = AdCache.getAds(AdCache.TYPE_SPLASH, 1, "s")[0];
        View view = new View(activity);
        // A 100 by 50 view, whose size fills w and h in the landing URL.
        view.layout(0, 0, 100, 50);
        AdUtils.recordTouch(view, touch(MotionEvent.ACTION_DOWN, 10, 20));
        AdUtils.recordTouch(view, touch(MotionEvent.ACTION_UP, 30, 40));

        ClickHandler.handleClick(ad, AdCache.TYPE_NATIVE, activity);

        Intent page = next();
        // w=100&h=50 come from the view, dx=10&dy=20 from the down and ux=30&uy=40 from the up.
        String landing = url + "/landing.html?w=100&h=50&dx=10&dy=20&ux=30&uy=40";
        assertEquals(landing, page.getStringExtra("url"));
        awaitReceived("/track?ad=s1&e=click");
        // Writes the intent to a Parcel and reads it back as a real start would, so BActivity
        // works with a listener rebuilt from the parcel.
        Parcel parcel = Parcel.obtain();
        page.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        page = Intent.CREATOR.createFromParcel(parcel);

        BActivity web = Robolectric.buildActivity(BActivity.class, page).setup().get();
        assertEquals("Sample landing page", web.getTitle());
        WebView webView = (WebView) ((ViewGroup) web.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(landing, shadowOf(webView).getLastLoadedUrl());
        // A download started inside the page goes to the listener carried by the intent, which
        // fetches the APK and asks to install it.
        shadowOf(webView).getDownloadListener().onDownloadStart(url + "/app.apk", null, null, APK, 174);
        Intent install = next();
        assertEquals(APK, install.getType());
        assertEquals(174, new File(install.getData().getPath()).length());
    }

    @Test
    public void otherActionTypes() throws Exception {
        start();
        ComponentName app = new ComponentName("com.example.sampleapp", "com.example.sampleapp.Main");
        // Registers a sample app with a launcher entry and a handler for sample: links, so openApp
        // and openDeeplink find it.
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(app);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(app, launcher);
        IntentFilter link = new IntentFilter(Intent.ACTION_VIEW);
        link.addCategory(Intent.CATEGORY_DEFAULT);
        link.addDataScheme("sample");
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(app, link);
        AdData ad = AdCache.getAds(AdCache.TYPE_NATIVE, 5, "native-1")[0];
        // Trackers 7 and 17 give the app-open and deeplink branches URLs to hit.
        ad.trackers.put(7, new String[] {url + "/track?e=open"});
        ad.trackers.put(17, new String[] {url + "/track?e=deeplink"});
        ad.pageId = "page-n1";

        ad.actionType = 1;
        // Type 1 with the app present launches it and fires tracker 7.
        ClickHandler.handleClick(ad, AdCache.TYPE_NATIVE, activity);
        assertEquals(app, next().getComponent());
        awaitReceived("/track?e=open");

        ad.actionType = 3;
        ad.deeplink = "sample://open";
        ClickHandler.handleClick(ad, AdCache.TYPE_NATIVE, activity);
        assertEquals("sample://open", next().getDataString());
        awaitReceived("/track?e=deeplink");
        ad.deeplink = "other://open";
        // No activity handles other:, so the handler falls back to the APK, installing a saved
        // file or downloading it first.
        ClickHandler.handleClick(ad, AdCache.TYPE_NATIVE, activity);
        assertEquals(APK, next().getType());

        ad.actionType = 4;
        ClickHandler.handleClick(ad, AdCache.TYPE_NATIVE, activity);
        // The type 4 post reaches the server with action=1.
        awaitReceived("/action?ad=n1&action=1");

        ad.actionType = 5;
        ClickHandler.handleClick(ad, AdCache.TYPE_NATIVE, activity);
        Intent browser = next();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        // Type 5 opens the click URL, here the app.apk link, in an outside viewer.
        assertEquals(url + "/app.apk", browser.getDataString());

        ad.actionType = 7;
        ClickHandler.handleClick(ad, AdCache.TYPE_NATIVE, activity);
        Intent page = next();
        assertEquals(BActivity.class.getName(), page.getComponent().getClassName());
        // Type 7 builds the page URL from apiUrl and the encoded page id.
        assertEquals(url + "/page?id=page-n1", page.getStringExtra("url"));

        // Six handleClick calls above, each firing tracker 2, give six click hits for n1.
        TestSupport.await(() -> Collections.frequency(new ArrayList<>(AdServer.received), "/track?ad=n1&e=click") == 6);
    }

    @Test
    public void serverAnswersAndDownloads() throws Exception {
        start();
        Gson gson = new Gson();
        // For ad types 1, 2 and 5, each field of the first ad in the sample JSON, with {server}
        // replaced by the base URL, must equal that field of the parsed AdData after Gson turns it
        // back into JSON. Fields missing from the sample are not checked.
        for (int type : new int[] {1, 2, 5}) {
            String json = new String(Files.readAllBytes(new File("stubs/server/sample/ads-" + type + ".json").toPath()));
            JsonObject expected = JsonParser.parseString(json.replace("{server}", url)).getAsJsonArray().get(0).getAsJsonObject();
            JsonObject got = gson.toJsonTree(AdCache.getAds(type, 1, "p")[0]).getAsJsonObject();
            for (Map.Entry<String, JsonElement> field : expected.entrySet()) {
                assertEquals(field.getKey(), field.getValue(), got.get(field.getKey()));
            }
        }
        // Type 3 yields an empty array.
        assertEquals(0, AdCache.getAds(3, 1, "p").length);

        File file = new File(activity.getCacheDir(), "cover.png");
        // The 141-byte sample image downloads in full.
        assertEquals(DownloadTask.STATUS_DONE, download(url + "/cover.png", file));
        assertEquals(141, file.length());
        File missing = new File(activity.getCacheDir(), "missing");
        assertEquals(DownloadTask.STATUS_FAILED, download(url + "/missing.apk", missing));
        // A failed download leaves no file behind.
        assertFalse(missing.exists());

        // Nothing listens on loopback port 1, so the request fails and getAds answers with an
        // empty array rather than throwing.
        AdSdkManager.apiUrl = "http://127.0.0.1:1";
        assertEquals(0, AdCache.getAds(AdCache.TYPE_NATIVE, 1, "p").length);
    }

    private int download(String from, File to) throws Exception {
        // Zero means no status yet; the wait ends once any nonzero status is reported, which the
        // callers expect to be the final one.
        final int[] status = new int[1];
        DownloadManager.getInstance(activity).enqueue(from, to.getPath(), new DownloadListener() {
            @Override
            public void onProgress(DownloadTask task, int progress) {
            }

            @Override
            public void onStatusChanged(DownloadTask task, int s) {
                status[0] = s;
            }
        });
        TestSupport.await(() -> status[0] != 0);
        return status[0];
    }
}
