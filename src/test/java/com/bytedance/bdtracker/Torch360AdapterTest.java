/*
 * Drives the torch adapters as AdManager does: SdkInitializer.init in setUp, then show() on
 * SplashAdController3, Ad360Banner or Ad360Native, with ads and tracking served by StubServer. An
 * Events listener records each AdListener callback by name. Loads and reports run on worker
 * threads, so tests wait by pumping the main looper until an expected name or server hit appears.
 * Each test builds a fresh activity whose content view is a FrameLayout container that receives
 * the ad views. StubServer.torchHits is cleared before each test, so the waits see only this
 * test's requests.
 */
package com.bytedance.bdtracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import stub.server.StubServer;

/**
 * The torch (SDK_0004) adapters as AdManager drives them: SdkInitializer.init, then the splash,
 * banner or native adapter's show(), against the stand-in ad server.
 */
@RunWith(RobolectricTestRunner.class)
public class Torch360AdapterTest {
    /**
     * Passed to init and to every adapter; initRunsOncePerProcess shows that a second init with
     * another key changes nothing.
     */
    static final String APP_KEY = "torch-test-app";
    /** An ad space of stubs/server/data/torch-ads.json (one landing-page ad), and one not in it. */
    static final String FILLED_SLOT = "torch-space-web";
    static final String EMPTY_SLOT = "torch-space-none";
    /** A space whose ad has a video. */
    static final String VIDEO_SLOT = "torch-space-video";

    /** Records the AdListener calls by name. */
    static final class Events implements AdManager.AdListener {
        /**
         * Copy-on-write because callbacks may add names from other threads while the wait loops
         * read the list.
         */
        final List<String> names = new CopyOnWriteArrayList<>();
        /**
         * The view from the last onAdReady; tests click it to trigger the ad's click handling.
         */
        volatile View readyView;

        @Override
        public void onAdReady(View adView) {
            readyView = adView;
            names.add("ready");
        }

        @Override
        public void onAdLoaded(String sdkId) {
            names.add("loaded:" + sdkId);
        }

        /**
         * onAdClicked is recorded as "exposed", the name that the click assertions look for.
         */
        @Override
        public void onAdClicked() {
            names.add("exposed");
        }

        @Override
        public void onAdShowFailed() {
            names.add("imageFailed");
        }

        @Override
        public void onAdClosed() {
            names.add("closed");
        }

        @Override
        public void onAdComplete() {
            names.add("complete");
        }
    }

    private ActivityController<Activity> activityController;
    private Activity activity;
    private FrameLayout container;
    private Events events;

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        StubServer.torchHits.clear();
        // setup() takes the activity through create, start and resume, so the video test's pause
        // and resume act on a running activity.
        activityController = Robolectric.buildActivity(Activity.class).setup();
        activity = activityController.get();
        // Install-time permissions of the manifest, which the torch SDK checks before it reads the
        // network state.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.INTERNET,
                Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.ACCESS_WIFI_STATE);
        container = new FrameLayout(activity);
        activity.setContentView(container);
        events = new Events();
        // Runs after the permission grants; since only the first init in the process takes effect,
        // later setUps keep the earlier configuration.
        SdkInitializer.init(activity.getApplicationContext(), APP_KEY);
    }

    @After
    public void tearDown() {
        StubServer.stop();
    }

    /** Runs the main looper until done holds (the loads and reports run on worker threads). */
    private static void await(String what, BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        // Each round runs pending main-looper tasks, then sleeps 20 ms, for up to 20 seconds; the
        // final assert checks done again and reports what was awaited.
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(what, done.getAsBoolean());
    }

    private void awaitEvent(String name) throws InterruptedException {
        // The message lists the names seen so far, so a failure shows which callbacks did arrive.
        await(name + " not in " + events.names, () -> events.names.contains(name));
    }

    /** Waits for one of the ad's tracking URLs ("imp", "clk") to reach the stand-in server. */
    private static void awaitTracking(String event) throws InterruptedException {
        // Tracking hits carry "tk:e=" with the event and "&ad=torch-web-1", the ad served for
        // FILLED_SLOT.
        awaitHit("tk:e=" + event + "&ad=torch-web-1");
    }

    private static void awaitHit(String part) throws InterruptedException {
        await("no " + part + " report", () -> {
            // Holds the list's lock while streaming it, since the server appends to it from its
            // own threads.
            synchronized (StubServer.torchHits) {
                return StubServer.torchHits.stream().anyMatch(hit -> hit.contains(part));
            }
        });
    }

    @Test
    public void initRunsOncePerProcess() {
        // The first init of the process (setUp's, or an earlier test's) set the host name.
        String hostName = TorchConfig.hostName;
        assertFalse(hostName.isEmpty());
        SdkInitializer.init(activity.getApplicationContext(), "another-key");
        // The second init with another key must leave hostName as the first init set it.
        assertEquals(hostName, TorchConfig.hostName);
    }

    @Test
    public void splashShowsTheImageCountsDownAndCompletes() throws Exception {
        new SplashAdController3(activity, APP_KEY, FILLED_SLOT, container, events).show();
        awaitEvent("ready");
        ImageView image = container.findViewById(AppResources.IdResources.ad_img);
        // The image must already be drawn when the ready event arrives.
        assertNotNull(image.getDrawable());
        TextView countdown = container.findViewById(AppResources.IdResources.count_down_time_textview);
        // The first tick comes at once and shows 4; one second later 3, ... 0, then completion.
        assertEquals("4", countdown.getText().toString());
        // idleFor moves the looper's clock 3 s and runs the ticks due: 4, then 3, 2 and 1.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("1", countdown.getText().toString());
        assertFalse(events.names.contains("complete"));
        // At 6 s, past the 0 shown at 4 s, completion must have fired.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(events.names.contains("complete"));
    }

    @Test
    public void videoSplashPlaysTheVideoCachedOnWifiAndReportsItsEvents() throws Exception {
        // A connected Wi-Fi network, the condition under which the first show caches the video.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, true));
        // The first splash caches the video on Wi-Fi and shows nothing.
        new SplashAdController3(activity, APP_KEY, VIDEO_SLOT, container, events).show();
        awaitEvent("closed");
        // The expected cache file: FileNameMatcher.nameFor of the video URL inside
        // FilePaths.getAdPicDir; it is awaited because the download may finish after closed.
        File video = new File(FilePaths.getAdPicDir(), FileNameMatcher.nameFor("http://show-m.ads.example/adsdk/video/video.mp4"));
        await("video cached", video::exists);
        // The host's player knows the cached file only: 2 s, its first frame at 1 ms.
        ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(2000, 0);
        info.scheduleInfoAtOffset(1, MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START, 0);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(activity, Uri.fromFile(video)), info);
        new SplashAdController3(activity, APP_KEY, VIDEO_SLOT, container, events).show();
        awaitEvent("ready");
        // Runs a second of player time, past the rendering start at 1 ms; a report carrying event
        // 81 must follow.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        awaitHit("\"event\":81");
        // Pausing the activity must produce event 84, resuming it event 83, and playing out the
        // remaining time of the 2000 ms video must give complete and event 85.
        activityController.pause();
        awaitHit("\"event\":84");
        // Away a moment: the pause's task lets go of the player's listener after its report.
        Thread.sleep(500);
        activityController.resume();
        awaitHit("\"event\":83");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        awaitEvent("complete");
        awaitHit("\"event\":85");
    }

    @Test
    public void splashSkipCompletesAtOnce() throws Exception {
        new SplashAdController3(activity, APP_KEY, FILLED_SLOT, container, events).show();
        awaitEvent("ready");
        container.findViewById(AppResources.IdResources.skip_btn).performClick();
        // A skip must complete at once, so "complete" is the last name recorded right after the
        // click.
        assertEquals("complete", events.names.get(events.names.size() - 1));
        // Six more seconds, longer than the countdown, must not add a second "complete": the skip
        // ends the countdown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals(1, events.names.stream().filter("complete"::equals).count());
    }

    @Test
    public void bannerAppearsAndReportsTheClick() throws Exception {
        // The banner lays its view out with RelativeLayout params, so its container is one.
        RelativeLayout bannerContainer = new RelativeLayout(activity);
        container.addView(bannerContainer);
        new Ad360Banner(activity, APP_KEY, FILLED_SLOT, bannerContainer, events).show();
        awaitEvent("ready");
        // The loaded event, carrying SDK_0004, must come first, before ready.
        assertEquals("loaded:SDK_0004", events.names.get(0));
        assertEquals(1, bannerContainer.getChildCount());
        assertNotNull(((ImageView) bannerContainer.findViewById(AppResources.IdResources.ad_img)).getDrawable());
        // The impression tracking hit must arrive after the banner has been shown.
        awaitTracking("imp");
        events.readyView.performClick();
        assertTrue(events.names.contains("exposed"));
        awaitTracking("clk");
        // The close button must remove the banner's view from its container and report complete.
        bannerContainer.findViewById(AppResources.IdResources.ad_close_btn).performClick();
        assertEquals(0, bannerContainer.getChildCount());
        assertTrue(events.names.contains("complete"));
    }

    @Test
    public void nativeCardShowsTitleAndImage() throws Exception {
        new Ad360Native(activity, APP_KEY, FILLED_SLOT, container, events).show();
        awaitEvent("ready");
        TextView title = container.findViewById(AppResources.IdResources.ad_title_textview);
        // The title must be filled in from the ad.
        assertFalse(title.getText().toString().isEmpty());
        assertNotNull(((ImageView) container.findViewById(AppResources.IdResources.ad_big_imageview)).getDrawable());
        events.readyView.performClick();
        assertTrue(events.names.contains("exposed"));
        awaitTracking("clk");
    }

    @Test
    public void unfilledSlotsEndInClosed() throws Exception {
        // An unfilled banner ends in closed; names are then cleared so that the splash's closed is
        // awaited on its own.
        new Ad360Banner(activity, APP_KEY, EMPTY_SLOT, container, events).show();
        awaitEvent("closed");
        events.names.clear();
        new SplashAdController3(activity, APP_KEY, EMPTY_SLOT, container, events).show();
        awaitEvent("closed");
        // Neither unfilled ad may leave a view in the container.
        assertEquals(0, container.getChildCount());
    }
}
