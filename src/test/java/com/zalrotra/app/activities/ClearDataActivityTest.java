/*
 * Tests the clear-data screen: a program the learner has downloaded is listed there. Confirming a
 * clear sends unsent module progress to the server, then removes the local module rows, resets the
 * program's download flag and empties the list. Cancelling changes nothing. Each test signs in a
 * learner, and the @After hook signs out again.
 */
package com.zalrotra.app.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.zalrotra.app.R;
import com.zalrotra.app.Screens;
import com.zalrotra.app.SignedInUser;
import com.zalrotra.app.Wait;
import com.zalrotra.app.dbmodels.ModuleTable;
import com.zalrotra.app.dbmodels.ProgramTable;
import com.zalrotra.app.objects.UserObject;
import com.zalrotra.app.utils.Prefs;
import com.zalrotra.stubserver.StoreView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Clear a downloaded program's data, syncing first. */
@RunWith(RobolectricTestRunner.class)
public class ClearDataActivityTest {

    /**
     * Runs after each test, so the next test signs in its own learner.
     */
    @After
    public void signOut() {
        SignedInUser.signOut();
    }

    /**
     * Saves a module row whose name equals its refid, marked unsynced ("false") so that clearing
     * has progress to send.
     */
    private static ModuleTable module(String refid, String parent, float progress) {
        ModuleTable m = new ModuleTable();
        m.refid = refid;
        m.name = refid;
        m.parent = parent;
        m.setProgress(progress);
        m.setSync_status("false");
        m.setTimestamp(System.currentTimeMillis());
        m.save();
        return m;
    }

    /**
     * Waits until the row at the position is bound, so the lookup after it cannot return null,
     * then clicks the row's rlclear view.
     */
    private static void clickClear(ClearDataActivity screen, int position) {
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        Wait.ticking(10, () -> list.findViewHolderForAdapterPosition(position) != null);
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.rlclear).performClick();
    }

    @Test
    public void clearingSyncsUnsentProgressFirstThenResetsTheDownloadFlag() {
        UserObject user = SignedInUser.as("learner1", "secret1");
        ProgramAssignedActivityTest.program("p2", "Safety Assessment", 1);
        // For a non-negative nanoTime the value lies from 10 to 89; for example, a remainder of 37
        // gives 47. The exact server check below therefore cannot pass by chance on a fixed
        // number.
        float progress = 10 + System.nanoTime() % 80;
        module("m3", "p2", progress);

        ClearDataActivity screen = Screens.start(ClearDataActivity.class);
        Wait.ticking(10, () -> Screens.texts(screen).contains("Safety Assessment"));

        // Cancel leaves everything as it was.
        clickClear(screen, 0);
        // Negative is the cancel button; the flag and the clear_data_called pref must stay as they
        // were.
        AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
        alert.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertTrue(ProgramTable.Companion.getProgram("p2").is_download());
        assertFalse(Prefs.with(screen).getBoolean("clear_data_called", false));

        clickClear(screen, 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The pref turns true once the confirmed clear has run.
        Wait.ticking(10, () -> Prefs.with(screen).getBoolean("clear_data_called", false));

        assertFalse(ProgramTable.Companion.getProgram("p2").is_download());
        assertNull(ModuleTable.Companion.getModule("m3"));
        // A delta of 0 requires the server to hold exactly the local progress, so the sync ran
        // before the row was deleted.
        assertEquals(progress, StoreView.nodeProgress(Screens.server(), user.userRefId, "m3"), 0);
        Wait.ticking(10, () -> screen.findViewById(android.R.id.empty).getVisibility() == View.VISIBLE);
        assertTrue(Screens.texts(screen).toString(), !Screens.texts(screen).contains("Safety Assessment"));
    }

    @Test
    public void programDownloadedFromItsScreenIsListedAndCleared() {
        SignedInUser.as("learner6", "secret6");
        SignedInUser.download("p1").finish();

        ClearDataActivity screen = Screens.start(ClearDataActivity.class);
        Wait.ticking(10, () -> Screens.texts(screen).contains("Workplace Basics"));
        clickClear(screen, 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Wait.ticking(10, () -> screen.findViewById(android.R.id.empty).getVisibility() == View.VISIBLE);
        assertFalse(ProgramTable.Companion.getProgram("p1").is_download());
        // isEmpty would throw on null, so the module list must be empty, not null, after clearing.
        assertTrue(ModuleTable.Companion.getModuleByProgram("p1").isEmpty());
    }
}
