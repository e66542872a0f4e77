package com.zalrotra.app;

import android.app.Activity;

import com.zalrotra.app.activities.SplashActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The README's start command: starts the replacement server on a free loopback port, points the app at it,
 * launches the launcher activity in Robolectric and prints the screen it lands on with its visible texts.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @BeforeClass
    public static void startServer() {
        System.out.println("Replacement server: " + Screens.server().url());
    }

    @Test
    public void start() {
        Activity screen = Screens.land(Screens.start(SplashActivity.class));
        System.out.println("Landed on: " + screen.getClass().getSimpleName());
        for (String text : Screens.texts(screen)) {
            System.out.println("  | " + text);
        }
    }
}
