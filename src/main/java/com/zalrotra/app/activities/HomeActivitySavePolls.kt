/*
 * Suspending top-level helper that passes a probe details object straight to
 * ProbeDetails.savePolls.
 */
package com.zalrotra.app.activities

import com.zalrotra.app.objects.ProbeDetailsObject
import com.zalrotra.app.operations.ProbeDetails

internal suspend fun savePolls(probeDetailsObject: ProbeDetailsObject) {
    ProbeDetails.savePolls(probeDetailsObject)
}
