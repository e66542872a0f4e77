/*
 * Keeps a running count of activities that have been started but not yet stopped, once it is
 * registered as lifecycle callbacks.
 */
package com.zalrotra.app.utils

import android.app.Activity
import android.app.Application
import android.os.Bundle

class AppLifecycleTracker : Application.ActivityLifecycleCallbacks {

    /**
     * Rises on each start and falls on each stop, so zero means no activity sits between those two
     * calls.
     */
    var lifeCycleCount: Int = 0

    override fun onActivityPaused(activity: Activity?) {}

    override fun onActivityResumed(activity: Activity?) {}

    override fun onActivityStarted(activity: Activity?) {
        lifeCycleCount++
    }

    override fun onActivityDestroyed(activity: Activity?) {}

    override fun onActivitySaveInstanceState(activity: Activity?, outState: Bundle?) {}

    override fun onActivityStopped(activity: Activity?) {
        lifeCycleCount--
    }

    override fun onActivityCreated(activity: Activity?, savedInstanceState: Bundle?) {}
}
