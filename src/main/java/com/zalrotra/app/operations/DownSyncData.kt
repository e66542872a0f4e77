/*
 * Writes downloaded sync data into local tables on a background AsyncTask: node progress into
 * NodeTable and EvaluationTable, bookmark flags into ContentTable, and certificate grants into
 * CertificateGrantTable and CertificateRuleTable. Creating a DownSyncData starts the work at once.
 * The init block copies the three lists, the course ref id and the listener into the task's fields
 * before calling execute(), because doInBackground reads only those fields. The lists are handled
 * in a fixed order (nodes, bookmarks, certificates), and a null list is skipped. When the work
 * ends, onPostExecute on the main thread notifies the listener.
 */
package com.zalrotra.app.operations

import android.os.AsyncTask
import com.google.gson.Gson
import com.zalrotra.app.dbmodels.CertificateGrantTable
import com.zalrotra.app.dbmodels.CertificateRuleTable
import com.zalrotra.app.dbmodels.ContentTable
import com.zalrotra.app.dbmodels.EvaluationTable
import com.zalrotra.app.dbmodels.NodeTable
import com.zalrotra.app.dbmodels.UnlockTable
import com.zalrotra.app.listeners.OnOperationSyncListener
import com.zalrotra.app.objects.DownSyncObject
import com.zalrotra.app.utils.HTUtils
import timber.log.Timber

/*
 * Download sync data is stored in this class
 */
class DownSyncData(onOperationSyncListener: OnOperationSyncListener, courseRefId: String, downSyncObject: DownSyncObject) {
    /**
     * Its fields are the only shared state, and init fills them. The lateinit fields must be set
     * before execute(), or reading them in doInBackground or onPostExecute throws
     * UninitializedPropertyAccessException.
     */
    private class DownSyncDbAsyncTask : AsyncTask<String, String, String?>() {
        var downSyncObjectList: List<DownSyncObject.Data?>? = null
        var downSyncBookmarkList: List<DownSyncObject.Bookmarks?>? = null
        var downloadCertificateList: List<DownSyncObject.Certificate?>? = null
        lateinit var courseRefId: String
        lateinit var onOperationSyncListener: OnOperationSyncListener

        /**
         * The vararg strings are not read, and the result is always null, so onPostExecute gets
         * null.
         */
        override fun doInBackground(vararg strings: String): String? {
            if (downSyncObjectList != null) {
                for (data in downSyncObjectList!!) {
                    // An entry is skipped when its course or node is empty, or when NodeTable has
                    // no node matching that course and node pair.
                    if (!data!!.course.isNullOrEmpty() && !data.node.isNullOrEmpty()) {
                        val moduleTable = NodeTable.getNodesByCourse(data.course!!, data.node!!)
                        if (moduleTable != null) {
                            // Evaluation rows are written only when the server sent a non-empty
                            // score. Every existing row for the node id is overwritten; if there
                            // is none, one new row is created with refid set to the node.
                            if (!data.score.isNullOrEmpty()) {
                                val evaluationDataList = EvaluationTable.getEvaluationDataListById(data.node!!)
                                if (evaluationDataList != null && evaluationDataList.isNotEmpty()) {
                                    for (table in evaluationDataList) {
                                        table!!.sync_status = "true"
                                        table.course_id = HTUtils.trim(data.course)
                                        table.score = HTUtils.trim(data.score)
                                        table.timestamp = HTUtils.getTimeStamp()
                                        table.locked = HTUtils.trim(data.locked)
                                        table.save()
                                    }
                                } else {
                                    val table = EvaluationTable()
                                    table.refid = data.node
                                    table.sync_status = "true"
                                    table.course_id = HTUtils.trim(data.course)
                                    table.score = HTUtils.trim(data.score)
                                    table.timestamp = HTUtils.getTimeStamp()
                                    table.locked = HTUtils.trim(data.locked)
                                    table.save()
                                }
                            }
                            // The timestamp is parsed as a Long: "1700" becomes 1700L. A
                            // non-numeric value such as "abc" throws, the exception is swallowed,
                            // and the stored timestamp stays unchanged.
                            val timeStamp = HTUtils.trim(data.timestamp)
                            if (!timeStamp.isNullOrEmpty()) {
                                try {
                                    moduleTable.timestamp = timeStamp.toLong()
                                } catch (exception: Exception) {
                                }
                            }
                            // These fields are copied from the server on every pass and replace
                            // the local values.
                            moduleTable.user_gems = data.gems
                            moduleTable.user_time_spent = data.time_spent.toLong()
                            moduleTable.user_views = data.views
                            moduleTable.user_coins = data.coins
                            moduleTable.sync_status = "true"
                            moduleTable.score = HTUtils.trim(data.score)
                            moduleTable.progress = HTUtils.trim(data.progress)
                            // Lock rule: a server value of null, "false" or "scheduled" is copied
                            // as is. For a server value of "true", a locally unlocked node (null
                            // or "false") becomes locked only when its progress is 0 and no
                            // UnlockTable row targets it, so local progress "40" stays unlocked.
                            // Any other local lock state takes the server value. Any other server
                            // value leaves the local lock untouched.
                            if (data.locked == null ||
                                    data.locked!!.equals("false", ignoreCase = true) ||
                                    data.locked!!.equals("scheduled", ignoreCase = true)) {
                                moduleTable.locked = HTUtils.trim(data.locked)
                            } else if (data.locked!!.equals("true", ignoreCase = true)) {
                                if (moduleTable.locked == null || moduleTable.locked.equals("false", ignoreCase = true)) {
                                    var progress = 0f
                                    if (!moduleTable.progress.isNullOrEmpty()) {
                                        try {
                                            // Progress that cannot be parsed stays 0f, which makes
                                            // the node eligible for locking below.
                                            progress = moduleTable.progress.toString().toFloat()
                                        } catch (exception: Exception) {
                                            Timber.d("progress null")
                                        }
                                    }
                                    if (progress == 0f) {
                                        val unlock = UnlockTable.getUnlockByTargetId(moduleTable.refid)
                                        if (unlock == null || unlock.isEmpty()) {
                                            moduleTable.locked = HTUtils.trim(data.locked)
                                        }
                                    }
                                } else {
                                    moduleTable.locked = HTUtils.trim(data.locked)
                                }
                            }
                            // Everything above, including the lock decision, is saved in a single
                            // save() call.
                            moduleTable.attempted_retakes = data.retakes
                            moduleTable.save()
                        }
                    }
                }
            }
            // Bookmarks are only ever set to true here and are never cleared. An article that is
            // not found locally is ignored.
            if (downSyncBookmarkList != null) {
                for (bookmarks in downSyncBookmarkList!!) {
                    val table = ContentTable.getArticleById(bookmarks!!.article)
                    if (table != null) {
                        table.is_bookmark = true
                        table.save()
                    }
                }
            }
            // A certificate entry is used only when both its achievements and certificate parts
            // exist and the certificate refid, cert_refid, rule refid and event are all non-empty.
            if (downloadCertificateList != null) {
                for (achievementCertificate in downloadCertificateList!!) {
                    val latestCertificate = achievementCertificate!!.achievements
                    val moduleCertificateTable = achievementCertificate.certificate
                    if (moduleCertificateTable != null && latestCertificate != null) {
                        if (!moduleCertificateTable.refid.isNullOrEmpty()) {
                            if (!latestCertificate.cert_refid.isNullOrEmpty()) {
                                if (!latestCertificate.refid.isNullOrEmpty()) {
                                    if (!latestCertificate.event.isNullOrEmpty()) {
                                        val certificateRuleTable = CertificateRuleTable.getRuleByRefId(latestCertificate.refid!!)
                                        // An existing grant found by the rule refid is updated in
                                        // place, and a new one is built only when none exists, so
                                        // downloading the same rule again rewrites one row.
                                        var certificateGrantTable = CertificateGrantTable.getCertificateByRuleRefId(latestCertificate.refid)
                                        if (certificateGrantTable == null) {
                                            certificateGrantTable = CertificateGrantTable()
                                        }
                                        // programRefId comes from the courseRefId given to the
                                        // constructor, not from the entry.
                                        certificateGrantTable!!.programRefId = courseRefId
                                        certificateGrantTable.moduleRefId = achievementCertificate.refid
                                        certificateGrantTable.certRefId = latestCertificate.cert_refid
                                        certificateGrantTable.ruleEvent = latestCertificate.event
                                        certificateGrantTable.ruleRefId = latestCertificate.refid
                                        certificateGrantTable.isSync = true
                                        certificateGrantTable.isShown = true
                                        certificateGrantTable.timestamp = HTUtils.getTimeStamp()
                                        certificateGrantTable.certName = moduleCertificateTable.name
                                        certificateGrantTable.certIcon = moduleCertificateTable.icon
                                        // The whole achievement object is stored as JSON in rule.
                                        certificateGrantTable.rule = Gson().toJson(latestCertificate)
                                        certificateGrantTable.save()
                                        // The grant is saved even when no local rule exists; only
                                        // an existing rule is marked as granted.
                                        if (certificateRuleTable != null) {
                                            certificateRuleTable.isGranted = true
                                            certificateRuleTable.save()
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            return null
        }

        /**
         * Runs on the main thread after doInBackground returns. The listener is called however
         * many rows were written.
         */
        override fun onPostExecute(s: String?) {
            super.onPostExecute(s)
            onOperationSyncListener.onOperationPostExecute()
        }
    }

    init {
        val downSyncDbAsyncTask = DownSyncDbAsyncTask()
        downSyncDbAsyncTask.courseRefId = courseRefId
        downSyncDbAsyncTask.downSyncObjectList = downSyncObject.data
        downSyncDbAsyncTask.downSyncBookmarkList = downSyncObject.bookmarks
        downSyncDbAsyncTask.downloadCertificateList = downSyncObject.certificates
        downSyncDbAsyncTask.onOperationSyncListener = onOperationSyncListener
        downSyncDbAsyncTask.execute()
    }
}
