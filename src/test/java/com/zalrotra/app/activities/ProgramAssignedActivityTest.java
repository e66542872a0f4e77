/*
 * Robolectric tests for the assigned-programs screen. They seed local ProgramTable rows and push
 * module progress to the server through its sync endpoint. They then read the server's per-program
 * figures with the same API call the app uses, open the screen, and check that the list and the
 * local table end up holding those server values. Every test is followed by a sign-out, so
 * whatever user a test sets up stays with that test.
 */
package com.zalrotra.app.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.zalrotra.app.HTApplication;
import com.zalrotra.app.R;
import com.zalrotra.app.Screens;
import com.zalrotra.app.SignedInUser;
import com.zalrotra.app.Wait;
import com.zalrotra.app.dbmodels.ProgramTable;
import com.zalrotra.app.objects.ProfileLearningObject;
import com.zalrotra.app.objects.ProfileRequest;
import com.zalrotra.app.objects.UserObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

/** Programs assigned and my progress. */
@RunWith(RobolectricTestRunner.class)
public class ProgramAssignedActivityTest {

    /**
     * Runs after every test in this class, so a signed-in user is not carried into a test that
     * expects no saved user.
     */
    @After
    public void signOut() {
        SignedInUser.signOut();
    }

    /**
     * Saves a program row in group g1 with score 0 and the current time. The download flag is true
     * only when download is 1; any other int gives false.
     */
    static ProgramTable program(String refid, String name, int download) {
        ProgramTable p = new ProgramTable();
        p.refid = refid;
        p.name = name;
        p.group_refid = "g1";
        p.setScore(0f);
        p.set_download(download == 1);
        p.setTimestamp(System.currentTimeMillis());
        p.save();
        return p;
    }

    /**
     * Runs getProgramAccessed on the test thread and scans its data for the entry whose refid
     * equals program. Because program is the receiver of equals, an entry with a null refid is
     * skipped rather than failing. A missing program fails the test with an AssertionError.
     */
    private static ProfileLearningObject.Data fromServer(UserObject user, String program) throws Exception {
        ProfileLearningObject learning = HTApplication.mApiServiceQuantum.getProgramAccessed(user.userRefId,
                new Gson().toJson(new ProfileRequest(false, true, false, false)), user.clientId, user.accessToken, HTApplication.mUserAgent,
                user.userRefId, user.orgRefId, "android").execute().body();
        for (ProfileLearningObject.Data d : learning.data) {
            if (program.equals(d.refid)) {
                return d;
            }
        }
        throw new AssertionError("no " + program);
    }

    @Test
    public void listsTheProgressTheServerHoldsPerProgramAndKeepsIt() throws Exception {
        UserObject user = SignedInUser.as("learner1", "secret1");
        program("p1", "Workplace Basics", 0);
        program("p2", "Safety Assessment", 0);
        // Progress synced earlier from another device: module m1 of p1 done with a score.
        SignedInUser.call(SignedInUser.session(user), "POST", "sync/", "{\"userid\":\"" + user.userRefId + "\",\"info\":{\"nodes\":[{\"node\":\"m1\",\"course\":\"p1\","
                + "\"progress_percent\":100,\"timestamp\":" + System.currentTimeMillis() + ",\"scores\":[{\"score\":80,\"timestamp\":"
                + System.nanoTime() + "}]}]}}");
        // Both entries are fetched before the screen opens, so the expected numbers are whatever
        // the server computed, not values written into the test.
        ProfileLearningObject.Data p1 = fromServer(user, "p1"), p2 = fromServer(user, "p2");
        // A floor of 50 shows that the synced module at 100% counted toward p1 before any screen
        // check relies on it.
        assertTrue(p1.progress >= 50f);

        Screens.start(ProgramAssignedActivity.class);
        // The first start is only there to let the app store the server's progress. The wait ends
        // once the local p1 row holds exactly the server's float.
        Wait.ticking(10, () -> ProgramTable.Companion.getProgram("p1").getProgress() == p1.progress);
        // Opened again, the list shows the merged progress from the local tables at once.
        ProgramAssignedActivity screen = Screens.start(ProgramAssignedActivity.class);
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        // Two children, one per seeded program.
        Wait.ticking(10, () -> list.getChildCount() == 2);

        List<String> texts = Screens.texts(screen);
        // The figures are cast to int because the list shows whole numbers; for example, a
        // progress of 50.0 is looked for as "50". The full text list is the failure message.
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("Workplace Basics", "Safety Assessment",
                String.valueOf((int) p1.progress), String.valueOf((int) p1.highest_score), String.valueOf((int) p2.progress))));
        // A delta of 0 demands the exact server value in the local row, not an approximate one.
        assertEquals(p1.highest_score, ProgramTable.Companion.getProgram("p1").getScore(), 0f);
        assertEquals(p2.progress, ProgramTable.Companion.getProgram("p2").getProgress(), 0f);
    }

    @Test
    public void withNoProgramsHereOrAtTheServerTheSpinnerGoesAndTheEmptyTextShows() {
        SignedInUser.as("learner7", "secret7");
        ProgramAssignedActivity screen = Screens.start(ProgramAssignedActivity.class);
        // The empty view is checked only after the spinner is GONE, so loading has ended before it
        // counts.
        Wait.ticking(10, "the spinner to go", () -> screen.findViewById(R.id.layoutProgressbar).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, screen.findViewById(android.R.id.empty).getVisibility());
    }

    @Test
    public void withNoSavedUserTheStoredProgramsDoNotCrashTheScreen() {
        // No one signs in here; the test passes if the screen clears its spinner with a stored
        // program and no user, without throwing.
        program("p1", "Workplace Basics", 0);
        ProgramAssignedActivity screen = Screens.start(ProgramAssignedActivity.class);
        Wait.ticking(10, "the spinner to go", () -> screen.findViewById(R.id.layoutProgressbar).getVisibility() == View.GONE);
    }
}
