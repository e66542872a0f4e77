/*
 * Checks the update prompt that a screen shows when it starts. The prompt is driven by two prefs,
 * "current_version" and "is_force_update", which version writes before AboutUsActivity starts, and
 * ShadowDialog.getLatestDialog then gives the dialog shown. A stored "783" shows no dialog even
 * with force set, while "784" and "790" do. A forced prompt cannot be cancelled and stays open
 * after its button opens the store listing; an optional one closes on its negative button.
 */
package com.zalrotra.app.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.zalrotra.app.R;
import com.zalrotra.app.Screens;
import com.zalrotra.app.utils.Prefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** The update gate every signed-in screen runs from the version prefs the sync socket writes. */
@RunWith(RobolectricTestRunner.class)
public class UpdateGateTest {

    /**
     * Both values are saved as strings, the flag included as "true" or "false".
     */
    private static void version(String current, String force) {
        Prefs prefs = Prefs.with(RuntimeEnvironment.getApplication());
        prefs.save("current_version", current);
        prefs.save("is_force_update", force);
    }

    /**
     * Reads the platform message view inside the AlertDialog, where the prompt text is shown.
     */
    private static String message(Dialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void forcedUpdateBlocksTheScreen() {
        version("784", "true");
        AboutUsActivity screen = Screens.start(AboutUsActivity.class);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(screen.getString(R.string.force_update), message(dialog));

        // The positive button must launch an ACTION_VIEW intent whose data ends with the package
        // id, and the dialog must stay on screen and not be cancelable.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        Intent store = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertTrue(store.getData().toString().endsWith("id=com.zalrotra.gfi"));
        assertTrue(dialog.isShowing());
        assertFalse(shadowOf(dialog).isCancelable());
    }

    @Test
    public void optionalUpdateCanBeDismissedAndSameVersionAsksNothing() {
        version("783", "true");
        Screens.start(AboutUsActivity.class);
        // With the same version stored, no dialog is shown even though force is "true".
        assertNull(ShadowDialog.getLatestDialog());

        version("790", "false");
        AboutUsActivity screen = Screens.start(AboutUsActivity.class);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(screen.getString(R.string.new_update), message(dialog));
        // On the optional prompt the negative button closes the dialog once the main looper has
        // run.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(dialog.isShowing());
    }
}
