/*
 * Tests DspAdSdk, which AdManager uses as SDK_0005, against StubServer. Each show waits until the
 * listener reports closed, or reports ready with the ad placed in the container. Partner handlers
 * are also loaded directly from hand-built DspConfig2 values. Clicks are checked through started
 * intents, the stored app record and notifications, and statistics through their store and upload.
 * StubServer.dspHits logs what the server received and is matched by prefix; resetSingletons runs
 * first so no SDK state outlives a test.
 */
package com.bytedance.bdtracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.android.sdk.ad.dsp.core.common.database.DataBaseHelper;
import com.android.sdk.ad.dsp.core.common.view.CloseView;
import com.android.sdk.ad.dsp.core.common.view.DetailWebView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;

import stub.server.StubServer;

/** The DSP SDK (SDK_0005) as AdManager uses it: DspAdSdk's shows against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class DspAdSdkTest {

    /** Records the AdManager.AdListener callbacks by name. */
    static final class Listener implements AdManager.AdListener {
        final List<String> calls = new ArrayList<>();
        /**
         * The view passed to the latest onAdReady.
         */
        View ready;

        public void onAdReady(View adView) {
            ready = adView;
            calls.add("ready");
        }

        public void onAdLoaded(String sdkId) {
            calls.add("loaded:" + sdkId);
        }

        public void onAdClicked() {
            calls.add("exposed");
        }

        public void onAdShowFailed() {
            calls.add("clicked");
        }

        public void onAdClosed() {
            calls.add("closed");
        }

        public void onAdComplete() {
            calls.add("complete");
        }
    }

    private Activity activity;
    private FrameLayout container;

    @Before
    public void setUp() throws Exception {
        // Done before the server starts, so each test builds the SDK's singletons anew.
        resetSingletons();
        StubServer.dspConfigFile = "dsp-config.json";
        // dspHits is static and would otherwise keep the previous test's requests.
        StubServer.dspHits.clear();
        StubServer.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        container = new FrameLayout(activity);
        activity.setContentView(container, new ViewGroup.LayoutParams(480, 800));
    }

    @After
    public void tearDown() {
        StubServer.stop();
    }

    @Test
    public void eachFormatAppearsInItsContainer() throws Exception {
        String[] formats = {"banner", "interstitial", "splash", "infoFlow"};
        // The ad of each format is expected to appear in the same container in turn.
        for (String format : formats) {
            Listener listener = show(format);
            assertTrue(format + ": " + listener.calls, listener.calls.contains("loaded:SDK_0005"));
            assertNotNull(format, findAd(container));
        }
        // Proves that the DSP config was requested from the server at least once.
        assertTrue(StubServer.dspHits.toString(), StubServer.dspHits.contains("config"));
    }

    @Test
    public void eachPartnersAnswerParsesIntoAnAd() throws Exception {
        // Each partner handler is loaded directly, with only dspId and req_url differing between
        // them.
        DspAdSdk.init(activity);
        String[][] partners = {
                {"dsp_21343060", "http://dsp.example/dsp/ad/360"},
                {"dsp_25919584", "http://dsp.example/dsp/ad/adview"},
                {"dsp_22450232", "http://dsp.example/dsp/ad/baidu?v=1"},
                {"dsp_27040896", "http://dsp.example/dsp/ad/kdxf"},
                {"dsp_24349527", "http://dsp.example/dsp/ad/sogou"},
                {"dsp_20685867", "http://dsp.example/dsp/ad/qiji"},
                {"dsp_23332323", "http://dsp.example/dsp/ad/aigao"},
        };
        for (String[] partner : partners) {
            DspConfig2 config = new DspConfig2();
            config.configId = "test-" + partner[0];
            config.dspId = partner[0];
            config.adSlotId = "test-slot";
            config.type = 1;
            config.extInfo = new ExtInfo();
            config.extInfo.values = new HashMap<>();
            config.extInfo.values.put("req_url", partner[1]);
            // One-element arrays give the anonymous callback somewhere to write its result.
            final AdInfo[] loaded = new AdInfo[1];
            final boolean[] failed = new boolean[1];
            DspAdManager.createDspHandler(partner[0]).load(0, 10000, config, new DspAdManager.AdLoadCallback() {
                public void onAdLoaded(AdInfo ad) {
                    loaded[0] = ad;
                }

                public void onResourceLoaded(AdInfo ad) {
                }

                public void onError() {
                    failed[0] = true;
                }
            });
            // Ends on either outcome; onResourceLoaded is ignored.
            await(() -> loaded[0] != null || failed[0]);
            assertNotNull(partner[0], loaded[0]);
            assertTrue(partner[0], loaded[0].title != null && !loaded[0].title.isEmpty());
            // Each partner's answer must parse to a non-empty title and a positive actionType.
            assertTrue(partner[0], loaded[0].actionType > 0);
        }
    }

    @Test
    public void clicksOpenTheLandingPageOrDownloadAndOfferTheInstall() throws Exception {
        show("banner");
        DspAdManager.lastClickTime = 0;
        clickAd();
        Intent landing = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(landing);
        // A banner click opens DetailWebView with the ad's landing page as the url extra.
        assertEquals(DetailWebView.class.getName(), landing.getComponent().getClassName());
        assertEquals("http://landing.dsp.example/page.html", landing.getStringExtra("url"));

        // With storage mounted (the normal case) the download goes to the external files dir.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        show("infoFlow");
        DspAdManager.lastClickTime = 0;
        clickAd();
        // The infoFlow click downloads an APK and then starts an ACTION_VIEW intent with the
        // package archive type, which offers the install.
        Intent install = awaitStarted(Intent.ACTION_VIEW);
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue(StubServer.dspHits.toString(), StubServer.dspHits.contains("track:e=down360dl"));
        // The download also stores the app's record, read back through AdAppInfoDao.
        List<AdSlotConfig> apps = AdAppInfoDao.getInstance().queryAppInfos(null);
        assertEquals("com.example.dspdemo", apps.get(0).packageName);
        // The download shows its notice in the notification bar.
        NotificationManager notifications = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        await(() -> shadowOf(notifications).size() > 0);
        assertEquals(1, shadowOf(notifications).size());
    }

    @Test
    public void statisticsAreStoredAndUploaded() throws Exception {
        show("banner");
        // A show alone leaves pending statistics in the store; after the upload, getUploadGroups
        // returns null.
        assertFalse(StatisticsDao.getInstance().claimPendingStatistics().isEmpty());
        uploadStatisticsNow();
        assertEquals(null, StatisticsDao.getInstance().getUploadGroups());
    }

    @Test
    public void withoutPhoneStatePermissionStatisticsStillUpload() throws Exception {
        // Without READ_PHONE_STATE the ids are left out, but the ad's statistics are still uploaded.
        shadowOf((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE)).setReadPhoneStatePermission(false);
        // The test passes when uploadStatisticsNow's own assertions hold.
        show("banner");
        uploadStatisticsNow();
    }

    /** Uploads the stored statistics at once; the stand-in receives and confirms them. */
    void uploadStatisticsNow() throws Exception {
        Field last = DspStatisticsUploader.class.getDeclaredField("lastUploadTime");
        last.setAccessible(true);
        last.setLong(DspStatisticsUploader.getInstance(), 1);
        // The private lastUploadTime is set to 1 before this call. await does not fail at its 20 s
        // limit, so the assertion below fails if no stat: or confirm: request arrived.
        DspStatisticsUploader.getInstance().uploadStatistics();
        await(() -> hit("confirm:"));
        assertTrue(StubServer.dspHits.toString(), hit("stat:") && hit("confirm:"));
    }

    @Test
    public void noConfigOrNoNetworkEndsClosed() throws Exception {
        // An empty file name leaves the SDK without a DSP config; the banner then reports only
        // closed.
        StubServer.dspConfigFile = "";
        assertEquals("[closed]", show("banner").calls.toString());

        // With no active network a splash likewise reports only closed.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertEquals("[closed]", show("splash").calls.toString());
    }

    private Listener show(String format) throws Exception {
        final Listener listener = new Listener();
        if ("banner".equals(format)) {
            DspAdSdk.showBannerAd(activity, container, listener);
        } else if ("interstitial".equals(format)) {
            DspAdSdk.showInterstitialAd(activity, container, listener);
        } else if ("splash".equals(format)) {
            DspAdSdk.showSplashAd(activity, container, listener);
        } else {
            DspAdSdk.showInfoFlowAd(activity, container, listener);
        }
        // await does not fail when it times out, so callers assert on the returned listener's
        // calls.
        await(() -> listener.calls.contains("closed") || (listener.calls.contains("ready") && findAd(container) != null));
        return listener;
    }

    /** The ad's container (AbstractDspAd.adContainer) once it holds the ad's view and label. */
    private static ViewGroup findAd(ViewGroup root) {
        // Walks root, then its first child, then that child's first child; the ad counts as
        // present once it holds at least two views.
        if (root.getChildCount() == 0) {
            return null;
        }
        View layout = root.getChildAt(0);
        if (layout instanceof ViewGroup && ((ViewGroup) layout).getChildCount() > 0) {
            View ad = ((ViewGroup) layout).getChildAt(0);
            if (ad instanceof ViewGroup && ((ViewGroup) ad).getChildCount() >= 2) {
                return (ViewGroup) ad;
            }
        }
        return null;
    }

    /** Clicks the ad's first clickable view that isn't its close button. */
    private void clickAd() {
        View view = findClickable(findAd(container));
        assertNotNull(view);
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View findClickable(View view) {
        // Depth-first; CloseView is excluded, so the close button is never the view clicked.
        if (view.hasOnClickListeners() && !(view instanceof CloseView)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findClickable(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private Intent awaitStarted(String action) throws Exception {
        final Intent[] found = new Intent[1];
        await(() -> {
            Intent next;
            // Drains every started intent and keeps the last one whose action matches; all others
            // are discarded.
            while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                if (action.equals(next.getAction())) {
                    found[0] = next;
                }
            }
            return found[0] != null;
        });
        assertNotNull(found[0]);
        return found[0];
    }

    private static boolean hit(String prefix) {
        // Iterates while holding the list's lock, since the server adds to it from its own thread.
        synchronized (StubServer.dspHits) {
            for (String hit : StubServer.dspHits) {
                if (hit.startsWith(prefix)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        // The condition is checked before each idle, and one last idle runs after the loop exits.
        while (!condition.call() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The SDK's singletons outlive a test's application: start each test from none. */
    private static void resetSingletons() throws Exception {
        Class<?>[] classes = {DspAdManager.class, DataBaseHelper.class, DspConfigDao.class, StatisticsDao.class,
                AdAppInfoDao.class, DspStatisticsUploader.class, SpUtils.class, PrefsHelper.class,
                DownloadDatabase.class, AdDownloader.class, RequestManager.class, ImageLoader.class};
        for (Class<?> c : classes) {
            Field field = c.getDeclaredField("instance");
            field.setAccessible(true);
            field.set(null, null);
        }
        // DownloadManager3 keeps its singleton in sInstance rather than instance.
        Field manager = DownloadManager3.class.getDeclaredField("sInstance");
        manager.setAccessible(true);
        manager.set(null, null);
        DspConfig.instance = null;
    }
}
