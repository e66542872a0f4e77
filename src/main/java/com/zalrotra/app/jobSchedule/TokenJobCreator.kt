/*
 * Maps job tags to fresh job instances. Both AccessTokenJob tags build the same class, which
 * branches on the tag when run, and unknown tags give null.
 */
package com.zalrotra.app.jobSchedule

import com.evernote.android.job.Job
import com.evernote.android.job.JobCreator

class TokenJobCreator : JobCreator {

    override fun create(tag: String): Job? {
        return when {
            tag == AccessTokenJob.TAG -> AccessTokenJob()
            tag == AccessTokenJob.EXPIRE_TAG -> AccessTokenJob()
            tag == BackgroundSyncJob.TAG -> BackgroundSyncJob()
            else -> null
        }
    }
}
