/*
 * Gathers locally pending changes (article-quiz events, bookmarks, module progress and
 * evaluations, program feedback, ratings, answers, thread messages and polls) into one
 * SyncAllObject and, when asked, posts it to the sync endpoint. sync reads the tables on a
 * GlobalScope coroutine and builds two kinds of output side by side: payload lists for the server,
 * and matching refid or row lists that record which local rows went into the payload. Both kinds
 * go to OnSyncGlobalListener.syncCheck and then to syncApi. syncApi flags those rows as synced
 * only after a "success" reply, using only the passed lists, so the tables are not re-read between
 * sending and flagging. Most listener results are delivered on Dispatchers.Main.
 */
package com.zalrotra.app.operations

import com.zalrotra.app.BuildConfig
import com.zalrotra.app.HTApplication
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
import com.zalrotra.app.dbmodels.ProgramFeedbackTable
import com.zalrotra.app.dbmodels.ThreadInboxTable
import com.zalrotra.app.dbmodels.ThreadMessageTable
import com.zalrotra.app.listeners.OnSyncGlobalListener
import com.zalrotra.app.objects.SocketSyncObject
import com.zalrotra.app.objects.SyncAllObject
import com.zalrotra.app.objects.SyncHarmonyObject
import com.zalrotra.app.objects.UserObject
import com.zalrotra.app.utils.UserObjectSerializer
import com.zalrotra.app.utils.WebSocketManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * SyncDb has no fields; every list lives inside a single sync call and is passed on by argument.
 */
class SyncDb {
    /**
     * isCallApi decides whether a non-empty result is posted after syncCheck. isLogout is not read
     * here and is only passed through to each listener callback. A null onSyncListener still lets
     * the tables be read and, with isCallApi, the server be called.
     */
    fun sync(isCallApi: Boolean, isLogout: Boolean, onSyncListener: OnSyncGlobalListener? = null) {
        // Launched without a dispatcher, so the table reads run off the calling thread and sync
        // returns before any of them finish.
        GlobalScope.launch() {

            // Article-quiz events are split by object_refid: those with one are flagged later by
            // refid, and those without one are tracked by their timestamp instead.
            val articleQuizFGBGTimestampList = ArrayList<Long>()

            val articleQuizRefIdList = ArrayList<String>()

            val bookmarkRefIdList = ArrayList<String>()

            val evaluationRefIdList = ArrayList<String>()

            val programFeedbackRefIdList = ArrayList<String>()

            val pollRefIdList = ArrayList<String>()

            val moduleRefIdList = ArrayList<String>()

            val messageRefIdList = ArrayList<String>()

            val senderRefIdList = ArrayList<String>()

            val ansTableList = AnsTable.getUnSyncList()

            val employeeRatingTableList =
                EmployeeRatingTable.getUnSyncEmployeeRating()

            val eventsList =
                ArrayList<SocketSyncObject.Events>()

            // map is used only for its side effects; a null result skips the block and leaves the
            // event list and both tracking lists empty.
            ArticleQuizUpdateTable.getUnSyncArticleQuizData()?.map { articleQuizUpdateTable ->

                val event = WebSocketManager.getEvent(articleQuizUpdateTable)

                // Example: an event with object_refid "" and timestamp 1000 puts 1000 in the
                // timestamp list, while one with refid "a1" puts "a1" in the refid list; both
                // events are sent.
                if (event.object_refid.isNullOrEmpty()) {
                    articleQuizFGBGTimestampList.add(event.timestamp)
                } else {
                    articleQuizRefIdList.add(event.object_refid)
                }
                eventsList.add(event)
            }


            val bookmarkList =
                ArrayList<SocketSyncObject.Bookmark>()

            // Bookmarks are read from CardsTable, but on success the same refids are flagged in
            // ContentTable as well.
            CardsTable.getUnSyncBookMarkedListSync()?.map { contentTable ->
                bookmarkRefIdList.add(contentTable.refid)
                bookmarkList.add(WebSocketManager.getBookmark(contentTable))
            }

            val nodesList =
                ArrayList<SocketSyncObject.Node>()

            val unsyncEvaluationData = NewEvaluationTable.getUnsyncEvaluationData()

            // Each pending evaluation is sent as part of the module whose refid equals the
            // evaluation's refid; an evaluation with no such module is neither sent nor flagged.
            // getModule receives the whole pending evaluation list, not just this row.
            unsyncEvaluationData?.map { evaluationTable ->

                val moduleTable: ModuleTable? = ModuleTable.getModule(evaluationTable.refid)

                if (moduleTable != null) {
                    evaluationRefIdList.add(evaluationTable.refid)
                    nodesList.add(
                        WebSocketManager.getModule(
                            moduleTable,
                            unsyncEvaluationData
                        )
                    )
                    moduleRefIdList.add(moduleTable.refid)
                }

            }

            val programList =
                ArrayList<SocketSyncObject.ProgramFeedback>()

            ProgramFeedbackTable.getUnsyncData()?.map { programFeedbackTable ->

                programFeedbackRefIdList.add(programFeedbackTable.programRefId)

                programList.add(
                    WebSocketManager.getProgramFeedback(programFeedbackTable)
                )

            }


            // Modules with pending progress are sent with their own pending evaluations. A refid
            // already added by the loop above can be added again here, so nodesList and the refid
            // lists may hold the same module or evaluation twice.
            ModuleTable.getUnsyncNodesPercentage()?.map { moduleTable ->


                val evaluationTableList =
                    NewEvaluationTable.getUnsyncEvaluationData(moduleTable.refid)

                // A null evaluation list still produces a node, and getModule receives null for
                // it.
                if (evaluationTableList != null) {
                    for (evaluationTable in evaluationTableList) {
                        evaluationRefIdList.add(evaluationTable.refid)
                    }
                }

                nodesList.add(WebSocketManager.getModule(moduleTable, evaluationTableList))

                moduleRefIdList.add(moduleTable.refid)

            }

            // Starts as an empty list so the payload always has a drives list; getRating's result
            // replaces it only when ratings are pending. Answers below follow the same pattern.
            var ratingList =
                ArrayList<SocketSyncObject.Drives>()

            // Ratings and answers are flagged later from these row lists themselves, so no refid
            // list is built for them.
            if (!employeeRatingTableList.isNullOrEmpty()) {
                ratingList =
                    WebSocketManager.getRating(employeeRatingTableList)
            }

            var answerList =
                ArrayList<SocketSyncObject.Answers>()

            if (!ansTableList.isNullOrEmpty()) {
                answerList =
                    WebSocketManager.getAnswers(ansTableList)
            }

            // Both the message and inbox lists go to getMessage together. Each resulting object's
            // type then decides which table flags it below.
            val messageListSync = ThreadMessageTable.getUnsyncList()
            val senderListSync = ThreadInboxTable.getUnsyncList()

            val messageList =
                WebSocketManager.getMessage(messageListSync, senderListSync)

            if (!messageList.isEmpty()) {

                for (messageObject in messageList) {

                    // Message ids and thread sender ids go to separate lists because they are flagged in
                    // different tables. Types are compared case-insensitively, and other types are
                    // sent but never flagged.
                    if (messageObject.type.equals("message", true)) {
                        messageRefIdList.add(messageObject.message_id)
                    } else if (messageObject.type.equals("thread", true)) {
                        senderRefIdList.add(messageObject.thread_sender_refid)
                    }
                }

            }

            val pollsList =
                ArrayList<SocketSyncObject.PollsSurveys>()

            val pollsTableList = ProbePollsUserTable.getUnSyncPolls()

            // Poll refids are read from the built PollsSurveys objects, not from the table rows,
            // so they follow whatever getPollsSurvey produced.
            if (pollsTableList != null && !pollsTableList.isEmpty()) {

                val pollsSurveys =
                    WebSocketManager.getPollsSurvey(pollsTableList)

                for (pollsObject in pollsSurveys) {
                    pollsList.add(pollsObject)
                    pollRefIdList.add(pollsObject.poll)
                }
            }


            // The stored user supplies the refid for the payload, plus the credentials and the
            // isUserSync flag used later.
            val userObject =
                UserObjectSerializer.getSerializedObject(HTApplication.getAppContext())


            // user is filled from WebSocketManager.getUser(), not from the stored user object, and
            // it takes no part in the emptiness check below.
            val mInfo = SyncAllObject.Info().apply {
                bookmarks = bookmarkList
                events = eventsList
                nodes = nodesList
                messages = messageList
                drives = ratingList
                surveys = pollsList
                answers = answerList
                program_feedback = programList
                user = WebSocketManager.getUser()
            }

            // Besides the user refid, the payload carries the app's package name and the build's
            // version code as a string.
            val syncAllObject =
                SyncAllObject(
                    userObject.userRefId,
                    HTApplication.getAppContext().packageName,
                    BuildConfig.VERSION_CODE.toString(),
                    mInfo
                )


            // The "nothing to send" check needs every listed payload list to be empty and the
            // stored user already marked as synced. A user who has never completed a sync is
            // therefore always posted, even with no pending rows.
            if (syncAllObject.info.bookmarks.size == 0 && syncAllObject.info.events.size == 0 &&
                syncAllObject.info.nodes.size == 0 && syncAllObject.info.drives.size == 0 &&
                syncAllObject.info.messages.size == 0 &&
                syncAllObject.info.surveys.size == 0 && syncAllObject.info.answers.size == 0 &&
                syncAllObject.info.program_feedback.size == 0 && userObject != null && userObject.isUserSync
            ) {

                // Here the first syncCheck argument is true, meaning there is nothing to send;
                // this branch makes no request whatever isCallApi says.
                GlobalScope.launch(Dispatchers.Main) {

                    onSyncListener?.syncCheck(
                        true,
                        isLogout,
                        syncAllObject,
                        articleQuizFGBGTimestampList,
                        articleQuizRefIdList,
                        bookmarkRefIdList,
                        evaluationRefIdList,
                        moduleRefIdList,
                        messageRefIdList,
                        senderRefIdList,
                        employeeRatingTableList,
                        pollRefIdList,
                        ansTableList,
                        programFeedbackRefIdList
                    )
                }

            } else {

                // Queued on Main before syncApi starts below, so the listener hears
                // syncCheck(false) before any syncApiResponse that syncApi later posts to Main.
                GlobalScope.launch(Dispatchers.Main) {
                    onSyncListener?.syncCheck(
                        false,
                        isLogout,
                        syncAllObject,
                        articleQuizFGBGTimestampList,
                        articleQuizRefIdList,
                        bookmarkRefIdList,
                        evaluationRefIdList,
                        moduleRefIdList,
                        messageRefIdList,
                        senderRefIdList,
                        employeeRatingTableList,
                        pollRefIdList,
                        ansTableList,
                        programFeedbackRefIdList
                    )
                }

                // With isCallApi false, the rows stay pending and the caller only gets
                // syncCheck(false); a later sync collects them again.
                if (isCallApi) {

                    syncApi(
                        userObject,isLogout,syncAllObject,articleQuizFGBGTimestampList,
                        articleQuizRefIdList,
                        bookmarkRefIdList,
                        evaluationRefIdList,
                        moduleRefIdList,
                        messageRefIdList,
                        senderRefIdList,
                        employeeRatingTableList,
                        pollRefIdList,
                        ansTableList,
                        programFeedbackRefIdList,onSyncListener
                    )
                }

            }

        }
    }

    /**
     * Marks the collected rows as synced only when the server reports status "success", compared
     * case-insensitively. A network failure or any other answer reports `false` on the main thread
     * and leaves every row pending.
     */
    fun syncApi(
        userObject : UserObject,
        isLogout: Boolean,
        syncAllNewObject: SyncAllObject,
        articleQuizFGBGTimestampList: ArrayList<Long>,
        articleQuizRefIdList: ArrayList<String>,
        bookmarkRefIdList: ArrayList<String>,
        evaluationRefIdList: ArrayList<String>,
        moduleRefIdList: ArrayList<String>,
        messageRefIdList: ArrayList<String>,
        senderRefIdList: ArrayList<String>,
        employeeRatingTableList: List<EmployeeRatingTable>,
        pollRefIdList: ArrayList<String>,
        ansTableList: List<AnsTable>?,
        programFeedbackRefIdList: ArrayList<String>,
        isSyncGlobalListener: OnSyncGlobalListener?
    ) {
        // Client id, access token, user refid and org refid all come from the stored user object,
        // and the platform is always sent as "android". enqueue returns at once, and the result
        // arrives in one of the two callbacks.
        HTApplication.mApiServiceHarmony.syncHarmony(
            syncAllNewObject,
            userObject.clientId,
            userObject.accessToken,
            HTApplication.mUserAgent,
            userObject.userRefId,
            userObject.orgRefId,
            "android"
        ).enqueue(object : Callback<SyncHarmonyObject> {
            // Any transport error ends here, and no row is flagged.
            override fun onFailure(call: Call<SyncHarmonyObject>, t: Throwable) {
                GlobalScope.launch(Dispatchers.Main) {
                    isSyncGlobalListener?.syncApiResponse(false, isLogout)
                }
            }

            override fun onResponse(
                call: Call<SyncHarmonyObject>,
                response: Response<SyncHarmonyObject>
            ) {
                val syncHarmonyObject = response.body()
                // A successful HTTP reply with no body or no status counts the same as an error.
                if (response.isSuccessful && syncHarmonyObject != null && syncHarmonyObject.status != null) {

                    if (syncHarmonyObject.status.equals("success", true)) {

                        // The flagging runs on a new background coroutine. Each step is skipped
                        // when its list is empty, and some kinds of row are flagged in a second
                        // table beside the one they were read from.
                        GlobalScope.launch {

                            if (articleQuizRefIdList.size > 0) {
                                ArticleQuizUpdateTable.updateSyncWithList(articleQuizRefIdList)
                            }

                            // Rows that had no object_refid are reached through the timestamps
                            // gathered during collection.
                            if (articleQuizFGBGTimestampList.size > 0) {
                                ArticleQuizUpdateTable.deleteForegroundDataTimestamp(
                                    articleQuizFGBGTimestampList
                                )
                            }

                            if (bookmarkRefIdList.size > 0) {

                                ContentTable.updateBookmarkSyncList(bookmarkRefIdList)
                                CardsTable.updateBookmarkSyncList(bookmarkRefIdList)
                            }

                            // evaluationRefIdList holds evaluations from both collection loops,
                            // and the same refids are flagged in EvaluationTable as well as
                            // NewEvaluationTable.
                            if (evaluationRefIdList.size > 0) {

                                EvaluationTable.updateHarmonySyncList(evaluationRefIdList)
                                NewEvaluationTable.updateHarmonySyncList(evaluationRefIdList)
                            }

                            if (programFeedbackRefIdList.size > 0) {
                                ProgramFeedbackTable.updateAllSyncList(programFeedbackRefIdList)
                            }

                            // Module refids are flagged in NodeTable as well as ModuleTable.
                            if (moduleRefIdList.size > 0) {

                                NodeTable.updateHarmonySyncList(moduleRefIdList)
                                ModuleTable.updateHarmonySyncList(moduleRefIdList)
                            }

                            if (messageRefIdList.size > 0) {
                                ThreadMessageTable.updateSyncList(messageRefIdList)
                            }

                            if (senderRefIdList.size > 0) {
                                ThreadInboxTable.updateSyncList(senderRefIdList)
                            }

                            // Ratings and answers are flagged with the same row objects that were
                            // read before sending.
                            if (employeeRatingTableList.isNotEmpty()) {
                                EmployeeRatingTable.updateSyncList(employeeRatingTableList)
                            }

                            if (!ansTableList.isNullOrEmpty()) {
                                AnsTable.updateSyncList(ansTableList)
                            }

                            if (pollRefIdList.isNotEmpty()) {
                                ProbePollsUserTable.updateSyncList(pollRefIdList)
                            }

                            // isUserSync is set and saved only after every table update above has
                            // run, so the next sync can take the nothing-to-send branch once no
                            // rows remain.
                            GlobalScope.launch(Dispatchers.Main) {

                                userObject.isUserSync = true

                                UserObjectSerializer.serializeObject(
                                    HTApplication.getAppContext(),
                                    userObject
                                )

                                isSyncGlobalListener?.syncApiResponse(true, isLogout)
                            }


                        }
                    } else {
                        // Unlike onFailure and the success path, this call runs straight from the
                        // Retrofit callback without switching to Main.
                        isSyncGlobalListener?.syncApiResponse(false, isLogout)
                    }
                } else {
                    // An unsuccessful HTTP status, a missing body or a null status ends here,
                    // again without switching to Main.
                    isSyncGlobalListener?.syncApiResponse(false, isLogout)
                }
            }
        })
    }

}
