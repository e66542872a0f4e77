package com.zalrotra.app.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.zalrotra.app.R;
import com.zalrotra.app.Screens;
import com.zalrotra.app.dbmodels.ArticleQuizUpdateTable;
import com.zalrotra.app.dbmodels.CardsTable;
import com.zalrotra.app.objects.UserObject;
import com.zalrotra.app.utils.UserObjectSerializer;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Jobs 20, 21, 23 and 24: cards of a module, quiz cards, bookmarks and search. */
@RunWith(RobolectricTestRunner.class)
public class UnitActivityTest {

    @BeforeClass
    public static void startServer() {
        Screens.server();
    }

    @After
    public void signOut() {
        Learning.signOut();
    }

    private static UnitActivity openModule(String programRefId, String moduleName) {
        ModuleActivityNew screen = Learning.download(programRefId);
        Learning.clickModule(screen, moduleName);
        UnitActivity unit = Screens.start(UnitActivity.class, Learning.nextStarted());
        Learning.until(() -> unit.mViewPager.getAdapter() != null && unit.mViewPager.getAdapter().getCount() > 0);
        Learning.settle(300);
        return unit;
    }

    private static int coins() {
        return UserObjectSerializer.getSerializedObject(RuntimeEnvironment.getApplication()).userCoins;
    }

    private static ArticleQuizUpdateTable answer(String cardRefId) {
        Learning.until(() -> ArticleQuizUpdateTable.getQuizDataByIds(cardRefId) != null
                && "attempted".equals(ArticleQuizUpdateTable.getQuizDataByIds(cardRefId).event_name));
        return ArticleQuizUpdateTable.getQuizDataByIds(cardRefId);
    }

    @Test
    public void multipleChoiceAnswersRightAndWrongAreRecordedWithCoinsForTheRightOne() {
        UserObject user = Learning.signIn("learner1", "secret1");
        UnitActivity unit = openModule("p1", "Check what you learned");
        assertTrue(Screens.texts(unit).toString(), Screens.texts(unit).contains("When is lunch served?"));

        int before = coins();
        Learning.click(unit, "From noon");
        Learning.until(() -> unit.mViewPager.getCurrentItem() == 1);
        ArticleQuizUpdateTable right = answer("q1");
        assertEquals("true", right.is_correct);
        assertTrue(right.event_value, right.event_value.contains("From noon"));
        Learning.until(() -> coins() == before + user.learningQuizCoins);

        // two answers expected: one right and one wrong pick make a wrong answer and no coins
        Learning.settle(300);
        Learning.click(unit, "Reception");
        Learning.click(unit, "Swimming pool");
        Learning.until(() -> unit.mViewPager.getCurrentItem() == 2);
        ArticleQuizUpdateTable wrong = answer("q2");
        assertEquals("false", wrong.is_correct);
        assertTrue(wrong.event_value, wrong.event_value.contains("Swimming pool"));
        Learning.settle(500);
        assertEquals(before + user.learningQuizCoins, coins());
    }

    @Test
    public void twoOptionAndMatchTheFollowingRecordTheirResults() {
        Learning.signIn("learner1", "secret1");
        UnitActivity unit = openModule("p1", "Check what you learned");
        unit.mViewPager.setCurrentItem(2);
        Learning.settle(500);
        assertTrue(Screens.texts(unit).toString(), Screens.texts(unit).contains("You sign in at reception on your first day."));

        Learning.click(unit, "True");
        Learning.until(() -> unit.mViewPager.getCurrentItem() == 3);
        assertEquals("true", answer("q3").is_correct);

        Learning.settle(500);
        Learning.click(unit, "Reception");
        Learning.click(unit, "Sign in");
        Learning.click(unit, "Cafeteria");
        Learning.click(unit, "Lunch");
        Learning.click(unit, "Meeting room");
        Learning.click(unit, "Team calls");
        // all pairs right: the card moves on by itself and the attempt is recorded as right
        Learning.until(() -> unit.mViewPager.getCurrentItem() == 4);
        ArticleQuizUpdateTable match = answer("q4");
        assertEquals(match.event_value, "true", match.is_correct);
        assertTrue(match.event_value, match.event_value.contains("__,__"));
    }

    @Test
    public void bookmarkedCardIsListedInBookmarksAndOpensFromThere() {
        Learning.signIn("learner1", "secret1");
        UnitActivity unit = openModule("p1", "Welcome aboard");
        unit.findViewById(R.id.viewPager).findViewById(R.id.ivBookmark).performClick();
        Learning.until(() -> CardsTable.Companion.getCard("c1").is_bookmark());

        BookmarkActivity bookmarks = Screens.start(BookmarkActivity.class);
        Learning.until(() -> Screens.texts(bookmarks).contains("Who we are"));
        RecyclerView list = bookmarks.findViewById(R.id.recyclerView);
        assertEquals(1, list.getAdapter().getItemCount());
        Learning.click(bookmarks, "Who we are");
        Intent open = Learning.nextStarted();
        assertEquals(UnitActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("c1", open.getStringExtra("content_table"));

        UnitActivity card = Screens.start(UnitActivity.class, open);
        Learning.until(() -> Screens.texts(card).contains("We help people learn a little every day."));
        assertEquals(1, card.mViewPager.getAdapter().getCount());
    }

    @Test
    public void searchFindsACardByAWordOfItsText() {
        Learning.signIn("learner1", "secret1");
        Learning.download("p1");
        SearchActivity search = Screens.start(SearchActivity.class);
        ((EditText) search.findViewById(R.id.etSearch)).setText("noon");
        Learning.until(() -> Screens.texts(search).contains("Find your way"));
        assertEquals(1, ((RecyclerView) search.findViewById(R.id.recyclerView)).getAdapter().getItemCount());

        Learning.click(search, "Find your way");
        Intent open = Learning.nextStarted();
        assertEquals("c5", open.getStringExtra("content_table"));
        assertTrue(open.getBooleanExtra("is_bookmark", false));

        ((EditText) search.findViewById(R.id.etSearch)).setText("zebra");
        Learning.until(() -> search.findViewById(android.R.id.empty).isShown());
        assertNotNull(search);
    }
}
