/*
 * Robolectric tests for the topic tab of the home screen and its Chats page. topicTab() selects
 * the topic item in the bottom navigation and waits for a TopicsFragment to appear. The first test
 * checks the listed topics against TopicTable and checks the intent that opens TopicPostsActivity.
 * The second reads a thread from the server's inbox, then checks the Chats row, the unread count
 * stored in ThreadInboxTable and the intent that opens InboxChatActivity. The inbox expectations
 * are all taken from that server thread, not from fixed strings.
 */
package com.zalrotra.app.fragments.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.zalrotra.app.R;
import com.zalrotra.app.Screens;
import com.zalrotra.app.SignedInUser;
import com.zalrotra.app.Wait;
import com.zalrotra.app.activities.HomeActivity;
import com.zalrotra.app.activities.InboxChatActivity;
import com.zalrotra.app.activities.TopicPostsActivity;
import com.zalrotra.app.dbmodels.ThreadInboxTable;
import com.zalrotra.app.dbmodels.TopicTable;
import com.zalrotra.app.objects.UserObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The Home topic tab lists the user's topics; its Chats page lists the inbox threads. */
@RunWith(RobolectricTestRunner.class)
public class TopicsFragmentTest {

    /**
     * The fragment swap happens after the selection, so the method waits for it and then looks the
     * fragment up again to return it.
     */
    static TopicsFragment topicTab(HomeActivity home) {
        ((BottomNavigationView) home.findViewById(R.id.bottomNavigation)).setSelectedItemId(R.id.navigation_topic);
        assertTrue(Wait.holds(() -> Screens.fragment(home.getSupportFragmentManager(), TopicsFragment.class) != null));
        return Screens.fragment(home.getSupportFragmentManager(), TopicsFragment.class);
    }

    @Test
    public void theTopicTabListsTheUsersTopicsAndOpensOne() {
        UserObject me = SignedInUser.as("learner1", "secret1");
        HomeActivity home = Screens.start(HomeActivity.class);
        TopicsFragment tab = topicTab(home);
        RecyclerView list = tab.requireView().findViewById(R.id.recyclerView);
        // The topic list fills after a fetch, so the test polls for the General row before reading
        // it.
        assertTrue(Wait.holds(() -> Screens.rowWith(list, R.id.tvTopic, "General") != null));
        View general = Screens.rowWith(list, R.id.tvTopic, "General");
        assertEquals("Chat with everyone", ((TextView) general.findViewById(R.id.tvTopicDesc)).getText().toString());
        // A topic the user does not belong to is neither listed nor stored: tp2 is absent from
        // TopicTable, while tp1, which the intent below shows is General, is stored.
        assertNull("not a member of Mentors", Screens.rowWith(list, R.id.tvTopic, "Mentors"));
        assertNull(TopicTable.Companion.getTopic("tp2"));
        assertNotNull(TopicTable.Companion.getTopic("tp1"));
        // A positive cursor shows that the topic fetch saved its timestamp in the stored user.
        assertTrue(UserObjectSerializerAccess.topicTimestamp() > 0);

        general.performClick();
        // Robolectric records started activities instead of launching them. The intent must carry
        // the topic's refid, name and purpose.
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(TopicPostsActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("tp1", open.getStringExtra("refid"));
        assertEquals("General", open.getStringExtra("name"));
        assertEquals("Chat with everyone", open.getStringExtra("purpose"));
        assertNotNull(me);
    }

    @Test
    public void theChatsPageListsInboxThreadsWithUnreadCounts() {
        UserObject me = SignedInUser.as("learner1", "secret1");
        JsonObject thread = null;
        // The loop keeps the last thread in the server's list. Any thread will do, since every
        // expectation below is read from it.
        for (JsonElement e : SignedInUser.call(SignedInUser.session(me), "GET", "x2/show/threads", null).getAsJsonObject("data").getAsJsonArray("threads")) {
            thread = e.getAsJsonObject();
        }
        assertNotNull(thread);
        int unread = thread.get("count").getAsInt();
        String with = thread.getAsJsonObject("with").get("name").getAsString();

        HomeActivity home = Screens.start(HomeActivity.class);
        TopicsFragment tab = topicTab(home);
        TabLayout tabs = tab.requireView().findViewById(R.id.tabLayout);
        assertEquals("Chats", tabs.getTabAt(1).getText().toString());
        // Tab index 1 is Chats. Selecting it shows inboxContainer, and the InboxFragment is hosted
        // in the topics fragment's child fragment manager.
        tabs.getTabAt(1).select();
        assertEquals(View.VISIBLE, tab.requireView().findViewById(R.id.inboxContainer).getVisibility());
        InboxFragment inbox = Screens.fragment(tab.getChildFragmentManager(), InboxFragment.class);
        assertNotNull(inbox);
        RecyclerView list = inbox.requireView().findViewById(R.id.recyclerView);
        assertTrue(Wait.holds(() -> Screens.rowWith(list, R.id.tvFrom, with) != null));
        View row = Screens.rowWith(list, R.id.tvFrom, with);
        assertEquals(thread.get("body").getAsString(), ((TextView) row.findViewById(R.id.tvMsg)).getText().toString());
        // The unread badge text is checked only when the server reports unread messages.
        if (unread > 0) {
            assertEquals(String.valueOf(unread), ((TextView) row.findViewById(R.id.tvUnreadCount)).getText().toString());
        }
        // ThreadInboxTable, looked up by the server's thread_id, must store the same unread count.
        assertEquals(unread, ThreadInboxTable.getThreadUnique(thread.get("thread_id").getAsString()).unread_count);
        assertTrue(Screens.texts(home).contains(with));

        row.performClick();
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(InboxChatActivity.class.getName(), open.getComponent().getClassName());
        // The chat is opened with the server's thread id and with the other party's refid and name
        // as extras.
        assertEquals(thread.get("thread_id").getAsString(), open.getStringExtra("thread_refid"));
        assertEquals(thread.getAsJsonObject("with").get("refid").getAsString(), open.getStringExtra("sender_refid"));
        assertEquals(with, open.getStringExtra("sender_name"));
    }

    /** The topics cursor the app keeps in its stored user. */
    static final class UserObjectSerializerAccess {
        /**
         * Reads topicApiTimestamp from the stored user.
         */
        static long topicTimestamp() {
            return com.zalrotra.app.utils.UserObjectSerializer.getSerializedObject(RuntimeEnvironment.getApplication()).topicApiTimestamp;
        }
    }
}
