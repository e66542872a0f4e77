/*
 * Works the discussion screens of module m1 as learner6. Screens started for a result are taken
 * from the shadow queue with forResult, run, and their results handed back with returnResult. The
 * helpers row and positionOf find list rows by their text. Titles and answers carry a nanoTime
 * suffix, so the checks match only what this run posted. The tests cover posting a question with
 * an uploaded attachment, refusing an empty title, answering, flagging and unflagging another
 * learner's comment, and deleting one's own answer and question.
 */
package com.zalrotra.app.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.zalrotra.app.HTApplication;
import com.zalrotra.app.R;
import com.zalrotra.app.Screens;
import com.zalrotra.app.SignedInUser;
import com.zalrotra.app.Wait;
import com.zalrotra.app.objects.AddDiscussionQuantumQuestionRequest;
import com.zalrotra.app.objects.DiscussionQuestionQuantumObject;
import com.zalrotra.app.objects.UserObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

/** Browse a module's threads, ask a question with attachments; answer, flag, unflag, delete. */
@RunWith(RobolectricTestRunner.class)
public class DiscussionForumTest {

    /** The forum of module m1, as the module screen's discussion icon opens it, once its threads are in. */
    private static DiscussionForumActivity forum() {
        // Opens the forum with the node id and name, then blocks in loaded until a first row is
        // bound.
        DiscussionForumActivity forum = Screens.start(DiscussionForumActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DiscussionForumActivity.class)
                        .putExtra("node_id", "m1").putExtra("node_name", "Welcome aboard"));
        loaded(forum);
        return forum;
    }

    /**
     * Needs at least one item, so it never finishes on an empty forum; the m3 check below waits on
     * the progress bar alone.
     */
    private static void loaded(Activity screen) {
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        Wait.ticking(20, "list loaded", () -> screen.findViewById(R.id.layoutProgressbar).getVisibility() == View.GONE
                && list.getAdapter() != null && list.getAdapter().getItemCount() > 0
                && list.findViewHolderForAdapterPosition(0) != null);
    }

    /** Starts the screen the given one asked for a result, runs it through the action, and hands its result back. */
    private static <T extends Activity> T forResult(Activity from, Class<T> screen) {
        // Takes the request the calling screen made, checks it targets the expected class, and
        // starts that very intent as a live activity.
        ShadowActivity.IntentForResult asked = shadowOf(from).getNextStartedActivityForResult();
        assertEquals(screen.getName(), asked.intent.getComponent().getClassName());
        return Screens.start(screen, asked.intent);
    }

    private static void returnResult(Activity from, Activity finished, Class<? extends Activity> screen) {
        // Waits until the screen is finishing, then gives its result code and intent to the
        // caller. The intent built from the class is there to match the earlier request.
        Wait.ticking(20, screen.getSimpleName() + " finished", finished::isFinishing);
        shadowOf(from).receiveResult(new Intent(from, screen), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
    }

    private static View row(Activity screen, int position) {
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        // Scrolling first makes the RecyclerView bind the row. The wait also ends once the
        // position is past the item count, and then null is returned.
        list.scrollToPosition(position);
        // A list that shrinks meanwhile (a reload after a delete) has no such row: null.
        Wait.ticking(20, "row " + position, () -> list.findViewHolderForAdapterPosition(position) != null
                || position >= list.getAdapter().getItemCount());
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        return holder == null ? null : holder.itemView;
    }

    /**
     * Scans rows in order and returns the first whose text view equals text, or -1. The item count
     * is read on each pass, so a list that shrinks ends the loop early.
     */
    private static int positionOf(Activity screen, int textId, String text) {
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = row(screen, i);
            TextView tv = row == null ? null : row.findViewById(textId);
            if (tv != null && text.equals(tv.getText().toString())) return i;
        }
        return -1;
    }

    /**
     * Clicks the positive button of the latest dialog, which is cast to AlertDialog.
     */
    private static void confirm() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /**
     * Polls the fragment manager for an added instance of type that has a view; when several
     * match, the last one in the list is kept. A hit stays in shown[0] across polls.
     */
    private static DialogFragment dialogShown(FragmentActivity screen, Class<? extends DialogFragment> type) {
        DialogFragment[] shown = new DialogFragment[1];
        Wait.ticking(20, type.getSimpleName() + " shown", () -> {
            for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
                if (type.isInstance(f) && f.isAdded() && f.getView() != null) shown[0] = (DialogFragment) f;
            }
            return shown[0] != null;
        });
        return shown[0];
    }

    @Test
    public void aQuestionWithAnAttachmentIsPostedAndListedForItsModule() throws Exception {
        SignedInUser.as("learner6", "secret6");
        DiscussionForumActivity forum = forum();
        assertTrue(Screens.texts(forum).contains("Where do I park?"));
        assertTrue(Screens.texts(forum).contains("Welcome aboard"));

        forum.findViewById(R.id.addQuestionFab).performClick();
        AddDiscussionQuestionActivity ask = forResult(forum, AddDiscussionQuestionActivity.class);

        // Attach a file: it is picked, then uploaded at once.
        File notes = new File(RuntimeEnvironment.getApplication().getCacheDir(), "lunch_notes.txt");
        // Writes a text file to the cache dir and maps "txt" to text/plain, so the picked file has
        // a known MIME type. The read permission is granted before the upload tile is clicked.
        Files.write(notes.toPath(), "Is lunch provided on the first day?".getBytes(StandardCharsets.UTF_8));
        shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("txt", "text/plain");
        shadowOf(ask).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        ask.findViewById(R.id.layoutUploadFile).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(ask).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        // Answers the GET_CONTENT picker with the file's URI, as if the user had chosen it.
        shadowOf(ask).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(notes)));
        // The private mUploadFileUrlList is read by reflection; one entry means the upload has
        // finished.
        java.lang.reflect.Field urls = AddDiscussionQuestionActivity.class.getDeclaredField("mUploadFileUrlList");
        urls.setAccessible(true);
        Wait.ticking(20, "attachment uploaded", () -> {
            try {
                return ((List<?>) urls.get(ask)).size() == 1;
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        });

        // The body is padded with spaces; the posted thread must carry it trimmed.
        String title = "Is lunch provided? " + System.nanoTime();
        ((EditText) ask.findViewById(R.id.etDiscussionTitle)).setText(title);
        ((EditText) ask.findViewById(R.id.etResponse)).setText("  On the first day, I mean.  ");
        ask.findViewById(R.id.btnPublish).performClick();
        returnResult(forum, ask, AddDiscussionQuestionActivity.class);
        // The posted thread returns through the result extra "add_question" and must name module
        // m1 and hold one attachment.
        DiscussionQuestionQuantumObject.Thread posted = (DiscussionQuestionQuantumObject.Thread) shadowOf(ask).getResultIntent().getSerializableExtra("add_question");
        assertEquals("m1", posted.getModule());
        assertEquals("On the first day, I mean.", posted.getBody());
        assertEquals(1, posted.getAttachments().length);

        // Either check will do, whether the title is among the screen's texts or a row's title
        // view holds it.
        Wait.ticking(20, "question listed", () -> Screens.texts(forum).contains(title) || positionOf(forum, R.id.etDiscussionTitle, title) >= 0);

        // Another module's forum does not list it.
        DiscussionForumActivity other = Screens.start(DiscussionForumActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DiscussionForumActivity.class).putExtra("node_id", "m3").putExtra("node_name", "Safety rules"));
        // Forum m3 is expected to be empty, so this wait checks only the progress bar; loaded
        // would never finish here.
        Wait.ticking(20, "other module loaded", () -> other.findViewById(R.id.layoutProgressbar).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, other.findViewById(android.R.id.empty).getVisibility());
        assertFalse(Screens.texts(other).contains(title));
    }

    @Test
    public void anEmptyTitleIsRefusedByTheScreen() {
        SignedInUser.as("learner6", "secret6");
        // A body with no title must raise the question_text alert, keep the screen open and leave
        // the progress bar hidden.
        AddDiscussionQuestionActivity ask = Screens.start(AddDiscussionQuestionActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AddDiscussionQuestionActivity.class).putExtra("node_id", "m1").putExtra("node_name", "Welcome aboard"));
        ((EditText) ask.findViewById(R.id.etResponse)).setText("A body without a title");
        ask.findViewById(R.id.btnPublish).performClick();
        assertEquals(ask.getString(R.string.question_text), Screens.alertMessage());
        assertFalse(ask.isFinishing());
        assertEquals(View.GONE, ask.findViewById(R.id.layoutProgressbar).getVisibility());
    }

    @Test
    public void anAnswerIsListedInTheThreadAndAnothersCommentCanBeFlaggedAndUnflagged() {
        SignedInUser.as("learner6", "secret6");
        DiscussionForumActivity forum = forum();
        // Finds the seeded thread by its title and opens its details.
        int thread = positionOf(forum, R.id.etDiscussionTitle, "Where do I park?");
        row(forum, thread).findViewById(R.id.layoutRelative).performClick();
        DiscussionDetailsActivity details = forResult(forum, DiscussionDetailsActivity.class);
        loaded(details);
        assertTrue(Screens.texts(details).contains("Yes, level B of the car park."));

        // Answer the thread.
        row(details, 0).findViewById(R.id.tvResponse).performClick();
        // Clicking tvResponse on row 0, the question, starts the answer screen.
        AddDiscussionAnswerActivity answer = forResult(details, AddDiscussionAnswerActivity.class);
        String text = "Visitors park on level C. " + System.nanoTime();
        ((EditText) answer.findViewById(R.id.etResponse)).setText(text);
        answer.findViewById(R.id.btnPublish).performClick();
        returnResult(details, answer, AddDiscussionAnswerActivity.class);
        // Greater than 0, because position 0 is the question itself.
        Wait.ticking(20, "answer listed", () -> positionOf(details, R.id.tvResponse, text) > 0);

        // Flag the other learner's comment with a reason, then take the flag back.
        int comment = positionOf(details, R.id.tvResponse, "Yes, level B of the car park.");
        // The flag dialog first offers report; report leads to the reason dialog, and submitting
        // closes both.
        row(details, comment).findViewById(R.id.ivFlag).performClick();
        DialogFragment flag = dialogShown(details, com.zalrotra.app.fragments.FlagDialogFragment.class);
        Button report = flag.requireView().findViewById(R.id.btnReport);
        assertEquals(details.getString(R.string.report), report.getText().toString());
        report.performClick();
        DialogFragment reason = dialogShown(details, com.zalrotra.app.fragments.FlagReportDialogFragment.class);
        ((EditText) reason.requireView().findViewById(R.id.etReason)).setText("Not helpful");
        reason.requireView().findViewById(R.id.btnSubmit).performClick();
        Wait.ticking(20, "flag dialogs closed", () -> !flag.isAdded() && !reason.isAdded());

        // label is an array so the lambda can write to it.
        String[] label = new String[1];
        // Reopens the flag dialog on each poll until it offers unreport; any other label is
        // dismissed, so the next poll finds a fresh dialog. On success, that dialog is left open.
        Wait.ticking(20, "comment flagged", () -> {
            row(details, comment).findViewById(R.id.ivFlag).performClick();
            DialogFragment shown = dialogShown(details, com.zalrotra.app.fragments.FlagDialogFragment.class);
            label[0] = ((Button) shown.requireView().findViewById(R.id.btnReport)).getText().toString();
            if (label[0].equals(details.getString(R.string.unreport))) return true;
            shown.dismissNow();
            return false;
        });
        // Finds the dialog left open by the wait above and clicks unreport.
        DialogFragment unflag = dialogShown(details, com.zalrotra.app.fragments.FlagDialogFragment.class);
        unflag.requireView().findViewById(R.id.btnReport).performClick();
        // Each poll reopens and dismisses the dialog until it offers report again.
        Wait.ticking(20, "comment unflagged", () -> {
            row(details, comment).findViewById(R.id.ivFlag).performClick();
            DialogFragment shown = dialogShown(details, com.zalrotra.app.fragments.FlagDialogFragment.class);
            label[0] = ((Button) shown.requireView().findViewById(R.id.btnReport)).getText().toString();
            shown.dismissNow();
            return label[0].equals(details.getString(R.string.report));
        });

        // One's own answer has no flag but can be deleted.
        int mine = positionOf(details, R.id.tvResponse, text);
        // The learner's own answer hides the flag and shows delete.
        assertEquals(View.GONE, row(details, mine).findViewById(R.id.ivFlag).getVisibility());
        row(details, mine).findViewById(R.id.ivDelete).performClick();
        confirm();
        // Gone and the progress bar hidden, so the reload after the delete is complete.
        Wait.ticking(20, "answer deleted", () -> positionOf(details, R.id.tvResponse, text) < 0
                && details.findViewById(R.id.layoutProgressbar).getVisibility() == View.GONE);
    }

    @Test
    public void deletingOnesOwnQuestionRemovesItFromTheForum() throws Exception {
        UserObject user = SignedInUser.as("learner6", "secret6");
        // The question is created by a direct API call, with an empty body, before the forum
        // opens, so it is listed on first load.
        AddDiscussionQuantumQuestionRequest request = new AddDiscussionQuantumQuestionRequest();
        String title = "Where is the first aid kit? " + System.nanoTime();
        request.setTitle(title);
        request.setBody("");
        request.setModule("m1");
        request.setEntity_type("module");
        // execute runs the request synchronously; the response data must be non-null.
        assertNotNull(HTApplication.mApiServiceQuantum.submitQuestion(request, user.clientId, user.accessToken, HTApplication.mUserAgent,
                user.userRefId, user.orgRefId, "android").execute().body().getData());

        DiscussionForumActivity forum = forum();
        int position = positionOf(forum, R.id.etDiscussionTitle, title);
        assertTrue(position >= 0);
        row(forum, position).findViewById(R.id.layoutRelative).performClick();
        DiscussionDetailsActivity details = forResult(forum, DiscussionDetailsActivity.class);
        Wait.ticking(20, "thread loaded", () -> details.findViewById(R.id.layoutProgressbar).getVisibility() == View.GONE);

        // The author sees delete, not flag, on the question.
        View question = row(details, 0);
        // The author sees no flag on the question, only delete.
        assertEquals(View.GONE, question.findViewById(R.id.ivFlag).getVisibility());
        question.findViewById(R.id.ivDelete).performClick();
        confirm();
        returnResult(forum, details, DiscussionDetailsActivity.class);
        // Deleting a question sends the "delete" extra as true back to the forum, which then must
        // no longer list the title.
        assertTrue(shadowOf(details).getResultIntent().getBooleanExtra("delete", false));
        Wait.ticking(20, "question gone", () -> forum.findViewById(R.id.layoutProgressbar).getVisibility() == View.GONE
                && positionOf(forum, R.id.etDiscussionTitle, title) < 0);
    }
}
