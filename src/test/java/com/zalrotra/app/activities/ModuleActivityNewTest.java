/*
 * Robolectric tests drive a downloaded program's module screen as a signed-in learner against the
 * stub server. They cover listing modules and opening one into its cards, taking a server-side
 * rename as an update, refusing a locked module of a linear program, launching a SCORM module as a
 * view intent that carries the learner's tokens, and collecting program feedback that a sync
 * carries to the server. Each test signs in through SignedInUser first, reaches the screen by
 * download or open, and then checks the screen's texts, the local tables or the server's view. The
 * private helpers gather a dialog's visible texts and wait until a fragment has a view.
 */
package com.zalrotra.app.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.RatingBar;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.google.gson.JsonObject;
import com.zalrotra.app.R;
import com.zalrotra.app.Screens;
import com.zalrotra.app.SignedInUser;
import com.zalrotra.app.Wait;
import com.zalrotra.app.dbmodels.CardsTable;
import com.zalrotra.app.dbmodels.ModuleTable;
import com.zalrotra.app.dbmodels.ProgramFeedbackTable;
import com.zalrotra.app.dbmodels.ProgramTable;
import com.zalrotra.app.dialogs.ModuleDialogFragment;
import com.zalrotra.app.fragments.FeedbackDialogFragment;
import com.zalrotra.app.objects.UserObject;
import com.zalrotra.app.operations.SyncDb;
import com.zalrotra.stubserver.StoreView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** A program's module screen (download, module rules, SCORM, program feedback). */
@RunWith(RobolectricTestRunner.class)
public class ModuleActivityNewTest {

    @Test
    public void downloadedProgramListsItsModulesAndOpensOneWithItsCards() {
        SignedInUser.as("learner1", "secret1");
        // The returned screen is what the later row clicks and text checks read from.
        ModuleActivityNew screen = SignedInUser.download("p1");

        List<String> texts = Screens.texts(screen);
        assertTrue(texts.toString(), texts.contains("Welcome aboard"));
        assertTrue(texts.toString(), texts.contains("Check what you learned"));
        // The count comes from the local cards table, so it checks that the download stored m1's
        // six cards, not only that the screen shows the module.
        assertEquals(6, CardsTable.Companion.getArticleListbyId("m1", false, 0).size());
        // the card image was fetched for offline use and stored encrypted
        Wait.ticking(20, () -> SignedInUser.downloaded("c2_0", "image"));

        // Tapping a row is expected to start another screen rather than change this one, so the
        // started intent is read next.
        Screens.clickRow(screen.findViewById(R.id.recyclerView), "Welcome aboard");
        Intent unit = Screens.started();
        assertEquals(UnitActivity.class.getName(), unit.getComponent().getClassName());
        // The same intent is then used to start UnitActivity, so these two extras are exactly what
        // that screen receives.
        assertEquals("p1", unit.getStringExtra("course_id"));
        assertEquals("m1", unit.getStringExtra("node_id"));

        UnitActivity cards = Screens.start(UnitActivity.class, unit);
        // The card text only appears after loading, so it is polled with Wait.ticking instead of
        // being asserted at once.
        Wait.ticking(20, () -> Screens.texts(cards).contains("We help people learn a little every day."));
        assertTrue(Screens.texts(cards).contains("Welcome aboard"));
    }

    @Test
    public void downloadedProgramIsOfferedTheServersChangeToAModuleAndTakesIt() {
        SignedInUser.as("learner6", "secret6");
        // The first screen is finished so that the later open builds a new screen, which meets the
        // program's update flag.
        SignedInUser.download("p1").finish();
        String name = "Welcome aboard, revised";
        // The rename changes shared stub-server state, and the finally block restores the original
        // name so later tests see m1 as before.
        StoreView.renameModule(Screens.server(), "m1", name);
        try {
            // the program list refreshes: the downloaded program is marked for update
            SignedInUser.syncPrograms();
            assertTrue(ProgramTable.Companion.getProgram("p1").is_update());

            // opened again, the screen takes the update; Proceed lists the new content
            ModuleActivityNew screen = SignedInUser.open("p1");
            // Proceed is only tapped once the update success message has appeared on the screen.
            Wait.ticking(20, () -> Screens.texts(screen).contains(screen.getString(R.string.program_update_success)));
            Screens.click(screen, screen.getString(R.string.proceed));
            // The row is looked up by its new name, and the table check after it shows the rename
            // was stored locally as well as drawn.
            Screens.row(screen.findViewById(R.id.recyclerView), name);
            assertEquals(name, ModuleTable.Companion.getModule("m1").name);
        } finally {
            // Restores the module name even when an assertion above fails.
            StoreView.renameModule(Screens.server(), "m1", "Welcome aboard");
        }
    }

    @Test
    public void lockedModuleIsRefusedWithTheDialog() {
        SignedInUser.as("learner5", "secret5");
        ModuleActivityNew screen = SignedInUser.download("p2");

        // p2 is linear: the assessment opens only once "Safety rules" is completed
        Screens.clickRow(screen.findViewById(R.id.recyclerView), "Safety assessment");
        // A null started intent shows that the tap on the locked module opened nothing.
        assertNull(Screens.started());
        // shown waits until the dialog fragment both exists and has a view, because dialogTexts
        // reads that view.
        ModuleDialogFragment dialog = shown(screen, ModuleDialogFragment.class);
        assertTrue(Screens.texts(screen).toString(), dialogTexts(dialog).contains(screen.getString(R.string.module_locked)));
        assertTrue(dialogTexts(dialog).contains(screen.getString(R.string.module_complete_previous)));

        // the first module of a linear program is open
        Screens.clickRow(screen.findViewById(R.id.recyclerView), "Safety rules");
        // m3 is the node id of Safety rules, which starts a unit even though the assessment was
        // refused a moment before.
        assertEquals("m3", Screens.started().getStringExtra("node_id"));
    }

    @Test
    public void scormModuleOpensInACustomTabWithTheTokens() {
        UserObject user = SignedInUser.as("learner2", "secret2");
        ModuleActivityNew screen = SignedInUser.download("p3");

        Screens.clickRow(screen.findViewById(R.id.recyclerView), "Coaching conversations");
        Intent tab = Screens.started();
        assertEquals(Intent.ACTION_VIEW, tab.getAction());
        String url = tab.getDataString();
        // The URL begins with the stub server base, a scorm path for m5 and the module and
        // access_token parameters; startsWith is used because more parameters follow.
        assertTrue(url, url.startsWith(Screens.server().url() + "files/scorm/m5/index.html?module=m5&access_token=" + user.accessToken));
        // userid, client_id, platform and app_version must appear as one run in this order;
        // contains leaves open what comes before or after.
        assertTrue(url, url.contains("&userid=" + user.userRefId + "&client_id=" + user.clientId + "&platform=Android&app_version=783"));
        // opening counts as started
        assertEquals(1f, ModuleTable.Companion.getModule("m5").getProgress(), 0f);
    }

    @Test
    public void completedProgramAsksForFeedbackWhichReachesTheServer() {
        UserObject user = SignedInUser.as("learner2", "secret2");
        ModuleActivityNew screen = SignedInUser.download("p1");
        // The pause gives the screen time to raise the prompt if it were going to, so the null
        // check shows it stays closed while modules are unfinished.
        Wait.pass(300);
        assertNull(Screens.fragment(screen.getSupportFragmentManager(), FeedbackDialogFragment.class));

        // both modules studied to the end: on return the program is complete and the prompt opens
        for (ModuleTable module : ModuleTable.Companion.getModuleByProgram("p1")) {
            // Every module of p1 set to progress 100 and saved is what makes the program complete
            // when it is opened again.
            module.setProgress(100f);
            module.save();
        }
        // The program is opened again as a new screen, and the prompt is expected there.
        ModuleActivityNew again = SignedInUser.open("p1");
        // Both conditions are needed: the fragment can be added before its view exists, and
        // dialogTexts calls requireView.
        Wait.ticking(20, () -> Screens.fragment(again.getSupportFragmentManager(), FeedbackDialogFragment.class) != null && Screens.fragment(again.getSupportFragmentManager(), FeedbackDialogFragment.class).getView() != null);
        FeedbackDialogFragment dialog = Screens.fragment(again.getSupportFragmentManager(), FeedbackDialogFragment.class);
        assertTrue(dialogTexts(dialog).contains(again.getString(R.string.program_feedback_title)));
        // The program name is waited for separately because it can fill in after the title does.
        Wait.ticking(20, () -> dialogTexts(dialog).contains("Workplace Basics"));

        // no rating: refused, nothing stored
        dialog.requireView().findViewById(R.id.btnSubmit).performClick();
        Wait.pass(300);
        // Nothing stored for p1 after the submit without a rating is how the refusal shows.
        assertNull(ProgramFeedbackTable.Companion.getProgram("p1"));

        ((RatingBar) dialog.requireView().findViewById(R.id.rbRating)).setRating(4f);
        ((EditText) dialog.requireView().findViewById(R.id.etLiked)).setText("The quizzes");
        ((EditText) dialog.requireView().findViewById(R.id.etImprove)).setText("More videos");
        dialog.requireView().findViewById(R.id.btnSubmit).performClick();
        Wait.ticking(20, () -> ProgramFeedbackTable.Companion.getProgram("p1") != null);
        ProgramFeedbackTable row = ProgramFeedbackTable.Companion.getProgram("p1");
        assertEquals(4f, row.getRating(), 0f);
        assertEquals("The quizzes", row.getLiked());
        assertEquals("More videos", row.getImprove());

        // the next sync takes it up; the server keeps it as the learner's rating of the program
        new SyncDb().sync(true, false, null);
        Wait.ticking(20, () -> "true".equals(ProgramFeedbackTable.Companion.getProgram("p1").getSync_status()));
        // The program is read back as the server returns it for this user, so a userFeedback of
        // 4.0 shows that the rating arrived and was kept.
        JsonObject program = SignedInUser.serverProgram(user, "p1");
        assertEquals(4.0, program.get("userFeedback").getAsDouble(), 0.0);
    }

    /**
     * Texts are collected from the dialog's own view tree, because a dialog fragment's view lives
     * in the dialog's window and not in the activity's content.
     */
    private static List<String> dialogTexts(DialogFragment dialog) {
        List<String> texts = new java.util.ArrayList<>();
        collect(dialog.requireView(), texts);
        return texts;
    }

    private static void collect(android.view.View view, List<String> texts) {
        // Only non-empty TextView texts are kept; buttons and edit fields extend TextView, so
        // their texts are collected too.
        if (view instanceof android.widget.TextView && ((android.widget.TextView) view).getText().length() > 0) {
            texts.add(((android.widget.TextView) view).getText().toString());
        }
        // Children are visited depth-first in child order, so the texts come out in layout order.
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                collect(((android.view.ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /**
     * Package-private, so other tests in this package can use it; it returns the fragment only
     * after the wait has seen it with a view.
     */
    static <T extends Fragment> T shown(androidx.fragment.app.FragmentActivity screen, Class<T> type) {
        Wait.ticking(20, () -> Screens.fragment(screen.getSupportFragmentManager(), type) != null && Screens.fragment(screen.getSupportFragmentManager(), type).getView() != null);
        return Screens.fragment(screen.getSupportFragmentManager(), type);
    }
}
