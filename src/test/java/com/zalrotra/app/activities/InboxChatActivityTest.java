/*
 * Exercises a full chat round trip between the app and the stub server. The home screen's thread
 * fetch fills ThreadInboxTable, and thread t1's sender and thread ids are then passed as extras to
 * InboxChatActivity. The test waits for t1's messages to show and for the stored thread to be
 * synced, have no unread messages and show one more view. It then sends a uniquely worded message
 * and checks four results: the local row gets the server's id, the list shows it, the input
 * clears, and the server returns it as t1's last message when read as the other participant. A
 * second thread fetch must then overwrite the stored thread body with that message.
 */
package com.zalrotra.app.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.zalrotra.app.R;
import com.zalrotra.app.Screens;
import com.zalrotra.app.SignedInUser;
import com.zalrotra.app.Wait;
import com.zalrotra.app.dbmodels.ThreadInboxTable;
import com.zalrotra.app.dbmodels.ThreadMessageTable;
import com.zalrotra.app.objects.UserObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Chatting with a sender from an inbox thread. */
@RunWith(RobolectricTestRunner.class)
public class InboxChatActivityTest {

    /**
     * Returns the first laid-out row whose text starts with body, or null; rows scrolled off
     * screen are not children and so are never found.
     */
    private static View messageRow(InboxChatActivity screen, String body) {
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        for (int i = 0; i < list.getChildCount(); i++) {
            // t is null for a child with no tvMsg view, and that child is skipped.
            TextView t = list.getChildAt(i).findViewById(R.id.tvMsg);
            if (t != null && t.getText().toString().startsWith(body)) { // the adapter pads the text to leave room for the time
                return list.getChildAt(i);
            }
        }
        return null;
    }

    @Test
    public void aSentMessageIsStoredByTheServerAndComesBackInTheNextFetch() {
        UserObject me = SignedInUser.as("learner1", "secret1");
        HomeActivity home = Screens.start(HomeActivity.class);
        // The fetch is called directly and writes ThreadInboxTable asynchronously, hence the wait
        // that follows.
        home.getThreadsQuantumApi();
        assertTrue(Wait.holds(() -> ThreadInboxTable.getThreadUnique("t1") != null));
        ThreadInboxTable thread = ThreadInboxTable.getThreadUnique("t1");
        // Kept so the test can check that opening the chat adds exactly one view.
        int views = thread.views;

        // The extras copy the stored thread row; note that thread_refid is filled from thread_id.
        InboxChatActivity chat = Screens.start(InboxChatActivity.class, new Intent(RuntimeEnvironment.getApplication(), InboxChatActivity.class)
                .putExtra("sender_name", thread.sender_name).putExtra("sender_refid", thread.sender_refid)
                .putExtra("sender_profile_pic", thread.sender_profile_pic).putExtra("thread_refid", thread.thread_id));
        assertTrue(Screens.texts(chat).contains("Ravi Mentor"));
        assertTrue(Wait.holds(() -> messageRow(chat, "Start with the Welcome aboard module.") != null));
        // the screen goes on to fetch the thread's messages, reloads them and sends the thread's views; let the
        // server's receipt of those land first, as it rewrites the stored thread
        Wait.forAsyncTasks();
        // sync_status is stored as the string "true"; comparing with equals keeps a null status
        // waiting instead of throwing.
        assertTrue(Wait.holds(() -> chat.findViewById(R.id.progressBar).getVisibility() == View.GONE
                && "true".equals(ThreadInboxTable.getThreadUnique("t1").sync_status)));
        // Opening the thread clears its unread count and adds one view.
        assertEquals(0, ThreadInboxTable.getThreadUnique("t1").unread_count);
        assertEquals(views + 1, ThreadInboxTable.getThreadUnique("t1").views);

        // The nanoTime suffix makes the text unique per run, so the checks below can't match an
        // older message with the same words.
        String text = "Thanks, starting now " + System.nanoTime();
        ((EditText) chat.findViewById(R.id.etMsg)).setText(text);
        chat.findViewById(R.id.ivSend).performClick();
        assertTrue(Wait.holds(() -> {
            ThreadMessageTable m = ThreadMessageTable.getLastAnyMessage(thread.sender_refid);
            // An id starting with "msg_" counts as not yet confirmed; the wait ends only once it
            // has been replaced, and that id is matched against the server's refid below.
            return m != null && text.equals(m.body) && m.message_refid != null && !m.message_refid.startsWith("msg_");
        }));
        assertTrue(Wait.holds(() -> messageRow(chat, text) != null));
        // A successful send empties the input box.
        assertEquals("", ((EditText) chat.findViewById(R.id.etMsg)).getText().toString());
        String id = ThreadMessageTable.getLastAnyMessage(thread.sender_refid).message_refid;

        // the server keeps it in the thread, for both people
        JsonArray messages = SignedInUser.call(SignedInUser.session("learner2", "secret2"), "GET", "x2/show/threads/t1", null)
                .getAsJsonObject("data").getAsJsonArray("messages");
        // Reading as learner2 shows the message was stored on the server, not just on this device;
        // the last element is the newest.
        JsonObject last = messages.get(messages.size() - 1).getAsJsonObject();
        assertEquals(id, last.get("refid").getAsString());
        assertEquals(text, last.get("body").getAsString());
        // The server records the signed-in user as the sender.
        assertEquals(me.userRefId, last.getAsJsonObject("sender").get("refid").getAsString());

        // and the next fetch of the threads returns it as the thread's last message
        ThreadInboxTable stale = ThreadInboxTable.getThreadUnique("t1");
        // Writing "old" means the check below can pass only if the fetch rewrites the body;
        // otherwise the body could already equal the text from the send.
        stale.body = "old";
        stale.save();
        home.getThreadsQuantumApi();
        assertTrue(Wait.holds(() -> text.equals(ThreadInboxTable.getThreadUnique("t1").body)));
    }
}
