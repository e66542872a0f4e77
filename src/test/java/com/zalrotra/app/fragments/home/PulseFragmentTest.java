/*
 * Robolectric tests for the pulse feed on the home screen. Each feed item is checked in three
 * places: the row on screen, the FeedTable row stored locally, and the item as the server returns
 * it to learner1's session. Posts from another learner are created at the server through
 * PulseRows, and their titles carry a nanoTime suffix so that each test only matches its own rows.
 * home() starts HomeActivity and waits for a PulseFragment with a view, and fetch() calls getFeeds
 * and waits for a new value in the view model. The tests cover swipe refresh, like and dislike,
 * poll votes, report, unreport and delete through the options and dialog fragments, and a delete
 * answered after the tab was left.
 */
package com.zalrotra.app.fragments.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.gson.JsonObject;
import com.zalrotra.app.R;
import com.zalrotra.app.Screens;
import com.zalrotra.app.SignedInUser;
import com.zalrotra.app.Wait;
import com.zalrotra.app.activities.HomeActivity;
import com.zalrotra.app.dbmodels.FeedTable;
import com.zalrotra.app.fragments.PulseFeedDeleteDialogFragment;
import com.zalrotra.app.fragments.PulseFeedReportDialogFragment;
import com.zalrotra.app.fragments.PulseMoreOptionsFragment;
import com.zalrotra.app.objects.UserObject;
import com.zalrotra.app.viewModels.PulseViewModel;

import androidx.lifecycle.ViewModelProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The pulse feed (default Home tab), reactions and poll votes, report/unreport/delete. */
@RunWith(RobolectricTestRunner.class)
public class PulseFragmentTest {

    private static HomeActivity home() {
        HomeActivity home = Screens.start(HomeActivity.class);
        // Wait.holds returns whether the condition came true, so a fragment that never gets a view
        // fails here instead of causing a null failure later.
        assertTrue(Wait.holds(() -> PulseRows.pulse(home) != null && PulseRows.pulse(home).getView() != null));
        return home;
    }

    private static View awaitRow(HomeActivity home, String title) {
        // The message names the missing row. The lookup runs again after the wait because the
        // lambda's result is not kept.
        assertTrue("row " + title, Wait.holds(() -> PulseRows.row(PulseRows.pulse(home).requireView(), title) != null));
        return PulseRows.row(PulseRows.pulse(home).requireView(), title);
    }

    /** HomeActivity.getFeeds, waited for until it hands the stored feed to the view model. */
    static void fetch(HomeActivity home) {
        // A provider scoped to HomeActivity returns the view model instance held for that
        // activity, and getFeeds is expected to post to that same instance.
        PulseViewModel model = new ViewModelProvider(home).get(PulseViewModel.class);
        Object before = model.getFeedTable().getValue();
        home.getFeeds();
        // The check compares references, not contents, so any newly posted value ends the wait,
        // even a refetch that brings the same items.
        assertTrue(Wait.holds(() -> model.getFeedTable().getValue() != before));
    }

    @Test
    public void homeShowsTheFeedAndSwipeFetchesNewPosts() {
        SignedInUser.as("learner1", "secret1");
        // The nanoTime suffix makes the title unique, so rows left by other tests or earlier runs
        // against the same server cannot match it.
        String newest = "Newest " + System.nanoTime();
        PulseRows.postByOther(newest, null);
        HomeActivity home = home();
        awaitRow(home, newest);
        // When no JSON body is given, postByOther writes "About " followed by the title as the
        // post text.
        assertTrue(Screens.texts(home).contains("About " + newest));
        assertEquals(View.VISIBLE, home.findViewById(R.id.fab).getVisibility());
        // f1, f2 and f3 are items the stub server already holds. f2's poll choices are stored
        // joined with "__,__", and f3 is a comment, so FeedTable must not hold it.
        assertEquals("Lunch poll", FeedTable.Companion.getFeed("f2").getTitle());
        assertEquals("Pizza__,__Salad__,__Curry", FeedTable.Companion.getFeed("f2").getChoices());
        assertNotNull(FeedTable.Companion.getFeed("f1").getImage());
        assertNull("comments are not feed items", FeedTable.Companion.getFeed("f3"));

        String title = "Swipe news " + System.nanoTime();
        PulseRows.postByOther(title, null);
        SwipeRefreshLayout swipe = PulseRows.pulse(home).requireView().findViewById(R.id.swipeRefreshLayout);
        // Setting the refreshing state first lets the final assertion show that finishing the
        // fetch clears it.
        swipe.setRefreshing(true);
        home.getFeeds();
        View row = awaitRow(home, title);
        assertEquals("About " + title, ((TextView) row.findViewById(R.id.tvDesc)).getText().toString());
        assertTrue(Wait.holds(() -> !swipe.isRefreshing()));
    }

    @Test
    public void likeThenDislikeChangesTheCountsAndAPollVoteIsCounted() {
        UserObject me = SignedInUser.as("learner1", "secret1");
        String title = "React " + System.nanoTime();
        String refid = PulseRows.postByOther(title, null);
        HomeActivity home = home();
        View row = awaitRow(home, title);

        row.findViewById(R.id.ivLike).performClick();
        // The like is confirmed at the server first, through learner1's session, and only then is
        // the row's counter read.
        assertTrue(Wait.holds(() -> PulseRows.item(SignedInUser.session(me), refid).getAsJsonObject("reaction").get("like").getAsInt() == 1));
        assertEquals("1", ((TextView) PulseRows.row(PulseRows.pulse(home).requireView(), title).findViewById(R.id.tvLike)).getText().toString());

        // Disliking after a like moves the reaction: the server's like count drops back to 0,
        // dislike becomes 1, and my_actions records the dislike. The row and FeedTable must show
        // the same.
        PulseRows.row(PulseRows.pulse(home).requireView(), title).findViewById(R.id.ivDislike).performClick();
        assertTrue(Wait.holds(() -> PulseRows.item(SignedInUser.session(me), refid).getAsJsonObject("reaction").get("dislike").getAsInt() == 1));
        JsonObject item = PulseRows.item(SignedInUser.session(me), refid);
        assertEquals(0, item.getAsJsonObject("reaction").get("like").getAsInt());
        assertTrue(item.getAsJsonObject("my_actions").get("dislike").getAsBoolean());
        View after = PulseRows.row(PulseRows.pulse(home).requireView(), title);
        assertEquals("0", ((TextView) after.findViewById(R.id.tvLike)).getText().toString());
        assertEquals("1", ((TextView) after.findViewById(R.id.tvDislike)).getText().toString());
        assertTrue(FeedTable.Companion.getFeed(refid).getMyDislike());

        // a take-your-pick poll: the second choice is voted and counted; the row then shows the results
        String pollTitle = "Poll " + System.nanoTime();
        // The explicit JSON body replaces the default post and makes a take-your-pick poll with
        // three choices.
        String poll = PulseRows.postByOther(pollTitle, "{\"feed_type\":\"poll\",\"title\":\"" + pollTitle + "\",\"text\":\"Pick one\","
                + "\"content\":{\"choices\":[\"Tea\",\"Coffee\",\"Water\"],\"choice_template\":\"take-your-pick\",\"expire\":4102444800000}}");
        // A post created after the screen loaded only appears after an explicit fetch.
        fetch(home);
        View pollRow = awaitRow(home, pollTitle);
        RecyclerView choices = pollRow.findViewById(R.id.pollRecyclerView);
        // One child row is expected for each of the three choices before a pick is made.
        assertTrue(Wait.holds(() -> choices.getChildCount() == 3));
        choices.getChildAt(1).findViewById(R.id.tvPick).performClick();
        // poll_response holds one count per choice, so index 1 is the second choice. Stored
        // locally, the same counts are joined as "0__,__1__,__0".
        assertTrue(Wait.holds(() -> "1".equals(PulseRows.item(SignedInUser.session(me), poll).getAsJsonArray("poll_response").get(1).getAsString())));
        assertTrue(PulseRows.item(SignedInUser.session(me), poll).getAsJsonObject("my_actions").get("poll").getAsBoolean());
        assertTrue(FeedTable.Companion.getFeed(poll).getMyPoll());
        assertEquals("0__,__1__,__0", FeedTable.Companion.getFeed(poll).getPollResponse());
    }

    @Test
    public void reportUnreportAndDeleteAPost() {
        UserObject me = SignedInUser.as("learner1", "secret1");
        String title = "Report me " + System.nanoTime();
        String refid = PulseRows.postByOther(title, null);
        String mine = "Mine " + System.nanoTime();
        // learner1's own post is made through the API, so its options show Delete and hide Report,
        // the reverse of the other learner's post.
        String myRefid = SignedInUser.call(SignedInUser.session(me), "POST", "pulse", "{\"feed_type\":\"post\",\"title\":\"" + mine + "\",\"text\":\"x\"}")
                .getAsJsonObject("data").get("refid").getAsString();
        HomeActivity home = home();
        PulseFragment pulse = PulseRows.pulse(home);

        // report: more → Report → a reason → Submit
        awaitRow(home, title).findViewById(R.id.ivMore).performClick();
        // The result is ignored. The call only gives the options fragment opened by the click time
        // to attach before Screens.fragment looks for it.
        Wait.holds(() -> true);
        PulseMoreOptionsFragment more = Screens.fragment(pulse.getChildFragmentManager(), PulseMoreOptionsFragment.class);
        // On another learner's post the Delete button is hidden.
        assertEquals(View.GONE, more.requireView().findViewById(R.id.btnDelete).getVisibility());
        more.requireView().findViewById(R.id.btnReport).performClick();
        Wait.holds(() -> true);
        PulseFeedReportDialogFragment report = Screens.fragment(pulse.getChildFragmentManager(), PulseFeedReportDialogFragment.class);
        RecyclerView reasons = report.requireView().findViewById(R.id.recyclerView);
        assertTrue(Wait.holds(() -> reasons.getChildCount() > 0));
        // Submitting before any reason has been picked must leave the report dialog open.
        report.requireView().findViewById(R.id.btnSubmit).performClick();
        assertNotNull("no reason chosen keeps the dialog", Screens.fragment(pulse.getChildFragmentManager(), PulseFeedReportDialogFragment.class));
        String reason = ((TextView) reasons.getChildAt(0).findViewById(R.id.tvMsg)).getText().toString();
        reasons.getChildAt(0).findViewById(R.id.tvMsg).performClick();
        report.requireView().findViewById(R.id.btnSubmit).performClick();
        // After a reason is picked and submitted, the flag must be set both in FeedTable and in
        // the server's my_actions.
        assertTrue(Wait.holds(() -> FeedTable.Companion.getFeed(refid).getMyFlag()));
        assertTrue(PulseRows.item(SignedInUser.session(me), refid).getAsJsonObject("my_actions").get("flag").getAsBoolean());
        // Checks that the first reason, which was the one chosen, carried visible text.
        assertFalse(reason.isEmpty());

        // unreport: the same button now reads Unreport
        PulseRows.row(pulse.requireView(), title).findViewById(R.id.ivMore).performClick();
        Wait.holds(() -> true);
        more = Screens.fragment(pulse.getChildFragmentManager(), PulseMoreOptionsFragment.class);
        // Once the post is flagged, the same button shows the unreport string. Clicking it clears
        // the flag directly, without opening a dialog.
        assertEquals(home.getString(R.string.unreport), ((TextView) more.requireView().findViewById(R.id.btnReport)).getText().toString());
        more.requireView().findViewById(R.id.btnReport).performClick();
        assertTrue(Wait.holds(() -> !FeedTable.Companion.getFeed(refid).getMyFlag()));
        assertFalse(PulseRows.item(SignedInUser.session(me), refid).getAsJsonObject("my_actions").get("flag").getAsBoolean());

        // delete: only on one's own post, confirmed in the delete dialog
        awaitRow(home, mine).findViewById(R.id.ivMore).performClick();
        Wait.holds(() -> true);
        more = Screens.fragment(pulse.getChildFragmentManager(), PulseMoreOptionsFragment.class);
        // On the user's own post the Report button is hidden and only Delete is offered.
        assertEquals(View.GONE, more.requireView().findViewById(R.id.btnReport).getVisibility());
        more.requireView().findViewById(R.id.btnDelete).performClick();
        Wait.holds(() -> true);
        // The delete dialog's own btnDelete confirms the deletion, and only then is the request
        // made.
        Screens.fragment(pulse.getChildFragmentManager(), PulseFeedDeleteDialogFragment.class).requireView().findViewById(R.id.btnDelete).performClick();
        // The post must leave both FeedTable and the visible list.
        assertTrue(Wait.holds(() -> FeedTable.Companion.getFeed(myRefid) == null && PulseRows.row(pulse.requireView(), mine) == null));
        // The server keeps the item with a nonzero deleted value, which is why item() with since=0
        // still returns it.
        assertTrue(PulseRows.item(SignedInUser.session(me), myRefid).get("deleted").getAsLong() > 0);

        // a second fetch does not bring it back
        fetch(home);
        // A fresh fetch must not store the deleted post again, while the reported post from the
        // other learner stays.
        assertNull(FeedTable.Companion.getFeed(myRefid));
        assertNotNull(FeedTable.Companion.getFeed(refid));
    }

    @Test
    public void aDeleteAnsweredAfterLeavingTheTabStillDeletesThePost() {
        UserObject me = SignedInUser.as("learner1", "secret1");
        String mine = "Gone " + System.nanoTime();
        String myRefid = SignedInUser.call(SignedInUser.session(me), "POST", "pulse", "{\"feed_type\":\"post\",\"title\":\"" + mine + "\",\"text\":\"x\"}")
                .getAsJsonObject("data").get("refid").getAsString();
        HomeActivity home = home();
        awaitRow(home, mine);
        PulseFragment pulse = PulseRows.pulse(home);
        // the tab change is queued before the delete goes out, so its answer finds the view gone
        home.<BottomNavigationView>findViewById(R.id.bottomNavigation).setSelectedItemId(R.id.navigation_profile);
        // onDelete is called directly after the tab change was queued, skipping the options and
        // dialog fragments.
        pulse.onDelete(myRefid);
        // The post must still leave FeedTable even though the fragment has no view by the time the
        // answer arrives.
        assertTrue(Wait.holds(() -> FeedTable.Companion.getFeed(myRefid) == null && pulse.getView() == null));
    }
}
