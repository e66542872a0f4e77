package com.zalrotra.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalrotra.stubserver.StubServer;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/** Test helper: the replacement server for the app, and screens started the way Android starts them. */
public final class Screens {

    private static StubServer server;
    private static String testClass;

    private Screens() {
    }

    /**
     * The replacement server, started once and pointed at by the app's settings (call before the app starts).
     * Each test class gets it as the data file seeds it: the first call from a new test class resets it.
     */
    public static synchronized StubServer server() {
        if (server == null) {
            try {
                server = StubServer.start(0);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
        String caller = StackWalker.getInstance(StackWalker.Option.RETAIN_CLASS_REFERENCE).walk(frames -> frames
                .map(StackWalker.StackFrame::getDeclaringClass)
                .filter(c -> c.isAnnotationPresent(RunWith.class))
                .map(Class::getName).findFirst().orElse(null));
        if (caller != null && !caller.equals(testClass)) {
            if (testClass != null) {
                server.reset();
            }
            testClass = caller;
        }
        server.applyKeys();
        return server;
    }

    public static <T extends Activity> T start(Class<T> screen, Intent intent) {
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    public static <T extends Activity> T start(Class<T> screen) {
        return start(screen, new Intent(RuntimeEnvironment.getApplication(), screen));
    }

    /** The intent with which the given screen, started by the given intent, opens the next one (not started). */
    public static Intent startedBy(Class<? extends Activity> screen, Intent intent) {
        start(screen, intent);
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    public static Intent startedBy(Class<? extends Activity> screen) {
        return startedBy(screen, new Intent(RuntimeEnvironment.getApplication(), screen));
    }

    /** The screen the app asked Android to open last, started; null if it opened none. */
    @SuppressWarnings("unchecked")
    public static Activity next() {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (intent == null) {
            return null;
        }
        try {
            return start((Class<Activity>) Class.forName(intent.getComponent().getClassName()), intent);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Follows the screens that open one another from the given one; returns where it lands. */
    public static Activity land(Activity from) {
        Activity current = from;
        for (Activity next = next(); next != null; next = next()) {
            current = next;
        }
        return current;
    }

    /** The texts a person sees on the screen. */
    public static List<String> texts(Activity activity) {
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
