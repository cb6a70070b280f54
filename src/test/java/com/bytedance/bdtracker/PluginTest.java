/*
 * Tests the plug-in loader and the crash monitor it installs, with StubServer answering update
 * checks and downloads. Each test starts with GlobalHolder initialised for the current application
 * and the default uncaught-exception handler replaced by one that records into passedOn. A handler
 * installed later by the code under test must therefore pass exceptions on to it. Reports are
 * checked by polling ReportManager.reported for a line that starts with a config key and contains
 * a given text.
 */
package com.bytedance.bdtracker;

import android.app.Application;
import android.content.Intent;

import com.miui.zeus.crash.CrashMonitorService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

import stub.server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The plug-in loader (update check, download with its MD5 check) and the crash monitor it installs. */
@RunWith(RobolectricTestRunner.class)
public class PluginTest {
    /**
     * Static because setUp's handler lambda records into it; cleared before each test, so index 0
     * is this test's exception.
     */
    private static final List<Throwable> passedOn = new ArrayList<>();
    private Application app;

    @Before
    public void setUp() throws Exception {
        passedOn.clear();
        // Installed before PluginManager is touched, so this recorder is the handler that any
        // later one finds and passes on to.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> passedOn.add(e));
        StubServer.start();
        app = RuntimeEnvironment.getApplication();
        GlobalHolder.init(app);
    }

    @After
    public void tearDown() {
        StubServer.stop();
    }

    @Test
    public void uncaughtExceptionIsCountedAndReported() throws Exception {
        // Called only for its side effect of installing the crash monitor before the handler is
        // invoked.
        PluginManager.getInstance();
        int before = CrashMonitor.getInstance().getCrashCount();
        RuntimeException boom = new RuntimeException("boom");

        // Calls the handler directly instead of throwing, so the test thread keeps running.
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), boom);

        assertEquals(before + 1, CrashMonitor.getInstance().getCrashCount());
        assertSame(boom, passedOn.get(0));
        // Robolectric records started services rather than running them, so the test takes the
        // monitor's intent, checks its "exception" extra, and builds and starts
        // CrashMonitorService itself.
        Intent started = shadowOf(app).getNextStartedService();
        assertTrue(started.getStringExtra("exception").contains("boom"));
        Robolectric.buildService(CrashMonitorService.class, started).create().startCommand(0, 1);
        awaitReport("systemadsolution_crash", "boom");
    }

    private static void awaitReport(String configKey, String text) throws InterruptedException {
        // A 20-second deadline; the assertion inside the loop fails once it has passed without a
        // matching line.
        long end = System.currentTimeMillis() + 20000;
        while (ReportManager.reported.stream().noneMatch(line -> line.startsWith(configKey) && line.contains(text))) {
            assertTrue("not reported: " + text, System.currentTimeMillis() < end);
            Thread.sleep(50);
        }
    }

    @Test
    public void updateCheckOffersANewerPluginOnly() throws Exception {
        PluginDescriptor mimo = MimoPluginConfig.getPluginDescriptor();
        // With the current version at 0.0.0, the server's 2.2.1 is newer and must be offered along
        // with a checksum.
        mimo.currentVersion = new PluginInfo(0, 0, 0);
        // doUpdate runs on a separate single-thread executor, and get() waits for its Result.
        Result<PluginUpdater.UpdateResponse> offer = Executors.newSingleThreadExecutor()
                .submit(() -> new PluginUpdater(mimo).doUpdate()).get();
        assertEquals("2.2.1", offer.value.version);
        assertNotNull(offer.value.checksum);

        // Equal to the offered version, the check must yield NO_CONTENT instead of an offer: only
        // a strictly newer plug-in is offered.
        mimo.currentVersion = new PluginInfo(2, 2, 1);
        Result<PluginUpdater.UpdateResponse> none = Executors.newSingleThreadExecutor()
                .submit(() -> new PluginUpdater(mimo).doUpdate()).get();
        assertEquals(ErrorCode.NO_CONTENT, none.error);
    }

    @Test
    public void downloadWithWrongMd5IsRefused() throws Exception {
        // Makes StubServer damage the next plug-in download so it no longer matches its MD5; load
        // must then return null and a diagnosis report must name MD5_mismatched.
        StubServer.damageNextPluginDownload = true;
        Plugin plugin = Executors.newSingleThreadExecutor()
                .submit(() -> PluginManager.getInstance().load(MimoPluginConfig.getPluginDescriptor())).get();

        assertNull(plugin);
        awaitReport("systemadsolution_sdkdiagnosislog", "MD5_mismatched");
    }
}
