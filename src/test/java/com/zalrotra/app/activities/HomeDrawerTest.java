/*
 * Drives the home screen's navigation drawer under Robolectric against the stub server, checking
 * the intent each drawer row starts. tap starts a fresh home screen on every call and waits until
 * the drawer's adapter has seven rows. It then scrolls to the row, empties the queue of started
 * activities, clicks a view inside the row and returns the one intent that click started. The
 * single test signs in, then taps three rows in turn and checks the help-centre view intent with
 * its header bundle, the support screen (where it also publishes a ticket and waits for the server
 * to record it) and About us.
 */
package com.zalrotra.app.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.zalrotra.app.R;
import com.zalrotra.app.Screens;
import com.zalrotra.app.SignedInUser;
import com.zalrotra.app.Wait;
import com.zalrotra.app.objects.UserObject;
import com.zalrotra.stubserver.StoreView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** From the drawer: the organisation's menu link (custom tab with the user's headers), support and About us. */
@RunWith(RobolectricTestRunner.class)
public class HomeDrawerTest {

    /**
     * Runs after every test so the user signed in by one test doesn't carry into the next.
     */
    @After
    public void signOut() {
        SignedInUser.signOut();
    }

    /** Opens the home screen's drawer and taps the view of the row at the given position. */
    private static Intent tap(int position, int viewId) {
        // A new home screen is started on every call, so each of the test's three taps works on a
        // fresh drawer.
        HomeActivity home = Screens.start(HomeActivity.class);
        home.openDrawer();
        RecyclerView drawer = home.findViewById(R.id.navDrawerRecyclerView);
        // Header, Bookmarks, Settings, the organisation's "Help centre", Feedback, Logout, footer.
        Wait.ticking(10, () -> drawer.getAdapter() != null && drawer.getAdapter().getItemCount() == 7);
        // Scrolling first gets the row laid out, because findViewHolderForAdapterPosition returns
        // null for a row with no bound holder.
        drawer.scrollToPosition(position);
        // The second lambda describes the list's size, child count and visibility alongside the
        // wait.
        Wait.ticking(10, () -> drawer.findViewHolderForAdapterPosition(position) != null,
                () -> drawer.getWidth() + "x" + drawer.getHeight() + " children " + drawer.getChildCount() + " shown " + drawer.isShown());
        // Pops every intent already queued; without this the value returned below could be a
        // screen the home activity launched at start-up rather than the one the click started.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // drop what the home screen opened on its own
        }
        drawer.findViewHolderForAdapterPosition(position).itemView.findViewById(viewId).performClick();
        // Null if the click started nothing, in which case the callers' getAction or getComponent
        // would throw.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void drawerOpensTheOrganisationLinkWithTheUsersHeadersSupportAndAboutUs() {
        UserObject user = SignedInUser.as("learner1", "secret1");
        // Positions count from 0, so 3 is the fourth row: header, Bookmarks, Settings, then the
        // organisation's link.
        Intent link = tap(3, R.id.layoutDrawer);
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        // The expected URI is built from the stub server's own base URL, so the check follows
        // whatever address the server runs at.
        assertEquals(Uri.parse(Screens.server().url() + "files/help_centre.html"), link.getData());
        // The headers arrive as a Bundle under the browser-headers extra, one string entry per
        // header name.
        Bundle headers = link.getBundleExtra("com.android.browser.headers");
        assertEquals(user.accessToken, headers.getString("X-ZALROTRA-ACCESS-TOKEN"));
        assertEquals(user.userRefId, headers.getString("X-ZALROTRA-USER-ID"));

        Intent feedback = tap(4, R.id.layoutDrawer);
        assertEquals(SupportActivity.class.getName(), feedback.getComponent().getClassName());
        SupportActivity support = Screens.start(SupportActivity.class, feedback);
        // Counting first makes the later check relative: it passes when exactly one ticket is
        // added, however many the user already had.
        int tickets = StoreView.tickets(Screens.server(), user.userRefId).size();
        ((EditText) support.findViewById(R.id.etSubject)).setText("Certificate missing");
        ((EditText) support.findViewById(R.id.etDescription)).setText("My certificate does not show.");
        support.findViewById(R.id.btnPublish).performClick();
        // Publishing reaches the server asynchronously, so the count is polled until it grows by
        // one.
        Wait.ticking(10, () -> StoreView.tickets(Screens.server(), user.userRefId).size() == tickets + 1);

        // Position 6 is the footer, and its clickable view is tvAbout rather than layoutDrawer.
        assertEquals(AboutUsActivity.class.getName(), tap(6, R.id.tvAbout).getComponent().getClassName());
    }
}
