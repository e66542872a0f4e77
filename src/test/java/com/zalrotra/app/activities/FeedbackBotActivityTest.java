/*
 * Checks the feedback bot end to end under Robolectric. Each test signs in and saves two
 * questions, a thumbs question and a text question, under node m1 of program p1. The first test
 * also saves the node with its avatar name and walks from the splash screen to the bot. It answers
 * both questions, submits, and checks the stored answers. The second test shows the feedback
 * bottom sheet for m1 over its host activity and counts the rows of its list. `later` moves the
 * main looper's clock forward so delayed UI work can run.
 */
package com.zalrotra.app.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.zalrotra.app.R;
import com.zalrotra.app.Screens;
import com.zalrotra.app.SignedInUser;
import com.zalrotra.app.Wait;
import com.zalrotra.app.dbmodels.ContentTable;
import com.zalrotra.app.dbmodels.FeedbackUserTable;
import com.zalrotra.app.dbmodels.NodeTable;
import com.zalrotra.app.fragments.FeedbackBottomSheetFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** A node's feedback bot. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackBotActivityTest {

    /**
     * Saves one question row under parent m1 and program p1, with its name set to its refid. The
     * template is the kind of answer the bot asks for ("thumbs" or "text" in these tests), and
     * order is stored as given.
     */
    private static void question(String refid, String template, int order) {
        ContentTable c = new ContentTable();
        c.object_refid = refid;
        c.parent_refid = "m1";
        c.course_id = "p1";
        c.template = template;
        c.name = refid;
        c.order = order;
        c.save();
    }

    /**
     * Runs every main-looper task that falls due within the next ms milliseconds. For example,
     * later(600) lets work posted with a delay of up to 600 ms run before the test goes on.
     */
    private static void later(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void theBotRecordsOneAnswerPerQuestion() {
        SignedInUser.as("learner1", "secret1");
        // The node row gives the avatar name that the splash passes to the bot as an extra and
        // that the bot screen then shows.
        NodeTable node = new NodeTable();
        node.refid = "m1";
        node.avatar_name = "Zara";
        node.avatar_gender = "female";
        node.save();
        question("fb1", "thumbs", 1);
        question("fb2", "text", 2);

        FeedbackBotSplashActivity splash = Screens.start(FeedbackBotSplashActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), FeedbackBotSplashActivity.class).putExtra("node_id", "m1"));
        Wait.forAsyncTasks();
        Intent bot = null;
        // Clicks next up to five times, letting 600 ms pass after each click, until the splash has
        // started an activity. If none is started, bot stays null and the getComponent call below
        // throws a NullPointerException.
        for (int i = 0; i < 5 && bot == null; i++) {
            splash.findViewById(R.id.tvNext).performClick();
            later(600);
            bot = shadowOf(splash).getNextStartedActivity();
        }
        assertEquals(FeedbackBotActivity.class.getName(), bot.getComponent().getClassName());
        assertEquals("m1", bot.getStringExtra("node_id"));
        assertEquals("Zara", bot.getStringExtra("avatar_name"));

        FeedbackBotActivity screen = Screens.start(FeedbackBotActivity.class, bot);
        Wait.forAsyncTasks();
        // Lets 3100 ms of delayed main-looper work finish before the screen's texts are read for
        // the avatar name.
        later(3100);
        assertTrue(Screens.texts(screen).contains("Zara"));
        // Sending with nothing chosen records nothing.
        screen.findViewById(R.id.ivSend).performClick();
        // Thumbs up followed by send answers the first question. The 4100 ms that follow pass
        // before the text question is answered.
        screen.findViewById(R.id.ivThumbsUp).performClick();
        screen.findViewById(R.id.ivSend).performClick();
        later(4100);
        ((EditText) screen.findViewById(R.id.etSelected)).setText("Shorter cards please");
        screen.findViewById(R.id.ivSend).performClick();
        // After the last answer the submit button is shown, yet the answer table is still empty,
        // so answers are written only on submit.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.btnSubmit).getVisibility());
        assertTrue(FeedbackUserTable.getUnSyncFeedback().isEmpty());

        screen.findViewById(R.id.btnSubmit).performClick();
        Wait.forAsyncTasks();
        List<FeedbackUserTable> answers = FeedbackUserTable.getUnSyncFeedback();
        // Maps each stored answer's question refid to its value. A second answer for the same
        // question would overwrite the first, so the size check below, together with both lookups,
        // shows exactly one answer per question.
        Map<String, String> byQuestion = new HashMap<>();
        for (FeedbackUserTable a : answers) {
            byQuestion.put(a.refid, a.value);
            assertEquals("m1", a.parent_refid);
            assertEquals("p1", a.course_refid);
        }
        assertEquals(2, answers.size());
        // A thumbs up is stored as the string "1".
        assertEquals("1", byQuestion.get("fb1"));
        assertEquals("Shorter cards please", byQuestion.get("fb2"));
        // Submitting also finishes the bot screen.
        assertTrue(screen.isFinishing());
    }

    @Test
    public void theFeedbackSheetListsTheNodesQuestions() {
        SignedInUser.as("learner1", "secret1");
        question("fb1", "thumbs", 1);
        question("fb2", "text", 2);

        // The host activity gives the sheet a fragment manager to be shown in.
        FeedbackCustomActivity host = Screens.start(FeedbackCustomActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), FeedbackCustomActivity.class).putExtra("node_id", "m1"));
        // newInstance is called on a freshly built fragment, and the fragment it returns is the
        // one shown.
        FeedbackBottomSheetFragment sheet = new FeedbackBottomSheetFragment().newInstance("m1");
        sheet.show(host.getSupportFragmentManager(), "feedback");
        // Idling the main looper commits the show transaction and creates the dialog before the
        // async load is waited on.
        ShadowLooper.idleMainLooper();
        Wait.forAsyncTasks();
        // The two questions between the spacer rows.
        RecyclerView questions = sheet.getDialog().findViewById(R.id.recyclerView);
        assertEquals(4, questions.getAdapter().getItemCount());
    }
}
