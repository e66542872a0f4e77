/*
 * Tests commenting on a feed post. The first test finds another user's post on the home feed and
 * taps its comment icon. It checks that the started intent carries the post's feed_id, then opens
 * the comment screen with that same intent. It then checks the server's comment list, the reaction
 * count and the local FeedTable row after one blank and one real send. The second test opens
 * seeded post f1 directly and checks that its existing comment and author are shown.
 */
package com.zalrotra.app.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.google.gson.JsonElement;
import com.zalrotra.app.R;
import com.zalrotra.app.Screens;
import com.zalrotra.app.SignedInUser;
import com.zalrotra.app.Wait;
import com.zalrotra.app.dbmodels.FeedTable;
import com.zalrotra.app.fragments.home.PulseRows;
import com.zalrotra.app.objects.UserObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Commenting on a post, from the post's comment icon in the feed. */
@RunWith(RobolectricTestRunner.class)
public class PulseCommentActivityTest {

    @Test
    public void aCommentShowsInThePostsComments() {
        UserObject me = SignedInUser.as("learner1", "secret1");
        // The nanoTime suffix makes the title unique, so the row lookup cannot match some other
        // post.
        String title = "Discuss " + System.nanoTime();
        String refid = PulseRows.postByOther(title, null);
        HomeActivity home = Screens.start(HomeActivity.class);
        // The && chain short-circuits, so requireView is only reached once getView is non-null.
        assertTrue(Wait.holds(() -> PulseRows.pulse(home) != null && PulseRows.pulse(home).getView() != null
                && PulseRows.row(PulseRows.pulse(home).requireView(), title) != null));

        PulseRows.row(PulseRows.pulse(home).requireView(), title).findViewById(R.id.ivComment).performClick();
        // The shadow records the intent the click started without launching it, so the test can
        // inspect it and start the screen itself.
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(refid, open.getStringExtra("feed_id"));
        PulseCommentActivity comments = Screens.start(PulseCommentActivity.class, open);

        // a blank message is not sent
        ((EditText) comments.findViewById(R.id.etMsg)).setText("   ");
        // No assertion follows this blank send directly; the comment count of exactly 1 below is
        // what proves it was not sent.
        comments.findViewById(R.id.ivSend).performClick();

        ((EditText) comments.findViewById(R.id.etMsg)).setText("Count me in");
        comments.findViewById(R.id.ivSend).performClick();
        assertTrue(Wait.holds(() -> PulseRows.row(comments.getWindow().getDecorView(), "Count me in") != null));
        // The input is empty after a successful send.
        assertEquals("", ((EditText) comments.findViewById(R.id.etMsg)).getText().toString());

        // Counts the server's comments for the post; each must be this text by this user, and the
        // total must be 1.
        int n = 0;
        for (JsonElement c : SignedInUser.call(SignedInUser.session(me), "GET", "pulse/" + refid, null)
                .getAsJsonObject("data").getAsJsonObject("comment").getAsJsonArray("list")) {
            n++;
            assertEquals("Count me in", c.getAsJsonObject().get("title").getAsString());
            assertEquals(me.userRefId, c.getAsJsonObject().get("user").getAsString());
        }
        assertEquals(1, n);
        // The reaction counter agrees with the list: 1 comment.
        assertEquals(1, PulseRows.item(SignedInUser.session(me), refid).getAsJsonObject("reaction").get("comment").getAsInt());
        assertNotNull(FeedTable.Companion.getFeed(refid));
        assertEquals(1, FeedTable.Companion.getFeed(refid).getTotalComments());
        // The local row both counts the comment and marks that this user commented.
        assertTrue(FeedTable.Companion.getFeed(refid).getMyComments());
    }

    @Test
    public void theSeededPostShowsItsComment() {
        SignedInUser.as("learner1", "secret1");
        PulseCommentActivity comments = Screens.start(PulseCommentActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PulseCommentActivity.class).putExtra("feed_id", "f1"));
        assertTrue(Wait.holds(() -> PulseRows.row(comments.getWindow().getDecorView(), "Glad to be here!") != null));
        // The comment row shows its author's display name.
        assertTrue(Screens.texts(comments).stream().anyMatch(t -> t.contains("Asha Learner")));
    }
}
