/*
 * Callback that receives the ModuleTable whose assessment is being started.
 */
package com.zalrotra.app.listeners

import com.zalrotra.app.dbmodels.ModuleTable

interface OnAssessmentStartListener {

    fun onAssessmentStartListener(moduleTable: ModuleTable)
}
