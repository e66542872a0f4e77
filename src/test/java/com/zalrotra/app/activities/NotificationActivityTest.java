/*
 * Robolectric tests of the notification screen against the stub server, which returns two
 * notifications. A learn notification is listed under its tab and opens its program. A probe
 * notification opens its probe only when that probe is stored and has not ended; otherwise the
 * not-found dialog appears. open starts the screen and waits until the fetch has stored and drawn
 * both notifications. list measures and lays out the RecyclerView so that rows and other tests can
 * count and click its children.
 */
package com.zalrotra.app.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.zalrotra.app.R;
import com.zalrotra.app.Screens;
import com.zalrotra.app.SignedInUser;
import com.zalrotra.app.Wait;
import com.zalrotra.app.dbmodels.NotificationTable;
import com.zalrotra.app.dbmodels.ProbeTable;
import com.zalrotra.app.dbmodels.ProgramTable;
import com.zalrotra.app.dialogs.NotificationDialogFragment;
import com.zalrotra.app.utils.UserObjectSerializer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.List;

/** The notification centre. */
@RunWith(RobolectricTestRunner.class)
public class NotificationActivityTest {

    private static NotificationActivity open() {
        NotificationActivity activity = Screens.start(NotificationActivity.class);
        // The main looper is advanced by 1.8 seconds of simulated time so delayed work posted by
        // the screen runs before polling begins.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1800));
        Wait.until("the server's notifications", () -> {
            List<NotificationTable> stored = NotificationTable.Companion.getNotifications();
            // All conditions must hold at once: the fetch flag, exactly two stored notifications
            // and two drawn rows; stored is null-checked because the query may return none.
            return activity.isApiCalled() && stored != null && stored.size() == 2 && rows(activity) == 2;
        });
        return activity;
    }

    private static int rows(NotificationActivity activity) {
        RecyclerView list = list(activity);
        // The adapter count only counts once a row view with tvNotification exists, otherwise 0,
        // so an adapter that is filled but not yet drawn does not pass.
        return list.findViewById(R.id.tvNotification) != null ? list.getAdapter().getItemCount() : 0;
    }

    private static RecyclerView list(NotificationActivity activity) {
        RecyclerView list = activity.findViewById(R.id.allRecyclerView);
        // The list is measured and laid out at 1080 by 1920 on every read, so getChildCount and
        // getChildAt see the rows bound since the last read.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    @Test
    public void listsTheServersNotificationsUnderTheirTabsAndTapOpensTheProgram() {
        SignedInUser.as("learner1", "secret1");
        // p1 is stored locally before the screen opens, and the final tap expects to start p1's
        // module screen.
        ProgramTable program = new ProgramTable();
        program.setRefid("p1");
        program.setName("Workplace Basics");
        program.save();

        NotificationActivity activity = open();
        // After the fetch, the serialized user records that there are unread notifications.
        assertTrue(UserObjectSerializer.getSerializedObject(activity).unreadNotificationStatus);
        assertTrue(Screens.texts(activity).contains("Workplace Basics is ready for you."));
        assertTrue(Screens.texts(activity).contains("Tell us about your first week."));

        activity.findViewById(R.id.btnLearn).performClick();
        Wait.until("the Learn tab", () -> list(activity).getChildCount() == 1);
        assertTrue(Screens.texts(activity).contains("Workplace Basics is ready for you."));
        assertFalse(Screens.texts(activity).contains("Tell us about your first week."));

        activity.findViewById(R.id.btnOthers).performClick();
        // The Others tab is checked by the absence of any notification row.
        Wait.until("the Others tab", () -> list(activity).findViewById(R.id.tvNotification) == null);

        activity.findViewById(R.id.btnLearn).performClick();
        Wait.until("the Learn tab", () -> list(activity).getChildCount() == 1);
        // The only Learn row is n1; tapping it must start the module screen, mark n1 read and
        // finish this screen.
        list(activity).getChildAt(0).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ModuleActivityNew.class.getName(), next.getComponent().getClassName());
        assertEquals("p1", next.getStringExtra("course_id"));
        assertTrue(NotificationTable.Companion.getNotification("n1").getRead());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void anExpiredOrUnknownProbeShowsTheNotFoundDialogAndStays() {
        SignedInUser.as("learner1", "secret1");
        NotificationActivity activity = open();
        activity.findViewById(R.id.btnSurvey).performClick();
        Wait.until("the Probe tab", () -> list(activity).getChildCount() == 1);

        // The probe is not stored on the phone yet.
        list(activity).getChildAt(0).performClick();
        // Running the queued main-thread work lets the dialog fragment be added before the dialogs
        // are counted.
        ShadowLooper.idleMainLooper();
        assertEquals(1, dialogs(activity));
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.isFinishing());
        // The notification is marked read even though nothing opened.
        assertTrue(NotificationTable.Companion.getNotification("n2").getRead());

        // Stored but ended yesterday.
        ProbeTable probe = new ProbeTable();
        probe.setRefid("pr1");
        // 86_400_000 ms is one day, so this probe ended a day ago.
        probe.setEnd(System.currentTimeMillis() - 86_400_000L);
        probe.save();
        list(activity).getChildAt(0).performClick();
        ShadowLooper.idleMainLooper();
        // The count is 2 because the first dialog is still held by the fragment manager; each
        // refused tap adds one.
        assertEquals(2, dialogs(activity));
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Live: the probe opens.
        probe.setEnd(System.currentTimeMillis() + 86_400_000L);
        probe.save();
        list(activity).getChildAt(0).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ProbeActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("pr1", next.getStringExtra("refid"));
    }

    private static long dialogs(NotificationActivity activity) {
        // Counts the NotificationDialogFragment instances the fragment manager currently holds.
        return activity.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof NotificationDialogFragment).count();
    }
}
