package com.bytedance.bdtracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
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
    static final String APP_KEY = "torch-test-app";
    /** An ad space of stubs/server/data/torch-ads.json (one landing-page ad), and one not in it. */
    static final String FILLED_SLOT = "torch-space-web";
    static final String EMPTY_SLOT = "torch-space-none";

    /** Records the AdListener calls by name. */
    static final class Events implements AdManager.AdListener {
        final List<String> names = new CopyOnWriteArrayList<>();
        volatile View readyView;

        @Override
        public void onAdReady(View adView) {
            readyView = adView;
            names.add("ready");
        }

        @Override
        public void onAdFailed(String errorMsg) {
            names.add("loaded:" + errorMsg);
        }

        @Override
        public void onAdExposed() {
            names.add("exposed");
        }

        @Override
        public void onAdClicked() {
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

    private Activity activity;
    private FrameLayout container;
    private Events events;

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        StubServer.torchHits.clear();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Install-time permissions of the manifest, which the torch SDK checks before it reads the
        // network state.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.INTERNET,
                Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.ACCESS_WIFI_STATE);
        container = new FrameLayout(activity);
        activity.setContentView(container);
        events = new Events();
        SdkInitializer.init(activity.getApplicationContext(), APP_KEY);
    }

    @After
    public void tearDown() {
        StubServer.stop();
    }

    /** Runs the main looper until done holds (the loads and reports run on worker threads). */
    private static void await(String what, BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(what, done.getAsBoolean());
    }

    private void awaitEvent(String name) throws InterruptedException {
        await(name + " not in " + events.names, () -> events.names.contains(name));
    }

    /** Waits for one of the ad's tracking URLs ("imp", "clk") to reach the stand-in server. */
    private static void awaitTracking(String event) throws InterruptedException {
        String prefix = "tk:e=" + event + "&ad=torch-web-1";
        await("no " + event + " report", () -> {
            synchronized (StubServer.torchHits) {
                return StubServer.torchHits.stream().anyMatch(hit -> hit.startsWith(prefix));
            }
        });
    }

    @Test
    public void initRunsOncePerProcess() {
        // The first init of the process (setUp's, or an earlier test's) set the host name.
        String hostName = TorchConfig.hostName;
        assertFalse(hostName.isEmpty());
        SdkInitializer.init(activity.getApplicationContext(), "another-key");
        assertEquals(hostName, TorchConfig.hostName);
    }

    @Test
    public void splashShowsTheImageCountsDownAndCompletes() throws Exception {
        new SplashAdController3(activity, APP_KEY, FILLED_SLOT, container, events).show();
        awaitEvent("ready");
        ImageView image = container.findViewById(AppResources.IdResources.ad_img);
        assertNotNull(image.getDrawable());
        TextView countdown = container.findViewById(AppResources.IdResources.count_down_time_textview);
        // The first tick comes at once and shows 4; one second later 3, ... 0, then completion.
        assertEquals("4", countdown.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("1", countdown.getText().toString());
        assertFalse(events.names.contains("complete"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(events.names.contains("complete"));
    }

    @Test
    public void splashSkipCompletesAtOnce() throws Exception {
        new SplashAdController3(activity, APP_KEY, FILLED_SLOT, container, events).show();
        awaitEvent("ready");
        container.findViewById(AppResources.IdResources.skip_btn).performClick();
        assertEquals("complete", events.names.get(events.names.size() - 1));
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
        assertEquals("loaded:SDK_0004", events.names.get(0));
        assertEquals(1, bannerContainer.getChildCount());
        assertNotNull(((ImageView) bannerContainer.findViewById(AppResources.IdResources.ad_img)).getDrawable());
        awaitTracking("imp");
        events.readyView.performClick();
        assertTrue(events.names.contains("exposed"));
        awaitTracking("clk");
        bannerContainer.findViewById(AppResources.IdResources.ad_close_btn).performClick();
        assertEquals(0, bannerContainer.getChildCount());
        assertTrue(events.names.contains("complete"));
    }

    @Test
    public void nativeCardShowsTitleAndImage() throws Exception {
        new Ad360Native(activity, APP_KEY, FILLED_SLOT, container, events).show();
        awaitEvent("ready");
        TextView title = container.findViewById(AppResources.IdResources.ad_title_textview);
        assertFalse(title.getText().toString().isEmpty());
        assertNotNull(((ImageView) container.findViewById(AppResources.IdResources.ad_big_imageview)).getDrawable());
        events.readyView.performClick();
        assertTrue(events.names.contains("exposed"));
        awaitTracking("clk");
    }

    @Test
    public void unfilledSlotsEndInClosed() throws Exception {
        new Ad360Banner(activity, APP_KEY, EMPTY_SLOT, container, events).show();
        awaitEvent("closed");
        events.names.clear();
        new SplashAdController3(activity, APP_KEY, EMPTY_SLOT, container, events).show();
        awaitEvent("closed");
        assertEquals(0, container.getChildCount());
    }
}
