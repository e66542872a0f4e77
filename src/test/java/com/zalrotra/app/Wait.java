package com.zalrotra.app;

import static org.junit.Assert.assertTrue;

import java.util.function.BooleanSupplier;

import org.robolectric.shadows.ShadowLooper;

/** Test helper: waits (at most 10 s) for work on other threads, running the paused main looper meanwhile. */
public final class Wait {

    private Wait() {
    }

    /** Lets the AsyncTasks started so far finish (they run one after another) and deliver their results. */
    public static void forAsyncTasks() {
        java.util.concurrent.CountDownLatch done = new java.util.concurrent.CountDownLatch(1);
        android.os.AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
        until("the AsyncTasks", () -> done.getCount() == 0);
        ShadowLooper.idleMainLooper();
    }

    public static void until(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }
}
