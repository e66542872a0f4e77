/*
 * Callback contract a network-change listener calls when connectivity is gained or lost.
 */
package com.zalrotra.app.netWatch.cb;

import android.view.View;

public interface NetworkChangeReceiver_navigator {
    void onConnected(int connection_type);
    View onDisconnected();
}
