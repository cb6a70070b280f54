/*
 * Shows an image through ImageLoader2 from StubServer and checks that the shown bitmap is kept in
 * both the memory and disk caches of the loader's ImageConfig. The loader singleton is reset and
 * initialised again for this test's application. The test then pumps the main looper by hand until
 * the callback reports a displayed bitmap.
 */
package com.bytedance.bdtracker;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import android.app.Application;
import android.graphics.Bitmap;
import android.widget.ImageView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import stub.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ImageLoader2Test {
    @After
    public void tearDown() {
        // Stopped in @After because the test starts the server itself, so it is stopped even after
        // a failed assertion.
        StubServer.stop();
    }

    @Test
    public void aShownImageIsKeptInTheMemoryAndDiskCaches() throws Exception {
        StubServer.start();
        Application app = RuntimeEnvironment.getApplication();
        // Points the shared AndroidUtils.appContext at this test's application before the loader
        // is built.
        AndroidUtils.appContext = app;
        // A fresh loader for this test's application (its disk cache lives in the app's files).
        ImageLoader2.instance = null;
        ImageLoader2.init(app);
        String url = "http://img.apps.example/ads-img/cached.png";
        ImageView view = new ImageView(app);
        final Bitmap[] shown = new Bitmap[1];
        ImageLoader2.displayImage(url, view, new BitmapLoader.BitmapCallback() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap, boolean displayed) {
                // Only a bitmap reported as displayed counts; an undisplayed one leaves shown[0]
                // null, and the loop keeps waiting.
                shown[0] = displayed ? bitmap : null;
            }
        });
        // Up to 800 rounds of 25 ms, about 20 seconds, running pending main-looper tasks each
        // round.
        for (int i = 0; i < 800 && shown[0] == null; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(25);
        }
        assertNotNull(shown[0]);
        ImageConfig cache = ImageLoader2.instance.imageCache;
        // The memory cache must hold the very bitmap that was shown, under the URL as key; the
        // disk cache is checked only for a non-null result.
        assertSame(shown[0], cache.getBitmapFromMemCache(url));
        assertNotNull(cache.getBitmapFromDiskCache(url));
    }
}
