/*
 * Tests the launch gates. A fresh install goes through consent, onboarding and login in turn, and
 * later launches go straight to login. A stored user goes to the sync screen until logged out, and
 * to home once synced, with push extras passed on under new names. The app's URL getters are also
 * checked against the configured settings.
 */
package com.zalrotra.app.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.zalrotra.app.HTApplication;
import com.zalrotra.app.R;
import com.zalrotra.app.Screens;
import com.zalrotra.app.objects.UserObject;
import com.zalrotra.app.utils.Prefs;
import com.zalrotra.app.utils.UserObjectSerializer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The terms and privacy consent, the onboarding carousel, and the launcher's gates. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * Starts the splash and returns whichever activity it lands on.
     */
    private static Activity launch() {
        return Screens.land(Screens.start(SplashActivity.class));
    }

    @Test
    public void firstLaunchAsksForConsentThenOnboardingThenLogin() {
        Activity consent = launch();
        assertEquals(ConsentActivity.class, consent.getClass());
        assertFalse(Screens.texts(consent).isEmpty());

        consent.findViewById(R.id.btnContinue).performClick();
        Activity onboarding = Screens.land(consent);
        assertEquals(OnboardingActivity.class, onboarding.getClass());

        onboarding.findViewById(R.id.btnSkip).performClick();
        assertEquals(LoginActivity.class, Screens.land(onboarding).getClass());
        // A second launch skips consent and onboarding, so both answers are kept.
        assertEquals(LoginActivity.class, launch().getClass());
    }

    @Test
    public void storedUserGoesPastLoginUntilLoggedOut() {
        // The same two flags the first test sets through the screens, written directly so the
        // splash skips them.
        Prefs.with(RuntimeEnvironment.getApplication()).save("is_consent", true);
        Prefs.with(RuntimeEnvironment.getApplication()).save("is_onboarding", true);
        UserObject user = new UserObject();
        user.userRefId = "u1";
        user.isLogout = false;
        UserObjectSerializer.serializeObject(RuntimeEnvironment.getApplication(), user);

        // With isLogout false and isUserSync never set, the splash routes to SyncSplashActivity.
        Intent next = Screens.startedBy(SplashActivity.class);
        assertEquals(SyncSplashActivity.class.getName(), next.getComponent().getClassName());

        user.isLogout = true;
        UserObjectSerializer.serializeObject(RuntimeEnvironment.getApplication(), user);
        // Logging out alone turns the same stored user back to login.
        assertEquals(LoginActivity.class.getName(), Screens.startedBy(SplashActivity.class).getComponent().getClassName());
    }

    @Test
    public void pushExtrasAreHandedOnToHome() {
        Prefs.with(RuntimeEnvironment.getApplication()).save("is_consent", true);
        Prefs.with(RuntimeEnvironment.getApplication()).save("is_onboarding", true);
        UserObject user = new UserObject();
        user.userRefId = "u1";
        user.isUserSync = true;
        UserObjectSerializer.serializeObject(RuntimeEnvironment.getApplication(), user);

        Intent push = new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class)
                .putExtra("refid", "n1").putExtra("tab", "pulse");
        // With isUserSync true, the splash routes to home and passes the push's refid and tab on
        // as notification_refid and notification_tab.
        Intent next = Screens.startedBy(SplashActivity.class, push);
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("n1", next.getStringExtra("notification_refid"));
        assertEquals("pulse", next.getStringExtra("notification_tab"));
    }

    @Test
    public void nativeGettersAnswerTheConfiguredSettings() {
        HTApplication app = HTApplication.getAppContext();
        // The URL getters must return the values given as the keys.* system properties. The
        // quantum URL must point at loopback, so its calls reach a server on this machine.
        assertEquals(System.getProperty("keys.getApiUrl"), app.getApiUrl());
        assertEquals(System.getProperty("keys.getSocketUrl"), app.getSocketUrl());
        assertTrue(app.getQuantumUrl().startsWith("http://127.0.0.1:"));
    }
}
