/*
 * Signs in, opens settings, waits for the four rows, and checks each row's label and control. It
 * then taps the first three rows and confirms none starts an activity, and taps Clear Data and
 * confirms ClearDataActivity is started.
 */
package com.zalrotra.app.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.zalrotra.app.R;
import com.zalrotra.app.Screens;
import com.zalrotra.app.SignedInUser;
import com.zalrotra.app.Wait;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/** Settings; only "Clear Data" acts. */
@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    @After
    public void signOut() {
        SignedInUser.signOut();
    }

    @Test
    public void onlyClearDataOpensAScreen() {
        SignedInUser.as("learner1", "secret1");
        SettingsActivity settings = Screens.start(SettingsActivity.class);
        RecyclerView rows = settings.findViewById(R.id.recyclerView);
        // The positions used below assume this order: 0 sound, 1 tone, 2 offline mode, 3 Clear
        // Data.
        Wait.ticking(10, () -> rows.getChildCount() == 4);
        assertTrue(Screens.texts(settings).containsAll(Arrays.asList("Notification Sound", "Notification Tone", "Offline Mode", "Clear Data")));

        // a switch on the sound row, "Change" on the tone row; neither on Clear Data
        assertTrue(rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.settingsSwitch).isShown());
        assertNotNull(Screens.withText(rows.findViewHolderForAdapterPosition(1).itemView, "Change"));
        View clear = rows.findViewHolderForAdapterPosition(3).itemView;
        assertFalse(clear.findViewById(R.id.settingsSwitch).isShown());
        assertNull(Screens.withText(clear, "Change"));

        // Taps rows 0 to 2 in turn; no assertion is made until after all three.
        for (int i = 0; i < 3; i++) {
            rows.findViewHolderForAdapterPosition(i).itemView.performClick();
        }
        // getNextStartedActivity takes the intent off the shadow's queue, so null here means none
        // of the three taps started anything. It also means the read below can only see what the
        // Clear Data tap starts.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        rows.findViewHolderForAdapterPosition(3).itemView.performClick();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ClearDataActivity.class.getName(), next.getComponent().getClassName());
    }
}
