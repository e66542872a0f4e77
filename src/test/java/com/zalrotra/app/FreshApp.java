package com.zalrotra.app;

import com.evernote.android.job.JobManager;
import com.zalrotra.app.utils.Prefs;
import com.zalrotra.app.utils.UserObjectSerializer;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

import java.lang.reflect.Field;

/**
 * Robolectric gives every test a new application, but the app's process-wide singletons (prefs, the cached
 * user, the job manager) would still hold the previous test's. Before each test they are emptied, as in a
 * new process, and the replacement server is started (once per test JVM) with the app's settings pointed at it.
 */
public class FreshApp implements TestEnvironmentLifecyclePlugin {

    @Override
    public void onSetupApplicationState() {
        clear(Prefs.class, "instance");
        clear(UserObjectSerializer.class, "mUserObject");
        clear(JobManager.class, "instance");
        Screens.server();
    }

    private static void clear(Class<?> owner, String field) {
        try {
            Field f = owner.getDeclaredField(field);
            f.setAccessible(true);
            f.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
