/*
 * Robolectric tests that start TorchActivity, either from an intent carrying a screen type (1
 * landing page, 2 reward, 4 installed app) or from one built by AppLaunchHelper. They check the
 * views the activity sets, whether it finishes, and a download started from the detail screen.
 * StubServer is started before each test and stopped after, and await drives the main looper while
 * background loading completes.
 */
package com.ak.torch.shell.landingpage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.ak.torch.core.loader.view.reward.SoundToggleView;
import com.ak.torch.plak.ui.InstalledView;
import com.bytedance.bdtracker.AndroidUtils;
import com.bytedance.bdtracker.AppLaunchHelper;
import com.bytedance.bdtracker.DownloadObservable;
import com.bytedance.bdtracker.ImageLoader2;
import com.bytedance.bdtracker.MediavAdData;
import com.bytedance.bdtracker.TorchConfig;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;

import stub.server.StubServer;

/** Each torch screen opens in TorchActivity from the intent its starter builds. */
@RunWith(RobolectricTestRunner.class)
public class TorchActivityTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        app = RuntimeEnvironment.getApplication();
        // Robolectric makes a fresh Application for each test, so the SDK's static context is set
        // again before ImageLoader2 is initialised with it.
        AndroidUtils.appContext = app;
        ImageLoader2.init(app);
    }

    @After
    public void tearDown() {
        StubServer.stop();
    }

    private static View content(TorchActivity activity) {
        // The first child of android.R.id.content is the view the activity set as its content.
        return ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    private static <T extends View> List<T> find(View root, Class<T> type, List<T> found) {
        // Pre-order walk that includes the root itself and appends matches to found, so the first
        // element is the topmost match.
        if (type.isInstance(root)) {
            found.add(type.cast(root));
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                find(((ViewGroup) root).getChildAt(i), type, found);
            }
        }
        return found;
    }

    private static List<String> texts(View root) {
        List<String> texts = new ArrayList<>();
        for (TextView view : find(root, TextView.class, new ArrayList<TextView>())) {
            texts.add(view.getText().toString());
        }
        return texts;
    }

    /** Runs the main looper until the condition holds, while background work answers. */
    private static void await(java.util.concurrent.Callable<Boolean> condition) throws Exception {
        // Up to 800 rounds of 25 ms, about 20 seconds. Each round runs the main looper's pending
        // work, so callbacks posted from background threads take effect.
        for (int i = 0; i < 800 && !condition.call(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(25);
        }
        // Checked again after the loop so a timeout fails with a message instead of passing
        // silently.
        assertTrue("timed out", condition.call());
    }

    @Test
    public void landingPageLoadsTheUrlOfItsIntent() {
        Intent intent = new Intent(app, TorchActivity.class);
        // type selects the screen; type 1 with a url extra shows that page in a WebView.
        intent.putExtra("type", 1);
        intent.putExtra("url", "http://landing.example/page.html");
        intent.putExtra("key", "");
        ActivityController<TorchActivity> controller = Robolectric.buildActivity(TorchActivity.class, intent).setup();

        WebView webView = find(content(controller.get()), WebView.class, new ArrayList<WebView>()).get(0);
        assertEquals("http://landing.example/page.html", shadowOf(webView).getLastLoadedUrl());
        // A new intent with another url loads that page.
        controller.newIntent(new Intent(intent).putExtra("url", "http://landing.example/other.html"));
        assertEquals("http://landing.example/other.html", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void withoutTypeTheActivityFinishes() {
        TorchActivity activity = Robolectric.buildActivity(TorchActivity.class, new Intent(app, TorchActivity.class)).setup().get();
        // isFinishing only shows that finish was called during setup; the activity is not
        // destroyed.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void installedScreenOutsideTestModeFinishes() {
        // TorchConfig is static and outlives a test, so each installed-screen test sets testMode
        // and hosts itself.
        TorchConfig.testMode = false;
        TorchConfig.hosts = new String[]{"torch-recommend-1"};
        Intent intent = new Intent(app, TorchActivity.class);
        intent.putExtra("type", 4);
        // Uses the app's own package, which the shadow package manager always knows.
        intent.putExtra("extra_package", app.getPackageName());
        assertTrue(Robolectric.buildActivity(TorchActivity.class, intent).setup().get().isFinishing());
    }

    @Test
    public void installedScreenShowsTheAppAndARecommendationStrip() throws Exception {
        PackageInfo info = new PackageInfo();
        info.packageName = "com.example.installed";
        info.versionName = "2.1";
        info.applicationInfo = new android.content.pm.ApplicationInfo();
        info.applicationInfo.packageName = info.packageName;
        info.applicationInfo.sourceDir = app.getApplicationInfo().sourceDir;
        info.applicationInfo.nonLocalizedLabel = "Installed App";
        // Registers a package with a label and the app's own APK path, so the screen can read its
        // label.
        shadowOf(app.getPackageManager()).installPackage(info);
        TorchConfig.testMode = true;
        TorchConfig.hosts = new String[]{"torch-recommend-1", "torch-recommend-2"};

        Intent intent = new Intent(app, TorchActivity.class);
        intent.putExtra("type", 4);
        intent.putExtra("extra_package", "com.example.installed");
        intent.putExtra("key", "installed-key");
        ActivityController<TorchActivity> controller = Robolectric.buildActivity(TorchActivity.class, intent).setup();

        final InstalledView view = (InstalledView) content(controller.get());
        assertEquals("Installed App", view.titleView.getText().toString());
        // The recommendation list gets its adapter only after background loading, so the test
        // waits before counting entries.
        await(new java.util.concurrent.Callable<Boolean>() {
            @Override
            public Boolean call() {
                return view.recommendList.getAdapter() != null;
            }
        });
        assertTrue(view.recommendList.getAdapter().getCount() > 0);
    }

    @Test
    public void rewardScreenShowsTheCardAndTogglesSound() throws Exception {
        String video = "http://video.example/reward.mp4";
        // Registers a 15000 ms clip for the video URL; without media info the shadow player
        // rejects that source.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video), new ShadowMediaPlayer.MediaInfo(15000, 0));
        Intent intent = new Intent(app, TorchActivity.class);
        intent.putExtra("type", 2);
        intent.putExtra("key", "reward-key");
        intent.putExtra("content", new JSONObject().put("video", video).put("title", "Reward Title")
                .put("desc", "Reward description").put("btntext", "Get it").put("w", 720).put("h", 1280).toString());
        TorchActivity activity = Robolectric.buildActivity(TorchActivity.class, intent).setup().get();

        View root = content(activity);
        assertTrue(texts(root).contains("Reward Title"));
        assertTrue(texts(root).contains("Get it"));
        SoundToggleView sound = find(root, SoundToggleView.class, new ArrayList<SoundToggleView>()).get(0);
        // The label before any click. Two clicks must change it and then bring it back.
        String label = texts(sound).get(0);
        sound.performClick();
        assertNotEquals(label, texts(sound).get(0));
        sound.performClick();
        assertEquals(label, texts(sound).get(0));
    }

    @Test
    public void rewardScreenWithUnreadableContentFinishes() {
        Intent intent = new Intent(app, TorchActivity.class);
        intent.putExtra("type", 2);
        intent.putExtra("key", "reward-key");
        intent.putExtra("content", "not json");
        assertTrue(Robolectric.buildActivity(TorchActivity.class, intent).setup().get().isFinishing());
    }

    @Test
    public void appDetailShowsTheDetailAnswerAndItsButtonStartsTheDownload() throws Exception {
        MediavAdData ad = new MediavAdData(new JSONObject("{\"adid\":\"detail-1\",\"action_type\":1,"
                + "\"action\":{\"path\":\"http://show-m.ads.example/adsdk/apk/demo.apk\",\"app_pkg\":\"com.example.detailapp\","
                + "\"app_name\":\"Detail App\",\"app_size\":2048000},"
                + "\"ad_info\":{\"title\":\"Detail App\",\"logo\":\"http://img.apps.example/detailapp/logo.png\"},\"torchext\":{}}"));
        // The started intent is recorded by the shadow application, and getNextStartedActivity
        // takes it to build the activity under test.
        assertTrue(AppLaunchHelper.startLandingActivity(ad));
        Intent intent = shadowOf(app).getNextStartedActivity();
        TorchActivity activity = Robolectric.buildActivity(TorchActivity.class, intent).setup().get();

        final View root = content(activity);
        assertTrue(texts(root).contains("Detail App"));
        // Waits for the detail answer's text, which appears only after background work.
        await(new java.util.concurrent.Callable<Boolean>() {
            @Override
            public Boolean call() {
                return texts(root).contains("Detail app: a stand-in entry of the app-detail answer.");
            }
        });
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_NETWORK_STATE);
        for (Button button : find(root, Button.class, new ArrayList<Button>())) {
            // Every button whose text equals the escaped label is clicked, not only the first.
            if ("\u4e0b\u8f7d\u5b89\u88c5".equals(button.getText().toString())) {
                button.performClick();
            }
        }
        // The download must be registered under the ad's secret, which is the key findByKey is
        // given.
        assertNotNull(DownloadObservable.getInstance().findByKey(ad.adModel.getSecret()));
    }
}
