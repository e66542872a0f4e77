/*
 * Collects every locally pending record (answers, employee ratings, article and quiz events,
 * bookmarks, evaluations, program feedback, module progress, messages and polls) into one sync
 * payload, and later flags those same records as synced. getSyncRequestAsync returns a
 * SyncAllSplash holding both the outgoing SyncAllObject and the ids or rows it read.
 * updateSyncDbAsync takes that same SyncAllSplash and updates each table from its lists, so the
 * lists must match what the payload carried. updateSurveyDbAsync separately mirrors server survey
 * data into ProbeTable. All three run as GlobalScope coroutines, so they are not tied to any
 * screen's lifecycle.
 */
package com.zalrotra.app.utils

import android.app.Activity

import com.zalrotra.app.BuildConfig
import com.zalrotra.app.dbmodels.AnsTable
import com.zalrotra.app.dbmodels.ArticleQuizUpdateTable
import com.zalrotra.app.dbmodels.CardsTable
import com.zalrotra.app.dbmodels.ContentTable
import com.zalrotra.app.dbmodels.EmployeeRatingTable
import com.zalrotra.app.dbmodels.EvaluationTable
import com.zalrotra.app.dbmodels.ModuleTable
import com.zalrotra.app.dbmodels.NewEvaluationTable
import com.zalrotra.app.dbmodels.NodeTable
import com.zalrotra.app.dbmodels.ProbePollsUserTable
import com.zalrotra.app.dbmodels.ProbeTable
import com.zalrotra.app.dbmodels.ProgramFeedbackTable
import com.zalrotra.app.dbmodels.ThreadInboxTable
import com.zalrotra.app.dbmodels.ThreadMessageTable
import com.zalrotra.app.objects.ProbeObject
import com.zalrotra.app.objects.SocketSyncObject
import com.zalrotra.app.objects.SyncAllObject
import com.zalrotra.app.objects.SyncAllSplash

import kotlinx.coroutines.Deferred
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async

object ApiRequestUtils {

    /**
     * Reads each table in turn inside the coroutine; the activity supplies only the user ref id
     * and the package name for the payload header.
     */
    fun getSyncRequestAsync(activity: Activity): Deferred<SyncAllSplash> {
        return GlobalScope.async {
            // Article and quiz events without an object ref id are tracked by timestamp instead,
            // because updateSyncDbAsync deletes those by timestamp rather than flagging them by
            // ref id.
            val articleQuizFGBGTimestampList = ArrayList<Long>()
            val articleQuizRefIdList = ArrayList<String>()
            val bookmarkRefIdList = ArrayList<String>()
            val evaluationRefIdList = ArrayList<String>()
            val programFeedbackRefIdList = ArrayList<String>()
            val pollRefIdList = ArrayList<String>()
            val moduleRefIdList = ArrayList<String>()
            val messageRefIdList = ArrayList<String>()
            val senderRefIdList = ArrayList<String>()

            // A null result from either table becomes an empty list. The full rows, not ids, are
            // kept so they can be handed back to updateSyncList after the send.
            val unSyncAnsList = AnsTable.getUnSyncList()?: ArrayList()
            val unSyncEmployeeRatingList = EmployeeRatingTable.getUnSyncEmployeeRating()?: ArrayList()

            val events = ArrayList<SocketSyncObject.Events>()
            val data = ArticleQuizUpdateTable.getUnSyncArticleQuizData()
            data?.forEach {
                val event = WebSocketManager.getEvent(it)
                // For example, an event whose object_refid is null or "" goes to the timestamp
                // list; one with a ref id goes to the ref id list. Both are sent in events.
                if(event.object_refid.isNullOrEmpty())
                    articleQuizFGBGTimestampList.add(event.timestamp)
                else
                    articleQuizRefIdList.add(event.object_refid)
                events.add(event)
            }

            val bookmarks = ArrayList<SocketSyncObject.Bookmark>()
            val unSyncCards = CardsTable.getUnSyncBookMarkedListSync()
            unSyncCards?.forEach {
                bookmarkRefIdList.add(it.refid)
                bookmarks.add(WebSocketManager.getBookmark(it))
            }

            val nodes = ArrayList<SocketSyncObject.Node>()
            val unSyncEvaluation = NewEvaluationTable.getUnsyncEvaluationData()
            unSyncEvaluation?.forEach {
                // An evaluation ref id is looked up as a module ref id. Evaluations with no
                // matching module are neither sent here nor recorded for flagging. Each matched
                // module receives the whole pending evaluation list.
                val module = ModuleTable.getModule(it.refid)
                module?.let { m ->
                    evaluationRefIdList.add(it.refid)
                    nodes.add(WebSocketManager.getModule(m, unSyncEvaluation))
                    moduleRefIdList.add(m.refid)
                }
            }

            val programFeedbacks = ArrayList<SocketSyncObject.ProgramFeedback>()
            val unSyncFeedback = ProgramFeedbackTable.getUnsyncData()
            unSyncFeedback?.forEach {
                programFeedbackRefIdList.add(it.programRefId)
                programFeedbacks.add(WebSocketManager.getProgramFeedback(it))
            }

            // Second pass over modules with pending progress. Each module is paired with its own
            // pending evaluations, and their ref ids are recorded so they are flagged too.
            val allModules = ModuleTable.getUnsyncNodesPercentage()
            allModules?.forEach {
                val unSyncEvaluationList = NewEvaluationTable.getUnsyncEvaluationData(it.refid)
                unSyncEvaluationList?.forEach { nu ->
                   evaluationRefIdList.add(nu.refid)
                }
                nodes.add(WebSocketManager.getModule(it, unSyncEvaluationList))
                moduleRefIdList.add(it.refid)
            }

            // drives and answers stay empty lists when nothing is pending, so the payload never
            // carries null for them.
            var drives = ArrayList<SocketSyncObject.Drives>()
            if(unSyncEmployeeRatingList.isNotEmpty())
                drives = WebSocketManager.getRating(unSyncEmployeeRatingList)
            var answers = ArrayList<SocketSyncObject.Answers>()
            if(unSyncAnsList.isNotEmpty())
                answers = WebSocketManager.getAnswers(unSyncAnsList)
            // Pending thread messages and inbox rows are merged into one list. The type field,
            // compared without regard to case, decides the id kind: "message" records message_id
            // for ThreadMessageTable, and "thread" records thread_id for ThreadInboxTable. Any
            // other type records nothing.
            val messageList = WebSocketManager.getMessage(ThreadMessageTable.getUnsyncList(), ThreadInboxTable.getUnsyncList())
            if(messageList.isNotEmpty()) {
                messageList.forEach {
                    if(it.type.equals("message", true)) {
                        messageRefIdList.add(it.message_id)
                    }else if(it.type.equals("thread", true)) {
                        senderRefIdList.add(it.thread_id)
                    }
                }
            }

            val surveyList = ArrayList<SocketSyncObject.PollsSurveys>()
            val unSyncPolls = ProbePollsUserTable.getUnSyncPolls()
            // Poll ids are read from the built survey objects rather than the raw rows, so they
            // match exactly what was sent.
            if(unSyncPolls != null && unSyncPolls.isNotEmpty()) {
                val p = WebSocketManager.getPollsSurvey(unSyncPolls)
                p.forEach {
                    surveyList.add(it)
                    pollRefIdList.add(it.poll)
                }
            }

            val info = SyncAllObject.Info()
            info.bookmarks = bookmarks
            info.events = events
            info.nodes = nodes
            info.messages = messageList
            info.drives = drives
            info.surveys = surveyList
            info.answers = answers
            info.program_feedback = programFeedbacks
            info.user = WebSocketManager.getUser()

            // The header carries the stored user ref id, the app package name and the build
            // version code as a string.
            val syncAllObject = SyncAllObject(
                UserObjectSerializer.getSerializedObject(activity).userRefId,
                activity.packageName, BuildConfig.VERSION_CODE.toString(),
                info
            )
            val obj  = SyncAllSplash()
            obj.syncAllObject = syncAllObject
            obj.articleQuizFGBGTimestampList = articleQuizFGBGTimestampList
            obj.articleQuizRefIdList = articleQuizRefIdList
            obj.bookmarkRefIdList = bookmarkRefIdList
            obj.evaluationRefIdList = evaluationRefIdList
            obj.programFeedbackRefIdList = programFeedbackRefIdList
            obj.pollRefIdList = pollRefIdList
            obj.moduleRefIdList = moduleRefIdList
            obj.messageRefIdList = messageRefIdList
            obj.senderRefIdList = senderRefIdList
            // The casts keep the row lists typed as ArrayList for updateSyncDbAsync.
            obj.ansTableList = unSyncAnsList as ArrayList<AnsTable>
            obj.employeeRatingTableList = unSyncEmployeeRatingList as ArrayList<EmployeeRatingTable>
            obj
        }
    }

    /**
     * Each server probe either removes the local row or inserts and overwrites it, keyed by refid.
     */
    fun updateSurveyDbAsync(probeObjectList: List<ProbeObject.Data>): Deferred<Unit> {
        return GlobalScope.async {
            probeObjectList.forEach {
                var probe = ProbeTable.getProbe(it.refid)
                // Only a state equal to "live", ignoring case, is kept. Any other state deletes a
                // local copy if one exists, and return@forEach moves on to the next probe.
                if (!it.state.equals("live", true)) {
                    probe?.delete()
                    return@forEach
                }
                // A new row gets only its refid here. completed is never taken from server data,
                // so an existing row keeps its local value.
                if (probe == null) {
                    probe = ProbeTable()
                    probe.refid = it.refid
                } else {
                    probe.completed = probe.completed
                }
                probe.children = it.children
                probe.desc = it.desc
                probe.title = it.title
                probe.end = it.end
                probe.start = it.start
                probe.created = it.created
                probe.updated = it.updated
                probe.attended = it.attended
                // Server fields overwrite local ones on every call, so repeated calls with the
                // same data leave the same row.
                probe.save()
            }
        }
    }

    /**
     * Each table is touched only when its list is non-empty, so no update runs for a category that
     * had nothing pending.
     */
    fun updateSyncDbAsync(syncAllSplash: SyncAllSplash): Deferred<Unit> {
        return GlobalScope.async {
            if(syncAllSplash.articleQuizRefIdList.size > 0)
                ArticleQuizUpdateTable.updateSyncWithList(syncAllSplash.articleQuizRefIdList)
            if(syncAllSplash.articleQuizFGBGTimestampList.size > 0)
                // Events sent without a ref id are removed by timestamp instead of being flagged.
                ArticleQuizUpdateTable.deleteForegroundDataTimestamp(syncAllSplash.articleQuizFGBGTimestampList)

            if(syncAllSplash.bookmarkRefIdList.size > 0) {
                // The same bookmark ref ids are flagged in both ContentTable and CardsTable.
                ContentTable.updateBookmarkSyncList(syncAllSplash.bookmarkRefIdList)
                CardsTable.updateBookmarkSyncList(syncAllSplash.bookmarkRefIdList)
            }

            if(syncAllSplash.evaluationRefIdList.size > 0) {
                // Evaluation ids are flagged in both the old and the new evaluation tables.
                EvaluationTable.updateHarmonySyncList(syncAllSplash.evaluationRefIdList)
                NewEvaluationTable.updateHarmonySyncList(syncAllSplash.evaluationRefIdList)
            }

            if(syncAllSplash.programFeedbackRefIdList.size > 0)
                ProgramFeedbackTable.updateAllSyncList(syncAllSplash.programFeedbackRefIdList)

            if(syncAllSplash.moduleRefIdList.size > 0) {
                // Module ref ids are flagged in both NodeTable and ModuleTable.
                NodeTable.updateHarmonySyncList(syncAllSplash.moduleRefIdList)
                ModuleTable.updateHarmonySyncList(syncAllSplash.moduleRefIdList)
            }

            // Message ids and thread ids were split by type when the payload was built, so each
            // goes to its own table.
            if(syncAllSplash.messageRefIdList.size > 0)
                ThreadMessageTable.updateSyncList(syncAllSplash.messageRefIdList)
            if(syncAllSplash.senderRefIdList.size > 0)
                ThreadInboxTable.updateSyncList(syncAllSplash.senderRefIdList)

            // Ratings and answers are flagged from the saved row lists, since no ids were gathered
            // for them.
            if(syncAllSplash.employeeRatingTableList.isNotEmpty())
                EmployeeRatingTable.updateSyncList(syncAllSplash.employeeRatingTableList)
            if(syncAllSplash.ansTableList.isNotEmpty())
                AnsTable.updateSyncList(syncAllSplash.ansTableList)
            if(syncAllSplash.pollRefIdList.isNotEmpty())
                ProbePollsUserTable.updateSyncList(syncAllSplash.pollRefIdList)
        }
    }
}
