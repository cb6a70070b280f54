/*
 * Exercises the background task machinery. It covers a SingleRunTask that records its last run and
 * skips repeats within its interval, a repeating BaseTask scheduled and then cancelled through
 * TaskScheduler, CacheCleaner's sweep of aged logs, surplus apks and numeric directories, and the
 * Dispatcher continuation chain together with TaskCompletionSource. Work runs on scheduler and
 * executor threads, so each test waits on a CountDownLatch, bounded at 20 s, before it asserts.
 */
package com.bytedance.bdtracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.lang.reflect.Constructor;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class TorchTaskTest {

    /**
     * Real runs are counted in a static counter shared by every instance. The latch opens on every
     * execute, whether runTask ran or was skipped, so a test can wait for either outcome.
     */
    static final class CountingTask extends SingleRunTask {
        static final AtomicInteger runs = new AtomicInteger();
        final CountDownLatch done = new CountDownLatch(1);

        CountingTask(boolean forceRun) {
            // An hour-long interval, so all runs within one test fall inside a single interval.
            super("counting", 3600000L, forceRun);
        }

        @Override
        protected void runTask() {
            runs.incrementAndGet();
        }

        @Override
        protected String getKeyPrefix() {
            // Where the run record is kept. It is the same for every instance, so a second
            // CountingTask sees the first one's run.
            return FilePaths.getSingleDir();
        }

        @Override
        protected void onExecute() {
            // super.onExecute comes first, so the latch opens only after the run-or-skip decision
            // and any runTask call have finished; runs is therefore settled when the waiter reads
            // it.
            super.onExecute();
            done.countDown();
        }
    }

    private static void submitAndWait(CountingTask task) throws InterruptedException {
        TaskScheduler.getInstance().submit(task);
        // The bounded wait makes a task that never executes fail the test instead of hanging it.
        assertTrue(task.done.await(20, TimeUnit.SECONDS));
    }

    @Test
    public void singleRunTaskRunsOncePerIntervalAcrossInstancesUnlessForced() throws Exception {
        submitAndWait(new CountingTask(false));
        submitAndWait(new CountingTask(false));
        // The second instance was skipped because the first run lies within the hour; forceRun
        // true ignores the interval.
        assertEquals(1, CountingTask.runs.get());

        submitAndWait(new CountingTask(true));
        assertEquals(2, CountingTask.runs.get());
    }

    @Test
    public void repeatingTaskRunsUntilCancelled() throws Exception {
        final AtomicInteger ticks = new AtomicInteger();
        final CountDownLatch threeTicks = new CountDownLatch(3);
        BaseTask task = new BaseTask("ticker", 2) {
            @Override
            public void run() {
                ticks.incrementAndGet();
                threeTicks.countDown();
            }
        };
        // A 10 ms period makes the three awaited ticks arrive quickly.
        task.period = 10L;
        TaskScheduler.getInstance().schedule(task);
        assertTrue(threeTicks.await(20, TimeUnit.SECONDS));

        TaskScheduler.getInstance().cancel(task);
        // The first sleep lets a tick already under way finish. The count must then stay the same
        // over the next 100 ms, showing that no further runs follow cancel.
        Thread.sleep(50);
        int afterCancel = ticks.get();
        Thread.sleep(100);
        assertEquals(afterCancel, ticks.get());
    }

    @Test
    public void cacheCleanerDeletesExpiredFilesPidDirsAndOldApks() throws Exception {
        long now = System.currentTimeMillis();
        File logDir = new File(FilePaths.getLogCacheDir());
        logDir.mkdirs();
        File oldLog = new File(logDir, "old.log");
        File newLog = new File(logDir, "new.log");
        oldLog.createNewFile();
        newLog.createNewFile();
        // Six days old, while new.log keeps the current time; only the old file is expected to go.
        oldLog.setLastModified(now - 6 * 86400000L);

        File precache = new File(FilePaths.getPrecacheDir());
        precache.mkdirs();
        for (int i = 0; i < 7; i++) {
            File apk = new File(precache, "app" + i + ".apk");
            apk.createNewFile();
            // app0 is the oldest (7 minutes) and app6 the newest (1 minute). The asserts expect
            // the two oldest to be deleted and the newest five to stay.
            apk.setLastModified(now - (7 - i) * 60000L);
        }

        // A directory with a numeric name under torch/opt must be removed, while one with a plain
        // name stays.
        File pidDir = new File(StorageUtils.getRootDir() + "torch/opt/4711");
        File namedDir = new File(StorageUtils.getRootDir() + "torch/opt/shared");
        pidDir.mkdirs();
        namedDir.mkdirs();

        // The constructor is private, so reflection builds the instance, and run is called
        // directly on this thread with no scheduling.
        Constructor<CacheCleaner> constructor = CacheCleaner.class.getDeclaredConstructor();
        constructor.setAccessible(true);
        CacheCleaner cleaner = constructor.newInstance();
        // The cleaner carries a 30 s delay for when it is scheduled; calling run directly skips
        // that delay.
        assertEquals(30000L, cleaner.delay);
        cleaner.run();

        assertFalse(oldLog.exists());
        assertTrue(newLog.exists());
        assertFalse(new File(precache, "app0.apk").exists());
        assertFalse(new File(precache, "app1.apk").exists());
        assertTrue(new File(precache, "app2.apk").exists());
        assertTrue(new File(precache, "app6.apk").exists());
        assertFalse(pidDir.exists());
        assertTrue(namedDir.exists());
    }

    @Test
    public void continuationsReceiveTheResultAndACompletedSourceRefusesAnother() throws Exception {
        final CountDownLatch done = new CountDownLatch(1);
        final AtomicReference<Integer> seen = new AtomicReference<>();
        // 21 is produced on the background executor, doubled to 42 by the first continuation on
        // Dispatcher.executor, and recorded by the last continuation, which also opens the latch.
        Dispatcher.call(new Callable<Integer>() {
            @Override
            public Integer call() {
                return 21;
            }
        }, Dispatcher.backgroundExecutor).continueWith(new Continuation<Integer, Integer>() {
            @Override
            public Integer continueWith(Dispatcher<Integer> task) {
                return task.getResult() * 2;
            }
        }, Dispatcher.executor).continueWith(new Continuation<Integer, Void>() {
            @Override
            public Void continueWith(Dispatcher<Integer> task) {
                seen.set(task.getResult());
                done.countDown();
                return null;
            }
        }, Dispatcher.backgroundExecutor);
        assertTrue(done.await(20, TimeUnit.SECONDS));
        assertEquals(Integer.valueOf(42), seen.get());

        TaskCompletionSource<String> source = new TaskCompletionSource<>();
        source.setResult("first");
        // setException after setResult must throw IllegalStateException; getting past it fails the
        // test.
        try {
            source.setException(new Exception("late"));
            throw new AssertionError("a completed task took an error");
        } catch (IllegalStateException expected) {
        }
        final AtomicReference<String> late = new AtomicReference<>();
        // The assert follows with no wait, so a continuation added to an already completed task
        // must run with the stored result before continueWith returns.
        source.source.continueWith(new Continuation<String, Void>() {
            @Override
            public Void continueWith(Dispatcher<String> task) {
                late.set(task.getResult());
                return null;
            }
        }, Dispatcher.executor);
        assertEquals("first", late.get());
    }
}
