/*
 * Signs a learner in, opens the about-us screen, lets the main looper's clock run three seconds,
 * then checks the counter's final text, the plus sign and the screen title.
 */
package com.zalrotra.app.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.zalrotra.app.R;
import com.zalrotra.app.Screens;
import com.zalrotra.app.SignedInUser;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** About us, with its counter. */
@RunWith(RobolectricTestRunner.class)
public class AboutUsActivityTest {

    /**
     * Runs after each test so the process-wide sockets opened by the sign-in do not outlive this
     * test's app.
     */
    @After
    public void signOut() {
        SignedInUser.signOut();
    }

    @Test
    public void counterRunsUpTo27000ThenShowsThePlus() {
        SignedInUser.as("learner1", "secret1");
        AboutUsActivity about = Screens.start(AboutUsActivity.class);
        // Moves the paused looper's clock three seconds so the counter has reached its end before
        // its text is read.
        ShadowLooper.idleMainLooper(3, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals("27000", ((TextView) about.findViewById(R.id.tvNumUsers)).getText().toString());
        assertEquals(View.VISIBLE, about.findViewById(R.id.tvPlus).getVisibility());
        assertTrue(Screens.texts(about).contains(about.getString(R.string.drawer_aboutus)));
    }
}
