/*
 * Applies the server's node list to existing ModuleTable rows inside a GlobalScope coroutine.
 * insertDb returns immediately and gives the caller nothing to wait on. Nodes with an empty refid,
 * or with no matching local module, are skipped, and no module rows are ever created. For
 * evaluation nodes, a NewEvaluationTable row is added when the server score beats both the module
 * score and the best stored evaluation. All writes share one ActiveAndroid transaction.
 */
package com.zalrotra.app.operations

import com.activeandroid.ActiveAndroid
import com.zalrotra.app.dbmodels.ModuleTable
import com.zalrotra.app.dbmodels.NewEvaluationTable
import com.zalrotra.app.objects.ModuleUnitObjectNew
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/*
 * Module data list is handled in this class
 */
class ModuleDataList(private var moduleUnitList: List<ModuleUnitObjectNew.Data.Nodes>) {

    fun insertDb() {
        GlobalScope.launch {
            // If anything throws inside the loop, setTransactionSuccessful is never reached and
            // endTransaction rolls back every save in this batch.
            ActiveAndroid.beginTransaction()
            try {
                for (moduleItem in moduleUnitList) {
                    if (!moduleItem.refid.isNullOrEmpty()) {
                        val moduleTable: ModuleTable? = ModuleTable.getModule(moduleItem.refid)
                        if (moduleTable != null) {
                            moduleTable.current_take = moduleItem.attempts
                            moduleTable.pass_date = moduleItem.passed
                            // Progress only rises: a local 60 against a server 40 stays 60.
                            if (moduleTable.progress < moduleItem.progress) {
                                moduleTable.progress = moduleItem.progress

                            }
                            moduleTable.time_spent = moduleItem.time_spent
                            moduleTable.views = moduleItem.views
                            moduleTable.parent = moduleItem.parent
                            moduleTable.user_coins = moduleItem.coins
                            moduleTable.user_gems = moduleItem.gems
                            // A null local score counts as -1, so a server score of 0 still passes
                            // this check.
                            if (moduleItem.is_evaluation && (moduleTable.score ?: -1F) < moduleItem.score) {
                                val evaluationTable = NewEvaluationTable.getMaxScore(moduleTable.refid)

                                // The server score must also beat the best stored evaluation.
                                // Example: local 70, best evaluation 80, server 75 changes
                                // nothing, and the module score stays 70.
                                if (evaluationTable == null || evaluationTable.score < moduleItem.score) {
                                    moduleTable.score = moduleItem.score
                                    val evaluation = NewEvaluationTable()
                                    evaluation.program_id = moduleTable.parent
                                    evaluation.refid = moduleTable.refid
                                    evaluation.timestamp = moduleItem.updated
                                    evaluation.score = moduleTable.score ?: 0F
                                    evaluation.sync_status = "true"
                                    // A null pass_date becomes -1, so passed is false; any
                                    // pass_date of 0 or more gives true.
                                    evaluation.passed = (moduleTable.pass_date ?: -1L) > -1L
                                    evaluation.save()
                                }
                            }
                            // The module is saved whether or not its score changed.
                            moduleTable.save()
                        }
                    }

                }
                ActiveAndroid.setTransactionSuccessful()
            } finally {
                ActiveAndroid.endTransaction()
            }
        }
    }

}
