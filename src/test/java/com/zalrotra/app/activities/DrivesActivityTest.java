/*
 * Follows learner2 as a rater from the drive list (drive dr1) to the team tab of the drive's
 * details. From there it goes to the member u1's profile and into the rating screen. Each of three
 * parameter pages gets a value, and the last page is the completion fragment. The server's state
 * must then hold one rating row per parameter, each for drive dr1 and target u1.
 */
package com.zalrotra.app.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.zalrotra.app.R;
import com.zalrotra.app.Screens;
import com.zalrotra.app.SignedInUser;
import com.zalrotra.app.Wait;
import com.zalrotra.app.dbmodels.DSPTable;
import com.zalrotra.app.fragments.EmployeeRatingTeamMemberFragment;
import com.zalrotra.app.fragments.RatingCompletionFragment;
import com.zalrotra.app.objects.UserObject;
import com.zalrotra.stubserver.StoreView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

/** The rating drives, and rating a team member's skills. */
@RunWith(RobolectricTestRunner.class)
public class DrivesActivityTest {

    @Test
    public void aDriveLeadsToATeamMemberWhoIsRatedOnEachSkill() {
        UserObject rater = SignedInUser.as("learner2", "secret2");
        DrivesActivity drives = Screens.start(DrivesActivity.class);
        // Exactly one drive must be stored before the list is checked.
        Wait.until("the drive stored", () -> DSPTable.getAllDrive().size() == 1);
        Wait.until("the drive shown", () -> Screens.laidOut((RecyclerView) drives.findViewById(R.id.recyclerView)).findViewById(R.id.layoutParent) != null);
        assertTrue(Screens.texts(drives).contains("Quarterly check-in"));
        ((RecyclerView) drives.findViewById(R.id.recyclerView)).findViewById(R.id.layoutParent).performClick();
        // The details intent must carry refid dr1 and is_download set to true.
        Intent details = shadowOf(drives).getNextStartedActivity();
        assertEquals(EmployeeRatingDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("dr1", details.getStringExtra("refid"));
        assertTrue(details.getBooleanExtra("is_download", false));

        EmployeeRatingDetailsActivity team = Screens.start(EmployeeRatingDetailsActivity.class, details);
        ((ViewPager) team.findViewById(R.id.viewpager)).setCurrentItem(1);
        // Page 1 of the pager holds the team member fragment; the wait needs its view and a list
        // with exactly one child.
        Wait.until("the team member", () -> {
            Fragment f = team.getSupportFragmentManager().getFragments().stream().filter(x -> x instanceof EmployeeRatingTeamMemberFragment).findFirst().orElse(null);
            return f != null && f.getView() != null && Screens.laidOut((RecyclerView) f.requireView().findViewById(R.id.recyclerView)).getChildCount() == 1;
        });
        Fragment members = team.getSupportFragmentManager().getFragments().stream().filter(x -> x instanceof EmployeeRatingTeamMemberFragment).findFirst().get();
        RecyclerView list = members.requireView().findViewById(R.id.recyclerView);
        assertTrue(Screens.texts(team).contains("Asha Learner"));
        // Tapping the only member opens the profile for u1.
        list.getChildAt(0).performClick();
        Intent profile = shadowOf(team).getNextStartedActivity();
        assertEquals(TeamProfileActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals("u1", profile.getStringExtra("user_refid"));

        TeamProfileActivity member = Screens.start(TeamProfileActivity.class, profile);
        Wait.forAsyncTasks();
        member.findViewById(R.id.btnRate).performClick();
        Intent rate = shadowOf(member).getNextStartedActivity();
        assertEquals(RatingActivity.class.getName(), rate.getComponent().getClassName());

        RatingActivity rating = Screens.start(RatingActivity.class, rate);
        Wait.forAsyncTasks();
        Wait.until("the parameters", () -> ((ViewPager) rating.findViewById(R.id.viewPager)).getAdapter() != null && Screens.page(rating, R.id.viewPager) != null);
        // Four pages: the three parameters picked below, then the completion fragment, which the
        // loop ends on.
        assertEquals(4, ((ViewPager) rating.findViewById(R.id.viewPager)).getAdapter().getCount());
        // Values are 1-based; the child index is picks[i] - 1, so a pick of 4 clicks child 3.
        int[] picks = {4, 2, 5};
        for (int i = 0; i < picks.length; i++) {
            int at = i;
            View p = Screens.laidOut(Screens.page(rating, R.id.viewPager).requireView());
            // Next does nothing before a value is picked.
            p.findViewById(R.id.btnNext).performClick();
            assertEquals(at, ((ViewPager) rating.findViewById(R.id.viewPager)).getCurrentItem());
            RecyclerView values = Screens.laidOut((RecyclerView) p.findViewById(R.id.ratingRecyclerView));
            values.getChildAt(picks[i] - 1).findViewById(R.id.tv).performClick();
            Wait.forAsyncTasks();
            p.findViewById(R.id.btnNext).performClick();
            Wait.until("page " + (at + 1), () -> ((ViewPager) rating.findViewById(R.id.viewPager)).getCurrentItem() == at + 1);
        }
        assertTrue(Screens.page(rating, R.id.viewPager) instanceof RatingCompletionFragment);

        // Three rows, one per rated parameter, must reach the server's state for the rater.
        Wait.until("the ratings on the server", () -> StoreView.state(Screens.server(), rater.userRefId).getAsJsonArray("drives").size() == 3);
        // The rows are keyed by parameter; a duplicate parameter would overwrite an earlier row.
        Map<String, JsonObject> rows = new HashMap<>();
        for (JsonElement e : StoreView.state(Screens.server(), rater.userRefId).getAsJsonArray("drives")) {
            rows.put(e.getAsJsonObject().get("parameter").getAsString(), e.getAsJsonObject());
        }
        // The ratings come back as strings: pa1 holds 4 under skill sk1, pa2 holds 2, and pa3
        // holds 5 under sk2.
        assertEquals("4", rows.get("pa1").get("rating").getAsString());
        assertEquals("sk1", rows.get("pa1").get("skill").getAsString());
        assertEquals("2", rows.get("pa2").get("rating").getAsString());
        assertEquals("5", rows.get("pa3").get("rating").getAsString());
        assertEquals("sk2", rows.get("pa3").get("skill").getAsString());
        // Every row must carry drive dr1 and target u1.
        for (JsonObject row : rows.values()) {
            assertEquals("dr1", row.get("drive").getAsString());
            assertEquals("u1", row.get("target").getAsString());
        }
    }
}
