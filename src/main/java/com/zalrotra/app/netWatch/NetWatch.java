/*
 * Builder collects a context, a notification switch and a callback, and build() creates the
 * watcher and registers its receiver in one step, so a NetWatch is live as soon as it exists. The
 * receiver reads every setting from final fields, so none of them can change after build().
 */
package com.zalrotra.app.netWatch;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import androidx.core.app.NotificationCompat;

import com.zalrotra.app.R;
import com.zalrotra.app.constants.HTConstants;
import com.zalrotra.app.netWatch.cb.NetworkChangeReceiver_navigator;

/**
 * Connectivity watcher. build() registers a receiver for android.net.conn.CONNECTIVITY_CHANGE on
 * the application context; each broadcast (the current state once at registration, then every
 * change) calls onConnected(ConnectivityManager.TYPE_* of the active network) or onDisconnected().
 * With notifications enabled, a lost connection also shows a notification until it returns.
 */
public class NetWatch {

    /**
     * A single fixed id, so notify replaces the warning instead of stacking it on repeated drops,
     * and cancel removes exactly that one.
     */
    private static final int NOTIFICATION_ID = 0x4e57;

    /**
     * This is the application context taken by the Builder, so the registration does not keep an
     * Activity alive; onReceive uses it rather than its ctx argument.
     */
    private final Context context;
    private final boolean notificationEnabled;
    private final NetworkChangeReceiver_navigator callBack;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context ctx, Intent intent) {
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // A missing ConnectivityManager gives null info, which falls into the disconnected
            // branch.
            NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
            NotificationManager notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (info != null && info.isConnected()) {
                if (notificationEnabled && notifications != null) notifications.cancel(NOTIFICATION_ID);
                if (callBack != null) callBack.onConnected(info.getType());
            } else {
                // The warning is posted on DEFAULT_CHANNEL_ID, which must already exist for it to
                // show on Android 8 and later.
                if (notificationEnabled && notifications != null) {
                    notifications.notify(NOTIFICATION_ID, new NotificationCompat.Builder(context, HTConstants.DEFAULT_CHANNEL_ID)
                            .setSmallIcon(android.R.drawable.stat_sys_warning)
                            .setContentTitle(context.getString(R.string.app_name))
                            .setContentText(context.getString(R.string.err_internet_connection))
                            .build());
                }
                if (callBack != null) callBack.onDisconnected();
            }
        }
    };

    private NetWatch(Builder builder) {
        context = builder.context;
        notificationEnabled = builder.notificationEnabled;
        callBack = builder.callBack;
    }

    public static Builder builder(Context context) {
        return new Builder(context);
    }

    public static class Builder {
        private final Context context;
        private boolean notificationEnabled;
        private NetworkChangeReceiver_navigator callBack;

        /**
         * Taking the application context here means any Context, even a short-lived Activity, may
         * be passed; a null one throws NullPointerException.
         */
        private Builder(Context context) {
            this.context = context.getApplicationContext();
        }

        public Builder setNotificationEnabled(boolean notificationEnabled) {
            this.notificationEnabled = notificationEnabled;
            return this;
        }

        public Builder setCallBack(NetworkChangeReceiver_navigator callBack) {
            this.callBack = callBack;
            return this;
        }

        /**
         * Each call registers a fresh receiver, so building twice gives two watchers whose
         * callbacks both fire on every change.
         */
        public NetWatch build() {
            NetWatch netWatch = new NetWatch(this);
            context.registerReceiver(netWatch.receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
            return netWatch;
        }
    }
}
