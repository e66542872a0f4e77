/*
 * A Robolectric test stores a poll with three options locally and opens the poll screen with its
 * refid extra. It checks that tapping the action button with nothing picked stores nothing, that
 * picking the second option stores that pick and marks the poll completed, and that one more tap
 * finishes the screen with RESULT_OK and the refid. page returns the laid-out view of the
 * ViewPager's current page, from which every step reads its list and button.
 */
package com.zalrotra.app.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.zalrotra.app.R;
import com.zalrotra.app.Screens;
import com.zalrotra.app.SignedInUser;
import com.zalrotra.app.Wait;
import com.zalrotra.app.dbmodels.PollsSurveyTable;
import com.zalrotra.app.dbmodels.PollsSurveyUserTable;
import com.zalrotra.app.dbmodels.PollsValueTable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** An older poll, opened by its intent. */
@RunWith(RobolectricTestRunner.class)
public class PollSurveyActivityTest {

    private static View page(PollSurveyActivity activity) {
        // Laid out on each read so the option rows exist to be counted and clicked.
        return Screens.laidOut(Screens.page(activity, R.id.viewPager).requireView());
    }

    @Test
    public void aPickIsStoredAndThePollMarkedDone() {
        SignedInUser.as("learner1", "secret1");
        PollsSurveyTable poll = new PollsSurveyTable();
        poll.refid = "op1";
        poll.type_name = "poll";
        poll.template = "mcq";
        poll.title = "Where should the team lunch be?";
        // The poll ends a day from now, so it is still open.
        poll.end_timestamp = System.currentTimeMillis() + 86_400_000L;
        poll.save();
        String[] options = {"Park", "Office", "Cafe"};
        for (int i = 0; i < options.length; i++) {
            PollsValueTable v = new PollsValueTable();
            v.refid = "op1";
            // value_id runs from 1 to 3, so Office, the second option, has value_id 2.
            v.value_id = i + 1;
            v.value = options[i];
            v.save();
        }

        PollSurveyActivity screen = Screens.start(PollSurveyActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PollSurveyActivity.class).putExtra("refid", "op1"));
        Wait.until("the poll", () -> {
            ViewPager pager = screen.findViewById(R.id.viewPager);
            // The poll must be ready on both counts: one page for the single poll and all three
            // option rows drawn.
            return pager.getAdapter() != null && pager.getAdapter().getCount() == 1
                    && ((RecyclerView) page(screen).findViewById(R.id.recyclerView)).getChildCount() == 3;
        });
        assertTrue(Screens.texts(screen).contains("Where should the team lunch be?"));
        assertTrue(Screens.texts(screen).contains("Office"));

        // Nothing picked: the action does nothing.
        page(screen).findViewById(R.id.btnAction).performClick();
        Wait.forAsyncTasks();
        // A null or an empty result both count as nothing stored.
        assertTrue(PollsSurveyUserTable.getUnSyncPolls() == null || PollsSurveyUserTable.getUnSyncPolls().isEmpty());

        RecyclerView values = page(screen).findViewById(R.id.recyclerView);
        // Child 1 is Office, whose value_id of 2 is checked below.
        values.getChildAt(1).findViewById(R.id.tvMCQ).performClick();
        page(screen).findViewById(R.id.btnAction).performClick();
        // completed is read straight from the stored PollsSurveyTable row and compared as the
        // string "1".
        Wait.until("the pick stored", () -> "1".equals(SignedInUser.stored("PollsSurveyTable", "refid = ?", "op1").getAsString("completed")));
        List<PollsSurveyUserTable> picks = PollsSurveyUserTable.getUnSyncPolls();
        assertEquals(1, picks.size());
        assertEquals(2, picks.get(0).value_id);
        assertEquals("op1", picks.get(0).refid);

        // Done: the next tap closes the screen and hands the poll back.
        page(screen).findViewById(R.id.btnAction).performClick();
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals("op1", shadowOf(screen).getResultIntent().getStringExtra("refid"));
    }
}
