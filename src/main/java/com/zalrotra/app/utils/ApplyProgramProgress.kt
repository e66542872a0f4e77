/*
 * Persists the programs and nodes carried by a progress-program sync response, writing each list
 * to the database through its own data-list wrapper.
 */
package com.zalrotra.app.utils

import com.zalrotra.app.objects.SyncResponseProgressProgram
import com.zalrotra.app.operations.ModuleDataList
import com.zalrotra.app.operations.ProgramDataList

internal fun applyProgramProgress(progress: SyncResponseProgressProgram) {
    progress.also { it.data?.also { program ->
        program.let { data ->
            data?.programs?.let {
                // An empty list is skipped, so no insert runs when the response carries none.
                if(it.isNotEmpty()){
                    ProgramDataList(it).insertDb()
                }
            }
        }
        progress.data?.let { data ->
            data.nodes?.let {
                if(it.isNotEmpty()){
                    ModuleDataList(it).insertDb()
                }
            }
        }
    }
    }
}
