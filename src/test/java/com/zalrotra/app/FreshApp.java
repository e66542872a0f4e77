package com.zalrotra.app;

import com.evernote.android.job.JobManager;
import com.zalrotra.app.utils.Prefs;
import com.zalrotra.app.utils.UserObjectSerializer;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.lang.reflect.Field;

/**
 * Robolectric gives every test a new application, but the app's process-wide singletons (prefs, the cached
 * user, the job manager) would still hold the previous test's. Before each test they are emptied, as in a
 * new process, and the replacement server is started (once per test JVM) with the app's settings pointed at it.
 * Robolectric's MediaPlayer is made to answer as a device's: the empty placeholder Uri the video screens set first
 * fails with IOException, any other source prepares (in 100 ms) as a one-minute media.
 */
public class FreshApp implements TestEnvironmentLifecyclePlugin {

    @Override
    public void onSetupApplicationState() {
        clear(Prefs.class, "instance");
        clear(UserObjectSerializer.class, "mUserObject");
        clear(JobManager.class, "instance");
        ShadowMediaPlayer.addException(DataSource.toDataSource(""), new IOException("no media at an empty Uri"));
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60_000, 100));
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
