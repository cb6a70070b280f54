/*
 * Runs the torch ad flow against StubServer. load() builds a request for a space id, and the
 * server picks that space's ads from its torch-ads.json; the test then waits for the listener.
 * Tests check the parsed ad, the impression and click reports the server records in torchHits, the
 * failure code of a space with no ads, and a download's MD5 check, install intent, notification,
 * pause and cancel. Reports arrive on other threads, so waitForHit polls torchHits while running
 * the main looper.
 */
package com.bytedance.bdtracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.graphics.Point;
import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import stub.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class TorchEngineTest {

    /** Collects what AdListLoader hands its listener. */
    static final class Listener implements ResultListener<List<VideoResource>> {
        final CountDownLatch done = new CountDownLatch(1);
        /**
         * Only onSuccess and onStatus count down; a load that ended in onError or onUpdate alone
         * would leave load() to time out after 20 seconds.
         */
        final AtomicReference<List<VideoResource>> ads = new AtomicReference<>();
        /**
         * Stays 0 unless onStatus ran, so a success leaves it at 0.
         */
        final AtomicInteger errorCode = new AtomicInteger();
        volatile String errorMessage;

        @Override
        public void onSuccess(Result<List<VideoResource>> result) {
            ads.set(result.value);
            done.countDown();
        }

        @Override
        public void onStatus(int status, boolean fromCache, int code, String message) {
            errorCode.set(code);
            errorMessage = message;
            done.countDown();
        }

        @Override
        public void onError(int code, String message) {
        }

        @Override
        public void onUpdate(Result<List<VideoResource>> result) {
        }
    }

    @Before
    public void setUp() throws Exception {
        // Normal permissions are granted at install on a device.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.ACCESS_NETWORK_STATE");
        // Set before any loader runs, since the code under test reaches the application through
        // this static field.
        AndroidUtils.appContext = RuntimeEnvironment.getApplication();
        StubServer.start();
        // torchHits is static and lives as long as the JVM; clearing it keeps hits from an earlier
        // test from satisfying waitForHit.
        StubServer.torchHits.clear();
    }

    @After
    public void tearDown() {
        StubServer.stop();
    }

    private static Listener load(String spaceId) throws InterruptedException {
        AdRequestData request = new AdRequestData(1);
        request.extras = new AdExtras();
        request.extras.title = spaceId;
        // The server answers with the ads its data file lists under the first space's adspaceid,
        // so the id chosen here decides what loads.
        request.settings = new AdSpace2(spaceId);
        Listener listener = new Listener();
        // Starts the load; the listener is called back later, which is why the latch is awaited
        // below.
        new AdListLoader(request, listener).onComplete();
        assertTrue("loader answered", listener.done.await(20, TimeUnit.SECONDS));
        return listener;
    }

    /** Waits for a request carrying part to reach the stand-in, running the main looper meanwhile. */
    private static boolean waitForHit(String part) throws InterruptedException {
        // 400 rounds of 50 ms give about 20 seconds before it gives up and returns false.
        for (int i = 0; i < 400; i++) {
            // Runs the tasks queued on the main looper, so reports posted there can go out.
            shadowOf(Looper.getMainLooper()).idle();
            // A synchronized list must be locked while iterated; the server's threads add to it at
            // the same time.
            synchronized (StubServer.torchHits) {
                for (String hit : StubServer.torchHits) {
                    // Hits are stored as "event:" plus the report JSON or "tk:" plus the query, so
                    // a part of either form matches.
                    if (hit.contains(part)) {
                        return true;
                    }
                }
            }
            Thread.sleep(50);
        }
        return false;
    }

    @Test
    public void adLoadsAndParsesIntoPayloadWithImageAndNoVideo() throws Exception {
        Listener listener = load("torch-space-web");
        List<VideoResource> ads = listener.ads.get();
        // The message carries the code and message from onStatus, so a failed load shows why.
        assertNotNull("loaded, " + listener.errorCode.get() + " " + listener.errorMessage, ads);
        assertEquals(1, ads.size());
        VideoResource ad = ads.get(0);
        assertEquals("http://show-m.ads.example/ads-img/torch-web-1.png", ad.getAdJson().optString("contentimg"));
        // A landing-page ad: the player has no video to play.
        assertEquals("", ad.getAdHandler().getUrl());
    }

    @Test
    public void impressionAndClickReportsReachTheServer() throws Exception {
        VideoResource ad = load("torch-space-web").ads.get().get(0);
        // A real activity is needed as the context for onClicked, which starts the landing page.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View view = new View(activity);
        ad.onShown(view);
        ad.onClicked(activity, view, new Point(10, 20), new Point(12, 22));
        Intent landing = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.ak.torch.shell.landingpage.TorchActivity", landing.getComponent().getClassName());
        assertEquals("http://show-m.ads.example/landing/torch-web-1.html", landing.getStringExtra("url"));
        // Each wait scans all recorded hits, so these four checks pass whatever order the reports
        // arrive in.
        assertTrue("impression event", waitForHit("\"event\":10"));
        assertTrue("impression tracking url", waitForHit("tk:e=imp&ad=torch-web-1"));
        assertTrue("click event", waitForHit("\"event\":21"));
        assertTrue("click tracking url with the offset", waitForHit("tk:e=clk&ad=torch-web-1&x=12"));
    }

    @Test
    public void unfilledAdEndsInTheFailureCallback() throws Exception {
        Listener listener = load("torch-space-none");
        assertEquals(null, listener.ads.get());
        // The load ends in onStatus with this code and no ads.
        assertEquals(11000005, listener.errorCode.get());
    }

    @Test
    public void downloadAdDownloadsChecksMd5AndPostsInstallIntentWithNotification() throws Exception {
        VideoResource ad = load("torch-space-app").ads.get().get(0);
        BaseAd baseAd = ad.getAdHandler().getMaterial();
        DownloadManager2.getInstance().startDownload(baseAd.adModel.getId(), null, 0);
        Intent install = null;
        // Up to 800 rounds of 50 ms, about 40 seconds; it sleeps only when no install intent came
        // this round.
        for (int i = 0; i < 800 && install == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            // Other started activities are taken off the queue and skipped.
            if (next != null && "application/vnd.android.package-archive".equals(next.getType())) {
                install = next;
            } else {
                Thread.sleep(50);
            }
        }
        assertNotNull("install intent", install);
        TorchDownloadRecord record = DownloadObservable.getInstance().findByKey(baseAd.adModel.getSecret());
        File apk = new File(record.dirPath + record.fileName);
        // The downloaded file must hash to the digest of the APK the server serves.
        assertEquals("d6d7aefe6fa318454e51cbfb5f87942d", Md5Utils.md5File(apk).toLowerCase());
        NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        assertTrue("download notification", shadowOf(notifications).size() > 0);
        assertTrue("download begin tracked", waitForHit("tk:e=dl_begin&ad=torch-app-1"));
        // The call with 22 must keep the download record and the call with 23 must remove it, as
        // the next two assertions check.
        AdServiceClient.getInstance().call(103002, 22, baseAd.adModel.getId());
        assertNotNull("pause keeps the download", DownloadObservable.getInstance().findByKey(baseAd.adModel.getSecret()));
        AdServiceClient.getInstance().call(103002, 23, baseAd.adModel.getId());
        assertEquals("cancel removes it", null, DownloadObservable.getInstance().findByKey(baseAd.adModel.getSecret()));
    }

    @Test
    public void downloadFailingItsMd5IsDeletedAndReportedNotInstalled() throws Exception {
        BaseAd baseAd = load("torch-space-badmd5").ads.get().get(0).getAdHandler().getMaterial();
        DownloadManager2.getInstance().startDownload(baseAd.adModel.getId(), null, 0);
        // && stops early, so the event 47 wait runs only after the code was seen.
        assertTrue("download error 47 with the MD5 code", waitForHit("13060012") && waitForHit("\"event\":47"));
        TorchDownloadRecord record = DownloadObservable.getInstance().findByKey(baseAd.adModel.getSecret());
        // The record stays, but its file is gone after the failed check.
        assertTrue(!new File(record.dirPath + record.fileName).exists());
        // No install activity may be started for a file that failed its check.
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
