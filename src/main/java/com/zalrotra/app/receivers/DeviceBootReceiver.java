/*
 * Runs once the device reports it has finished booting, and restores two repeating alarms that do
 * not survive a reboot. It reads the saved user object, then asks AlarmReceiver to schedule one
 * alarm for the access token and one for the refresh token. Any exception is logged and dropped.
 * If the second alarm fails after the first is set, only the first alarm stays scheduled.
 */
package com.zalrotra.app.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zalrotra.app.HTApplication;
import com.zalrotra.app.constants.HTConstants;
import com.zalrotra.app.objects.UserObject;
import com.zalrotra.app.utils.UserObjectSerializer;

import timber.log.Timber;

public class DeviceBootReceiver extends BroadcastReceiver {

    public DeviceBootReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A null intent or action is ignored, and the action name is matched without regard to
        // case.
        if (intent != null && intent.getAction() != null
                && intent.getAction().equalsIgnoreCase("android.intent.action.BOOT_COMPLETED")) {
            try {
                UserObject userObject = UserObjectSerializer.getSerializedObject(HTApplication.getAppContext());
                if (userObject != null) {
                    AlarmReceiver receiver = new AlarmReceiver();
                    // The expiry string is parsed and used directly as the repeat interval in
                    // milliseconds. For example, "3600000" makes the first trigger fire about one
                    // hour after boot, then hourly. A value that is not numeric throws
                    // NumberFormatException, which is caught below.
                    receiver.setAlarm(HTApplication.getAppContext(),
                            HTConstants.ALARM_ACCESS_TOKEN,
                            Long.parseLong(
                                    userObject.getAccessTokenExpire()));
                    receiver.setAlarm(HTApplication.getAppContext(),
                            HTConstants.ALARM_REFRESH_TOKEN,
                            Long.parseLong(
                                    userObject.getSessionExpire()));
                }
            } catch (Exception e) {
                Timber.d(e.toString());
            }
        }
    }
}
