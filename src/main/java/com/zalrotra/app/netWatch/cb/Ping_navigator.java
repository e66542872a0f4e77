/*
 * Callback contract for a ping's outcome: reply, timeout or end, each given a Context.
 */
package com.zalrotra.app.netWatch.cb;

import android.content.Context;

public interface Ping_navigator {
    void replied(Context context);
    void timeout(Context context);
    void ended(Context context);
}
