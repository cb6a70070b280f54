/*
 * Drives MainActivity end to end under Robolectric with native graphics, through GameDriver, and
 * reads the results from three places: the view tree, the preference keys the app writes, and
 * static fields. Each test launches afresh. Before each one the static WeatherConfig.instance is
 * cleared, and after each one StubServer is stopped, so neither carries into the next test. The
 * splash tests follow one pattern: seed the "SPLASH" key with the SDK that had the last splash,
 * answer the permission request, then wait for a side effect that only the next SDK in the
 * rotation produces.
 */
package com.pellerel.plane;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;

import com.android.sdk.ad.dsp.core.common.view.CloseView;
import com.bytedance.bdtracker.AndroidUtils;
import com.bytedance.bdtracker.CloudSwitchCache;
import com.bytedance.bdtracker.SpUtils;
import com.bytedance.bdtracker.WeatherConfig;
import com.yongzhetuji.fj.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import stub.server.StubServer;

/** Launching MainActivity: the game, its overlays, the ads, the timestamp check and Back. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest {
    @Before
    public void freshStart() {
        // The field is static and outlives a test in this JVM, so it is nulled to make each launch
        // start without a config left by an earlier test.
        WeatherConfig.instance = null;
    }

    @After
    public void stopServer() {
        // @After runs even when the test fails, so the server never stays up into the next test.
        StubServer.stop();
    }

    @Test
    public void launchShowsTheGameAndReachesTheMainMenuWithTheOverlays() throws Exception {
        GameDriver d = GameDriver.launch();
        ViewGroup gameLayout = d.activity.findViewById(R.id.game_layout);
        // The game view must be the first child of game_layout.
        assertSame(d.game, gameLayout.getChildAt(0));
        ViewGroup root = d.activity.findViewById(R.id.interstitial_root);
        // The CloseView must be the last child of interstitial_root; children draw in order, so it
        // lies above everything else there.
        assertTrue(root.getChildAt(root.getChildCount() - 1) instanceof CloseView);
        // canvas() reads 0 right after launch; the Back test below reads 10 on the main menu.
        assertEquals(0, d.canvas());
        d.toMainMenu();
        assertEquals(View.VISIBLE, d.activity.findViewById(R.id.banner_layout).getVisibility());
        // The prompt fades 3 s after launch.
        assertEquals(View.GONE, d.activity.findViewById(R.id.prompt_layout).getVisibility());
        // A tap at (240, 630) on the main menu must bring screen 15 within untilCanvas's limit of
        // 40, and the banner must then be hidden.
        d.tap(240, 630);
        d.untilCanvas(15, 40);
        assertEquals(View.GONE, d.activity.findViewById(R.id.banner_layout).getVisibility());
    }

    @Test
    public void splashAdIsRequestedAtLaunchWhenStorageAndPhoneStateAreGranted() throws Exception {
        // With both permissions granted before launch, the splash request happens at launch, and
        // no permission answer is needed.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        GameDriver d = GameDriver.launch();
        assertNotNull(SpUtils.get(d.activity, "SPLASH"));
    }

    @Test
    public void aDspSplashRunsTheSplashCountdown() throws Exception {
        // countdown is a private static field read by reflection. Its value can carry over from
        // earlier tests in this JVM, so the test only checks that it drops below the value seen
        // before launch.
        Field countdown = MainActivity.class.getDeclaredField("countdown");
        countdown.setAccessible(true);
        int before = countdown.getInt(null);
        // Chooses the file StubServer serves as the DSP config; it is set before launch so the
        // launch's request receives it.
        StubServer.dspConfigFile = "dsp-config.json";
        GameDriver d = GameDriver.launch();
        // After torch (SDK_0004) the rotation gives the splash to the DSP SDK (SDK_0005).
        SpUtils.put(d.activity, "SPLASH", "SDK_0004");
        // answerPermissions returns true only when a permission request was waiting to be
        // answered.
        assertTrue(d.answerPermissions(true));
        ViewGroup splash = d.activity.findViewById(R.id.splash_layout);
        // Waits up to 2000 for the container inside splash_layout to gain a child, which is the
        // DSP ad view; 20 more frames then let the countdown tick.
        d.until(() -> ((ViewGroup) splash.getChildAt(0)).getChildCount() > 0, 2000);
        d.frames(20);
        assertTrue(countdown.getInt(null) < before);
    }

    @Test
    public void torchsSplashAfterThePermissionResultStoresTheCloudSwitches() throws Exception {
        GameDriver d = GameDriver.launch();
        // The config kept from an earlier run, whose last splash was TT's: this splash is torch's.
        String config = new String(Files.readAllBytes(StubServer.DATA_DIR.resolve("sdk-config.json")), StandardCharsets.UTF_8);
        SpUtils.put(d.activity, "sdk_config_info", new JSONObject(config).getJSONObject("data").toString());
        SpUtils.put(d.activity, "SPLASH", "SDK_0003");
        assertTrue(d.answerPermissions(true));
        // Torch's init asks sdkcloud.example for its switches and stores the answer.
        d.until(() -> AndroidUtils.getSharedPreferences2("torch_sdk_config").getBoolean("default_core_switch", false)
                && CloudSwitchCache.getBoolean("CORE", false), 4000);
    }

    @Test
    public void otherwiseTheSplashAdIsRequestedFromThePermissionResult() throws Exception {
        GameDriver d = GameDriver.launch();
        // Without permissions granted beforehand, the launch stores no "SPLASH" key; only
        // answering the request does.
        assertNull(SpUtils.get(d.activity, "SPLASH"));
        assertTrue(d.answerPermissions(true));
        assertNotNull(SpUtils.get(d.activity, "SPLASH"));
    }

    @Test
    public void aLaterGrantInThePermissionResultAlsoRequestsTheSplashAd() throws Exception {
        GameDriver d = GameDriver.launch();
        // This is the request MainActivity made during launch; its permission order sets the
        // indices used below.
        ShadowActivity.PermissionsRequest request = shadowOf(d.activity).getLastRequestedPermission();
        // Storage denied, phone state and location granted.
        int[] results = new int[request.requestedPermissions.length];
        Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
        results[0] = PackageManager.PERMISSION_DENIED;
        // The shadow application is granted the same permissions from index 1 on, so a permission
        // check by the app agrees with the results array passed below.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Arrays.copyOfRange(request.requestedPermissions, 1, results.length));
        d.activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        // Runs the work posted by the permission callback before the key is checked.
        d.idle();
        assertNotNull(SpUtils.get(d.activity, "SPLASH"));
    }

    @Test
    public void timestampIsStoredOnceAndADayLaterSetsTheNewsFlag() throws Exception {
        // Taken before launch, this gives a lower bound for the stored time.
        long before = System.currentTimeMillis();
        GameDriver first = GameDriver.launch();
        first.until(() -> WeatherConfig.prefs.getLong("KEY_SYS_TIME", 0L) != 0L, 4000);
        long stored = WeatherConfig.prefs.getLong("KEY_SYS_TIME", 0L);
        assertTrue(stored >= before && stored <= System.currentTimeMillis());
        // On the first run the stored time is brand new, so the flag stays false.
        assertFalse(WeatherConfig.prefs.getBoolean("KEY_NEWSCAN_SHOW", false));

        // The first answer came a day ago: the next launch's answer sets the flag.
        WeatherConfig.prefs.edit().putLong("KEY_SYS_TIME", stored - 24 * 60 * 60 * 1000L).commit();
        GameDriver next = GameDriver.launch();
        next.until(() -> WeatherConfig.prefs.getBoolean("KEY_NEWSCAN_SHOW", false), 4000);
        // The second launch must not overwrite the stored time, which is why the timestamp counts
        // as stored once.
        assertEquals(stored - 24 * 60 * 60 * 1000L, WeatherConfig.prefs.getLong("KEY_SYS_TIME", 0L));
        // The preference flag is set, but the static MainActivity.newScanShow stays false.
        assertFalse(MainActivity.newScanShow);
    }

    @Test
    public void backOnTheMainMenuAsksForASecondPress() throws Exception {
        GameDriver d = GameDriver.launch();
        d.toMainMenu();
        d.back();
        // The first Back shows the press-again toast; the activity is not finishing and the screen
        // stays on the main menu (10).
        assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
        assertFalse(d.activity.isFinishing());
        assertEquals(10, d.canvas());
    }
}
