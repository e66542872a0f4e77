/*
 * Tests sign-up validation, a successful sign-up followed by a duplicate-number refusal, a reply
 * that arrives after the screen has closed, and the legal page. Both screens are opened directly
 * by their intents. The sign-up tests read results from the stub server's store and from the
 * latest dialog.
 */
package com.zalrotra.app.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.zalrotra.app.R;
import com.zalrotra.app.Screens;
import com.zalrotra.app.Wait;
import com.zalrotra.app.objects.LoginObject;
import com.zalrotra.stubserver.StoreView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Sign-up and the legal pages, screens that the app opens by their intents only. */
@RunWith(RobolectricTestRunner.class)
public class SignupTest {

    /**
     * Fills the form with the fixed organisation "Demo Learning Org" and taps sign-up; the refusal
     * and success dialogs all come from this tap.
     */
    private static void fill(SignupActivity signup, String name, String number, String email) {
        ((EditText) signup.findViewById(R.id.tvUserName)).setText(name);
        ((EditText) signup.findViewById(R.id.userNumber)).setText(number);
        ((EditText) signup.findViewById(R.id.org)).setText("Demo Learning Org");
        ((EditText) signup.findViewById(R.id.email)).setText(email);
        signup.findViewById(R.id.signupBtn).performClick();
    }

    @Test
    public void signupIsSentThenTheSameNumberIsRefused() {
        SignupActivity signup = Screens.start(SignupActivity.class);
        fill(signup, "Mira New", "9000000077", "mira@example.org");
        // The wait result is not asserted here; the assertion on the next line fails if no dialog
        // came.
        Wait.holds(() -> Screens.dialogTexts() != null);
        assertTrue(Screens.dialogTexts().contains(signup.getString(R.string.success_signup)));
        // the organisation typed on the form is kept with the new user
        assertEquals("Demo Learning Org", StoreView.userByPhone(Screens.server(), "9000000077").getAsJsonArray("tags")
                .get(0).getAsJsonObject().get("value").getAsString());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work queued by the button tap before isFinishing is read.
        ShadowLooper.idleMainLooper();
        assertTrue(signup.isFinishing());

        SignupActivity again = Screens.start(SignupActivity.class);
        // Same number again; the refusal dialog must appear with the spinner hidden, and the
        // screen must stay open.
        fill(again, "Mira New", "9000000077", "");
        Wait.holds(() -> Screens.dialogTexts() != null && Screens.dialogTexts().contains("phone already registered"));
        assertEquals(View.GONE, again.findViewById(R.id.layoutProgressbar).getVisibility());
        assertFalse(again.isFinishing());
    }

    @Test
    public void aReplyAfterTheScreenIsClosedShowsNothing() {
        // Built through a controller so the test can drive pause, stop and destroy while the
        // request is still out.
        ActivityController<SignupActivity> screen = Robolectric.buildActivity(SignupActivity.class).setup();
        fill(screen.get(), "Mira Gone", "9000000079", "");
        screen.get().findViewById(R.id.ivBack).performClick();
        screen.pause().stop().destroy();
        // After the screen is destroyed: the server still created the user, but no dialog was
        // shown for the late reply.
        Wait.pass(1000);
        assertNotNull(StoreView.userByPhone(Screens.server(), "9000000079"));
        assertNull(Screens.dialogTexts());
    }

    @Test
    public void missingNameOrNumberOrABadEmailIsRefusedOnTheScreen() {
        SignupActivity signup = Screens.start(SignupActivity.class);
        // A single space counts as an empty name.
        fill(signup, " ", "9000000078", "");
        assertTrue(Screens.dialogTexts().contains(signup.getString(R.string.err_empty_username)));
        // The alert is closed before the next attempt, so each check reads the dialog from its own
        // tap.
        ShadowDialog.getLatestDialog().dismiss();
        fill(signup, "Mira", "", "");
        assertTrue(Screens.dialogTexts().contains(signup.getString(R.string.err_empty_usernumber)));
        ShadowDialog.getLatestDialog().dismiss();
        fill(signup, "Mira", "9000000078", "not-an-email");
        assertTrue(Screens.dialogTexts().contains(signup.getString(R.string.err_empty_email)));
        // A hidden spinner after the bad email shows the form was refused before any request
        // started.
        assertEquals(View.GONE, signup.findViewById(R.id.layoutProgressbar).getVisibility());
    }

    @Test
    public void legalPagesShowTheTextTheyAreGiven() {
        // Legals is an inner class, so it is built through a LoginObject instance.
        LoginObject.Legals legals = new LoginObject().new Legals();
        legals.title = "Terms of use";
        legals.body = "<p>Use the app <b>kindly</b>.</p>";
        legals.footnote = "Updated <i>today</i>";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LegalsActivity.class)
                .putExtra("legals", legals).putExtra("nav_color", "#1565C0").putExtra("nav_item_color", "#FFFFFF");
        LegalsActivity page = Screens.start(LegalsActivity.class, intent);
        assertTrue(Screens.texts(page).contains("Terms of use"));
        // The body is given as HTML and read back as plain text: "<p>Use the app
        // <b>kindly</b>.</p>" must show as "Use the app kindly.". trim allows for whitespace left
        // around the rendered text.
        assertTrue(Screens.texts(page).stream().anyMatch(t -> t.trim().equals("Use the app kindly.")));
        assertTrue(Screens.texts(page).stream().anyMatch(t -> t.trim().equals("Updated today")));
        page.findViewById(R.id.ivBack).performClick();
        assertTrue(page.isFinishing());

        // Without a legals extra, the page closes at once and toasts err_server_down.
        LegalsActivity none = Screens.start(LegalsActivity.class);
        assertTrue(none.isFinishing());
        assertEquals(none.getString(R.string.err_server_down), ShadowToast.getTextOfLatestToast());
    }
}
