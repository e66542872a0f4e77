/*
 * Shows FeedbackFormFragment as a dialog over a bare AppCompatActivity for a form row saved as
 * NEW. Publishing without a rating must open a separate alert and send nothing to the server. With
 * four stars and a message, the row state turns FILLED, the server stores one app_feedback entry
 * with rating "4.0" and the message, and a thank-you toast appears.
 */
package com.zalrotra.app.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.zalrotra.app.R;
import com.zalrotra.app.Screens;
import com.zalrotra.app.SignedInUser;
import com.zalrotra.app.Wait;
import com.zalrotra.app.dbmodels.FormsTable;
import com.zalrotra.app.objects.UserObject;
import com.zalrotra.stubserver.StoreView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** A feedback form. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackFormFragmentTest {

    @Test
    public void theFormWantsARatingThenReachesTheServer() {
        UserObject user = SignedInUser.as("learner1", "secret1");
        // The row must be saved before the sheet is shown, since the title the sheet displays is
        // read from this row.
        FormsTable form = new FormsTable();
        form.refid = "form1";
        form.title = "How was this program?";
        form.course_id = "p1";
        form.state = "NEW";
        form.save();

        // A bare host activity means the only screen content is the sheet under test.
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        FeedbackFormFragment sheet = new FeedbackFormFragment().newInstance("form1");
        sheet.show(host.getSupportFragmentManager(), "form");
        ShadowLooper.idleMainLooper();
        // Idling the looper and then draining the async tasks lets the sheet finish loading its
        // form before the title is read.
        Wait.forAsyncTasks();
        Dialog dialog = sheet.getDialog();
        assertEquals("How was this program?", ((TextView) dialog.findViewById(R.id.tvToolbar)).getText().toString());

        dialog.findViewById(R.id.btnPublish).performClick();
        ShadowLooper.idleMainLooper();
        Dialog alert = ShadowDialog.getLatestDialog();
        // The rating prompt is a second dialog over the sheet, not a message inside the sheet.
        assertTrue(alert != dialog && alert.isShowing());
        assertEquals("Please give a rating", ((TextView) alert.findViewById(android.R.id.message)).getText().toString());
        // The server has no "app_feedback" key for this user yet, so the attempt without a rating
        // sent nothing.
        assertTrue(!StoreView.state(Screens.server(), user.userRefId).has("app_feedback"));

        ((RatingBar) dialog.findViewById(R.id.rbRating)).setRating(4);
        ((EditText) dialog.findViewById(R.id.etFeedback)).setText("Clear and short");
        dialog.findViewById(R.id.btnPublish).performClick();
        Wait.until("the form filled", () -> {
            // The async tasks are drained on each poll, because the publish work has to run for
            // the state to change.
            Wait.forAsyncTasks();
            return "FILLED".equals(FormsTable.getFormsByRefId("form1").state);
        });
        JsonArray sent = StoreView.state(Screens.server(), user.userRefId).getAsJsonArray("app_feedback");
        assertEquals(1, sent.size());
        JsonObject feedback = sent.get(0).getAsJsonObject().getAsJsonObject("feedback").getAsJsonObject("feedback_json");
        // The rating of 4 reaches the server as the text "4.0".
        assertEquals("4.0", feedback.get("source").getAsString());
        assertEquals("Clear and short", feedback.get("message").getAsString());
        assertEquals("Thank you! Your feedback has been submitted.", ShadowToast.getTextOfLatestToast());
    }
}
