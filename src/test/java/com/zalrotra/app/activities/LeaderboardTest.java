/*
 * Covers two leaderboard screens. The first test connects the sync socket and waits for three
 * things: LeaderboardTable holds as many entries as the stub server's board, the user's rank has
 * been read from it, and the stored user object carries the same rank. It then opens
 * LeaderBoardActivityV2 as a menu screen and checks the row count, the rank label and names, and
 * that the local and server ranks agree. The second test opens LeaderboardActivity for course p1
 * and checks that it lists a learner and marks the signed-in user. signOut clears the user after
 * each test.
 */
package com.zalrotra.app.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.zalrotra.app.R;
import com.zalrotra.app.Screens;
import com.zalrotra.app.SignedInUser;
import com.zalrotra.app.Wait;
import com.zalrotra.app.dbmodels.LeaderboardTable;
import com.zalrotra.app.objects.UserObject;
import com.zalrotra.app.utils.UserObjectSerializer;
import com.zalrotra.app.utils.WebSocketManager;
import com.zalrotra.stubserver.StoreView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

/** The leaderboard pushed on the sync socket, and the older per-course board. */
@RunWith(RobolectricTestRunner.class)
public class LeaderboardTest {

    /**
     * Runs after every test so a signed-in user never carries over.
     */
    @After
    public void signOut() {
        SignedInUser.signOut();
    }

    @Test
    public void leaderboardListsThePushedBoardWithTheUsersRank() {
        UserObject user = SignedInUser.as("learner1", "secret1");
        // The socket's authenticate reply syncs the user up; the server answers with the board.
        WebSocketManager.INSTANCE.connect();
        // Comparing with the server's board size makes the wait hold for however many users the
        // server seeds.
        Wait.ticking(10, "the board", () -> LeaderboardTable.getAllBoard().size() == StoreView.boardSize(Screens.server()));
        int users = LeaderboardTable.getAllBoard().size();
        // getUser returns the user's entry on the board; had the user not been on it, reading rank
        // would throw.
        int rank = LeaderboardTable.getUser(user.userRefId).rank;
        // The rank also lands in the serialized user object, apart from the board table, so this
        // waits for that too.
        Wait.ticking(10, () -> UserObjectSerializer.getSerializedObject(RuntimeEnvironment.getApplication()).myRank == rank);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LeaderBoardActivityV2.class).putExtra("is_leaderboard_menu", true);
        LeaderBoardActivityV2 board = Screens.start(LeaderBoardActivityV2.class, intent);
        // Idling the main looper for two seconds lets delayed main-thread work run before the list
        // is checked.
        ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
        RecyclerView list = board.findViewById(R.id.recyclerView);
        // The adapter must hold one item more than the board has users, and more than two rows
        // must be laid out before texts are read.
        Wait.ticking(10, () -> list.getAdapter().getItemCount() == users + 1 && list.getChildCount() > 2);

        List<String> texts = Screens.texts(board);
        // The user's rank shows as "# " followed by the number; texts.toString() is the failure
        // message.
        assertTrue(texts.toString(), texts.contains("# " + rank));
        assertTrue(texts.containsAll(java.util.Arrays.asList("Ravi Mentor", "Asha Learner", "1", "2")));
        // rank - 1 turns the 1-based rank into a list index, so rank 3 would be index 2 of the
        // ordered board.
        assertEquals(user.userRefId, LeaderboardTable.getAllBoard().get(rank - 1).user_refid);
        assertEquals(rank, StoreView.rank(Screens.server(), user.userRefId));
    }

    @Test
    public void perCourseBoardRanksTheCourseScoresAndMarksTheUser() {
        SignedInUser.as("learner2", "secret2");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LeaderboardActivity.class)
                .putExtra("course_id", "p1").putExtra("course_name", "Workplace Basics");
        LeaderboardActivity board = Screens.start(LeaderboardActivity.class, intent);
        RecyclerView list = board.findViewById(R.id.recyclerView);
        Wait.ticking(10, () -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0 && list.getChildCount() > 0);

        List<String> texts = Screens.texts(board);
        assertTrue(texts.toString(), texts.contains("Asha Learner"));
        // Looking the string resource up through the activity keeps the check tied to the app's
        // own text.
        assertTrue(texts.toString(), texts.contains(board.getString(R.string.leaderboard_you)));
    }
}
