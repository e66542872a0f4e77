/*
 * Feeds messages and a token to the service that Robolectric.setupService starts, and reads the
 * result from the shadow NotificationManager as notification id 0. Tapping fires the
 * notification's content PendingIntent and takes the next activity started on the application. A
 * "replace" message swaps placeholders for the signed-in user's name and organisation, and title
 * and body come from "gcm.n.*" keys. The refid and tab extras pass on to SplashActivity. A message
 * with no body posts nothing, a later push takes the place of an earlier one, and a new token is
 * stored on the server as an FCM device.
 */
package com.zalrotra.app.firebase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonArray;
import com.zalrotra.app.Screens;
import com.zalrotra.app.SignedInUser;
import com.zalrotra.app.Wait;
import com.zalrotra.app.activities.SplashActivity;
import com.zalrotra.app.objects.UserObject;
import com.zalrotra.stubserver.StoreView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A push message and the FCM token. */
@RunWith(RobolectricTestRunner.class)
public class HTFirebaseMessageServiceTest {

    private static Notification posted() {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // Only id 0 is read, so these tests count on each push being posted under that id.
        return shadowOf(manager).getNotification(0);
    }

    /** Taps the notification: the intent it opens. */
    private static Intent tap(Notification n) throws Exception {
        // Sending the PendingIntent starts its activity, which the application shadow records as
        // the next started activity.
        n.contentIntent.send();
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void placeholdersAreReplacedAndTheTapOpensSplashWithTheExtras() throws Exception {
        UserObject user = SignedInUser.as("learner1", "secret1");
        HTFirebaseMessageService service = Robolectric.setupService(HTFirebaseMessageService.class);

        Bundle data = new Bundle();
        // With "replace" set to "true", "first_name" and "organisation_name" are replaced by
        // user.userName and user.orgName.
        data.putString("body", "Hi first_name, welcome to organisation_name!");
        data.putString("replace", "true");
        service.onMessageReceived(new RemoteMessage(data));
        Notification n = posted();
        assertEquals("Hi " + user.userName + ", welcome to " + user.orgName + "!", n.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString());
        Intent tap = tap(n);
        assertEquals(SplashActivity.class.getName(), tap.getComponent().getClassName());
        // The tap opens SplashActivity with FLAG_ACTIVITY_CLEAR_TOP set.
        assertTrue((tap.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        // A message without a refid yields an intent without that extra.
        assertFalse(tap.hasExtra("refid"));

        Bundle push = new Bundle();
        // RemoteMessage reads "gcm.n.title" and "gcm.n.body" as the notification part of the
        // message.
        push.putString("gcm.n.title", "New survey");
        push.putString("gcm.n.body", "Tell us about your first week.");
        push.putString("refid", "pr1");
        push.putString("tab", "Probe");
        service.onMessageReceived(new RemoteMessage(push));
        n = posted();
        assertEquals("New survey", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Tell us about your first week.", n.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString());
        tap = tap(n);
        assertEquals(SplashActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals("pr1", tap.getStringExtra("refid"));
        assertEquals("Probe", tap.getStringExtra("tab"));

        Bundle plain = new Bundle();
        plain.putString("title", "no body");
        service.onMessageReceived(new RemoteMessage(plain));
        // posted() must still return the same Notification object as before.
        assertEquals("data without a body posts nothing new", n, posted());
    }

    @Test
    public void aNewerPushOpensItsOwnRefidAndTab() throws Exception {
        SignedInUser.as("learner1", "secret1");
        HTFirebaseMessageService service = Robolectric.setupService(HTFirebaseMessageService.class);
        // Two pushes are sent in order, and the notification left at id 0 must carry the refid and
        // tab of the second one.
        for (String[] refidAndTab : new String[][]{{"pr1", "Probe"}, {"p1", "Learn"}}) {
            Bundle push = new Bundle();
            push.putString("gcm.n.body", "Something new for you.");
            push.putString("refid", refidAndTab[0]);
            push.putString("tab", refidAndTab[1]);
            service.onMessageReceived(new RemoteMessage(push));
        }
        Intent tap = tap(posted());
        assertEquals("p1", tap.getStringExtra("refid"));
        assertEquals("Learn", tap.getStringExtra("tab"));
    }

    @Test
    public void aNewTokenIsRegisteredWithTheServer() {
        UserObject user = SignedInUser.as("learner2", "secret2");
        Robolectric.setupService(HTFirebaseMessageService.class).onNewToken("fcm-token-1");
        Wait.until("the token on the server", () -> {
            JsonArray devices = StoreView.state(Screens.server(), user.userRefId).getAsJsonArray("devices");
            // Checks the last device entry, since earlier tests may already have stored other
            // tokens for the same user.
            return devices.size() > 0 && "fcm-token-1".equals(devices.get(devices.size() - 1).getAsJsonObject().get("device_token").getAsString());
        });
        JsonArray devices = StoreView.state(Screens.server(), user.userRefId).getAsJsonArray("devices");
        // The device registered with that token has the type "FCM".
        assertEquals("FCM", devices.get(devices.size() - 1).getAsJsonObject().get("device_type").getAsString());
    }
}
