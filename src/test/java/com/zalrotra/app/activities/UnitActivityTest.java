/*
 * Drives the card screen of a module under Robolectric. Every test signs a learner in and loads
 * program p1, and most open a module by clicking its row. The tests then check the pager, the
 * local quiz rows, the coin balance kept in the serialized user object, and the state the stub
 * server stored for that user. openModule keeps the ActivityController in a static field so that a
 * test can later pause and resume the same screen. The bookmark and search tests go through their
 * own screens and must lead back to UnitActivity with the card's refid in the "content_table"
 * extra.
 */
package com.zalrotra.app.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.zalrotra.app.HTApplication;
import com.zalrotra.app.R;
import com.zalrotra.app.Screens;
import com.zalrotra.app.SignedInUser;
import com.zalrotra.app.Wait;
import com.zalrotra.app.adapters.UnitViewPagerAdapter;
import com.zalrotra.app.dbmodels.ArticleQuizUpdateTable;
import com.zalrotra.app.dbmodels.CardsTable;
import com.zalrotra.app.fragments.IOTArticleFragment;
import com.zalrotra.app.objects.UserObject;
import com.zalrotra.app.utils.UserObjectSerializer;
import com.zalrotra.app.views.HTVideoView;
import com.zalrotra.stubserver.StoreView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.List;

/** Cards of a module, quiz cards, bookmarks and search. */
@RunWith(RobolectricTestRunner.class)
public class UnitActivityTest {

    /**
     * Holds the controller of the screen that openModule built last, so that pause().resume() acts
     * on the screen the test is looking at; each call to openModule replaces it.
     */
    private static ActivityController<UnitActivity> unitScreen;

    /**
     * Loads the program, clicks the module row and builds UnitActivity from the intent that click
     * started, so the screen gets the same extras the module list passes. Then waits for a filled
     * pager and a short fixed pause before returning.
     */
    private static UnitActivity openModule(String programRefId, String moduleName) {
        ModuleActivityNew screen = SignedInUser.download(programRefId);
        Screens.clickRow(screen.findViewById(R.id.recyclerView), moduleName);
        unitScreen = Robolectric.buildActivity(UnitActivity.class, Screens.started()).setup();
        // Runs the work posted on the main looper during setup before any polling starts.
        ShadowLooper.idleMainLooper();
        UnitActivity unit = unitScreen.get();
        // The null check comes first, so getCount is only called once an adapter is attached.
        Wait.ticking(20, () -> unit.mViewPager.getAdapter() != null && unit.mViewPager.getAdapter().getCount() > 0);
        Wait.pass(300);
        return unit;
    }

    /**
     * Reads the balance that the app serialized for the application, not the UserObject returned
     * at sign-in, so it shows awards the app has saved since.
     */
    private static int coins() {
        return UserObjectSerializer.getSerializedObject(RuntimeEnvironment.getApplication()).userCoins;
    }

    /**
     * Polls until the quiz row for the card exists and its event_name is "attempted", then reads
     * the row again. The null test keeps the check from failing before the row is written.
     */
    private static ArticleQuizUpdateTable answer(String cardRefId) {
        Wait.ticking(20, () -> ArticleQuizUpdateTable.getQuizDataByIds(cardRefId) != null
                && "attempted".equals(ArticleQuizUpdateTable.getQuizDataByIds(cardRefId).event_name));
        return ArticleQuizUpdateTable.getQuizDataByIds(cardRefId);
    }

    @Test
    public void multipleChoiceAnswersRightAndWrongAreRecordedWithCoinsForTheRightOne() {
        UserObject user = SignedInUser.as("learner1", "secret1");
        UnitActivity unit = openModule("p1", "Check what you learned");
        assertTrue(Screens.texts(unit).toString(), Screens.texts(unit).contains("When is lunch served?"));

        // Taking the balance first lets the award be checked as a difference and not as an
        // absolute value.
        int before = coins();
        Screens.click(unit, "From noon");
        // The pager moving on to index 1 is the sign that the first answer was taken.
        Wait.ticking(20, () -> unit.mViewPager.getCurrentItem() == 1);
        ArticleQuizUpdateTable right = answer("q1");
        assertEquals("true", right.is_correct);
        assertTrue(right.event_value, right.event_value.contains("From noon"));
        // A right answer adds exactly user.learningQuizCoins, so the balance becomes before plus
        // that amount.
        Wait.ticking(20, () -> coins() == before + user.learningQuizCoins);

        // two answers expected: one right and one wrong pick make a wrong answer and no coins
        Wait.pass(300);
        Screens.click(unit, "Reception");
        Screens.click(unit, "Swimming pool");
        // After the second pick the card is complete and the pager moves on to index 2.
        Wait.ticking(20, () -> unit.mViewPager.getCurrentItem() == 2);
        ArticleQuizUpdateTable wrong = answer("q2");
        assertEquals("false", wrong.is_correct);
        assertTrue(wrong.event_value, wrong.event_value.contains("Swimming pool"));
        Wait.pass(500);
        // The balance still equals the amount after the first award, and the 500 ms wait gives any
        // late award time to show up.
        assertEquals(before + user.learningQuizCoins, coins());
    }

    @Test
    public void twoOptionAndMatchTheFollowingRecordTheirResults() {
        SignedInUser.as("learner1", "secret1");
        UnitActivity unit = openModule("p1", "Check what you learned");
        // Jumps straight to the true-or-false card at index 2 without answering the first two
        // cards.
        unit.mViewPager.setCurrentItem(2);
        Wait.pass(500);
        assertTrue(Screens.texts(unit).toString(), Screens.texts(unit).contains("You sign in at reception on your first day."));

        Screens.click(unit, "True");
        Wait.ticking(20, () -> unit.mViewPager.getCurrentItem() == 3);
        assertEquals("true", answer("q3").is_correct);

        Wait.pass(500);
        // The clicks alternate between the left and right item of each pair: Reception with Sign
        // in, Cafeteria with Lunch, Meeting room with Team calls.
        Screens.click(unit, "Reception");
        Screens.click(unit, "Sign in");
        Screens.click(unit, "Cafeteria");
        Screens.click(unit, "Lunch");
        Screens.click(unit, "Meeting room");
        Screens.click(unit, "Team calls");
        // all pairs right: the card moves on by itself and the attempt is recorded as right
        Wait.ticking(20, () -> unit.mViewPager.getCurrentItem() == 4);
        ArticleQuizUpdateTable match = answer("q4");
        assertEquals(match.event_value, "true", match.is_correct);
        // The recorded value of a match card must contain the "__,__" sequence.
        assertTrue(match.event_value, match.event_value.contains("__,__"));
    }

    @Test
    public void aSwipeToTheNextCardReachesTheServer() {
        UserObject user = SignedInUser.as("learner1", "secret1");
        UnitActivity unit = openModule("p1", "Welcome aboard");
        // Moving from the first card to the second is the swipe that the app reports.
        unit.mViewPager.setCurrentItem(1);
        // Passes once the server's "events" array for this user holds an entry containing "swipe".
        // The wait allows for the send in the background.
        Wait.ticking(20, "the swipe on the server", () ->
                StoreView.state(Screens.server(), user.userRefId).getAsJsonArray("events").toString().contains("\"swipe\""));
    }

    @Test
    public void aCardOfATemplateWithNoPageOfItsOwnOpensAsABlankPage() {
        SignedInUser.as("learner1", "secret1");
        ModuleActivityNew screen = SignedInUser.download("p1");
        // Card c2's template is changed and saved before the module row is clicked, so the pager
        // is built from the changed row.
        CardsTable card = CardsTable.Companion.getCard("c2");
        card.setTemplate("mcq_with_image_options");
        card.save();
        Screens.clickRow(screen.findViewById(R.id.recyclerView), "Welcome aboard");
        UnitActivity unit = Screens.start(UnitActivity.class, Screens.started());
        Wait.ticking(20, () -> unit.mViewPager.getAdapter() != null && unit.mViewPager.getAdapter().getCount() > 0);
        // The blank page must not stop the pager: after moving to index 2, the screen's texts come
        // to include "Your team".
        unit.mViewPager.setCurrentItem(2);
        Wait.ticking(20, () -> Screens.texts(unit).contains("Your team"));
    }

    @Test
    public void aRemovedCardLeavesThePagerAndTheNextCardTakesItsPage() {
        SignedInUser.as("learner1", "secret1");
        UnitActivity unit = openModule("p1", "Welcome aboard");
        assertTrue(Screens.texts(unit).contains("We help people learn a little every day."));
        UnitViewPagerAdapter adapter = (UnitViewPagerAdapter) unit.mViewPager.getAdapter();
        // Removes the first card from the adapter. Its text must then leave the screen and the
        // text of the next card, "Our office", must appear.
        adapter.removeItem(0);
        Wait.ticking(20, () -> Screens.texts(unit).contains("Our office"));
        assertTrue(!Screens.texts(unit).contains("We help people learn a little every day."));
        // Position 0 now returns the fragment of the card that followed the removed one.
        assertTrue(adapter.getBaseUnitFragment(0) instanceof IOTArticleFragment);
    }

    @Test
    public void audioCardAndHostedVideoCardPlayOnATap() {
        SignedInUser.as("learner1", "secret1");
        List<ShadowMediaPlayer> players = Screens.players();
        UnitActivity unit = openModule("p1", "Welcome aboard");

        // The audio card: a tap fetches the audio for offline use and plays it through StreamServer.
        unit.mViewPager.setCurrentItem(1);
        Wait.ticking(20, "the audio card", () -> Screens.texts(unit).contains("Our office"));
        // Screens.page gives the fragment shown in the pager, and requireView throws if that
        // fragment has no view yet.
        Screens.page(unit, R.id.viewPager).requireView().findViewById(R.id.fabAudio).performClick();
        // The shadow players are checked against the app's stream URL, so the audio must be played
        // from that URL and not from the file directly.
        Wait.ticking(20, "the audio playing", () -> Screens.playing(players, HTApplication.getAppContext().getStreamUrl()));
        // Left with the screen and back, the audio goes on.
        unitScreen.pause().resume();
        Wait.ticking(20, "the audio playing again", () -> Screens.playing(players, HTApplication.getAppContext().getStreamUrl()));

        // The video card whose video is not on YouTube: a tap plays it.
        unit.mViewPager.setCurrentItem(5);
        Wait.ticking(20, "the video card", () -> Screens.texts(unit).contains("A walk through the office"));
        View page = Screens.page(unit, R.id.viewPager).requireView();
        // On this card the btnPause button is what starts playback.
        page.findViewById(R.id.btnPause).performClick();
        Wait.ticking(20, "the video playing", ((HTVideoView) page.findViewById(R.id.videoView))::isPlaying);
        // Left with the screen and back, one tap plays it again.
        unitScreen.pause().resume();
        // After the resume a single tap must be enough to start playback again.
        page.findViewById(R.id.btnPause).performClick();
        Wait.ticking(20, "the video playing again", ((HTVideoView) page.findViewById(R.id.videoView))::isPlaying);
    }

    @Test
    public void bookmarkedCardIsListedInBookmarksAndOpensFromThere() {
        SignedInUser.as("learner1", "secret1");
        UnitActivity unit = openModule("p1", "Welcome aboard");
        // The bookmark icon found under the pager belongs to card c1, which the wait on c1's
        // is_bookmark flag confirms.
        unit.findViewById(R.id.viewPager).findViewById(R.id.ivBookmark).performClick();
        Wait.ticking(20, () -> CardsTable.Companion.getCard("c1").is_bookmark());

        BookmarkActivity bookmarks = Screens.start(BookmarkActivity.class);
        Wait.ticking(20, () -> Screens.texts(bookmarks).contains("Who we are"));
        RecyclerView list = bookmarks.findViewById(R.id.recyclerView);
        // Only the one bookmarked card is listed.
        assertEquals(1, list.getAdapter().getItemCount());
        Screens.click(bookmarks, "Who we are");
        Intent open = Screens.started();
        assertEquals(UnitActivity.class.getName(), open.getComponent().getClassName());
        // The bookmark list opens UnitActivity with the card's refid, "c1", in the "content_table"
        // extra.
        assertEquals("c1", open.getStringExtra("content_table"));

        UnitActivity card = Screens.start(UnitActivity.class, open);
        Wait.ticking(20, () -> Screens.texts(card).contains("We help people learn a little every day."));
        // Opened from a bookmark, the pager holds just that one card and not the whole module.
        assertEquals(1, card.mViewPager.getAdapter().getCount());
    }

    @Test
    public void searchFindsACardByAWordOfItsText() {
        SignedInUser.as("learner1", "secret1");
        SignedInUser.download("p1");
        SearchActivity search = Screens.start(SearchActivity.class);
        ((EditText) search.findViewById(R.id.etSearch)).setText("noon");
        Wait.ticking(20, () -> Screens.texts(search).contains("Find your way"));
        assertEquals(1, ((RecyclerView) search.findViewById(R.id.recyclerView)).getAdapter().getItemCount());

        Screens.click(search, "Find your way");
        Intent open = Screens.started();
        assertEquals("c5", open.getStringExtra("content_table"));
        // A card opened from search carries is_bookmark set to true.
        assertTrue(open.getBooleanExtra("is_bookmark", false));

        ((EditText) search.findViewById(R.id.etSearch)).setText("zebra");
        // A word that matches nothing shows the list's android.R.id.empty view.
        Wait.ticking(20, () -> search.findViewById(android.R.id.empty).isShown());
        assertNotNull(search);
    }
}
