/*
 * Defines a job tag whose run does no work and returns SUCCESS, with helpers to cancel and
 * schedule it.
 */
package com.zalrotra.app.jobSchedule

import com.evernote.android.job.Job
import com.evernote.android.job.JobManager
import com.evernote.android.job.JobRequest

class RefreshTokenJob : Job() {

    override fun onRunJob(params: Params): Result {
        return Result.SUCCESS
    }

    companion object {
        val TAG = "RefreshTokenJobTag"

        fun cancelJob() {
            JobManager.instance().cancelAllForTag(TAG)
        }

    }

    /**
     * Unlike cancelJob, this sits outside the companion, so scheduling needs a RefreshTokenJob
     * instance.
     */
    fun scheduleJob(tokenTime: Long) {
        JobRequest.Builder(TAG)
                .setExact(tokenTime)
                .build()
                .schedule()
    }
}
