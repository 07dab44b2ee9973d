/*
 * Helpers the Robolectric tests share. freshState must run before a test touches preferences or
 * the database. waitFor and idle advance the main looper in 20 ms steps, with real sleeps between,
 * so that worker threads have time to post their replies.
 */
package com.melrivan.bibledailyprayer;

import com.melrivan.bibledailyprayer.database.AppDatabase;
import com.melrivan.bibledailyprayer.fragments.ShareDialogFragment;
import com.melrivan.bibledailyprayer.utils.Preferences;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertTrue;

/**
 * Replies from the stand-in server arrive on other threads and are delivered through the main
 * looper, which Robolectric runs only when a test idles it.
 */
public final class TestSupport {

    private TestSupport() {
    }

    /**
     * The app's singletons outlive a test's application in Robolectric's shared class loader:
     * each test starts afresh, with this test's empty store and database.
     */
    public static Preferences freshState() throws Exception {
        for (Class<?> owner : new Class<?>[]{Preferences.class, AppDatabase.class}) {
            Field field = owner.getDeclaredField("instance");
            field.setAccessible(true);
            if (field.get(null) instanceof AppDatabase) ((AppDatabase) field.get(null)).close();
            // Clearing the static field named instance makes the next getInstance build against
            // this test's application; the database is closed before its reference is dropped.
            field.set(null, null);
        }
        // isOpen is static too and would otherwise carry over into the next test.
        ShareDialogFragment.isOpen = false;
        return Preferences.getInstance(RuntimeEnvironment.getApplication());
    }

    /** Runs the main looper until the condition holds; fails after 10 s. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            // The condition is checked before any sleep, so one already true returns at once.
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        }
    }

    /** Runs the main looper for the given time, letting replies in meanwhile. */
    public static void idle(long millis) throws Exception {
        // The time is rounded up to 20 ms steps: 2100 gives 105 steps, and 110 gives six.
        for (long t = 0; t < millis; t += 20) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        }
    }
}
