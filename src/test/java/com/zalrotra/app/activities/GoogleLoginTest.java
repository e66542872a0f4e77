/*
 * Runs Google sign-in from the login screen against the stub server. The id token comes from the
 * google.id_token system property, and the sign-in request the app starts is answered with
 * RESULT_OK. The server's version pair decides whether an update dialog appears, so tests change
 * it and `reset` puts it back to 783/783 and clears the property after each test. The outcomes
 * checked are: home opens, an optional update is declined and home opens, or an error dialog
 * appears and no user is stored.
 */
package com.zalrotra.app.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import com.zalrotra.app.R;
import com.zalrotra.app.Screens;
import com.zalrotra.app.Wait;
import com.zalrotra.app.objects.UserObject;
import com.zalrotra.app.utils.UserObjectSerializer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** Sign in with a Google account (its id token from the google.id_token setting). */
@RunWith(RobolectricTestRunner.class)
public class GoogleLoginTest {

    @After
    public void reset() {
        // Runs after every test, so a token or version set by one test does not carry into the
        // next.
        System.clearProperty("google.id_token");
        Screens.server().version("783", "783");
    }

    /** Opens the Google screen from the login screen, continues, and answers the sign-in the app asked for. */
    private static GoogleLoginActivity signIn(String idToken) {
        // The token is set before any screen starts, so it is in place by the time sign-in is
        // answered.
        System.setProperty("google.id_token", idToken);
        LoginActivity login = Screens.start(LoginActivity.class);
        login.findViewById(R.id.btnGoogle).performClick();
        GoogleLoginActivity google = (GoogleLoginActivity) Screens.next();
        google.findViewById(R.id.btnContinue).performClick();
        // Continue starts an activity for a result. The same intent is also the application's next
        // started activity, and the assert removes it from that queue, so later
        // getNextStartedActivity calls see only what follows sign-in.
        ShadowActivity.IntentForResult asked = shadowOf(google).getNextStartedActivityForResult();
        assertEquals(asked.intent, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // Answers the sign-in request with RESULT_OK and an empty intent.
        shadowOf(google).receiveResult(asked.intent, Activity.RESULT_OK, new Intent());
        return google;
    }

    @Test
    public void aRegisteredGoogleAccountIsLoggedInAndOpensHome() {
        signIn("google-id-token-learner2");
        Intent next = Screens.nextStarted("the next screen");
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("is_login", false));
        // FLAG_ACTIVITY_CLEAR_TASK on the home intent means the login screens do not stay behind
        // it.
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        UserObject user = UserObjectSerializer.getSerializedObject(RuntimeEnvironment.getApplication());
        assertEquals("u2", user.userRefId);
        assertEquals("learner2", user.userId);
        assertEquals("Ravi Mentor", user.userName);
        assertEquals("org1", user.orgRefId);
        // Both tokens from the server answer are stored on the user.
        assertTrue(user.refreshToken != null && user.accessToken != null);
    }

    @Test
    public void cancellingAnOptionalUpdateGoesOnToHome() {
        // With the server reporting 790 and 783, the app offers an update that the user may
        // decline.
        Screens.server().version("790", "783");
        GoogleLoginActivity google = signIn("google-id-token-learner2");
        Wait.holds(() -> Screens.dialogTexts() != null && Screens.dialogTexts().contains(google.getString(R.string.new_update)));
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertEquals(HomeActivity.class.getName(), Screens.nextStarted("the next screen").getComponent().getClassName());
    }

    @Test
    public void anUnknownAccountOrAForcedUpdateStopsIt() {
        // The server does not know this token, so the unauthorized dialog shows, the progress view
        // is hidden, nothing is started and no user is stored.
        GoogleLoginActivity google = signIn("someone-else");
        Wait.holds(() -> Screens.dialogTexts() != null);
        assertTrue(Screens.dialogTexts().contains(google.getString(R.string.err_gmail_unauthorized)));
        assertEquals(View.GONE, google.findViewById(R.id.layoutProgressbar).getVisibility());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertNull(UserObjectSerializer.getSerializedObject(RuntimeEnvironment.getApplication()));

        // With both values at 800 the update is forced, and login stops even for a known account.
        Screens.server().version("800", "800");
        GoogleLoginActivity blocked = signIn("google-id-token-learner1");
        Wait.holds(() -> Screens.dialogTexts() != null && Screens.dialogTexts().contains(blocked.getString(R.string.force_update)));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertNull(UserObjectSerializer.getSerializedObject(RuntimeEnvironment.getApplication()));
    }
}
