/*
 * Drives AdManager's five show entry points the way the game calls them, with StubServer serving
 * the mediation config. Each listener callback is logged as a string in call order, so a test can
 * assert the exact sequence. setUp starts the server, clears the singletons by reflection, grants
 * permissions and installs the container. config() then calls AdManager.init and polls until the
 * fetched config is cached in SpUtils and parsed. The SpUtils key of each format (SPLASH, BANNER,
 * INTERSTITIAL, NATIVE, REWARD_VIDEO) holds the SDK id used last, which tests read to follow the
 * rotation or overwrite to force the next pick.
 */
package com.bytedance.bdtracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qq.e.ads.rewardvideo.RewardVideoPlayerActivity;
import com.yongzhetuji.fj.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import stub.server.StubServer;

/**
 * AdManager as the game calls it, with the stand-in server's config choosing the SDK of each call
 * (the rotation per format) and the stand-in SDKs filling by slot id. The listener calls are
 * recorded by their meaning in this code: onAdClosed = no ad, onAdComplete = closed.
 */
@RunWith(RobolectricTestRunner.class)
public class AdManagerTest {
    /**
     * One recorder serves both listener interfaces; entries are appended in call order, so
     * comparing the whole list checks both which callbacks arrived and their order.
     */
    static final class Calls implements AdManager.AdListener, AdManager.AdResultCallback {
        final List<String> list = new ArrayList<>();

        @Override public void onAdReady(View adView) { list.add("ready"); }
        @Override public void onAdLoaded(String sdkId) { list.add("loaded " + sdkId); }
        @Override public void onAdClicked() { list.add("clicked"); }
        @Override public void onAdShowFailed() { list.add("failed"); }
        @Override public void onAdClosed() { list.add("none"); }
        @Override public void onAdComplete() { list.add("closed"); }
        @Override public void onSuccess() { list.add("reward"); }
        @Override public void onFailed() { list.add("no reward"); }
    }

    /**
     * The content view and ad parent; every format except reward is shown into it.
     */
    Activity activity;
    RelativeLayout container;
    /**
     * Replaced by each show(), so it only ever holds the callbacks of the latest show; until()
     * prints it when it times out.
     */
    Calls calls;

    @Before
    public void setUp() throws Exception {
        // The file names are set before start() so the server answers from them; config() may
        // later swap sdkConfigFile for another data file.
        StubServer.sdkConfigFile = "sdk-config.json";
        StubServer.dspConfigFile = "dsp-config.json";
        StubServer.start();
        // A new start of the app: no singletons of the mediation or the DSP SDK left from an earlier test.
        for (Class<?> type : new Class<?>[] {SpUtils.class, AdConfigManager.class, DspAdManager.class}) {
            resetInstance(type);
        }
        // DspConfig keeps its singleton in a public static field, so it is cleared directly rather
        // than through resetInstance.
        DspConfig.instance = null;
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Install-time permissions of the manifest (torch checks them; it keeps the first app).
        for (Context app : new Context[] {activity.getApplication(), AndroidUtils.getContext()}) {
            // The permissions go to both contexts, because the activity's application and
            // AndroidUtils' context need not be the same object.
            shadowOf((Application) app).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE);
        }
        // A RelativeLayout, as the game's interstitial container (the 360 banner sets RelativeLayout params).
        container = new RelativeLayout(activity);
        // Being the content view, the container lies under android.R.id.content, where byText
        // starts its search.
        activity.setContentView(container);
    }

    @After
    public void tearDown() {
        StubServer.stop();
        // Restores the default data file that config() may have replaced.
        StubServer.sdkConfigFile = "sdk-config.json";
    }

    @Test
    public void splashRotatesBaiduGdtTt() throws Exception {
        config("sdk-config.json");
        show(3);
        // The rotation after init runs SDK_0002, SDK_0001, SDK_0003 for splash, matching the
        // Baidu, GDT and TT stub texts; SpUtils records each pick.
        assertEquals("SDK_0002", SpUtils.get(activity, "SPLASH"));
        // The Baidu splash reports only ready, with no onAdLoaded, unlike the TT show further
        // down.
        assertCalls("ready");
        click(byText("Baidu splash stub-baidu-splash"));
        // A click ends the splash: clicked, then closed, and the splash leaves nothing in the
        // container.
        assertCalls("ready", "clicked", "closed");
        assertEquals(0, container.getChildCount());

        show(3);
        assertEquals("SDK_0001", SpUtils.get(activity, "SPLASH"));
        assertCalls("ready");
        assertNotNull(byText("GDT splash stub-gdt-splash"));
        // The GDT splash closes by itself after 5000 ms of looper time, without any click.
        advance(5000);
        assertCalls("ready", "closed");

        // This test checks the child count only after the Baidu and TT closes, so it empties the
        // container itself before the TT show.
        container.removeAllViews();
        show(3);
        assertEquals("SDK_0003", SpUtils.get(activity, "SPLASH"));
        assertCalls("loaded SDK_0003", "ready");
        // The TT splash is dismissed through its skip view, found by its text.
        click(byText("跳过"));
        assertCalls("loaded SDK_0003", "ready", "closed");
        assertEquals(0, container.getChildCount());
    }

    @Test
    public void interstitialAndBannerRotateGdtTt() throws Exception {
        config("sdk-config.json");
        // Interstitial (2) runs first, then banner (1); each format gets GDT (SDK_0001) on its
        // first show and TT (SDK_0003) on its second.
        for (int type : new int[] {2, 1}) {
            show(type);
            assertCalls("loaded SDK_0001", "ready");
            click(byText(type == 2 ? "GDT interstitial stub-gdt-interstitial" : "GDT banner stub-gdt-banner"));
            click(byText("×"));
            assertCalls("loaded SDK_0001", "ready", "clicked", "closed");
            assertEquals(0, container.getChildCount());

            show(type);
            // The TT express ad reports ready only after work on another thread, so a plain idle
            // is not enough here.
            until(() -> calls.list.contains("ready"));
            assertTrue(calls.list.contains("loaded SDK_0003"));
            click(byText(type == 2 ? "TT express stub-tt-interstitial#0" : "TT express stub-tt-banner#0"));
            // The TT ad is not closed through a view, so the last callback is the click and the
            // container is emptied by hand.
            assertEquals("clicked", calls.list.get(calls.list.size() - 1));
            container.removeAllViews();
        }
    }

    @Test
    public void nativeRotatesBaiduGdtTtSelfRendered() throws Exception {
        config("sdk-config.json");
        // Native rotates SDK_0002, SDK_0001, SDK_0003, each rendered into the same self-rendered
        // layout ids.
        show(4);
        assertCalls("loaded SDK_0002", "ready");
        TextView title = container.findViewById(R.id.ad_title_textview);
        assertEquals("Baidu feed stub-baidu-native", title.getText().toString());
        awaitImage(R.id.ad_big_imageview);
        assertBigImageKeepsItsAspect();
        // Each SDK is clicked through a different view: the Baidu big image, the GDT
        // native_container_layout, and the TT root child.
        click(container.findViewById(R.id.ad_big_imageview));
        click(container.findViewById(R.id.ad_close_btn));
        assertCalls("loaded SDK_0002", "ready", "clicked", "closed");
        assertEquals(0, container.getChildCount());

        show(4);
        assertCalls("loaded SDK_0001", "ready");
        awaitImage(R.id.ad_big_imageview);
        assertBigImageKeepsItsAspect();
        click(container.findViewById(R.id.native_container_layout));
        click(container.findViewById(R.id.ad_close_btn));
        assertCalls("loaded SDK_0001", "ready", "clicked", "closed");

        show(4);
        assertCalls("loaded SDK_0003", "ready");
        assertEquals("TT ad stub-tt-feed#0", ((TextView) container.findViewById(R.id.ad_title_textview)).getText().toString());
        awaitImage(R.id.ad_big_imageview);
        assertBigImageKeepsItsAspect();
        click(container.getChildAt(0));
        click(container.findViewById(R.id.ad_close_btn));
        assertCalls("loaded SDK_0003", "ready", "clicked", "closed");
        assertEquals(0, container.getChildCount());
    }

    /** After TT the rotation hands splash, banner and native to torch, then every format to DSP. */
    @Test
    public void torchThenDspTakeTheirTurns() throws Exception {
        config("sdk-config.json");
        // Indexed by the ad-type code; index 0 is unused because codes start at 1.
        String[] keys = {null, "BANNER", "INTERSTITIAL", "SPLASH", "NATIVE"};
        for (int type : new int[] {3, 1, 4}) {
            // Recording SDK_0003 as the last pick makes the next splash, banner or native show go
            // to SDK_0004, as the following assertion checks.
            SpUtils.put(activity, keys[type], "SDK_0003");
            show(type);
            until(() -> calls.list.contains("ready"));
            assertEquals("SDK_0004", SpUtils.get(activity, keys[type]));
            assertTrue(container.getChildCount() > 0);
            container.removeAllViews();
        }
        for (int type = 1; type <= 4; type++) {
            // Interstitial is recorded as SDK_0003, since it never goes to SDK_0004; every
            // format's next pick then starts with loaded SDK_0005.
            SpUtils.put(activity, keys[type], type == 2 ? "SDK_0003" : "SDK_0004");
            show(type);
            until(() -> calls.list.contains("ready"));
            assertEquals("loaded SDK_0005", calls.list.get(0));
            assertTrue(container.getChildCount() > 0);
            container.removeAllViews();
        }
    }

    /** The other render types; a splash falls from Baidu (no config) to a GDT slot without ads. */
    @Test
    public void secondConfigOtherRenderTypesAndAnEmptySlot() throws Exception {
        config("ads-sdk-config-alt.json");
        show(3);
        // With no Baidu entry in this config the splash goes to a GDT slot that has no ads, so
        // only onAdClosed ("none") arrives.
        assertCalls("none");
        assertEquals("SDK_0001", SpUtils.get(activity, "SPLASH"));

        show(4);
        assertCalls("loaded SDK_0001", "ready");
        click(byText("GDT express stub-gdt-native-express#0"));
        click(byText("×"));
        assertCalls("loaded SDK_0001", "ready", "clicked", "closed");
        container.removeAllViews();

        show(4);
        assertCalls("loaded SDK_0003", "ready");
        click(byText("TT express stub-tt-native-express#0"));
        assertCalls("loaded SDK_0003", "ready", "clicked");
        container.removeAllViews();

        // Forcing the last interstitial pick to SDK_0001 makes this show go to SDK_0003, which in
        // this config renders its own image view.
        SpUtils.put(activity, "INTERSTITIAL", "SDK_0001");
        show(2);
        until(() -> calls.list.contains("ready"));
        assertCalls("loaded SDK_0003", "ready");
        awaitImage(R.id.ad_img);
        click(container.getChildAt(0));
        // Clicking this ad also removes it: clicked arrives without closed, yet the container is
        // empty.
        assertCalls("loaded SDK_0003", "ready", "clicked");
        assertEquals(0, container.getChildCount());

        // Shown again, it closes by its close button, which the user can see.
        SpUtils.put(activity, "INTERSTITIAL", "SDK_0001");
        show(2);
        until(() -> calls.list.contains("ready"));
        View close = container.findViewById(R.id.ad_close_btn);
        assertTrue(close.isShown());
        click(close);
        assertCalls("loaded SDK_0003", "ready", "closed");
        assertEquals(0, container.getChildCount());

        // Same forcing for banner: SDK_0003 again, closed through ad_close_btn this time.
        SpUtils.put(activity, "BANNER", "SDK_0001");
        show(1);
        assertCalls("loaded SDK_0003", "ready");
        awaitImage(R.id.ad_img);
        click(container.findViewById(R.id.ad_close_btn));
        assertCalls("loaded SDK_0003", "ready", "closed");
        assertEquals(0, container.getChildCount());
    }

    @Test
    public void rewardOnlyWhenTheVideoPlaysToTheEnd() throws Exception {
        config("sdk-config.json");
        // "DJ" is passed as the credits argument; the SDK starts RewardVideoPlayerActivity, which
        // the test builds from the captured intent.
        show(5, "DJ");
        Intent player = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(RewardVideoPlayerActivity.class.getName(), player.getComponent().getClassName());
        Activity playing = Robolectric.buildActivity(RewardVideoPlayerActivity.class, player).setup().get();
        // One second before VIDEO_MILLIS no callback has come; the reward arrives only once the
        // full video time has passed.
        advance(RewardVideoPlayerActivity.VIDEO_MILLIS - 1000);
        assertCalls();
        advance(1000);
        assertCalls("reward");
        playing.finish();

        // The second reward show goes to SDK_0003, as the REWARD_VIDEO key confirms below.
        show(5, "FH");
        until(() -> byText("TT reward video stub-tt-reward") != null);
        advance(5000);
        click(byText("×"));
        advance(20000);
        // Closing the video early, even with 20 more seconds elapsed afterwards, brings neither
        // reward nor no reward.
        assertCalls();
        assertEquals("SDK_0003", SpUtils.get(activity, "REWARD_VIDEO"));
    }

    @Test
    public void withoutConfigsDspOrNoRewardAndWithoutNetworkNothing() throws Exception {
        config("ads-sdk-config-none.json");
        show(5, "DJ");
        // With no configs a reward show reports onFailed ("no reward").
        assertCalls("no reward");
        // With no configs selectConfig still returns an SDK_0005 entry for a banner, so DSP
        // remains the fallback.
        assertEquals("SDK_0005", AdConfigManager.selectConfig(activity, "SDK_0001", 1, null).sdkId);

        // Once the active network is cleared, formats 1 to 4 report only onAdClosed ("none") and
        // reward again reports onFailed.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        for (int type = 1; type <= 4; type++) {
            show(type);
            assertCalls("none");
        }
        show(5, "DJ");
        assertCalls("no reward");
    }

    @Test
    public void theCachedConfigIsUsedOnTheNextStart() throws Exception {
        config("sdk-config.json");
        // The server is stopped and the singletons cleared after the config was cached, so show(2)
        // can only get the config stored in SpUtils.
        StubServer.stop();
        resetInstance(SpUtils.class);
        resetInstance(AdConfigManager.class);
        show(2);
        assertCalls("loaded SDK_0001", "ready");
    }

    /** init() with the server answering from this data file; waits until the answer is in use. */
    void config(String dataFile) throws Exception {
        // Set before init so that init's fetch is answered from this file.
        StubServer.sdkConfigFile = dataFile;
        // init returns before the answer is parsed, which is why the private configs field of the
        // singleton is polled below.
        AdManager.init(activity);
        final Field configs = AdConfigManager.class.getDeclaredField("configs");
        configs.setAccessible(true);
        final Field instance = AdConfigManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // The answer is cached, then parsed (an empty list parses to null).
        until(() -> SpUtils.getString(activity, "sdk_config_info") != null
                && (configs.get(instance.get(null)) != null || SpUtils.getString(activity, "sdk_config_info").contains("[]")));
    }

    /** Shows one ad of the AdManager ad-type code (1 banner .. 5 reward) and lets it load. */
    void show(int type) throws Exception {
        show(type, null);
    }

    /**
     * credits is used only by the reward show (default branch); every other code shows into the
     * container.
     */
    void show(int type, String credits) throws Exception {
        calls = new Calls();
        switch (type) {
            case 1: AdManager.showBannerAd(activity, container, calls); break;
            case 2: AdManager.showInterstitialAd(activity, container, calls); break;
            case 3: AdManager.showSplashAd(activity, container, calls); break;
            case 4: AdManager.showNativeAd(activity, container, calls); break;
            default: AdManager.showRewardVideoAd(activity, credits, calls); break;
        }
        // Running the posted work here means callbacks delivered on the main thread are already
        // recorded when show returns; work finished on other threads still needs until().
        shadowOf(Looper.getMainLooper()).idle();
    }

    void assertCalls(String... expected) {
        // Idles first so callbacks posted after show() are included; with no arguments it asserts
        // that nothing was called.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList(expected), calls.list);
    }

    void awaitImage(int id) throws Exception {
        final android.widget.ImageView image = container.findViewById(id);
        // The image is loaded on another thread, so the check polls until a drawable is set.
        until(() -> image.getDrawable() != null);
    }

    /** The loaded big image has the aspect ratio of its view, which is the picture's own. */
    void assertBigImageKeepsItsAspect() {
        ImageView image = container.findViewById(R.id.ad_big_imageview);
        Bitmap bitmap = ((BitmapDrawable) image.getDrawable()).getBitmap();
        ViewGroup.LayoutParams view = image.getLayoutParams();
        // The tolerance is 0.01; for a 600x300 picture, the view's height/width must be 0.5 within
        // 0.01.
        assertEquals((float) view.height / view.width, (float) bitmap.getHeight() / bitmap.getWidth(), 0.01f);
    }

    static void click(View view) {
        assertNotNull(view);
        // performClick returns true only when a click listener ran, so this assertion also fails
        // on a view with no handler.
        assertTrue(view.performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void advance(long millis) {
        // idleFor advances the looper clock and runs delayed tasks that fall due, such as the GDT
        // splash's self-close at 5000 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The view under the activity's content whose text is this one, or null. */
    View byText(String text) {
        return byText(activity.findViewById(android.R.id.content), text);
    }

    /**
     * Depth-first over children in index order; the first TextView whose full text equals the
     * given text wins.
     */
    static View byText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = byText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Runs the main looper until the condition holds (HTTP and image loads end on other threads). */
    void until(Callable<Boolean> condition) throws Exception {
        // Allows 20 s of wall-clock time; fail throws, ending the loop, and the 20 ms sleep lets
        // other threads make progress between idles.
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out, calls: " + (calls != null ? calls.list : "none"));
            }
            Thread.sleep(20);
        }
    }

    static void resetInstance(Class<?> type) throws Exception {
        // Throws NoSuchFieldException when the class has no static field named instance.
        Field instance = type.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }
}
