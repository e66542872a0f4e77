/*
 * Simulates a device boot for a signed-in user and checks the alarm that gets re-armed. It then
 * fires that alarm through AlarmReceiver and AlarmService. alarms() filters the shadow
 * AlarmManager down to alarms whose saved intent targets AlarmReceiver, and key() reads the
 * "alarm_key" extra from one of them. After the alarm fires, no such alarm remains, and the stored
 * user is unchanged.
 */
package com.zalrotra.app.receivers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.zalrotra.app.SignedInUser;
import com.zalrotra.app.objects.UserObject;
import com.zalrotra.app.service.AlarmService;
import com.zalrotra.app.utils.UserObjectSerializer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPendingIntent;

import java.util.List;

/** The token alarm re-armed after boot, and what it does when it fires. */
@RunWith(RobolectricTestRunner.class)
public class DeviceBootReceiverTest {

    @After
    public void signOut() {
        SignedInUser.signOut();
    }

    /**
     * Alarms without a PendingIntent, or whose intent targets another component, are dropped, so
     * alarms set by other parts of the app do not change the counts.
     */
    private static List<ShadowAlarmManager.ScheduledAlarm> alarms() {
        Application app = RuntimeEnvironment.getApplication();
        List<ShadowAlarmManager.ScheduledAlarm> mine = new java.util.ArrayList<>();
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
            Intent intent = alarm.operation == null ? null : shadowOf(alarm.operation).getSavedIntent();
            if (intent != null && intent.getComponent() != null && intent.getComponent().getClassName().equals(AlarmReceiver.class.getName())) {
                mine.add(alarm);
            }
        }
        return mine;
    }

    private static int key(ShadowAlarmManager.ScheduledAlarm alarm) {
        ShadowPendingIntent pending = shadowOf(alarm.operation);
        // An intent that lacks the extra yields 0, which no assertion expects.
        return pending.getSavedIntent().getIntExtra("alarm_key", 0);
    }

    @Test
    public void afterBootTheTokenAlarmIsSetAndFiringItCancelsIt() {
        UserObject user = SignedInUser.as("learner1", "secret1");
        assertNotNull(user.getAccessTokenExpire());
        Application app = RuntimeEnvironment.getApplication();

        // Limiting the broadcast to the app's own package reaches only its receivers, and idling
        // the main looper then lets the boot receiver run.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(app.getPackageName()));
        ShadowLooper.idleMainLooper();

        // Only the token alarm: the session expiry is never stored, so its alarm is skipped.
        assertEquals(1, alarms().size());
        ShadowAlarmManager.ScheduledAlarm alarm = alarms().get(0);
        assertEquals(1003, key(alarm));
        // The token expiry is parsed as milliseconds and used as the repeat interval.
        long interval = Long.parseLong(user.getAccessTokenExpire());
        assertEquals(interval, alarm.getIntervalMs());
        // The trigger time must be later than now plus the interval, less 60000 ms of slack; for
        // example, with a 3600000 ms interval, it must be later than now + 3540000.
        assertTrue(alarm.getTriggerAtMs() > System.currentTimeMillis() + interval - 60000);
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());

        // The alarm fires: the receiver hands it to AlarmService, which cancels the token alarm.
        new AlarmReceiver().onReceive(app, shadowOf(alarm.operation).getSavedIntent());
        // The receiver does not do the work itself; it starts AlarmService, which is taken from
        // the shadow's queue of started services.
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(AlarmService.class.getName(), service.getComponent().getClassName());
        // handleIntent runs the service's work on the test thread, so the alarm list can be
        // checked right after.
        Robolectric.buildIntentService(AlarmService.class, service).handleIntent();
        assertEquals(0, alarms().size());
        // The serialized user keeps its refid, so handling the alarm does not clear the signed-in
        // user.
        assertEquals(user.userRefId, UserObjectSerializer.getSerializedObject(app).userRefId);
    }
}
