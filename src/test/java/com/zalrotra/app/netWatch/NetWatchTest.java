/*
 * Checks that a connectivity broadcast brings the ping socket back only after the main looper's
 * clock moves on by one second, not at once.
 */
package com.zalrotra.app.netWatch;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.ConnectivityManager;

import com.zalrotra.app.SignedInUser;
import com.zalrotra.app.Wait;
import com.zalrotra.app.utils.PingWebSocketManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** The application's connectivity watch reconnects the ping socket a second after the network returns. */
@RunWith(RobolectricTestRunner.class)
public class NetWatchTest {

    @After
    public void signOut() {
        SignedInUser.signOut();
    }

    @Test
    public void reconnectsThePingSocketWhenTheNetworkReturns() {
        SignedInUser.as("learner1", "secret1");
        // Disconnecting first and waiting until the socket reports closed ensures the later
        // connection can only come from the broadcast.
        PingWebSocketManager.INSTANCE.disconnect();
        Wait.ticking(10, () -> !PingWebSocketManager.INSTANCE.isConnected());

        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        ShadowLooper.idleMainLooper();
        // Idling runs only the work that is due now, so the socket still being down shows the
        // reconnect is delayed.
        assertFalse(PingWebSocketManager.INSTANCE.isConnected());
        // Advancing the looper clock one second runs the delayed reconnect.
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        Wait.ticking(10, PingWebSocketManager.INSTANCE::isConnected);
        assertTrue(PingWebSocketManager.INSTANCE.isConnected());
    }
}
