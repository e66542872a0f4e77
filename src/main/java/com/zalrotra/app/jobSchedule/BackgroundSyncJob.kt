/*
 * Runs a database sync as a periodic background job, skipping it while the app's visible state
 * reports STARTED.
 */
package com.zalrotra.app.jobSchedule

import androidx.lifecycle.Lifecycle
import com.evernote.android.job.Job
import com.evernote.android.job.JobManager
import com.evernote.android.job.JobRequest
import com.zalrotra.app.HTApplication
import com.zalrotra.app.operations.SyncDb

class BackgroundSyncJob() : Job() {


    override fun onRunJob(params: Params): Result {
        if (params.tag.equals(TAG, true)) {
            if (HTApplication.getAppContext().isActivityVisible() != Lifecycle.State.STARTED) {
                SyncDb().sync(true, false,null)
            }
        }
        return Result.SUCCESS
    }

    companion object {
        val TAG = "BackgroundSyncJobTag"

        fun scheduleBackgroundJob() {
            // The interval is 3600000 ms, one hour, with a 300000 ms (five minute) flex window at
            // its end. Requirements are enforced, but device idle is not required.
            JobRequest.Builder(TAG)
                    .setPeriodic(3600000L,300000L)
                    .setRequiresDeviceIdle(false)
                .setRequirementsEnforced(true)
                    .build()
                    .schedule()
        }

        fun cancelJob() {
            JobManager.instance().cancelAllForTag(TAG)
        }
    }
}
