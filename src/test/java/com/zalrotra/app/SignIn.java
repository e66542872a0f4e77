package com.zalrotra.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.zalrotra.app.activities.LoginActivity;
import com.zalrotra.app.activities.LoginPwdActivity;
import com.zalrotra.app.activities.SyncSplashActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/** Test helper: a user logged in through the app's login screens, and waiting for work on other threads. */
public final class SignIn {

    private SignIn() {
    }

    /** Runs the main looper (its clock advancing 50 ms a turn) until the condition holds; fails after 20 s. */
    public static void await(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        ShadowLooper.idleMainLooper();
    }

    /** Lets the main looper run for the given time of its clock. */
    public static void pass(long millis) {
        for (long t = 0; t < millis; t += 50) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    /** The intent of the next screen the app opens, waited for. */
    public static Intent nextStarted(String what) {
        Intent[] next = new Intent[1];
        await(what, () -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return next[0];
    }

    /**
     * Logs in with the user id and password through LoginActivity and LoginPwdActivity, and returns the intent
     * with which the app opens the sync splash.
     */
    public static Intent login(String userId, String password) {
        // A fresh install: no session stored (UserObjectSerializer keeps the last one for the process's life).
        com.zalrotra.app.utils.UserObjectSerializer.serializeObject(RuntimeEnvironment.getApplication(), null);
        ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class).setup();
        ShadowLooper.idleMainLooper();
        ((EditText) login.get().findViewById(R.id.etUId)).setText(userId);
        login.get().findViewById(R.id.btnLogin).performClick();
        Intent pwdIntent = nextStarted("the password screen");
        assertEquals(LoginPwdActivity.class.getName(), pwdIntent.getComponent().getClassName());

        ActivityController<LoginPwdActivity> pwd = Robolectric.buildActivity(LoginPwdActivity.class, pwdIntent).setup();
        ShadowLooper.idleMainLooper();
        ((EditText) pwd.get().findViewById(R.id.etPwd)).setText(password);
        pwd.get().findViewById(R.id.btnVerify).performClick();
        Intent splash = nextStarted("the sync splash");
        assertEquals(SyncSplashActivity.class.getName(), splash.getComponent().getClassName());
        // The splash is opened with CLEAR_TASK: the login screens go.
        pwd.pause().stop().destroy();
        login.pause().stop().destroy();
        ShadowLooper.idleMainLooper();
        return splash;
    }

    /**
     * Waits for the groups and programs requests still in flight (ApiCalls drops new ones while one runs, and a
     * reply that comes after the test has ended would never clear its flag).
     */
    public static void settle() {
        await("the groups and programs requests in flight", () -> !inFlight("isGroupCalled") && !inFlight("isProgramCalled"));
    }

    private static boolean inFlight(String flag) {
        try {
            java.lang.reflect.Field field = com.zalrotra.app.operations.ApiCalls.class.getDeclaredField(flag);
            field.setAccessible(true);
            return field.getBoolean(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Leaves no session behind for the tests that come next in this process (the serializer keeps it cached). */
    public static void forget() {
        com.zalrotra.app.utils.UserObjectSerializer.serializeObject(RuntimeEnvironment.getApplication(), null);
    }

    /** The stored session. */
    public static com.zalrotra.app.objects.UserObject user() {
        return com.zalrotra.app.utils.UserObjectSerializer.getSerializedObject(RuntimeEnvironment.getApplication());
    }

    /** Stores the session after the change. */
    public static void save(com.zalrotra.app.objects.UserObject user) {
        com.zalrotra.app.utils.UserObjectSerializer.serializeObject(RuntimeEnvironment.getApplication(), user);
    }

    /** The view showing the text (inside the given one), or null. */
    public static android.view.View withText(android.view.View root, String text) {
        if (!root.isShown()) {
            return null;
        }
        if (root instanceof android.widget.TextView && text.contentEquals(((android.widget.TextView) root).getText())) {
            return root;
        }
        if (root instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                android.view.View found = withText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The row of the list that shows the text, waited for (scrolling the list through its rows to find it). */
    public static android.view.View row(androidx.recyclerview.widget.RecyclerView list, String text) {
        android.view.View[] row = new android.view.View[1];
        int[] next = new int[1];
        await("a row showing " + text, () -> {
            for (int i = 0; i < list.getChildCount(); i++) {
                if (withText(list.getChildAt(i), text) != null) {
                    row[0] = list.getChildAt(i);
                    return true;
                }
            }
            int count = list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
            if (count > 0) {
                list.scrollToPosition(next[0]++ % count);
            }
            return false;
        });
        return row[0];
    }
}
