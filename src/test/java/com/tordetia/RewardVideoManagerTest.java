/*
 * Tests RewardVideoManager and RewardVideo against the local ad server and the GDT and CSJ SDK
 * classes. The cases are the server's video played in BActivity, loadAndShow taking the first
 * source that loads, source fallbacks, blocking and download failures, and loadAndShow's retry
 * with and without an activity. The manager singleton is cleared through reflection before each
 * test, and the main looper is advanced by hand to drive timeouts and delayed callbacks.
 */
package com.tordetia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.VideoView;

import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.qq.e.comm.util.AdError;
import com.tordetia.download.AdFileHelper;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowVideoView;

import adserver.AdServer;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RewardVideoManagerTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Callback names in order; an error carries its message.
     */
    private final List<String> events = new ArrayList<>();
    private final RewardVideoListener listener = new RewardVideoListener() {
        public void onLoad() { events.add("load"); }
        public void onShow() { events.add("show"); }
        public void onClick() { events.add("click"); }
        public void onVideoComplete() { events.add("complete"); }
        public void onClose() { events.add("close"); }
        public void onError(String message) { events.add("error " + message); }
    };
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void resetManager() throws Exception {
        reset(RewardVideoManager.class);
    }

    private static void reset(Class<?> singleton) throws Exception {
        // Nulls the private static instance field so the next getInstance builds a fresh object;
        // used on AdSdkManager too when new meta-data must be read.
        Field field = singleton.getDeclaredField("instance");
        field.setAccessible(true);
        field.set(null, null);
    }


    private static Object field(Object owner, String name) throws Exception {
        // Looks up the field on the object's own class only, not on its superclasses.
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void loadMultiPlaysTheServersVideoInBActivity() throws Exception {
        String server = TestSupport.serve(null);
        Activity activity = TestSupport.start("api_url", server);
        // Order 2 limits loading to the own server.
        RewardVideoManager.getInstance().setOrder("2");
        RewardVideo video = RewardVideoManager.getInstance().newRewardVideo(listener);

        video.loadMulti(activity);
        // Waits for the load and the cover image download; the video file must already be on disk
        // before show.
        TestSupport.await(() -> events.contains("load") && AdFileHelper.getCacheFile(server + "/cover.png").exists());
        String videoPath = AdFileHelper.getVideoPath(server + "/reward.mp4");
        assertTrue(new File(videoPath).exists());
        video.showMulti();

        Intent intent = shadowOf(app).getNextStartedActivity();
        ActivityController<BActivity> player = Robolectric.buildActivity(BActivity.class, intent).setup();
        // BActivity's root holds the VideoView at index 0 and the close view at index 1.
        ViewGroup root = (ViewGroup) ((ViewGroup) player.get().findViewById(android.R.id.content)).getChildAt(0);
        ShadowVideoView videoView = shadowOf((VideoView) root.getChildAt(0));
        View close = root.getChildAt(1);
        assertEquals(videoPath, videoView.getVideoPath());
        assertEquals(ShadowVideoView.START, videoView.getCurrentVideoState());
        assertEquals(Arrays.asList("load", "show"), events);

        root.performClick();
        // Tapping the player opens the landing page URL in an outside viewer.
        assertEquals(server + "/landing.html", shadowOf(app).getNextStartedActivity().getDataString());
        // Close stays hidden until the video completes.
        assertFalse(close.isShown());
        videoView.getOnCompletionListener().onCompletion(null);
        assertTrue(close.isShown());
        close.performClick();
        player.pause().stop().destroy();
        // The close callback is checked only after the close tap and the player activity's
        // teardown.
        assertEquals(Arrays.asList("load", "show", "click", "complete", "close"), events);
    }

    @Test
    public void loadAndShowShowsTheFirstAdThatLoads() throws Exception {
        TestSupport.start("api_url", TestSupport.serve(null));
        RewardVideoManager.getInstance().setOrder("2,1");

        // Order 2,1 puts the own server first; its ad loads and opens BActivity in reward-video
        // mode.
        RewardVideoManager.getInstance().loadAndShow(false);
        TestSupport.await(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(BActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(BActivity.TYPE_REWARD_VEDIO, intent.getIntExtra("type", 0));
    }

    @Test
    public void otherSourcesAndFailures() throws Exception {
        // The temporary folder, empty at first, is the server's data, so it has no reward ad.
        String server = TestSupport.serve(folder.getRoot());
        String[] meta = {"api_url", server, "gdt_appid", "g", "gdt_rewardpid", "g-r", "bd_appid", "c", "bd_rewardpid", "c-r"};
        Activity activity = TestSupport.start(meta);
        RewardVideoManager manager = RewardVideoManager.getInstance();

        // No reward ad on the server: GDT, then CSJ.
        manager.setOrder("2,1");
        manager.newRewardVideo(listener).loadMulti(activity);
        TestSupport.await(() -> events.contains("load"));
        manager.show();
        idle(3000);
        // The GDT source's event, code 8 status 1 for type 5, reaches the server.
        TestSupport.await(() -> AdServer.received.contains("/event?sdk=8&status=1&type=5&time=0&pos="));
        assertEquals(Arrays.asList("load", "show", "complete", "close"), events);

        events.clear();
        // Order 3 passed to loadMulti loads the CSJ ad.
        manager.newRewardVideo(listener).loadMulti(activity, "3");
        TestSupport.await(() -> events.contains("load"));
        manager.show();
        // a skip is no close: the video closes once, at its end
        Object csjAd = field(manager, "csjRewardVideoAd");
        ((TTRewardVideoAd.RewardAdInteractionListener) field(csjAd, "listener")).onSkippedVideo();
        idle(3000);
        TestSupport.await(() -> AdServer.received.contains("/event?sdk=9&status=0&type=5&time=0&pos="));
        assertEquals(Arrays.asList("load", "show", "complete", "close"), events);

        // CSJ blocked: no source is left.
        events.clear();
        // Both singletons are cleared so the next start reads csj_blocked.
        reset(AdSdkManager.class);
        reset(RewardVideoManager.class);
        meta = Arrays.copyOf(meta, meta.length + 2);
        meta[meta.length - 2] = "csj_blocked";
        meta[meta.length - 1] = "true";
        activity = TestSupport.start(meta);
        manager = RewardVideoManager.getInstance();
        manager.setOrder("3");
        manager.newRewardVideo(listener).loadMulti(activity);
        // With the only source blocked, the error comes at once, before any wait.
        assertEquals(Arrays.asList("error 没有广告"), events);

        // The api ad alone, whose video is missing on the server.
        events.clear();
        // An api ad of source type 7 whose video URL does not exist on the server.
        Files.writeString(new File(folder.getRoot(), "ads-5.json").toPath(),
                "[{\"adId\":\"x\",\"sourceType\":7,\"url\":\"{server}/none.mp4\"}]");
        RewardVideo video = manager.newRewardVideo(listener);
        // Show before load reports no downloaded video, the load then reports a failed download,
        // and a second show still finds no video.
        video.show();
        video.load(listener);
        TestSupport.await(() -> events.size() == 2);
        video.show();
        assertEquals(Arrays.asList("error 视频文件未成功下载", "error 视频文件下载失败", "error 视频文件未成功下载"), events);
        // No player was started in any of these cases.
        assertNull(shadowOf(app).getNextStartedActivity());

        // A next ad of a source type with no video is no ad, not the last ad's video.
        Files.writeString(new File(folder.getRoot(), "ads-5.json").toPath(), "[{\"adId\":\"y\",\"sourceType\":1}]");
        video.load(listener);
        TestSupport.await(() -> events.size() == 4);
        // The fourth event is the new load's error.
        assertEquals("error 没有广告", events.get(3));
    }

    @Test
    public void loadAndShowGoesOnWithoutAnActivity() throws Exception {
        TestSupport.meta("bd_appid", "c", "bd_rewardpid", "c-r");
        // This activity creates the manager and is then destroyed, leaving no current activity.
        ActivityController<Activity> background = Robolectric.buildActivity(Activity.class).setup();
        AdSdkManager.getInstance(background.get());
        background.pause().stop().destroy();
        RewardVideoManager manager = RewardVideoManager.getInstance();
        manager.setOrder("2,3");
        // 100 ms timeout for the retry.
        manager.setTimeout(100);

        // no activity: both sources fail and the retry is scheduled
        manager.loadAndShow(true);
        // Waits until a task, the retry, is scheduled on the main looper.
        TestSupport.await(() -> !shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().isZero());
        // A new activity becomes current, so the scheduled retry can show the ad.
        Robolectric.buildActivity(Activity.class).setup();
        TestSupport.await(manager::isShowing);
    }

    @Test
    public void loadAndShowRetriesAfterTheTimeout() {
        TestSupport.start("gdt_appid", "g", "gdt_rewardpid", "g-r");
        RewardVideoManager manager = RewardVideoManager.getInstance();
        manager.setOrder("1");
        manager.setTimeout(5000);

        // Makes the next GDT load fail; the counter drops to 0 once used, as the checks below rely
        // on.
        AdError.nextLoadError = 1;
        manager.loadAndShow(false);
        idle(6000);
        // Without retry a failed load is final.
        assertFalse(manager.isShowing());

        manager.loadAndShow(true);
        idle(0);
        // With retry on, the load succeeds and shows at once; the showing ends within 3000 ms.
        assertTrue(manager.isShowing());
        idle(3000);
        assertFalse(manager.isShowing());
        // Arms a failure again; the next load runs 5000 ms later, since at 4999 ms the failure is
        // still armed and at 5000 ms it is used.
        AdError.nextLoadError = 1;
        idle(4999);
        assertEquals(1, AdError.nextLoadError);
        idle(1);
        assertEquals(0, AdError.nextLoadError);
        assertFalse(manager.isShowing());
        // That load failed, so another retry follows 5000 ms later and succeeds.
        idle(4999);
        assertFalse(manager.isShowing());
        idle(1);
        assertTrue(manager.isShowing());
    }
}
