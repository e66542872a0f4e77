/*
 * Exercises the sync socket once HomeActivity is running. On connect, the socket must send a
 * pending module, set the user's room and fill the leaderboard and rank. It must also answer a
 * downsync. A module sent explicitly must come back marked synced, along with the program's
 * counts. Expected sizes, ranks and participants are read from the stub server's store, not
 * hard-coded.
 */
package com.zalrotra.app.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zalrotra.app.Screens;
import com.zalrotra.app.SignedInUser;
import com.zalrotra.app.Wait;
import com.zalrotra.app.activities.HomeActivity;
import com.zalrotra.app.dbmodels.ArticleQuizUpdateTable;
import com.zalrotra.app.dbmodels.LeaderboardTable;
import com.zalrotra.app.dbmodels.ModuleTable;
import com.zalrotra.app.dbmodels.ProgramTable;
import com.zalrotra.app.objects.UserObject;

import com.zalrotra.stubserver.StoreView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** Real-time sync over the JSON sync socket. */
@RunWith(RobolectricTestRunner.class)
public class WebSocketManagerTest {

    @After
    public void closeSocket() {
        SignedInUser.settle();
        SignedInUser.signOut();
    }

    /**
     * Saves a module with sync_status "false" at the given progress, so it counts as pending until
     * the socket confirms it.
     */
    private static ModuleTable unsyncedModule(String refid, float progress) {
        ModuleTable module = new ModuleTable();
        module.setRefid(refid);
        module.setName(refid);
        module.setParent("p1");
        module.setProgress(progress);
        module.setTimestamp(System.currentTimeMillis());
        module.setSync_status("false");
        module.save();
        return module;
    }

    @Test
    public void onConnectTheSocketSyncsPendingRowsAndFillsTheLeaderboard() {
        SignedInUser.throughScreens("learner1", "secret1");
        // The module is saved after login but before HomeActivity starts, so it is already pending
        // when the socket connects.
        unsyncedModule("m1", 50f);
        Screens.start(HomeActivity.class);

        Wait.ticking(50, "the module marked synced by the socket", () -> "true".equals(ModuleTable.Companion.getModule("m1").getSync_status()));
        UserObject user = SignedInUser.user();
        assertEquals("room-u1", user.socketRoom);

        // The leaderboard size is compared with the server's own board size, so the wait ends only
        // when every ranked learner has arrived.
        Wait.ticking(50, "the leaderboard push", () -> LeaderboardTable.getAllBoard().size() == StoreView.boardSize(Screens.server()));
        assertEquals("Ravi Mentor", LeaderboardTable.getUser("u2").user_name);
        Wait.ticking(50, "the user's rank", () -> SignedInUser.user().myRank == StoreView.rank(Screens.server(), "u1"));

        // A positive downSyncTimestamp shows the downsync reply was stored; the "is_new_version"
        // preference is expected to be "false" afterwards.
        Wait.ticking(50, "the downsync reply", () -> SignedInUser.user().downSyncTimestamp > 0);
        Prefs prefs = Prefs.with(RuntimeEnvironment.getApplication());
        assertEquals("false", prefs.getString("is_new_version", null));
    }

    @Test
    public void aModuleSentOnTheSocketIsMarkedSyncedAndTheProgramCountsComeBack() {
        SignedInUser.throughScreens("learner1", "secret1");
        UserObject user = SignedInUser.user();
        user.isAllowCourseGroup = false;
        // The flag is saved before HomeActivity starts, so the setting is already stored when the
        // activity loads.
        SignedInUser.save(user);
        Screens.start(HomeActivity.class);
        Wait.ticking(50, "the programs", () -> ProgramTable.Companion.getProgram("p2") != null);
        // Waiting for the room means the socket has joined before sendModule is called.
        Wait.ticking(50, "the socket room", () -> SignedInUser.user().socketRoom != null);

        ModuleTable module = unsyncedModule("m1", 100f);
        WebSocketManager.INSTANCE.sendModule(module, null);
        Wait.ticking(50, "the module marked synced", () -> "true".equals(ModuleTable.Companion.getModule("m1").getSync_status()));
        // Participant counts come from the server; started and completed counts are checked
        // against fixed values once the participant count matches.
        Wait.ticking(50, "p1's participant counts", () -> ProgramTable.Companion.getProgram("p1").getParticipants() == StoreView.participants(Screens.server(), "p1"));
        ProgramTable p1 = ProgramTable.Companion.getProgram("p1");
        assertEquals(1, p1.getStarted_count());
        assertEquals(0, p1.getCompleted_count());
        // An empty pending list confirms no module still waits to be synced.
        List<ModuleTable> pending = ModuleTable.Companion.getUnsyncNodesPercentage();
        assertTrue(pending.isEmpty());
    }

    @Test
    public void aPlainQuizAnswerIsSentAsASingleAnswer() {
        ArticleQuizUpdateTable answer = new ArticleQuizUpdateTable();
        answer.event_value = "True";
        // An event_value of "True" becomes a one-element answers array holding "True" unchanged.
        assertArrayEquals(new String[]{"True"}, WebSocketManager.INSTANCE.getEvent(answer).answers);
    }
}
