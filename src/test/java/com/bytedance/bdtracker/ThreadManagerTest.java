/*
 * Checks that ThreadManager.execute runs work off the test thread, and that runOnMainThread,
 * called from that worker, queues its runnable on the main looper instead of running it at once.
 * The worker signals through a latch after posting. The posted runnable runs only when the test
 * idles the main looper.
 */
package com.bytedance.bdtracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class ThreadManagerTest {
    @Test
    public void workFromAPoolThreadIsRunOnTheMainLooper() throws Exception {
        // init comes before execute, which the test uses straight after.
        ThreadManager.init();
        final AtomicReference<Thread> poolThread = new AtomicReference<>();
        final AtomicReference<Looper> postedLooper = new AtomicReference<>();
        final CountDownLatch posted = new CountDownLatch(1);
        ThreadManager.execute(new Runnable() {
            @Override
            public void run() {
                poolThread.set(Thread.currentThread());
                ThreadManager.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        postedLooper.set(Looper.myLooper());
                    }
                });
                // Counted down after the post, so once await returns the runnable is already
                // queued.
                posted.countDown();
            }
        });
        assertTrue(posted.await(20, TimeUnit.SECONDS));
        // The work must have run on a thread other than the test's.
        assertNotEquals(Thread.currentThread(), poolThread.get());

        // Idling runs the queued runnable here; the Looper.myLooper() it records must be the main
        // looper.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Looper.getMainLooper(), postedLooper.get());
    }
}
