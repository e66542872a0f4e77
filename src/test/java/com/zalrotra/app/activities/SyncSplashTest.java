/*
 * Tests the first sync after login. A run with a valid session shows every checklist step, fills
 * the group, program, download and probe tables, marks the user synced, and hands the notification
 * refid on to home. A run with a revoked token shows the failure text and stores nothing, yet
 * still offers Proceed.
 */
package com.zalrotra.app.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.zalrotra.app.R;
import com.zalrotra.app.Screens;
import com.zalrotra.app.SignedInUser;
import com.zalrotra.app.Wait;
import com.zalrotra.app.dbmodels.DownloadObjectTable;
import com.zalrotra.app.dbmodels.GroupTable;
import com.zalrotra.app.dbmodels.ProbeTable;
import com.zalrotra.app.dbmodels.ProgramTable;
import com.zalrotra.app.objects.UserObject;
import com.zalrotra.app.utils.UserObjectSerializer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** The first sync after login, step by step, then Proceed to the home screen. */
@RunWith(RobolectricTestRunner.class)
public class SyncSplashTest {

    @After
    public void closeSocket() {
        SignedInUser.settle();
        SignedInUser.signOut();
    }

    @Test
    public void firstSyncFetchesGroupsProgramsAndSurveysThenProceedsHome() {
        Intent splashIntent = SignedInUser.throughScreens("learner1", "secret1");
        // The notification_refid extra is given here so the hand-off to home can be checked at the
        // end.
        SyncSplashActivity splash = Screens.start(SyncSplashActivity.class, splashIntent.putExtra("notification_refid", "n1"));
        View proceed = splash.findViewById(R.id.btnProceed);
        // Allows up to 50 ticks; Proceed must be both visible and enabled.
        Wait.ticking(50, "the Proceed button", () -> proceed.getVisibility() == View.VISIBLE && proceed.isEnabled());

        // Each step is a row of the checklist (scrolled to, on this small screen).
        RecyclerView steps = splash.findViewById(R.id.recyclerView);
        String[] titles = splash.getResources().getStringArray(R.array.sync_array_with_group_with_topic);
        assertEquals(titles.length, steps.getAdapter().getItemCount());
        // Each title from the resource array must appear as a row; the checklist's item count must
        // equal the array's length.
        for (int i = 0; i < titles.length; i++) {
            steps.scrollToPosition(i);
            Screens.row(steps, titles[i]);
        }
        assertEquals(View.GONE, splash.findViewById(R.id.tvFailed).getVisibility());

        List<GroupTable> groups = GroupTable.Companion.getAllGroups();
        // The server's two groups are stored, with "Getting Started" first.
        assertEquals(2, groups.size());
        assertEquals("Getting Started", groups.get(0).getName());
        ProgramTable p1 = ProgramTable.Companion.getProgram("p1");
        assertNotNull(p1);
        assertEquals("Workplace Basics", p1.getName());
        assertEquals("g1", p1.getGroup_refid());
        assertEquals("g2", ProgramTable.Companion.getProgram("p2").getGroup_refid());
        // An image download entry is recorded for p1.
        assertNotNull(DownloadObjectTable.getDownloadObject("p1", "image"));
        assertEquals(1, ProbeTable.Companion.getAllProbe().size());
        UserObject user = UserObjectSerializer.getSerializedObject(RuntimeEnvironment.getApplication());
        assertTrue(user.isUserSync);

        proceed.performClick();
        Intent home = Screens.nextStarted("the home screen");
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        assertEquals("n1", home.getStringExtra("notification_refid"));
        // No tab was given to the splash, so home gets no non-null notification_tab.
        assertFalse(home.hasExtra("notification_tab") && home.getStringExtra("notification_tab") != null);
    }

    @Test
    public void aFailedStepIsMarkedAndProceedStillComes() {
        Intent splashIntent = SignedInUser.throughScreens("learner1", "secret1");
        UserObject user = SignedInUser.user();
        // A revoked token is saved before the screen starts, so the sync steps run with it.
        user.accessToken = "revoked";
        SignedInUser.save(user);
        SyncSplashActivity splash = Screens.start(SyncSplashActivity.class, splashIntent);
        View proceed = splash.findViewById(R.id.btnProceed);
        Wait.ticking(50, "the Proceed button", () -> proceed.getVisibility() == View.VISIBLE && proceed.isEnabled());

        // On failure the failed text shows, no groups or programs are stored, and isUserSync stays
        // false.
        assertEquals(View.VISIBLE, splash.findViewById(R.id.tvFailed).getVisibility());
        assertTrue(GroupTable.Companion.getAllGroups().isEmpty());
        assertTrue(ProgramTable.Companion.getPrograms().isEmpty());
        assertFalse(SignedInUser.user().isUserSync);
    }
}
