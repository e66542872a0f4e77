/*
 * Tests the ActiveAndroid table models against a database initialized before each test with five
 * model classes and disposed after it. @Config swaps in the plain Application, so the app's own
 * application class is not created. The badge tests derive the next and the granted badge from
 * coin amounts. Article search goes through key rows joined on their parent, a poll answer is
 * looked up by its refid, and the inbox time totals follow the sync status until a sync is
 * confirmed.
 */
package com.zalrotra.app.dbmodels;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import org.robolectric.RuntimeEnvironment;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Configuration;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.activeandroid.query.Update;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TablesTest {

    @Before
    public void openDatabase() {
        // A fresh database is set up for each test, so rows saved in one test are gone in the
        // next.
        ActiveAndroid.initialize(new Configuration.Builder(RuntimeEnvironment.getApplication())
                .addModelClass(BadgesTypeTable.class)
                .addModelClass(ThreadInboxTable.class)
                .addModelClass(ContentTable.class)
                .addModelClass(KeyStoreTable.class)
                .addModelClass(ProbePollsUserTable.class)
                .create());
    }

    @After
    public void closeDatabase() {
        // Disposing releases the database so the next @Before can initialize it again.
        ActiveAndroid.dispose();
    }

    /**
     * Saves one badge row and returns it, so a test can change the row and save it again.
     */
    private static BadgesTypeTable badge(String refid, int coins, boolean granted) {
        BadgesTypeTable badge = new BadgesTypeTable();
        badge.refid = refid;
        badge.coins = coins;
        badge.isGranted = granted;
        badge.save();
        return badge;
    }

    @Test
    public void badgeRulesFollowCoinsAndGrants() {
        badge("b100", 100, true);
        badge("b150", 150, false);
        badge("b300", 300, false);
        badge("b500", 500, true);

        // With 120 coins the next badge is b150, the lowest one above 120. With 500 coins there is
        // none, since no badge has more than 500.
        assertEquals("b150", BadgesTypeTable.checkNextBadge(120).refid);
        // Of the two granted badges, b100 and b500, the one returned is b500, the one with more
        // coins.
        assertEquals("b500", BadgesTypeTable.badgeGranted().refid);
        // The second argument is 100 in all three checks. 320 coins reach b300, 299 coins fall
        // short of b300 and give b150, and 149 coins, which reach only b100, give null.
        assertEquals("b300", BadgesTypeTable.checkBadgeGranted(320, 100).refid);
        assertEquals("b150", BadgesTypeTable.checkBadgeGranted(299, 100).refid);
        assertNull(BadgesTypeTable.checkBadgeGranted(149, 100));
        assertNull(BadgesTypeTable.checkNextBadge(500));
    }

    @Test
    public void saveUpdateAndDeleteRows() {
        BadgesTypeTable badge = badge("b1", 10, false);
        badge.coins = 20;
        // Saving the same object again updates its row rather than adding one, so the count stays
        // 1 and the coins read 20.
        badge.save();
        assertEquals(1, new Select().from(BadgesTypeTable.class).count());
        assertEquals(20, BadgesTypeTable.getBadge("b1").coins);

        new Update(BadgesTypeTable.class).set("isGranted = ?", true).where("refid = ?", "b1").execute();
        assertEquals("b1", BadgesTypeTable.badgeGranted().refid);

        BadgesTypeTable.getBadge("b1").delete();
        assertNull(BadgesTypeTable.getBadge("b1"));
        badge("b2", 5, false);
        // Deletes b2, which has 5 coins, and b1 is already gone, so no rows are left.
        new Delete().from(BadgesTypeTable.class).where("coins < ?", 10).execute();
        assertEquals(0, new Select().from(BadgesTypeTable.class).count());
    }

    /**
     * Saves a key row that points at its parent through parent_refid with the parent type
     * "article".
     */
    private static void key(String parentRefid, String title, String value) {
        KeyStoreTable key = new KeyStoreTable();
        key.parent_refid = parentRefid;
        key.parent_type = "article";
        key.title = title;
        key.keyvalue = value;
        key.save();
    }

    @Test
    public void articleSearchByJoinFindsEachMatchingArticleOnce() {
        // A key row under another parent is saved first, so it can show up in a search only by
        // mistake.
        key("other", "Other", "other");
        ContentTable article = new ContentTable();
        article.object_refid = "a1";
        article.object_type = "article";
        article.name = "Fire safety";
        article.save();
        key("a1", "Safety", "safety gear");
        key("a1", "Exits", "safety exits");

        // Both key rows of a1 contain "safety", yet the article comes back once.
        assertEquals(1, ContentTable.searchUsingJoin("safety").size());
        // "exits" appears in both the title and the value of a1's second key, and the result is
        // the article row itself.
        assertEquals(article.getId(), ContentTable.searchUsingJoin("exits").get(0).getId());
        assertEquals(0, ContentTable.searchUsingJoin("ladder").size());
    }

    @Test
    public void probeAnswerIsFoundByItsPoll() {
        ProbePollsUserTable answer = new ProbePollsUserTable();
        answer.refid = "poll1";
        answer.value = "yes";
        answer.save();

        // The saved answer is found by its poll refid "poll1".
        assertEquals("yes", ProbePollsUserTable.getPolls("poll1", 1).value);
    }

    @Test
    public void inboxUsageIsKeptUntilItsSyncIsConfirmed() {
        ThreadInboxTable thread = new ThreadInboxTable();
        thread.sender_refid = "u1";
        thread.thread_id = "t1";
        thread.sync_status = "true";
        thread.total_time = 300;
        thread.save();

        // updateTotalTime adds to the stored total: 300 + 120 = 420.
        ThreadInboxTable.updateTotalTime("u1", 120);
        assertEquals(420, ThreadInboxTable.getThreadUnique("t1").total_time);
        assertEquals(1, ThreadInboxTable.getUnsyncList().size());

        // a sync is under way, then more usage arrives before its confirmation
        new Update(ThreadInboxTable.class).set("sync_status = ?", "isSyncing").where("sender_refid = ?", "u1").execute();
        assertEquals(1, ThreadInboxTable.getIsSyncList().size());
        // 30 more seconds arrive while the sync is running, making 450, and the confirmation that
        // follows keeps the 450 rather than clearing it.
        ThreadInboxTable.updateTotalTime("u1", 30);
        ThreadInboxTable.updateSyncList(new ArrayList<>(Arrays.asList("u1")));
        assertEquals(450, ThreadInboxTable.getThread("u1").total_time);

        new Update(ThreadInboxTable.class).set("sync_status = ?", "isSyncing").where("sender_refid = ?", "u1").execute();
        // A confirmation with no usage in between clears the total to 0 and leaves nothing
        // unsynced.
        ThreadInboxTable.updateSyncList(new ArrayList<>(Arrays.asList("u1")));
        assertEquals(0, ThreadInboxTable.getThread("u1").total_time);
        assertEquals(0, ThreadInboxTable.getUnsyncList().size());
    }
}
