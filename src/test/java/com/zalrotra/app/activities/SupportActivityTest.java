/*
 * Tests a support ticket from start to finish. Publishing with no subject is refused. A file
 * picked from the picker is uploaded straight away, without creating a ticket. Publishing with a
 * subject stores one ticket whose subject, description and single attachment match the input, and
 * then the success alert closes the screen.
 */
package com.zalrotra.app.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.zalrotra.app.R;
import com.zalrotra.app.Screens;
import com.zalrotra.app.SignedInUser;
import com.zalrotra.app.Wait;
import com.zalrotra.app.objects.UserObject;
import com.zalrotra.stubserver.StoreView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** A support ticket with an attachment. */
@RunWith(RobolectricTestRunner.class)
public class SupportActivityTest {

    @After
    public void signOut() {
        SignedInUser.signOut();
    }

    /**
     * Reads the message text of the latest dialog; returns null when there is no dialog or it has
     * no message view.
     */
    private static String alertMessage() {
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        android.widget.TextView message = dialog == null ? null : dialog.findViewById(android.R.id.message);
        return message == null ? null : message.getText().toString();
    }

    @Test
    public void aTicketWithSubjectAndAttachmentIsStoredAndAnEmptySubjectIsRefused() throws Exception {
        UserObject user = SignedInUser.as("learner1", "secret1");
        // Granted before the screen opens so the attachment tap can go on to the picker.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        SupportActivity support = Screens.start(SupportActivity.class);
        EditText subject = support.findViewById(R.id.etSubject);
        EditText description = support.findViewById(R.id.etDescription);

        description.setText("The quiz screen stays blank.");
        support.findViewById(R.id.btnPublish).performClick();
        assertEquals(support.getString(R.string.add_subject), alertMessage());
        // Baselines are taken after the refused attempt, so that attempt must have added no ticket
        // for the counts below to match.
        int before = StoreView.tickets(Screens.server(), user.userRefId).size();
        int uploads = StoreView.uploads(Screens.server(), "support").size();

        // The file picker answers with a screenshot.
        support.findViewById(R.id.layoutUploadFile).performClick();
        // The tap asks for a result; the test answers it below instead of a real picker.
        ShadowActivity.IntentForResult pick = shadowOf(support).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        File shot = new File(support.getCacheDir(), "screenshot.txt");
        Files.write(shot.toPath(), "blank quiz screen".getBytes(StandardCharsets.UTF_8));
        // The screen receives a file URI to a small text file written into its cache directory.
        shadowOf(support).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(shot)));
        Wait.ticking(10, () -> StoreView.uploads(Screens.server(), "support").size() == uploads + 1);
        // The upload is done, yet the ticket count is unchanged, so picking a file alone never
        // creates a ticket.
        assertEquals(before, StoreView.tickets(Screens.server(), user.userRefId).size());

        subject.setText("Quiz does not load");
        support.findViewById(R.id.btnPublish).performClick();
        Wait.ticking(10, () -> StoreView.tickets(Screens.server(), user.userRefId).size() == before + 1);

        // The new ticket is read at index before, the first position after the baseline count.
        JsonObject ticket = StoreView.tickets(Screens.server(), user.userRefId).get(before).getAsJsonObject();
        assertEquals("Quiz does not load", ticket.get("subject").getAsString());
        assertEquals("The quiz screen stays blank.", ticket.get("description").getAsString());
        JsonArray attachments = ticket.getAsJsonArray("attachments");
        assertEquals(1, attachments.size());
        // The attachment entry is an id that resolves to the uploaded bytes, which must equal the
        // file's content.
        assertEquals("blank quiz screen", new String(StoreView.file(Screens.server(), attachments.get(0).getAsString()), StandardCharsets.UTF_8));

        Wait.ticking(10, () -> support.getString(R.string.feedback_success).equals(alertMessage()));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // The positive button of the success alert finishes the screen once the queued work has
        // run.
        assertTrue(support.isFinishing());
    }
}
