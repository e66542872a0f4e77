/*
 * Handles token alarms delivered through a wakeful broadcast. An access-token alarm only cancels
 * itself. A refresh-token alarm cancels both alarms, marks the stored user as logged out, clears
 * the stored user and the application data, and opens the login screen when the app is in the
 * foreground. The wake lock is released at the end.
 */
package com.zalrotra.app.service;

import android.app.IntentService;
import android.content.Intent;

import androidx.legacy.content.WakefulBroadcastReceiver;

import com.zalrotra.app.activities.LoginActivity;
import com.zalrotra.app.constants.HTConstants;
import com.zalrotra.app.objects.UserObject;
import com.zalrotra.app.receivers.AlarmReceiver;
import com.zalrotra.app.utils.HTUtils;
import com.zalrotra.app.utils.UserObjectSerializer;

public class AlarmService extends IntentService {
    private final String TAG = AlarmService.class.getSimpleName();
    public AlarmService() {
        super("AlarmService");
    }

    public AlarmService(String name) {
        super(name);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // An intent without alarm_key reads as 0 and is ignored.
        int alarmKey = intent.getIntExtra("alarm_key",0);
        if(alarmKey==0)
            return;

        AlarmReceiver alarmReceiver = new AlarmReceiver();

        // 1003: logout popup alarm, 1004: logout alarm
        if(alarmKey == HTConstants.ALARM_ACCESS_TOKEN){
            alarmReceiver.cancelAlarm(getApplicationContext(),HTConstants.ALARM_ACCESS_TOKEN);
        }else if (alarmKey == HTConstants.ALARM_REFRESH_TOKEN){
            alarmReceiver.cancelAlarm(getApplicationContext(),HTConstants.ALARM_ACCESS_TOKEN);
            alarmReceiver.cancelAlarm(getApplicationContext(),HTConstants.ALARM_REFRESH_TOKEN);

            UserObject userObject = UserObjectSerializer.getSerializedObject(getApplicationContext());
            if(userObject != null){
                userObject.setLogout(true);
                UserObjectSerializer.serializeObject(getApplicationContext(), userObject);
            }
            // Serializing null replaces the user object that was stored with the logout flag just
            // above.
            UserObjectSerializer.serializeObject(getApplicationContext(),null);
            HTUtils.clearApplicationData(getApplicationContext());
            boolean isInForeground = HTUtils.isAppInForeground(getApplicationContext());
            if(isInForeground)
            {
                Intent loginIntent = new Intent(this, LoginActivity.class);
                // NEW_TASK is needed to start an activity from a service. CLEAR_TASK removes the
                // existing back stack so the login screen starts alone.
                loginIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(loginIntent);
            }
        }
        WakefulBroadcastReceiver.completeWakefulIntent(intent);
    }

}
