/*
 * Tests chat in topic tp1 over the ping socket. A connectivity broadcast makes the app connect the
 * socket. The tests check seeded posts arriving, and a sent post coming back with a server cursor
 * that matches the server's protobuf listing. A link post stores the linked page's title,
 * description and image as its preview. Long-press, the bin and confirmation remove the post
 * locally, while the server keeps it marked deleted.
 */
package com.zalrotra.app.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import buffers.PostsOuterClass;
import com.zalrotra.app.R;
import com.zalrotra.app.Screens;
import com.zalrotra.app.SignedInUser;
import com.zalrotra.app.Wait;
import com.zalrotra.app.dbmodels.TopicPostTable;
import com.zalrotra.app.objects.UserObject;
import com.zalrotra.app.utils.PingWebSocketManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/** Chatting in a topic over the ping socket; link previews; deleting one's post. */
@RunWith(RobolectricTestRunner.class)
public class TopicPostsActivityTest {

    /** The row showing this post, scrolled to (from the newest back). */
    private static View postRow(TopicPostsActivity screen, String body) {
        // Only laid-out rows are children, so it scrolls to each position from the last back to
        // the first and idles the main looper to bind it. It then looks for an exact tvMsg match.
        // It returns null when there is no adapter or no row matches.
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        int count = list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
        for (int pos = count - 1; pos >= 0; pos--) {
            list.scrollToPosition(pos);
            shadowOf(Looper.getMainLooper()).idle();
            for (int i = 0; i < list.getChildCount(); i++) {
                TextView t = list.getChildAt(i).findViewById(R.id.tvMsg);
                if (t != null && t.getText().toString().equals(body)) {
                    return list.getChildAt(i);
                }
            }
        }
        return null;
    }

    /** The stored row of the post with this body, or null (read past the ORM, whose rows the socket's thread fills). */
    private static ContentValues stored(String body) {
        // Only topic tp1 is searched.
        return SignedInUser.stored("TopicPostTable", "topicRefId = ? AND body = ?", "tp1", body);
    }

    private static void send(TopicPostsActivity screen, String text) {
        ((EditText) screen.findViewById(R.id.etMsg)).setText(text);
        // Sending asserts the button is enabled first, so a text the screen would refuse fails
        // here, not later.
        assertTrue(screen.findViewById(R.id.ivSend).isEnabled());
        screen.findViewById(R.id.ivSend).performClick();
    }

    /** The post as the server's ping API lists it for this topic (protobuf). */
    private static PostsOuterClass.Post serverPost(UserObject me, String id) {
        try {
            // Lists every post since cursor 0 from the server as protobuf and returns the one with
            // this id, or null. A read or parse failure is rethrown unchecked so it fails the
            // test.
            for (PostsOuterClass.Post p : PostsOuterClass.Posts.parseFrom(SignedInUser.bytes(SignedInUser.session(me), "topic/tp1/posts?since=0")).getPostsList()) {
                if (p.getId().equals(id)) {
                    return p;
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        return null;
    }

    @Test
    public void postsComeBackThroughTheSocketWithCursorsLinksGetAPreviewAndDeleteRemoves() {
        UserObject me = SignedInUser.as("learner1", "secret1");
        // the network comes up: the app connects its ping socket
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Gives the broadcast two seconds of main-looper time before waiting for the socket to
        // connect.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(Wait.holds(PingWebSocketManager.INSTANCE::isConnected));

        Intent open = new Intent(RuntimeEnvironment.getApplication(), TopicPostsActivity.class)
                .putExtra("refid", "tp1").putExtra("name", "General").putExtra("purpose", "Chat with everyone").putExtra("cursor", 0L);
        // Built through a controller so finally can destroy it even if an assertion fails.
        ActivityController<TopicPostsActivity> controller = Robolectric.buildActivity(TopicPostsActivity.class, open).setup();
        TopicPostsActivity screen = controller.get();
        try {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            assertTrue(Screens.texts(screen).contains("General"));
            assertTrue(Wait.holds(() -> postRow(screen, "Welcome to the team!") != null));
            // Seeded posts reach the local table as well as the list.
            assertNotNull(stored("Hello everyone"));

            // a blank message cannot be sent
            ((EditText) screen.findViewById(R.id.etMsg)).setText("   ");
            // With whitespace only, the send button is disabled.
            assertTrue(!screen.findViewById(R.id.ivSend).isEnabled());

            String text = "Morning all " + System.nanoTime();
            send(screen, text);
            // A cursor above 0 means the server's copy came back through the socket.
            assertTrue(Wait.holds(() -> stored(text) != null && stored(text).getAsLong("cursor") > 0));
            ContentValues post = stored(text);
            assertEquals("TEXT", post.getAsString("kind"));
            assertEquals(me.userRefId, post.getAsString("user"));
            assertNull(post.get("sendingStatus"));
            // The row may already be shown; otherwise the test waits for it.
            assertTrue(postRow(screen, text) != null || Wait.holds(() -> postRow(screen, text) != null));
            // The local cursor must equal the one the server lists for the same refId.
            assertEquals((long) post.getAsLong("cursor"), serverPost(me, post.getAsString("refId")).getCursor());

            // a link post: kind LINK, and the page's title, description and image become its preview
            String link = Screens.server().url() + "files/parking_guide.html";
            String linkText = "See " + link;
            send(screen, linkText);
            // The wait ends when the preview title is stored; the kind, link, description and
            // image are then checked.
            assertTrue(Wait.holds(() -> stored(linkText) != null && stored(linkText).get("linkMetaTitle") != null));
            ContentValues linkPost = stored(linkText);
            assertEquals("LINK", linkPost.getAsString("kind"));
            assertEquals(link, linkPost.getAsString("link"));
            assertEquals("parking guide", linkPost.getAsString("linkMetaTitle"));
            assertEquals("A page about parking guide", linkPost.getAsString("linkMetaDesc"));
            assertEquals(Screens.server().url() + "files/parking_guide.png", linkPost.getAsString("linkMetaImage"));
            assertTrue(Wait.holds(() -> postRow(screen, linkText) != null
                    && "parking guide".contentEquals(((TextView) postRow(screen, linkText).findViewById(R.id.tvLinkTitle)).getText())));

            // delete: long-press one's post, the bin, confirm
            String id = stored(text).getAsString("refId");
            assertTrue(Wait.holds(() -> postRow(screen, text) != null));
            postRow(screen, text).performLongClick();
            assertEquals(View.VISIBLE, screen.findViewById(R.id.ivDelete).getVisibility());
            // While one post is selected, the title view shows the count "1" instead of the topic
            // name.
            assertEquals("1", ((TextView) screen.findViewById(R.id.tvTopic)).getText().toString());
            screen.findViewById(R.id.ivDelete).performClick();
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // Both the table row and the list row must be gone.
            assertTrue(Wait.holds(() -> TopicPostTable.Companion.getPost(id) == null && postRow(screen, text) == null));
            assertEquals("General", ((TextView) screen.findViewById(R.id.tvTopic)).getText().toString());
            assertTrue("the server keeps a tombstone", serverPost(me, id).getDeleted() > 0);
        } finally {
            // Pausing, stopping and destroying the screen here ends its lifecycle even when the
            // test fails.
            controller.pause().stop().destroy();
        }
    }
}
