/*
 * Asks NodeTable for a feedback-or-bot node for the given program and next value. When the node
 * has a non-empty refid, its refid and type are saved in preferences and true is returned;
 * otherwise the result is false.
 */
package com.zalrotra.app.utils

import com.zalrotra.app.HTApplication
import com.zalrotra.app.dbmodels.NodeTable

class FeedbackFormPredication {

    companion object {

        @JvmStatic
        fun predictFeedbackOrBot(programId: String, next: String): Boolean {

            val feedForm = NodeTable.getNodeFeedbackOrBot(programId, next)
            if (feedForm?.refid != null && feedForm.refid.isNotEmpty()) {
                Prefs.with(HTApplication.getAppContext()).save("feedback_bot_refid", feedForm.refid)
                Prefs.with(HTApplication.getAppContext()).save("feedback_bot_type", feedForm.type)
                return true
            }
            return false
        }
    }
}
