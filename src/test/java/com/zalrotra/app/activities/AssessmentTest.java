/*
 * Works through program p2 on the module screen: it studies "Safety rules" (m3) to full progress,
 * then takes "Safety assessment" (m4) through its info dialog and unit pager. One test fails a
 * take, opens two more without answering and checks that the next opening is refused with a
 * dialog. The other test passes, then follows the completion, rewards and leaderboard screens,
 * comparing coins and rank with the server's store. The helpers must run in order:
 * completeSafetyRules, then startAssessment, then answer.
 */
package com.zalrotra.app.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.zalrotra.app.R;
import com.zalrotra.app.Screens;
import com.zalrotra.app.SignedInUser;
import com.zalrotra.app.Wait;
import com.zalrotra.app.dbmodels.ModuleTable;
import com.zalrotra.app.dbmodels.NewEvaluationTable;
import com.zalrotra.app.dialogs.ModuleDialogFragment;
import com.zalrotra.app.fragments.AssessmentInfoDialogFragment;
import com.zalrotra.app.objects.UserObject;
import com.zalrotra.app.utils.UserObjectSerializer;
import com.zalrotra.stubserver.StoreView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** An assessment module with retakes, and the rewards after it. */
@RunWith(RobolectricTestRunner.class)
public class AssessmentTest {

    /** Studies "Safety rules" to its end so that the linear program opens the assessment. */
    private static void completeSafetyRules(ModuleActivityNew screen) {
        Screens.clickRow(screen.findViewById(R.id.recyclerView), "Safety rules");
        // The row click only records the intent under Robolectric, so the unit screen is built
        // here from the intent it started.
        UnitActivity unit = Screens.start(UnitActivity.class, Screens.started());
        // The pager must hold both pages before page 1 is selected, or setCurrentItem would run on
        // a pager not yet filled.
        Wait.ticking(20, () -> unit.mViewPager.getAdapter() != null && unit.mViewPager.getAdapter().getCount() == 2);
        Wait.pass(300);
        // Turning to the second page ends the study, and the completion screen is then the next
        // one started.
        unit.mViewPager.setCurrentItem(1);
        Wait.pass(300);
        CompletionActivity done = (CompletionActivity) Screens.next();
        // Progress is read from the database row, not through the ORM; m3 at 100 is what lets the
        // linear program open m4.
        Wait.ticking(20, () -> SignedInUser.stored("ModuleTable", "refid = ?", "m3").getAsFloat("progress") >= 100f);
        // Finishing the completion screen leaves the module screen on top for startAssessment.
        done.finish();
    }

    /** Starts the assessment from its row: the info dialog, then its start button. */
    private static UnitActivity startAssessment(ModuleActivityNew screen) {
        // onResume is called directly so the module screen reloads its rows; the pass lets that
        // refresh land before the row is clicked.
        screen.onResume();
        Wait.pass(300);
        Screens.clickRow(screen.findViewById(R.id.recyclerView), "Safety assessment");
        AssessmentInfoDialogFragment info = ModuleActivityNewTest.shown(screen, AssessmentInfoDialogFragment.class);
        info.requireView().findViewById(R.id.btnStart).performClick();
        Wait.pass(100);
        Intent intent = Screens.started();
        // The start button must target node m4, the assessment module.
        assertEquals("m4", intent.getStringExtra("node_id"));
        UnitActivity unit = Screens.start(UnitActivity.class, intent);
        // Both the adapter and mNodeTable must be set before any card is clicked.
        Wait.ticking(20, () -> unit.mViewPager.getAdapter() != null && unit.mNodeTable != null);
        Wait.pass(300);
        return unit;
    }

    /** Answers the three assessment cards and returns the completion screen it opens. */
    private static CompletionActivity answer(UnitActivity unit, String q5, String q6, String... q7) {
        Screens.click(unit, q5);
        // Each answer moves the pager on by itself; waiting for the new index keeps the next click
        // off the old card.
        Wait.ticking(20, () -> unit.mViewPager.getCurrentItem() == 1);
        Wait.pass(300);
        Screens.click(unit, q6);
        Wait.ticking(20, () -> unit.mViewPager.getCurrentItem() == 2);
        Wait.pass(300);
        // The third card takes several options, so every one given is clicked before the pager is
        // expected to move.
        for (String option : q7) {
            Screens.click(unit, option);
        }
        // Index 3 lies past the three cards; once there, the completion screen is the next one
        // started.
        Wait.ticking(20, () -> unit.mViewPager.getCurrentItem() == 3);
        Wait.pass(500);
        CompletionActivity done = (CompletionActivity) Screens.next();
        Wait.ticking(20, () -> done.findViewById(R.id.layoutRoot).isShown());
        return done;
    }

    /**
     * Builds text for a failure message from each card's stored answer and correctness, as
     * "q5=value/correct ", or "q5=null " for a card with no stored row.
     */
    private static String answers() {
        StringBuilder b = new StringBuilder();
        for (String card : new String[]{"q5", "q6", "q7"}) {
            com.zalrotra.app.dbmodels.ArticleQuizUpdateTable a = com.zalrotra.app.dbmodels.ArticleQuizUpdateTable.getQuizDataByIds(card);
            b.append(card).append('=').append(a == null ? null : a.event_value + "/" + a.is_correct).append(' ');
        }
        return b.toString();
    }

    @Test
    public void failedTakesAreCountedUntilTheAssessmentIsBlocked() {
        SignedInUser.as("learner3", "secret3");
        ModuleActivityNew screen = SignedInUser.download("p2");
        completeSafetyRules(screen);

        // Only the q5 answer matches the passing test's answers, so 1 of 3 is correct and the
        // screen shows 33%.
        CompletionActivity failed = answer(startAssessment(screen), "Leave by the nearest exit", "True", "The stairwell", "Your desk");
        assertTrue(Screens.texts(failed).toString(), Screens.texts(failed).contains("33%"));
        assertTrue(Screens.texts(failed).contains(failed.getString(R.string.sorry)));
        ModuleTable module = ModuleTable.Companion.getModule("m4");
        // current_take counts openings of the assessment, so this first one is 1.
        assertEquals(1, module.getCurrent_take());
        NewEvaluationTable evaluation = NewEvaluationTable.Companion.getMaxScore("m4");
        assertFalse(evaluation.getPassed());
        // a failed take leads back, not to the rewards
        failed.findViewById(R.id.btnTap).performClick();
        assertNull(Screens.started());
        // back on the module screen opened before the take, its row shows the score at once
        screen.onResume();
        // The row must already show the score string formatted with 33, straight after onResume,
        // without reopening the screen.
        Screens.row(screen.findViewById(R.id.recyclerView), screen.getString(R.string.module_score, 33));

        // every opening within the limit is a take: the 2nd and 3rd are left unanswered
        for (int take = 2; take <= 3; take++) {
            UnitActivity unit = startAssessment(screen);
            // The take count rises as soon as the assessment opens, before any answer is given.
            assertEquals(take, ModuleTable.Companion.getModule("m4").getCurrent_take());
            unit.finish();
        }

        // 3 of 3 takes used: on the same module screen, not reopened, the row is refused with the dialog
        screen.onResume();
        // The pass lets the refresh from onResume land before the row is clicked.
        Wait.pass(300);
        Screens.clickRow(screen.findViewById(R.id.recyclerView), "Safety assessment");
        ModuleDialogFragment blocked = ModuleActivityNewTest.shown(screen, ModuleDialogFragment.class);
        TextView title = blocked.requireView().findViewById(R.id.tvTitle);
        assertEquals(screen.getString(R.string.module_attempt_title), title.getText().toString());
        assertTrue(Screens.texts(screen).contains(screen.getString(R.string.no_attempts_left)));
    }

    @Test
    public void passedAssessmentShowsTheNewCoinsAndBadgeInRewards() {
        UserObject before = SignedInUser.as("learner4", "secret4");
        ModuleActivityNew screen = SignedInUser.download("p2");
        completeSafetyRules(screen);
        // Coins are read after m3 is done, so the comparison below counts only what the assessment
        // adds.
        int coinsBefore = UserObjectSerializer.getSerializedObject(RuntimeEnvironment.getApplication()).userCoins;

        // All three answers match the passing set: 3 of 3 gives 100%.
        CompletionActivity passed = answer(startAssessment(screen), "Leave by the nearest exit", "False",
                "The assembly point", "The car park corner marked A");
        assertTrue(Screens.texts(passed) + " " + answers(), Screens.texts(passed).contains("100%"));
        ModuleTable module = ModuleTable.Companion.getModule("m4");
        assertEquals(100f, module.getScore(), 0f);
        assertTrue(NewEvaluationTable.Companion.getMaxScore("m4").getPassed());
        UserObject after = UserObjectSerializer.getSerializedObject(RuntimeEnvironment.getApplication());
        // Three cards times assessmentQuizCoins is the least expected rise; >= leaves room for
        // further coins on top.
        assertTrue(after.userCoins >= coinsBefore + 3 * before.assessmentQuizCoins);

        passed.findViewById(R.id.btnTap).performClick();
        Intent rewardsIntent = Screens.started();
        assertEquals(RewardActivity.class.getName(), rewardsIntent.getComponent().getClassName());
        // The rewards intent carries the coins held before the take; the default of -1 makes a
        // missing extra fail.
        assertEquals(coinsBefore, rewardsIntent.getIntExtra("old_coins", -1));
        RewardActivity rewards = Screens.start(RewardActivity.class, rewardsIntent);
        // Three seconds of looper time let the rewards screen finish updating before its texts are
        // read.
        Wait.pass(3000);
        assertTrue(Screens.texts(rewards).toString(), Screens.texts(rewards).contains(String.valueOf(after.userCoins)));
        // 40 coins before, at least 100 after: the 50-coin badge is granted
        assertTrue(Screens.texts(rewards).toString(), Screens.texts(rewards).contains("Bronze"));
        assertNotNull(after);

        // the coins lifted the learner above the rank held when the assessment opened: the button opens the leaderboard from it
        int oldRank = rewardsIntent.getIntExtra("old_rank", -1);
        // StoreView.rank reads the learner's place from the server's store; a smaller number is a
        // higher place.
        assertTrue(StoreView.rank(Screens.server(), before.userRefId) < oldRank);
        rewards.findViewById(R.id.btnTap).performClick();
        Intent board = Screens.started();
        assertEquals(LeaderBoardActivityV2.class.getName(), board.getComponent().getClassName());
        // The leaderboard receives the same old_rank and the old leaderboard, and the rewards
        // screen finishes as it opens it.
        assertEquals(oldRank, board.getIntExtra("old_rank", -1));
        assertTrue(board.hasExtra("old_leaderboard"));
        assertTrue(rewards.isFinishing());
    }
}
