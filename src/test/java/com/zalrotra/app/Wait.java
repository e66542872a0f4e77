package com.zalrotra.app;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

import org.robolectric.shadows.ShadowLooper;

/**
 * Test helper: waits for work on other threads, running the paused main looper meanwhile. {@link #until} leaves the
 * looper's clock where it is; {@link #ticking} moves it on a step each turn, so delayed tasks, frames and timers run.
 */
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

    /** Runs the main looper until the condition holds; fails after 20 s. */
    public static void until(String what, BooleanSupplier condition) {
        if (!holds(condition)) {
            throw new AssertionError("timed out waiting for " + what);
        }
    }

    /** Whether the condition comes to hold within 20 s, the main looper running meanwhile. */
    public static boolean holds(BooleanSupplier condition) {
        return poll(0, 20_000, condition);
    }

    /** Runs the main looper, its clock moving the given step a turn, until the condition holds; fails after 30 s. */
    public static void ticking(long stepMillis, String what, BooleanSupplier condition) {
        ticking(stepMillis, condition, () -> what);
    }

    public static void ticking(long stepMillis, BooleanSupplier condition) {
        ticking(stepMillis, "a condition", condition);
    }

    /** As {@link #ticking(long, String, BooleanSupplier)}, telling what is seen when it fails. */
    public static void ticking(long stepMillis, BooleanSupplier condition, Supplier<String> what) {
        if (!poll(stepMillis, 30_000, condition)) {
            throw new AssertionError("timed out waiting for " + what.get());
        }
    }

    /** Lets the main looper's clock run on for the given time, background work going on meanwhile. */
    public static void pass(long millis) {
        for (long t = 0; t < millis; t += 20) {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            sleep();
        }
    }

    private static boolean poll(long stepMillis, long timeoutMillis, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (true) {
            ShadowLooper.idleMainLooper(stepMillis, TimeUnit.MILLISECONDS);
            if (condition.getAsBoolean()) {
                return true;
            }
            if (System.currentTimeMillis() > end) {
                return false;
            }
            sleep();
        }
    }

    private static void sleep() {
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new AssertionError(e);
        }
    }
}
