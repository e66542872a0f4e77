/*
 * Stores three ratings of user u1 in drive dr1 on the stub server, two for parameters of skill sk1
 * and one for sk2. The home screen's profile tab then syncs them into the local drive table. The
 * test opens the feedback view with the extras the profile's feedback section uses and expands one
 * skill to see its parameters with their ratings. Waits poll both local storage and the list
 * adapter, because loading runs asynchronously.
 */
package com.zalrotra.app.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.zalrotra.app.R;
import com.zalrotra.app.Screens;
import com.zalrotra.app.SignedInUser;
import com.zalrotra.app.Wait;
import com.zalrotra.app.dbmodels.DSPUserTable;
import com.zalrotra.stubserver.StoreView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import pl.openrnd.multilevellistview.MultiLevelListView;

/** The feedback received on my skills. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackViewActivityTest {

    /**
     * Builds one rating in the form the drives array takes: drive dr1, frequency number 0, target
     * u1, the rating value as a string, and the current time as its timestamp.
     */
    private static JsonObject rating(String skill, String parameter, int value) {
        JsonObject r = new JsonObject();
        r.addProperty("drive", "dr1");
        r.addProperty("skill", skill);
        r.addProperty("parameter", parameter);
        r.addProperty("freq_no", 0);
        r.addProperty("rating", String.valueOf(value));
        r.addProperty("target", "u1");
        r.addProperty("timestamp", System.currentTimeMillis());
        return r;
    }

    @Test
    public void theProfileLeadsToTheRatingsOthersGave() {
        JsonArray drives = new JsonArray();
        drives.add(rating("sk1", "pa1", 4));
        drives.add(rating("sk1", "pa2", 2));
        drives.add(rating("sk2", "pa3", 5));
        JsonObject info = new JsonObject();
        info.add("drives", drives);
        StoreView.sync(Screens.server(), "u7", info);

        SignedInUser.as("learner1", "secret1");
        HomeActivity home = Screens.start(HomeActivity.class);
        ((BottomNavigationView) home.findViewById(R.id.bottomNavigation)).setSelectedItemId(R.id.navigation_profile);
        // Waits until two skill rows exist for u1 in dr1 at frequency 0. The three ratings fall
        // under sk1 and sk2.
        Wait.until("the drive of the profile", () -> DSPUserTable.getSkillList("u1", "dr1", 0).size() == 2);
        DSPUserTable drive = DSPUserTable.getDrive("u1").get(0);
        // The drive's title is not in the ratings sent above, so it comes from the drive as the
        // server holds it.
        assertEquals("Quarterly check-in", drive.title);
        // The profile's feedback section opens the screen so (FeedbackClickListener).
        Intent open = new Intent(home, FeedbackViewActivity.class).putExtra("refid", drive.refid)
                .putExtra("drive_name", drive.title).putExtra("drive_freq_no", drive.freq_no);

        FeedbackViewActivity view = Screens.start(FeedbackViewActivity.class, open);
        Wait.until("the skills", () -> {
            Wait.forAsyncTasks();
            // MultiLevelListView keeps its rows in a ListView that is its first child. Each poll
            // runs forAsyncTasks again so the adapter can be filled before its count is checked.
            ListView rows = (ListView) ((MultiLevelListView) view.findViewById(R.id.listView)).getChildAt(0);
            // The wait ends only once an adapter is set and holds exactly three rows.
            return rows.getAdapter() != null && rows.getAdapter().getCount() == 3;
        });
        ListView rows = (ListView) ((MultiLevelListView) view.findViewById(R.id.listView)).getChildAt(0);
        // Laying out the list creates the child row views that getChildAt, performClick and the
        // text search below rely on.
        Screens.laidOut(rows);
        assertTrue(Screens.texts(view).toString(), Screens.texts(view).contains("Teamwork"));
        // Opening Communication shows its two parameters with the ratings given.
        int at = 1;
        rows.getChildAt(at).performClick();
        Screens.laidOut(rows);
        // Expanding the skill adds its two parameter rows to the three already listed: 3 + 2 = 5.
        assertEquals(5, rows.getAdapter().getCount());
        String shown = Screens.texts(view).toString();
        assertTrue(shown, shown.contains("Explains ideas clearly"));
        assertTrue(shown, shown.contains("Listens to others"));
    }
}
