/*
 * A Robolectric test follows a probe survey from Home's Engagement tab through to the server.
 * Home's fetch stores the probe and its four polls. An offline tap with no stored polls shows the
 * error dialog, and an online tap starts the probe screen. There the polls are answered page by
 * page as rating, multiple choice, like-dislike and free text, a completion page follows, and the
 * answers reach the server and are then marked synced. page, current and next work on the
 * ViewPager; next taps the page's action button and waits for the page index to rise by one.
 */
package com.zalrotra.app.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.activeandroid.query.Delete;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.zalrotra.app.R;
import com.zalrotra.app.Screens;
import com.zalrotra.app.SignedInUser;
import com.zalrotra.app.Wait;
import com.zalrotra.app.dbmodels.PollsTable;
import com.zalrotra.app.dbmodels.ProbePollsUserTable;
import com.zalrotra.app.dbmodels.ProbeTable;
import com.zalrotra.app.fragments.EngagementErrorDialogFragment;
import com.zalrotra.app.fragments.SurveyCompletionFragment;
import com.zalrotra.app.fragments.home.EngagementFragment;
import com.zalrotra.app.objects.UserObject;
import com.zalrotra.stubserver.StoreView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.HashMap;
import java.util.Map;

/** A probe survey from the Engagement tab. */
@RunWith(RobolectricTestRunner.class)
public class ProbeActivityTest {

    private static View page(ProbeActivity activity) {
        // Laid out on each read so the page's list rows exist to be clicked.
        return Screens.laidOut(Screens.page(activity, R.id.viewPager).requireView());
    }

    private static int current(ProbeActivity activity) {
        return ((ViewPager) activity.findViewById(R.id.viewPager)).getCurrentItem();
    }

    private static void next(ProbeActivity activity) {
        int at = current(activity);
        page(activity).findViewById(R.id.btnAction).performClick();
        // Waits for exactly one page forward, so a tap that leaves the page unchanged makes this
        // wait time out.
        Wait.until("page " + (at + 1), () -> current(activity) == at + 1);
    }

    @Test
    public void aProbeFromTheEngagementTabIsAnsweredPageByPageAndSynced() {
        UserObject user = SignedInUser.as("learner1", "secret1");
        HomeActivity home = Screens.start(HomeActivity.class);
        // Home's own fetch stores the probe before the tab is opened.
        Wait.until("the probe stored", () -> ProbeTable.Companion.getProbe("pr1") != null);
        // With at most two probes, their polls are fetched ahead (once: the tab's own fetch finds nothing newer).
        Wait.until("the polls fetched ahead", () -> PollsTable.Companion.getPolls("pr1").size() == 4);
        ((BottomNavigationView) home.findViewById(R.id.bottomNavigation)).setSelectedItemId(R.id.navigation_engagement);
        // The tab's fragment must be added before its list can be read.
        Wait.until("the engagement tab", () -> home.getSupportFragmentManager().getFragments().stream().anyMatch(x -> x instanceof EngagementFragment));
        // One probe row drawn means the Engagement list shows pr1.
        Wait.until("the probe list", () -> {
            Fragment f = home.getSupportFragmentManager().getFragments().stream().filter(x -> x instanceof EngagementFragment).findFirst().orElse(null);
            return f != null && ((RecyclerView) Screens.laidOut(f.requireView()).findViewById(R.id.recyclerView)).getChildCount() == 1;
        });
        EngagementFragment engagement = (EngagementFragment) home.getSupportFragmentManager().getFragments().stream().filter(x -> x instanceof EngagementFragment).findFirst().get();
        RecyclerView probes = engagement.requireView().findViewById(R.id.recyclerView);
        assertTrue(Screens.texts(home).contains("How was your first week?"));

        // Offline, a probe whose polls were not fetched yet shows the error dialog instead.
        ConnectivityManager network = (ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network is kept so that it can be restored after the offline check.
        NetworkInfo online = network.getActiveNetworkInfo();
        // All stored polls are deleted so that pr1 has no polls on the phone when it is tapped
        // offline.
        new Delete().from(PollsTable.class).execute();
        shadowOf(network).setActiveNetworkInfo(null);
        probes.getChildAt(0).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(home.getSupportFragmentManager().getFragments().stream().anyMatch(x -> x instanceof EngagementErrorDialogFragment));
        // No screen starts while the polls are missing offline.
        assertNull(shadowOf(home).getNextStartedActivity());
        // Restoring the network lets the same tap open the probe.
        shadowOf(network).setActiveNetworkInfo(online);

        probes.getChildAt(0).performClick();
        Intent open = shadowOf(home).getNextStartedActivity();
        assertEquals(ProbeActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("pr1", open.getStringExtra("refid"));

        ProbeActivity probe = Screens.start(ProbeActivity.class, open);
        Wait.until("the polls", () -> {
            ViewPager pager = probe.findViewById(R.id.viewPager);
            // Five pages: the four polls plus the completion page.
            return pager.getAdapter() != null && pager.getAdapter().getCount() == 5 && probe.getSupportFragmentManager().getFragments().size() > 0;
        });
        // Online, the four polls are stored again.
        assertEquals(4, PollsTable.Companion.getPolls("pr1").size());

        // opinion-o-meter: the fourth value
        RecyclerView ratings = page(probe).findViewById(R.id.recyclerView);
        ((RecyclerView) Screens.laidOut(ratings)).getChildAt(3).findViewById(R.id.tvRating).performClick();
        // Child index 3 of the rating list is the fourth value, which the server receives as index
        // 3.
        next(probe);
        // take-your-pick: "Quizzes"
        RecyclerView choices = page(probe).findViewById(R.id.recyclerView);
        ((RecyclerView) Screens.laidOut(choices)).getChildAt(1).findViewById(R.id.tvMCQ).performClick();
        // Child 1 of the choice list is Quizzes, sent to the server as its value text rather than
        // an index.
        next(probe);
        // like-dislike: thumbs up
        page(probe).findViewById(R.id.ivThumbsUp).performClick();
        // Thumbs up is sent for pl3 as index 0.
        next(probe);
        // free text: refused while empty
        assertEquals(3, current(probe));
        page(probe).findViewById(R.id.btnAction).performClick();
        // The page stays at 3, which shows that the empty free text was refused.
        assertEquals(3, current(probe));
        ((EditText) page(probe).findViewById(R.id.etText)).setText("More videos please");
        next(probe);
        ViewPager pager = probe.findViewById(R.id.viewPager);
        // Page fragments are found by the android:switcher:<pager id>:<position> tag, so position
        // 4 is the fifth page, the completion page.
        assertTrue(probe.getSupportFragmentManager().findFragmentByTag("android:switcher:" + pager.getId() + ":4") instanceof SurveyCompletionFragment);

        // The server's state for this user must list four survey answers, one for each poll.
        Wait.until("the answers on the server", () -> StoreView.state(Screens.server(), user.userRefId).getAsJsonArray("surveys").size() == 4);
        // Answers are keyed by poll id so each can be checked whatever order the server lists them
        // in.
        Map<String, JsonObject> answers = new HashMap<>();
        for (JsonElement e : StoreView.state(Screens.server(), user.userRefId).getAsJsonArray("surveys")) {
            answers.put(e.getAsJsonObject().get("poll").getAsString(), e.getAsJsonObject());
        }
        assertEquals("pr1", answers.get("pl1").get("survey").getAsString());
        assertEquals(3, answers.get("pl1").get("index").getAsInt());
        assertEquals("Quizzes", answers.get("pl2").get("value").getAsString());
        assertEquals(0, answers.get("pl3").get("index").getAsInt());
        assertEquals("More videos please", answers.get("pl4").get("value").getAsString());
        // The server records pr1 as attended, and locally the probe is marked completed.
        assertTrue(StoreView.state(Screens.server(), user.userRefId).getAsJsonObject("attended").has("pr1"));
        assertTrue(ProbeTable.Companion.getProbe("pr1").getCompleted());
        // Once the answers are synced, the unsynced list is empty.
        Wait.until("the answers marked synced", () -> ProbePollsUserTable.getUnSyncPolls().isEmpty());
        assertFalse(Screens.texts(probe).isEmpty());
    }
}
