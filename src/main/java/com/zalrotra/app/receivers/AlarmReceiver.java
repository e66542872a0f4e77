package com.zalrotra.app.receivers;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import androidx.legacy.content.WakefulBroadcastReceiver;

import com.zalrotra.app.service.AlarmService;

/**
 * Runs on each alarm broadcast and schedules the alarms, one per request code.
 */
public class AlarmReceiver extends WakefulBroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Intent service = new Intent(context, AlarmService.class);
        // Passes the alarm's request code on to the service, or 0 if the broadcast has none.
        service.putExtra("alarm_key",
                intent.getIntExtra("alarm_key", 0));
        // Start the service, keeping the device awake while it is launching.
        startWakefulService(context, service);
    }

    /**
     * Schedules the repeating alarm.
     * requestCode is the request code for the PendingIntent.
     * milliseconds is the number in milliseconds for the interval between
     * triggers.
     */
    public void setAlarm(Context context, int requestCode,
                         long milliseconds) {
        AlarmManager alarmMgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, AlarmReceiver.class);
        intent.putExtra("alarm_key", requestCode);
        // The request code keys the PendingIntent, so each code is a separate alarm, and setting
        // the same code again replaces its schedule.
        PendingIntent alarmIntent = PendingIntent.getBroadcast(context, requestCode, intent, 0);

        // First trigger after one interval, then repeating at that interval.
        alarmMgr.setInexactRepeating(AlarmManager.RTC_WAKEUP,
                System.currentTimeMillis() + milliseconds, milliseconds, alarmIntent);
    }

    /**
     * Cancels previously scheduled alarm.
     * requestCode is the request code for the PendingIntent.
     */
    public void cancelAlarm(Context context, int requestCode) {
        // If the alarm has been set, cancel it.
        AlarmManager alarmMgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Intent matching ignores extras, so this matches the PendingIntent from setAlarm with the
        // same request code even without "alarm_key".
        PendingIntent alarmIntent = PendingIntent.getBroadcast(context, requestCode,
                new Intent(context, AlarmReceiver.class), 0);
        if (alarmMgr != null) {
            alarmMgr.cancel(alarmIntent);
        }
    }
}
