/*
 * Keeps one WebSocket connection to the sync server for the signed-in user and moves learning data
 * both ways between local tables and that server. After connect, each incoming text frame is sent
 * to a handler by its event field. An authenticate reply with code 200 marks the session
 * authenticated and starts a full upload, a downsync request and a progress request; codes 403 and
 * 409 show a blocking alert, and any other code logs the user out. Uploads gather rows, mark them
 * "isSyncing", wrap them in a "sync" packet with a fresh packet id, and keep that packet in
 * mSyncHashMap until syncEvent gets the matching reply and marks the rows "true". Downsync,
 * leaderboard, inbox and progress replies are written to tables, preferences and the serialized
 * user object on AsyncTasks or GlobalScope coroutines, and the base listener is cast to Activity
 * for dialogs and UI-thread work.
 */
package com.zalrotra.app.utils

import android.app.Activity
import android.app.ProgressDialog
import android.content.Intent
import android.os.AsyncTask
import android.os.Build

import androidx.appcompat.app.AlertDialog

import com.evernote.android.job.JobManager
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.zalrotra.app.BuildConfig
import com.zalrotra.app.HTApplication
import com.zalrotra.app.R
import com.zalrotra.app.activities.LoginActivity
import com.zalrotra.app.dbmodels.AnsTable
import com.zalrotra.app.dbmodels.ArticleQuizUpdateTable
import com.zalrotra.app.dbmodels.CardsTable
import com.zalrotra.app.dbmodels.EmployeeRatingTable
import com.zalrotra.app.dbmodels.LeaderboardTable
import com.zalrotra.app.dbmodels.ModuleTable
import com.zalrotra.app.dbmodels.NewEvaluationTable
import com.zalrotra.app.dbmodels.ProbePollsUserTable
import com.zalrotra.app.dbmodels.ProgramFeedbackTable
import com.zalrotra.app.dbmodels.ProgramTable
import com.zalrotra.app.dbmodels.ThreadInboxTable
import com.zalrotra.app.dbmodels.ThreadMessageTable
import com.zalrotra.app.listeners.OnBaseHarmonyListener
import com.zalrotra.app.listeners.OnChildHarmonyListener
import com.zalrotra.app.listeners.OnDbListener
import com.zalrotra.app.objects.InboxHarmonyObject
import com.zalrotra.app.objects.LeaderboardObjectV2
import com.zalrotra.app.objects.SocketAckObject
import com.zalrotra.app.objects.SocketAuthenticateEventObject
import com.zalrotra.app.objects.SocketDownSyncObject
import com.zalrotra.app.objects.SocketProgramSyncObject
import com.zalrotra.app.objects.SocketSyncObject
import com.zalrotra.app.objects.SyncObjectAllV2
import com.zalrotra.app.objects.SyncResponseProgress
import com.zalrotra.app.objects.SyncResponseProgressProgram
import com.neovisionaries.ws.client.WebSocket
import com.neovisionaries.ws.client.WebSocketAdapter
import com.neovisionaries.ws.client.WebSocketFactory
import com.neovisionaries.ws.client.WebSocketFrame

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import org.json.JSONObject

import timber.log.Timber

object WebSocketManager {

    /**
     * The single shared socket. connect replaces this reference with a new socket, and every send
     * method reads it at call time, so sends always go to the socket made by the latest connect.
     */
    internal var webSocket: WebSocket? = null
    /**
     * Cast to Activity wherever dialogs are built or runOnUiThread is needed, so whatever is set
     * here must be an Activity. Inside authenticatedEvent a failed cast is caught and logged. It
     * is also asked to validateVersionUpdate when a downsync finishes or cannot be sent.
     */
    internal var onBaseHarmonyListener: OnBaseHarmonyListener? = null
    /**
     * Told through onInboxUpdate after inboxEvent has stored a new unread count. It may be null,
     * and then nothing is notified.
     */
    private var onChildHarmonyListener: OnChildHarmonyListener? = null
    private var onDbListener: OnDbListener? = null
    /**
     * Built by createProgressDialog for the current base listener and only shown or hidden through
     * progressIsVisible.
     */
    private var mProgressDialog: ProgressDialog? = null
    /**
     * Holds the dialog from the latest unAuthenticateAlert so disconnect and a later authenticate
     * reply can dismiss it.
     */
    private var mAuthenticateDialog : AlertDialog? = null
    /**
     * Holds the dialog from the latest duplicateAlert, dismissed in the same places as
     * mAuthenticateDialog.
     */
    private var mDuplicateDialog: AlertDialog? = null
    /**
     * Set to true only by an authenticate reply with code 200. It goes back to false on any other
     * authenticate code, on disconnect and when the socket reports it is disconnected. downSync,
     * progress, program and the downsync ack all need it to be true.
     */
    private var isAuthenticated = false
    /**
     * Maps packet_id to the outgoing sync packet. syncEvent marks rows from this stored packet, so
     * an entry must exist before the reply can arrive. Reads and writes happen while holding the
     * WebSocketManager lock.
     */
    internal var mSyncHashMap: HashMap<String, SocketSyncObject> = HashMap<String, SocketSyncObject>()
    /**
     * Maps packet_id to the exact EmployeeRatingTable rows sent in that packet, so syncEvent can
     * flag those same objects synced. An entry is added only when the list is non-empty.
     */
    internal var mDriveSyncHashMap: HashMap<String, List<EmployeeRatingTable>> = HashMap<String, List<EmployeeRatingTable>>()
    /**
     * Maps packet_id to the AnsTable rows sent in that packet. It works like mDriveSyncHashMap and
     * is cleared for a packet at the same time.
     */
    internal var mAnsSyncHashMap: HashMap<String, List<AnsTable>> = HashMap<String, List<AnsTable>>()
    /**
     * The time taken when the latest downsync request was sent. A DownSyncAsyncTask stores it as
     * the user's downSyncTimestamp, so the next request asks for changes since that request, not
     * since the reply came back.
     */
    private var mLastDownSyncTimeStamp : Long = 0

    /**
     * Opens the socket only when a serialized user exists. With no stored user it returns before
     * any socket is made.
     */
    fun connect() {
        val userObject = UserObjectSerializer.getSerializedObject(HTApplication.getAppContext()) ?: return
        val url = StringBuilder(AppConfiguration.socketUrl)
        url.append("/sync/socket")
        url.append("?userid=")
        url.append(userObject.userRefId)
        url.append("&access_token=")
        url.append(userObject.accessToken)
        url.append("&client=android")
        url.append("&client_id=")
        url.append(userObject.clientId)
        url.append("&organization=")
        url.append(userObject.orgRefId)
        url.append("&platform=Android")
        url.append("&app_version=")
        url.append(BuildConfig.VERSION_CODE) //mobile app version
        url.append("&platform_version=")
        url.append(Build.VERSION.SDK_INT) //mobile platform version
        url.append("&app_name=")
        url.append("Android")
        // The new socket replaces any earlier reference without closing it here. Callers that
        // reconnect should call disconnect first.
        webSocket = WebSocketFactory().createSocket(url.toString())
        webSocket?.addHeader("user-agent", HTUtils.getUserAgent(HTApplication.getAppContext()))
        // connectAsynchronously returns at once. The result, and the later authenticate event,
        // arrive on the library's own threads through the listener attached next.
        webSocket?.connectAsynchronously()
        addListener()
    }

    /**
     * Attaches the single adapter that handles every frame for this socket. It is called once per
     * connect, so each new socket gets exactly one listener.
     */
    private fun addListener() {
        webSocket?.addListener(object : WebSocketAdapter() {
            // Routes each incoming message to its handler by the event name it carries
            override fun onTextMessage(websocket: WebSocket?, text: String?) {
                // Empty frames are dropped. A frame that is not valid JSON makes event "", which
                // matches no branch below and is ignored, as is any unknown event name.
                if (text.isNullOrEmpty()) return
                val event = try {
                    JSONObject(text).optString("event")
                } catch (e: Exception) {
                    ""
                }
                when (event) {
                    "authenticate" -> authenticatedEvent(text)
                    "downsync" -> downSyncEvent(text)
                    "sync" -> syncEvent(text)
                    "inbox" -> inboxEvent(text)
                    "leaderboard" -> leaderBoardEvent(text)
                    "program" -> programEvent(text)
                    "progress" -> progressEvent(text)
                    "progress_program" -> progressProgramEvent(text)
                    "version" -> versionEvent(text)
                }
            }

            // Runs on every close, whether the server or the client started it.
            override fun onDisconnected(
                websocket: WebSocket?,
                serverCloseFrame: WebSocketFrame?,
                clientCloseFrame: WebSocketFrame?,
                closedByServer: Boolean
            ) {
                // Clearing the flag stops downSync, progress, program and downsync acks from
                // sending until the next authenticate reply with code 200 sets it again.
                isAuthenticated = false
            }
        })
    }

    /**
     * Sends a close frame with the given code and reason only when the socket reports that it is
     * open. Otherwise the call does nothing.
     */
    fun close(code: Int, reason: String) {
        if (webSocket?.isOpen == true) webSocket?.sendClose(code, reason)
    }

    /**
     * Tears down all UI state and the connection. Each dialog step has its own try so that a
     * failed dismissal, for example of a dialog whose activity has gone, cannot stop the flag
     * reset and the socket disconnect that follow.
     */
    fun disconnect() {
        try {
            progressIsVisible(false)
        } catch (e: Exception) {
            Timber.e(e.message)
        }
        try {
            if (mAuthenticateDialog != null) mAuthenticateDialog?.dismiss()
            if (mDuplicateDialog != null) mDuplicateDialog?.dismiss()
        } catch (e: Exception) {
            Timber.e(e.message)
        }
        // Reset before disconnecting so any sends that race with the close are already blocked by
        // their isAuthenticated checks.
        isAuthenticated = false
        if (webSocket?.isOpen == true) webSocket?.disconnect()
    }

    /**
     * Dismisses the progress dialog built for the previous listener before swapping in the new
     * one, so no dialog is left tied to an old activity. It then builds a new dialog for this
     * listener, which must be an Activity because createProgressDialog casts it.
     */
    fun setBaseHarmonyListener(onBaseHarmonyListener: OnBaseHarmonyListener) {
        progressIsVisible(false)
        this.onBaseHarmonyListener = onBaseHarmonyListener
        createProgressDialog()
    }

    fun setChildHarmonyListener(onChildHarmonyListener: OnChildHarmonyListener?) {
        this.onChildHarmonyListener = onChildHarmonyListener
    }

    fun setDbListener(onDbListener: OnDbListener?) {
        this.onDbListener = onDbListener
    }

    /**
     * Asks the server for participant and program counts. The reply comes back as a "progress"
     * event and is handled by progressEvent. It sends only on an open, authenticated socket.
     */
    private fun progress() {
        if (webSocket?.isOpen != true) return
        if (!isAuthenticated) return
        // The send runs on a GlobalScope coroutine, so it never blocks the caller. A send failure
        // is only logged.
        GlobalScope.launch {
            try {
                val json = "{\"event\": \"progress\"}"
                webSocket?.sendText(json)
            } catch (e: Exception) {
                Timber.e("error:${e.toString()}")
            }
        }
    }

    /**
     * Handles the server's answer to the connect handshake and chooses among four outcomes by
     * data.code. A reply without data changes nothing, and any parsing or cast error is caught at
     * the bottom and logged.
     */
    internal fun authenticatedEvent(message: String) {
        try {
            val eventType = object : TypeToken<SocketAuthenticateEventObject>() {}.type
            val obj = Gson().fromJson<SocketAuthenticateEventObject>(message, eventType)
            if (obj.data == null) return
            // Code 403 means the session is not accepted. It hides every dialog and shows a
            // non-cancelable alert whose OK button logs out.
            if (obj.data!!.code == 403) {
                isAuthenticated = false
                try{
                    progressIsVisible(false)
                }catch (e: Exception){
                    Timber.e(e.message)
                }
                try {
                    if (mAuthenticateDialog != null) mAuthenticateDialog?.dismiss()
                    if (mDuplicateDialog != null) mDuplicateDialog?.dismiss()
                } catch (e: Exception) {
                    Timber.e(e.message)
                }
                // With no base listener there is no activity to show the alert on, so the 403 case
                // ends here with only the flag cleared.
                if (onBaseHarmonyListener == null) return
                val activity = onBaseHarmonyListener as Activity
                activity.runOnUiThread { unAuthenticateAlert(activity) }
            } else if(obj.data!!.code == 409){
                isAuthenticated = false
                try{
                    progressIsVisible(false)
                }catch (e: Exception){
                    Timber.e(e.message)
                }
                try {
                    if (mAuthenticateDialog != null) mAuthenticateDialog?.dismiss()
                    if (mDuplicateDialog != null) mDuplicateDialog?.dismiss()
                } catch (e: Exception) {
                    Timber.e(e.message)
                }
                if (onBaseHarmonyListener == null) return
                val activity = onBaseHarmonyListener as Activity
                activity.runOnUiThread { duplicateAlert(activity) }
            } else if (obj.data!!.code == 200) {
                try{
                    progressIsVisible(false)
                }catch (e: Exception){
                    Timber.e(e.message)
                }
                try {
                    if (mAuthenticateDialog != null) mAuthenticateDialog?.dismiss()
                    if (mDuplicateDialog != null) mDuplicateDialog?.dismiss()
                } catch (e: Exception) {
                    Timber.e(e.message)
                }
                // This must be set before downSync and progress run below, because both return
                // early unless the session is authenticated.
                isAuthenticated = true
                val userObject = UserObjectSerializer.getSerializedObject(HTApplication.getAppContext())
                // The server's room is kept in the user object only when it is non-empty.
                // sendMessage copies it into each packet's auth, and syncEvent checks it against
                // the stored packet.
                if (userObject != null && !obj.data?.room.isNullOrEmpty()) {
                    userObject.socketRoom = obj.data?.room
                    UserObjectSerializer.serializeObject(HTApplication.getAppContext(), userObject)
                }
                // The order is full upload, then downsync request, then progress request. syncAll
                // itself does not check isAuthenticated, so it relies on being called from this
                // point.
                syncAll()
                downSync()
                progress()
            } else {
                isAuthenticated = false
                try{
                    progressIsVisible(false)
                }catch (e: Exception){
                    Timber.e(e.message)
                }
                try {
                    if (mAuthenticateDialog != null) mAuthenticateDialog?.dismiss()
                    if (mDuplicateDialog != null) mDuplicateDialog?.dismiss()
                } catch (e: Exception) {
                    Timber.e(e.message)
                }
                if (onBaseHarmonyListener == null) return
                (onBaseHarmonyListener as Activity).runOnUiThread { logout() }
            }
        } catch (e: Exception) {
            Timber.e("error:${e.toString()}")
        }
    }

    /**
     * Shows the blocking "unauthenticated session" alert. It cannot be cancelled, so the only way
     * out is OK, which calls logout.
     */
    internal fun unAuthenticateAlert(context: Activity) {
        if (!context.isFinishing) {
            val builder = AlertDialog.Builder(context)
            builder.setTitle(context.resources.getString(R.string.harmony_unauthenticated_session_title))
            builder.setMessage(context.resources.getString(R.string.harmony_unauthenticated_session_msg))
            builder.setCancelable(false)
            builder.setPositiveButton(context.resources.getString(R.string.ok_btn)) { _, _ -> logout() }
            // isFinishing is checked again right before show so no dialog is attached to an
            // activity that began finishing while the builder was prepared. The shown dialog is
            // kept so it can be dismissed later.
            if(!context.isFinishing) mAuthenticateDialog = builder.show()
        }
    }

    /**
     * Requests every server change since the stored downSyncTimestamp. The reply arrives as a
     * "downsync" event and is handled by downSyncEvent.
     */
    fun downSync() {
        if (webSocket?.isOpen == true && isAuthenticated) {
            val userObject = UserObjectSerializer.getSerializedObject(HTApplication.getAppContext()) ?: return
            val lastTimeStamp = userObject.downSyncTimestamp
            // Taken before sending. For example, if the request goes out at 1000 and the reply is
            // processed at 1500, the stored mark becomes 1000, so changes made between 1000 and
            // 1500 are fetched again next time rather than skipped.
            mLastDownSyncTimeStamp = HTUtils.getTimeStamp()
            val object1 = SocketDownSyncObject("downsync", lastTimeStamp)
            val json = Gson().toJson(object1) ?: return
            webSocket?.sendText(json)
        } else {
            // When no request can be sent, the listener is still asked to validate the version
            // update so that check does not wait on a reply that will never come.
            onBaseHarmonyListener?.validateVersionUpdate()
        }
    }

    /**
     * Turns a "downsync" reply into a DownSyncAsyncTask so that preferences, the user object and
     * program deletion run off the socket thread. A reply without data is dropped and does not
     * move the downsync mark forward.
     */
    internal fun downSyncEvent(message: String) {
        try {
            val eventType = object : TypeToken<SyncObjectAllV2>() {}.type
            val object1 = Gson().fromJson<SyncObjectAllV2>(message, eventType)
            if (object1.data == null) return
            val task = DownSyncAsyncTask()
            // The request time is copied now. A later downSync call that overwrites
            // mLastDownSyncTimeStamp cannot change what this task stores.
            task.timestamp = mLastDownSyncTimeStamp
            task.syncObjectAll = object1.data!!
            task.execute()
        } catch (e: Exception) {
            Timber.e("error:${e.toString()}")
        }
    }

    /**
     * Applies one downsync payload in the background. syncObjectAll and timestamp must both be set
     * before execute, since syncObjectAll is lateinit and reading it unset throws.
     */
    private class DownSyncAsyncTask : AsyncTask<String, String, String>() {
        var driveCountList = 0
        lateinit var syncObjectAll: SyncObjectAllV2.Data
        var timestamp: Long = 0
        val updatedRefIdList =  ArrayList<String>()

        /**
         * Does all work only when status is "success", compared without case. Any other status
         * leaves the downsync mark, the preferences and the programs unchanged.
         */
        override fun doInBackground(vararg params: String?): String? {
            syncObjectAll.status?.let {
                if (it.equals("success", true)) {
                    // The server's ack_id is echoed back in an "ack" message, but only when it is
                    // non-empty and the socket is open and authenticated. If the JSON is empty,
                    // only this ack block is left and processing goes on.
                    syncObjectAll.ack_id?.let { ack_id ->
                        if (ack_id.isNotEmpty() && webSocket != null) {
                            val webSocket = webSocket
                            if (webSocket != null && webSocket.isOpen && isAuthenticated) {
                                val ackObject = SocketAckObject("ack", syncObjectAll.ack_id)
                                val json = Gson().toJson(ackObject)
                                if (json.isNullOrEmpty()) return@let
                                webSocket.sendText(json)
                            }
                        }
                    }
                    // Version data is stored in preferences. A latest_version_code that is not a
                    // number makes toInt throw; the exception is caught, logged and skipped, so
                    // the rest of the downsync still runs.
                    try {
                        val prefs = Prefs.with(HTApplication.getAppContext())
                        prefs.save("is_new_version", syncObjectAll.appdata?.new_version)
                        syncObjectAll.appdata?.let { it1 ->
                            it1.latest_version_code?.let { latestVersionCode ->
                                if (!latestVersionCode.isNullOrEmpty()) {
                                    val versionCode = latestVersionCode.toInt()
                                    // The force-update flag and target version are stored when the
                                    // server says new_version is "true" or its version code is
                                    // higher than this build. For example, a latest_version_code
                                    // of "120" against a VERSION_CODE of 115 saves both values.
                                    if ((syncObjectAll.appdata?.new_version?.equals("true", true) == true)
                                        || versionCode > BuildConfig.VERSION_CODE
                                    ) {
                                        Prefs.with(HTApplication.getAppContext()).save("is_force_update", syncObjectAll.appdata?.force_update)
                                        Prefs.with(HTApplication.getAppContext()).save("current_version", syncObjectAll.appdata?.latest_version_code)
                                    }
                                }
                            }
                        }
                    } catch (e: Exception) {
                        Timber.d("Error:${e.toString()}")
                    }
                    // The request time is saved as the new downsync mark before deleted courses
                    // are handled.
                    val userObject = UserObjectSerializer.getSerializedObject(HTApplication.getAppContext())
                    userObject.downSyncTimestamp = timestamp
                    UserObjectSerializer.serializeObject(HTApplication.getAppContext(), userObject)
                    // Deleted course ids are added to the user's stored courseDeleteList, then
                    // each program is removed locally. A null or empty list skips both steps.
                    syncObjectAll.courses_deleted?.let { courseDeleted ->
                        if (courseDeleted.isNullOrEmpty()) return@let
                        userObject?.let {
                            // A LinkedHashSet drops duplicate ids across downsyncs and keeps their
                            // first-seen order. It is created when the user has no list yet.
                            var deleteProgram: LinkedHashSet<String>? = it.courseDeleteList
                            if (deleteProgram == null) {
                                deleteProgram = LinkedHashSet<String>()
                            }
                            deleteProgram.addAll(courseDeleted)
                            it.courseDeleteList = deleteProgram
                            UserObjectSerializer.serializeObject(HTApplication.getAppContext(), it)
                        }
                        for (courseId in courseDeleted) {
                            HTUtils.deleteProgram(courseId)
                        }
                    }
                }
            }
            return null
        }
        /**
         * Runs on the main thread after the background work and prompts the base listener to check
         * for a version update using the preferences saved above.
         */
        override fun onPostExecute(result: String?) {
            if (onBaseHarmonyListener != null){
                onBaseHarmonyListener?.validateVersionUpdate()
            }
        }
    }

    /**
     * A "version" event is only logged, on a GlobalScope coroutine. It changes no state.
     */
    internal fun versionEvent(message: String) {
        GlobalScope.launch {
            try {
                Timber.d("version controlled event:$message")
            } catch (e: Exception) {
                Timber.e("error:${e.toString()}")
            }
        }
    }

    /**
     * Builds one "sync" packet from every unsynced row in the local tables and sends it with the
     * current user's stats. The packet is sent even when every list is empty, so it always carries
     * at least the user entry that getUser adds.
     */
    private fun syncAll() {
        if (webSocket?.isOpen == false) return
        val data = SocketSyncObject.Data()
        // Every collector below marks its rows "isSyncing" and saves them as it builds the packet.
        // Rows become synced ("true") only when syncEvent handles the reply.
        val articleQuizUpdateTableList = ArticleQuizUpdateTable.getUnSyncArticleQuizData()
        val events: MutableList<SocketSyncObject.Events> = ArrayList()
        if (articleQuizUpdateTableList != null && articleQuizUpdateTableList.size > 0) {
            for (articleQuizUpdateTable in articleQuizUpdateTableList) {
                val event = getEvent(articleQuizUpdateTable)
                events.add(event)
            }
        }
        val bookmarkTableList = CardsTable.getUnSyncBookMarkedListSync()
        val bookmarks: MutableList<SocketSyncObject.Bookmark> = ArrayList()
        if (bookmarkTableList != null && !bookmarkTableList.isEmpty()) {
            for (contentBookmarkTable in bookmarkTableList) {
                val bookmark = getBookmark(contentBookmarkTable)
                bookmarks.add(bookmark)
            }
        }
        val programFeedbackList: MutableList<SocketSyncObject.ProgramFeedback> = ArrayList()
        val feedbackTableList = ProgramFeedbackTable.getUnsyncData()
        if (feedbackTableList != null && !feedbackTableList.isEmpty()) {
            for (feedback in feedbackTableList) {
                val programFeedback = getProgramFeedback(feedback)
                programFeedbackList.add(programFeedback)
            }
        }
        val nodes: MutableList<SocketSyncObject.Node> = ArrayList()
        // For each unsynced module, its unsynced evaluation rows are looked up by the module refid
        // and sent as that node's scores.
        val moduleTable = ModuleTable.getUnsyncNodesPercentage()
        if (moduleTable != null && !moduleTable.isEmpty()) {
            for (aModule in moduleTable) {
                val evaluationTable = NewEvaluationTable.getUnsyncEvaluationData(aModule.refid)
                val node = getModule(aModule, evaluationTable)
                nodes.add(node)
            }
        }
        val drives: MutableList<SocketSyncObject.Drives> = ArrayList()
        // The rating and answer row lists are kept in these locals and passed to sendMessage, so
        // syncEvent can later flag the very objects that were sent.
        val employeeRatingTableList = EmployeeRatingTable.getUnSyncEmployeeRating()
        if (employeeRatingTableList != null && employeeRatingTableList.size > 0) {
            val unsyncDrives = getRating(employeeRatingTableList)
            if (unsyncDrives.size > 0) drives.addAll(unsyncDrives)
        }
        val pollsSurveys: MutableList<SocketSyncObject.PollsSurveys> = ArrayList()
        val pollsSurveyUserTableList = ProbePollsUserTable.getUnSyncPolls()
        if (pollsSurveyUserTableList != null && !pollsSurveyUserTableList.isEmpty()) {
            val pollsSurveyList = getPollsSurvey(pollsSurveyUserTableList)
            for (unsyncPollsSurvey in pollsSurveyList) {
                pollsSurveys.add(unsyncPollsSurvey)
            }
        }
        val answers: MutableList<SocketSyncObject.Answers> = ArrayList()
        val ansTableList = AnsTable.getUnSyncList()
        if (ansTableList != null && !ansTableList.isEmpty()) {
            val unsyncAnswers = getAnswers(ansTableList)
            if (unsyncAnswers.size > 0) answers.addAll(unsyncAnswers)
        }
        val messages: MutableList<SocketSyncObject.Messages> = ArrayList()
        // Message and thread rows are fetched separately. getMessage treats null or empty lists as
        // nothing to add.
        val threadMessageTableList = ThreadMessageTable.getUnsyncList()
        val threadInboxTableList = ThreadInboxTable.getUnsyncList()
        val unsyncThreads = getMessage(threadMessageTableList, threadInboxTableList)
        if (unsyncThreads.size > 0) messages.addAll(unsyncThreads)
        data.events = events
        data.bookmarks = bookmarks
        data.nodes = nodes
        data.drives = drives
        data.surveys = pollsSurveys
        data.messages = messages
        data.answers = answers
        data.program_feedback = programFeedbackList
        val users = getUser()
        data.user = users
        // "sync" is the event name the server uses to route this packet. Its reply comes back with
        // the same event and is handled by syncEvent.
        val socketSyncObject = SocketSyncObject("sync", data)
        sendMessage(socketSyncObject, employeeRatingTableList, ansTableList)
    }

    /**
     * Matches a server "sync" reply to the packet sent with the same packet_id. Rows are marked
     * synced ("true") from the stored outgoing packet, not from the reply body. The reply needs only
     * status "success" and a known packet_id. Unknown or repeated ids are ignored.
     */
    internal fun syncEvent(message: String) {
        try {
            GlobalScope.launch {
                try {
                    // Uses the same lock as sendMessage, so a reply cannot read the packet maps
                    // while a new packet is being registered in them.
                    synchronized(WebSocketManager) {
                    val eventType = object : TypeToken<SocketSyncObject>() {}.type
                    val syncObject = Gson().fromJson<SocketSyncObject>(message, eventType)
                    if (syncObject.data == null) return@launch
                    if (!syncObject.data!!.status.equals("success", true)) return@launch
                    val packetId = syncObject.data!!.packet_id
                    // Missing ids and ids that are no longer stored end here. After any successful
                    // save below, the packet is removed from all three maps, so a second reply
                    // with the same id stops at this check.
                    if (packetId.isNullOrEmpty() || !mSyncHashMap.containsKey(packetId)) return@launch
                    val socketSyncObject = mSyncHashMap[packetId] ?: return@launch
                    val ansTableList = mAnsSyncHashMap[packetId]
                    val driveTableList = mDriveSyncHashMap[packetId]
                    val userObject = UserObjectSerializer.getSerializedObject(HTApplication.getAppContext())
                    var showToast = false
                    try {
                        socketSyncObject.data?.let {
                            // Rows are marked only if the stored packet's auth matches the current
                            // user, either by userid or by socket room, compared without case.
                            // After a logout and a login as another user, old packets therefore
                            // change nothing.
                            if ((!it.auth?.userid.isNullOrEmpty() && it.auth?.userid.equals(userObject?.userRefId, true)) ||
                                (!it.auth?.room.isNullOrEmpty() && it.auth?.room.equals(userObject?.socketRoom, true))
                            ) {
                                it.events?.let { events ->
                                    for (event in events) {
                                        var status = false
                                        try {
                                            // Event rows are found again by timestamp and node. A
                                            // failed first save is tried once more, and a failure
                                            // or a missing row sets showToast.
                                            val table = ArticleQuizUpdateTable.findByArticleQuizUpdateTimestamp(event.timestamp, event.node)
                                            table.sync_status = "true"
                                            try {
                                                status = table.save()
                                            } catch (e: Exception) {
                                                status = table.save()
                                            }
                                            if (status) {
                                                mSyncHashMap.remove(packetId)
                                                mAnsSyncHashMap.remove(packetId)
                                                mDriveSyncHashMap.remove(packetId)
                                            } else {
                                                showToast = true
                                            }
                                        } catch (e: Exception) {
                                            showToast = true
                                            Timber.e("error:${e.toString()}")
                                        }
                                    }
                                }
                                it.answers?.let { answers ->
                                    for (answer in answers) {
                                        var status = false
                                        ansTableList?.let { answerTable ->
                                            for (ansTable in answerTable) {
                                                // An answer matches the sent row whose parent_refid
                                                // equals its node and whose card_refid equals its
                                                // refid. Only the first match is saved, then the
                                                // inner loop breaks.
                                                if (answer.node.equals(ansTable.parent_refid) && answer.refid.equals(ansTable.card_refid)) {
                                                    ansTable.sync_status = "true"
                                                    try {
                                                        status = ansTable.save()
                                                    } catch (e: android.database.sqlite.SQLiteFullException) {
                                                        status = ansTable.save()
                                                    }
                                                    if (status) {
                                                        mSyncHashMap.remove(packetId)
                                                        mAnsSyncHashMap.remove(packetId)
                                                        mDriveSyncHashMap.remove(packetId)
                                                    } else {
                                                        showToast = true
                                                    }
                                                    break
                                                }
                                            }
                                        }
                                    }
                                }
                                it.drives?.let { drives ->
                                    for (drive in drives) {
                                        var status = false
                                        driveTableList?.let { ratings ->
                                            for (rating in ratings) {
                                                // A drive matches the sent rating row on target
                                                // employee, timestamp and parameter refid. All three
                                                // must agree, and only the first match is saved.
                                                if (drive.target.equals(rating.employee_refid)
                                                    && drive.timestamp == rating.timestamp
                                                    && drive.parameter.equals(rating.refid)
                                                ) {
                                                    rating.sync_status = "true"
                                                    try {
                                                        status = rating.save()
                                                    } catch (e: android.database.sqlite.SQLiteFullException) {
                                                        status = rating.save()
                                                    }
                                                    if (status) {
                                                        mSyncHashMap.remove(packetId)
                                                        mAnsSyncHashMap.remove(packetId)
                                                        mDriveSyncHashMap.remove(packetId)
                                                    } else {
                                                        showToast = true
                                                    }
                                                    break
                                                }
                                            }
                                        }
                                    }
                                }
                                it.nodes?.let { nodes ->
                                    for (node in nodes) {
                                        var status = false
                                        // Module rows are looked up by node timestamp and refid. A
                                        // row that cannot be found counts as a failed save and
                                        // sets showToast.
                                        val table = ModuleTable.findByNodeTimestamp(node.timestamp, node.node)
                                        table?.sync_status = "true"
                                        try {
                                            status = table?.save() ?: false
                                        } catch (e: android.database.sqlite.SQLiteFullException) {
                                            status = table?.save() ?: false
                                        }
                                        if (status) {
                                            mSyncHashMap.remove(packetId)
                                            mAnsSyncHashMap.remove(packetId)
                                            mDriveSyncHashMap.remove(packetId)
                                        } else {
                                            showToast = true
                                        }
                                    }
                                }
                                it.surveys?.let { surveys ->
                                    for (poll in surveys) {
                                        var status = false
                                        // Poll rows are found by poll refid alone. A missing row
                                        // sets showToast, as it does for nodes.
                                        val table = ProbePollsUserTable.findByPollRefid(poll.poll)
                                        table?.sync_status = "true"
                                        try {
                                            status = table?.save() ?: false
                                        } catch (e: android.database.sqlite.SQLiteFullException) {
                                            status = table?.save() ?: false
                                        }
                                        if (status) {
                                            mSyncHashMap.remove(packetId)
                                            mAnsSyncHashMap.remove(packetId)
                                            mDriveSyncHashMap.remove(packetId)
                                        } else {
                                            showToast = true
                                        }
                                    }
                                }

                                // Message and thread rows are told apart by the type set in
                                // getMessage. Unlike the categories above, their save results do
                                // not affect showToast or the packet maps.
                                it.messages?.let { messages ->
                                    for (message in messages) {
                                        if (message.type.equals("message")) {
                                            val messageTable = ThreadMessageTable.getMessage(message.message_id)
                                            messageTable.sync_status = "true"
                                            messageTable.save()
                                        } else {
                                            val threadInboxTable = ThreadInboxTable.getThreadUnique(message.thread_id)
                                            threadInboxTable?.let { thread ->
                                                thread.sync_status = "true"
                                                thread.save()
                                            }
                                        }
                                    }
                                }

                                it.program_feedback?.let { feedbacks ->
                                    for (feedback in feedbacks) {
                                        // Feedback rows are looked up by course, and a missing row
                                        // is skipped silently.
                                        val feedbackTable = ProgramFeedbackTable.getProgram(feedback.course)
                                        feedbackTable?.let { fedback ->
                                            fedback.sync_status = "true"
                                            fedback.save()
                                        }
                                    }
                                }

                                it.bookmarks?.let { bookmarks ->
                                    for (bookmark in bookmarks) {
                                        // Bookmark rows are found by course and unit. Only
                                        // bookmark_sync_status changes, so the card's other sync
                                        // state is left alone.
                                        val bookmarkTable = CardsTable.getCardDetail(bookmark.course, bookmark.unit)
                                        bookmarkTable?.let { card ->
                                            card.bookmark_sync_status = "true"
                                            card.save()
                                        }
                                    }
                                }
                            }
                        }
                    } catch (e: Exception) {
                        Timber.e("error:${e.toString()}")
                        showToast = true
                    }
                    // One toast covers every failure in this reply. It is shown on the UI thread
                    // of the base listener's activity, and no toast appears when that listener is
                    // null.
                    if (showToast) {
                        (onBaseHarmonyListener as Activity?)?.runOnUiThread {
                            HTUtils.showToastMessage(HTApplication.getAppContext(), HTApplication.getAppContext().resources.getString(R.string.unable_to_sync))
                        }
                    }
                    }
                } catch (e: Exception) {
                    Timber.e("error:${e.toString()}")
                }
            }
        } catch (e: Exception) {
            Timber.e("error:${e.toString()}")
        }
    }

    /**
     * Stamps the packet with a new packet_id and the user's id and room, registers it for
     * syncEvent, then sends it. With no stored user, nothing is registered or sent.
     */
    private fun sendMessage(socketSyncObject: SocketSyncObject, employeeRatingTableList: List<EmployeeRatingTable>?, ansTableList: List<AnsTable>?) {
        val userObject = UserObjectSerializer.getSerializedObject(HTApplication.getAppContext())
        if (userObject == null) return
        val auth = SocketSyncObject.Auth()
        auth.userid = userObject.userRefId
        auth.room = userObject.socketRoom
        socketSyncObject.data?.packet_id = HTUtils.getPacketId()
        // Auth is attached before the packet is serialized and stored, so both the JSON sent and
        // the copy syncEvent checks carry the same userid and room.
        socketSyncObject.data?.auth = auth
        synchronized(WebSocketManager) {
            // Row lists are stored only when non-empty. syncEvent reads a missing list as null and
            // then skips that category.
            if (!employeeRatingTableList.isNullOrEmpty()) mDriveSyncHashMap.put(socketSyncObject.data!!.packet_id, employeeRatingTableList)
            if (!ansTableList.isNullOrEmpty()) mAnsSyncHashMap.put(socketSyncObject.data!!.packet_id, ansTableList)
        }
        val json = Gson().toJson(socketSyncObject) ?: return
        // The packet is stored before sendText, so a reply that arrives as soon as the frame
        // leaves can already find its packet_id.
        synchronized(WebSocketManager) { mSyncHashMap.put(socketSyncObject.data!!.packet_id, socketSyncObject) }
        webSocket?.sendText(json)
    }

    /**
     * Sends a "sync" packet that holds only the current user's stats from getUser.
     */
    fun sendUser() {
        if (webSocket?.isOpen == false) return
        val users = getUser()
        val data = SocketSyncObject.Data()
        data.user = users
        val socketSyncObject = SocketSyncObject("sync", data)
        sendMessage(socketSyncObject, null, null)
    }

    /**
     * Sends the given ratings as drives and registers the row list with the packet so syncEvent
     * can mark those rows. An empty list sends nothing.
     */
    fun sendRating(employeeRatingTableList: List<EmployeeRatingTable>) {
        if (webSocket?.isOpen == false) return
        val data = SocketSyncObject.Data()
        val unsyncdrives = getRating(employeeRatingTableList)
        if (unsyncdrives.isNullOrEmpty()) return
        val drives: MutableList<SocketSyncObject.Drives> = java.util.ArrayList()
        drives.addAll(unsyncdrives)
        data.drives = drives
        val socketSyncObject = SocketSyncObject("sync", data)
        sendMessage(socketSyncObject, employeeRatingTableList, null)
    }

    /**
     * Maps each rating row to a drive field by field: drive id, parent refid as skill, refid as
     * parameter, frequency number, value as rating, employee as target and timestamp. Unlike the
     * other builders, it does not change the rows' sync_status.
     */
    fun getRating(employeeRatingTableList: List<EmployeeRatingTable>): ArrayList<SocketSyncObject.Drives> {
        val drives = java.util.ArrayList<SocketSyncObject.Drives>()
        for (employeeRatingTable in employeeRatingTableList) {
            val ratingDrives = SocketSyncObject.Drives()
            ratingDrives.drive = employeeRatingTable.drive_refid
            ratingDrives.skill = employeeRatingTable.parent_refid
            ratingDrives.parameter = employeeRatingTable.refid
            ratingDrives.freq_no = employeeRatingTable.freq_no
            ratingDrives.rating = employeeRatingTable.value
            ratingDrives.target = employeeRatingTable.employee_refid
            ratingDrives.timestamp = employeeRatingTable.timestamp
            drives.add(ratingDrives)
        }
        return drives
    }

    /**
     * Returns a list with one entry for the stored user, or an empty list when no user is stored.
     */
    fun getUser(): List<SocketSyncObject.User> {
        val users: MutableList<SocketSyncObject.User> = java.util.ArrayList()
        val userObject = UserObjectSerializer.getSerializedObject(HTApplication.getAppContext()) ?: return users
        val user = SocketSyncObject.User()
        user.userid = userObject.userRefId
        user.coins = userObject.userCoins
        user.gems = userObject.userGems
        user.badge = userObject.userBadge
        user.views = userObject.userViews
        // The badge grant time is sent only when the user has a badge, so a user without one sends
        // no badge timestamp.
        if (!userObject.userBadge.isNullOrEmpty()) {
            user.timestamp = userObject.userBadgeGrantedTimeStamp
        }
        users.add(user)
        return users
    }

    /**
     * Sends one feedback row as its own "sync" packet. getProgramFeedback marks the row
     * "isSyncing" as it builds it.
     */
    fun sendProgramFeedback(programFeedbackTable: ProgramFeedbackTable) {
        if (webSocket?.isOpen == false) return
        val programFeedback = getProgramFeedback(programFeedbackTable)
        val programFeedbackList: MutableList<SocketSyncObject.ProgramFeedback> = java.util.ArrayList()
        programFeedbackList.add(programFeedback)
        val syncObject = SocketSyncObject.Data()
        syncObject.program_feedback = programFeedbackList
        val socketSyncObject = SocketSyncObject("sync", syncObject)
        sendMessage(socketSyncObject, null, null)
    }

    /**
     * Copies course, improve, liked, rating and timestamp, then saves the row as "isSyncing"
     * before returning. syncEvent later finds it again by course.
     */
    fun getProgramFeedback(programFeedbackTable: ProgramFeedbackTable): SocketSyncObject.ProgramFeedback {
        val programFeedback = SocketSyncObject.ProgramFeedback()
        programFeedback.course = programFeedbackTable.programRefId
        programFeedback.improve = programFeedbackTable.improve
        programFeedback.liked = programFeedbackTable.liked
        programFeedback.rating = programFeedbackTable.rating
        programFeedback.timestamp = programFeedbackTable.timestamp
        programFeedbackTable.sync_status = "isSyncing"
        programFeedbackTable.save()
        return programFeedback
    }

    /**
     * Sends one event row as its own "sync" packet. The row is marked "isSyncing" by getEvent.
     */
    fun sendEvent(articleQuizUpdateTable: ArticleQuizUpdateTable) {
        if (webSocket?.isOpen == false) return
        val event = getEvent(articleQuizUpdateTable)
        val events: MutableList<SocketSyncObject.Events> = java.util.ArrayList()
        events.add(event)
        val syncObject = SocketSyncObject.Data()
        syncObject.events = events
        val socketSyncObject = SocketSyncObject("sync",syncObject)
        sendMessage(socketSyncObject, null, null)
    }

    /**
     * Copies an event row into the packet form. Null text fields become "", except direction,
     * which defaults to "here".
     */
    fun getEvent(articleQuizUpdateTable: ArticleQuizUpdateTable): SocketSyncObject.Events {
        val event = SocketSyncObject.Events()
        event.direction = if (articleQuizUpdateTable.direction != null) articleQuizUpdateTable.direction else "here"
        event.retakes = articleQuizUpdateTable.retakes
        event.total_time = articleQuizUpdateTable.total_time
        event.course = if (articleQuizUpdateTable.course != null) articleQuizUpdateTable.course else ""
        event.node = if (articleQuizUpdateTable.parent_refid != null) articleQuizUpdateTable.parent_refid else ""
        event.event_name = if (articleQuizUpdateTable.event_name != null) articleQuizUpdateTable.event_name else ""
        event.object_refid = if (articleQuizUpdateTable.object_refid != null) articleQuizUpdateTable.object_refid else ""
        event.object_type = if (articleQuizUpdateTable.object_type != null) articleQuizUpdateTable.object_type else ""
        event.timestamp = articleQuizUpdateTable.timestamp
        // event_value is read as a JSON string array when possible. For example, ["a","b"] gives
        // two answers, while plain text such as abc, which is not a JSON array, is wrapped as the
        // single answer ["abc"]. An empty or null value becomes [""].
        val answers = if (articleQuizUpdateTable.event_value != null) articleQuizUpdateTable.event_value else ""
        if (answers!!.isNotEmpty()) {
            val eventType = object : TypeToken<Array<String>>(){}.type
            val gson = Gson()
            try {
                event.answers = gson.fromJson(answers, eventType)
            } catch (e: Exception) {
                event.answers = arrayOf(answers)
            }
        }else{
            event.answers = arrayOf(answers)
        }
        // The row is saved as "isSyncing" whether or not the packet is later sent.
        articleQuizUpdateTable.sync_status = "isSyncing"
        articleQuizUpdateTable.save()
        return event
    }

    /**
     * Sends the given poll answers as one "sync" packet. The rows are not registered with the
     * packet, so syncEvent finds them again by poll refid.
     */
    fun sendPollsSurvey(pollsSurveyUserTable: List<ProbePollsUserTable>) {
        if (webSocket?.isOpen == false) return
        val pollsSurvey = getPollsSurvey(pollsSurveyUserTable)
        if (pollsSurvey.isNullOrEmpty()) return
        val data = SocketSyncObject.Data()
        data.surveys = pollsSurvey
        val socketSyncObject = SocketSyncObject("sync", data)
        sendMessage(socketSyncObject, null, null)
    }

    /**
     * Maps each poll row to survey, poll, value, index and timestamp, saving each row as
     * "isSyncing" inside the loop.
     */
    fun getPollsSurvey(pollsSurveyUserTableList: List<ProbePollsUserTable>): List<SocketSyncObject.PollsSurveys> {
        val pollsSurveys = java.util.ArrayList<SocketSyncObject.PollsSurveys>()
        for (pollsSurveyUserTable in pollsSurveyUserTableList) {
            val unsyncPollsSurvey = SocketSyncObject.PollsSurveys()
            unsyncPollsSurvey.survey = pollsSurveyUserTable.parent_refid
            unsyncPollsSurvey.poll = pollsSurveyUserTable.refid
            unsyncPollsSurvey.value = pollsSurveyUserTable.value
            unsyncPollsSurvey.index = pollsSurveyUserTable.index
            unsyncPollsSurvey.timestamp = pollsSurveyUserTable.timestamp
            pollsSurveys.add(unsyncPollsSurvey)
            pollsSurveyUserTable.sync_status = "isSyncing"
            pollsSurveyUserTable.save()
        }
        return pollsSurveys
    }

    /**
     * Sends the given answers and registers the exact row list under the packet id so syncEvent
     * can mark those objects synced.
     */
    fun sendAnswers(ansTableList: List<AnsTable>) {
        if (webSocket?.isOpen == false) return
        val answers = getAnswers(ansTableList)
        if (answers.isNullOrEmpty()) return
        val data = SocketSyncObject.Data()
        data.answers = answers
        val socketSyncObject = SocketSyncObject("sync", data)
        sendMessage(socketSyncObject, null, ansTableList)
    }

    /**
     * Copies course, node, card refid, timestamp and retakes from each row. The stored answers
     * string is converted to an array by HTUtils.convertAnsStringToArray, and each row is saved as
     * "isSyncing".
     */
    fun getAnswers(ansTableList: List<AnsTable>): ArrayList<SocketSyncObject.Answers> {
        val answers = java.util.ArrayList<SocketSyncObject.Answers>()
        for (table in ansTableList) {
            val ans = SocketSyncObject.Answers()
            ans.course = table.program_id
            ans.node = table.parent_refid
            ans.refid = table.card_refid
            ans.timestamp = table.timestamp
            ans.retakes = table.retakes
            ans.answers = HTUtils.convertAnsStringToArray(table.answers)
            table.sync_status = "isSyncing"
            table.save()
            answers.add(ans)
        }
        return answers
    }

    /**
     * Sends one module as a node packet. A module with no parent is skipped, so every node sent
     * through this method carries a course.
     */
    fun sendModule(module: ModuleTable, evaluationTable: List<NewEvaluationTable>?) {
        if (webSocket?.isOpen == false) return
        if (module.parent.isNullOrEmpty()) return
        val node = getModule(module, evaluationTable)
        val nodes: MutableList<SocketSyncObject.Node> = java.util.ArrayList()
        nodes.add(node)
        val data = SocketSyncObject.Data()
        data.nodes = nodes
        val socketSyncObject = SocketSyncObject("sync", data)
        sendMessage(socketSyncObject, null, null)
    }

    /**
     * Builds a node from a module row plus its evaluation rows as scores. A null evaluation list
     * gives an empty scores list, not a null one.
     */
    fun getModule(module: ModuleTable, evaluationTableList: List<NewEvaluationTable>?): SocketSyncObject.Node {
        val node = SocketSyncObject.Node()
        node.timestamp = module.timestamp
        node.node = module.refid
        node.course = module.parent
        node.retakes = module.current_take
        node.coins = module.user_coins
        node.gems = module.user_gems
        // views and time_spent are widened to Long to fit the packet fields.
        node.views = module.views.toLong()
        node.time_spent = module.time_spent.toLong()
        val sc: MutableList<SocketSyncObject.Score> = java.util.ArrayList()
        if (evaluationTableList != null) {
            for (evaluationTable in evaluationTableList) {
                val socketScore = getScore(evaluationTable)
                sc.add(socketScore)
            }
        }
        node.scores = sc
        // If progress cannot be converted to a Double, the error is logged and progress_percent
        // keeps its default, while the node is still built and sent.
        try{
        node.progress_percent = module.progress.toDouble()}
        catch(e: Exception){
            Timber.e(e.toString())
        }
        // The module is saved as "isSyncing" after its scores, so each evaluation row is already
        // marked by getScore.
        module.sync_status = "isSyncing"
        module.save()
        return node
    }

    /**
     * Copies timestamp, score as Double and the passed flag, then saves the evaluation row as
     * "isSyncing".
     */
    fun getScore(evaluationTable: NewEvaluationTable): SocketSyncObject.Score {
        val score = SocketSyncObject.Score()
        score.timestamp = evaluationTable.timestamp
        score.score = evaluationTable.score.toDouble()
        score.passed = evaluationTable.passed
        evaluationTable.sync_status = "isSyncing"
        evaluationTable.save()
        return score
    }

    /**
     * Sends read receipts and thread usage together in one "sync" packet. If there is nothing to
     * send, no packet is sent.
     */
    fun sendInboxMessage(messageTableList: List<ThreadMessageTable>?,threadInboxTableList: List<ThreadInboxTable>?) {
        if (webSocket?.isOpen == false) return
        val messages = getMessage(messageTableList,threadInboxTableList)
        if (messages.isNullOrEmpty()) return
        val data = SocketSyncObject.Data()
        data.messages = messages
        val socketSyncObject = SocketSyncObject("sync", data)
        sendMessage(socketSyncObject, null, null)
    }

    /**
     * Builds two kinds of entries that syncEvent tells apart by type. Message rows become
     * "message" entries with status "read" and their read time. Thread rows become "thread"
     * entries with views, access times, total time and sender.
     */
    fun getMessage(messageTableList: List<ThreadMessageTable>?,threadInboxTableList: List<ThreadInboxTable>?): ArrayList<SocketSyncObject.Messages> {
        val messages = ArrayList<SocketSyncObject.Messages>()
        if(messageTableList != null && !messageTableList.isEmpty()) {
            for (table in messageTableList) {
                // Message rows without a message_refid are skipped and keep their sync_status,
                // since syncEvent could not find them by id.
                if (!table.message_refid.isNullOrEmpty()) {
                    val messagesUpdate = SocketSyncObject.Messages()
                    messagesUpdate.message_id = table.message_refid
                    messagesUpdate.thread_id = table.thread_id
                    messagesUpdate.status = "read"
                    messagesUpdate.type = "message"
                    messagesUpdate.timestamp = table.read_timestamp
                    table.sync_status = "isSyncing"
                    table.save()
                    messages.add(messagesUpdate)
                }
            }
        }
        if(threadInboxTableList != null && !threadInboxTableList.isEmpty()) {
            for (table in threadInboxTableList) {
                val threadUpdate = SocketSyncObject.Messages()
                threadUpdate.thread_id = table.thread_id
                threadUpdate.views = table.views
                threadUpdate.type = "thread"
                // accessed_times is stored as a string and turned into an array by
                // HTUtils.convertStringToArray.
                threadUpdate.accessed_times = HTUtils.convertStringToArray(table.accessed_times)
                threadUpdate.total_time = table.total_time
                threadUpdate.thread_sender_refid = table.sender_refid
                table.sync_status = "isSyncing"
                table.save()
                messages.add(threadUpdate)
            }
        }
        return messages
    }

    /**
     * Ends the session everywhere. It closes the socket and dialogs, cancels all scheduled jobs,
     * marks the stored user as logged out, and opens the login screen.
     */
    internal fun logout() {
        disconnect()
        JobManager.instance().cancelAll()
        val userObject = UserObjectSerializer.getSerializedObject(HTApplication.getAppContext())
        if (userObject != null) {
            userObject.isLogout = true
            UserObjectSerializer.serializeObject(HTApplication.getAppContext(), userObject)
        }
        val intent = Intent(HTApplication.getAppContext(), LoginActivity::class.java)
        // NEW_TASK is needed because the application context starts the activity. CLEAR_TASK
        // removes every existing activity, so Back cannot return to the signed-in screens.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        HTApplication.getAppContext().startActivity(intent)
    }

    /**
     * Builds, but does not show, a non-cancelable spinner tied to the base listener's activity. If
     * that activity is finishing, no dialog is built and the previous one is kept.
     */
    private fun createProgressDialog() {
        val context = onBaseHarmonyListener as Activity
        if (context.isFinishing) return
        mProgressDialog = ProgressDialog(context)
        mProgressDialog?.setMessage(context.resources.getString(R.string.harmony_duplicate_session_checking))
        mProgressDialog?.setCancelable(false)
        mProgressDialog?.setCanceledOnTouchOutside(false)
        mProgressDialog?.setProgressStyle(ProgressDialog.STYLE_SPINNER)
    }

    /**
     * Shows or hides the progress dialog. When the dialog was never built, both calls do nothing.
     */
    internal fun progressIsVisible(isVisible: Boolean) {
        if (isVisible) {
            mProgressDialog?.show()
        } else {
            mProgressDialog?.dismiss()
        }
    }

    /**
     * Stores the server's unread inbox count in the user object and records whether it changed.
     * For example, a stored count of 3 and an incoming count of 5 set the changed flag to true,
     * while 5 and 5 set it to false.
     */
    internal fun inboxEvent(message: String) {
        try {
            val eventType = object : TypeToken<InboxHarmonyObject>() {}.type
            val inboxEvent = Gson().fromJson<InboxHarmonyObject>(message, eventType)
            if (inboxEvent.data == null) return
            val userObject = UserObjectSerializer.getSerializedObject(HTApplication.getAppContext())
            userObject.isUnreadInboxCountChanged = userObject.unreadInboxCount != inboxEvent.data?.count
            userObject.unreadInboxCount = inboxEvent.data!!.count
            UserObjectSerializer.serializeObject(HTApplication.getAppContext(), userObject)
            // The child listener is told only after the new count is saved, so it reads the
            // updated value.
            if (onChildHarmonyListener != null) onChildHarmonyListener!!.onInboxUpdate()
        } catch (e: Exception) {
            Timber.e("error:${e.toString()}")
        }
    }

    /**
     * Starts a rewrite of the leaderboard only when the board has entries. A missing or empty
     * board leaves the existing table as it is.
     */
    internal fun leaderBoardEvent(message: String) {
        try {
            val eventType = object : TypeToken<LeaderboardObjectV2>() {}.type
            val leaderboardObject = Gson().fromJson<LeaderboardObjectV2>(message, eventType)
            if (leaderboardObject.data == null) return
            if (leaderboardObject.data.board == null || leaderboardObject.data.board.isEmpty()) return
            val task = LeaderBoardAsyncTask()
            task.leaderboardObject = leaderboardObject
            task.execute()
        } catch (e: Exception) {
            Timber.e("error:${e.toString()}")
        }
    }

    /**
     * Replaces the whole leaderboard table with the received board in the background.
     * leaderboardObject must be set before execute.
     */
    private class LeaderBoardAsyncTask : AsyncTask<String, String, String>() {
        lateinit var leaderboardObject: LeaderboardObjectV2

        override fun doInBackground(vararg params: String?): String? {
            // With no stored user the task ends before deleting, so the old table stays.
            val userObject = UserObjectSerializer.getSerializedObject(HTApplication.getAppContext()) ?: return null
            if (leaderboardObject.data != null && leaderboardObject.data.board != null && !leaderboardObject.data.board.isEmpty()) {
                // All rows are deleted first, so the table afterwards holds only this board's
                // entries.
                LeaderboardTable.deleteAll()
                for (board in leaderboardObject.data.board) {
                    board?.let { board ->
                        if (!board.user.isNullOrEmpty()) {
                            // Entries without a user id are skipped. The current user's entry,
                            // compared without case, also updates the stored xp and rank.
                            val leaderboardTable = LeaderboardTable()
                            leaderboardTable.user_refid = board.user
                            leaderboardTable.user_name = board.name
                            leaderboardTable.last_access = board.last_access
                            leaderboardTable.rank = board.rank
                            leaderboardTable.xp = board.xp
                            leaderboardTable.save()
                            if (leaderboardTable.user_refid.equals(userObject.userRefId, true)) {
                                userObject.xp = board.xp
                                userObject.myRank = board.rank
                                UserObjectSerializer.serializeObject(HTApplication.getAppContext(), userObject)
                            }
                        }
                    }
                }
            }
            return null
        }
    }

    /**
     * Shows the blocking duplicate-session alert. Like unAuthenticateAlert, it cannot be cancelled
     * and logs out on OK.
     */
    internal fun duplicateAlert(context: Activity) {
        if (!context.isFinishing) {
            val builder = AlertDialog.Builder(context)
            builder.setTitle(context.resources.getString(R.string.harmony_duplicate_session_title))
            builder.setMessage(context.resources.getString(R.string.harmony_duplicate_session_msg))
            builder.setCancelable(false)
            builder.setPositiveButton(context.resources.getString(R.string.ok_btn)) { _, _ -> logout() }
            if(!context.isFinishing) mDuplicateDialog = builder.show()
        }
    }

    /**
     * Asks for programs changed since the stored programApiTimestamp, with client "mobile". Like
     * downSync, when it cannot send, it asks the base listener to validate the version update.
     */
    fun program() {
        if (webSocket?.isOpen == true && isAuthenticated) {
            val userObject = UserObjectSerializer.getSerializedObject(HTApplication.getAppContext())
            if (userObject == null) return
            val lastTimeStamp = userObject.programApiTimestamp
            val socketProgramSyncObjectData = SocketProgramSyncObject.Data()
            socketProgramSyncObjectData.time = lastTimeStamp
            socketProgramSyncObjectData.client = "mobile"
            val object1 = SocketProgramSyncObject("program", socketProgramSyncObjectData)
            val json = Gson().toJson(object1) ?: return
            webSocket?.sendText(json)
        } else {
            onBaseHarmonyListener?.validateVersionUpdate()
        }
    }

    internal fun programEvent(message: String) {
    }

    /**
     * Parsing happens on the socket thread, and the table updates run on a GlobalScope coroutine.
     * A parse error is caught by the outer try, and an error during the updates by the inner one.
     */
    internal fun progressEvent(message: String) {
        try {
            val eventType = object : TypeToken<SyncResponseProgress>() {}.type
            val object1: SyncResponseProgress = Gson().fromJson(message, eventType)
            GlobalScope.launch {
                try {
                    object1.data?.let {
                        // A null or empty participants list ends the coroutine at once, before
                        // program_participants is read.
                        if (it.participants == null) return@launch
                        if (it.participants.isNullOrEmpty()) return@launch
                        it.participants?.let { participants ->
                            for (participant in participants) {
                                participant?.let { participant ->
                                    val programTable = ProgramTable.getProgram(participant.program!!)
                                    // Stats for a program with no local row are skipped, and only
                                    // that participant's block is left.
                                    if(programTable == null) return@let
                                    // The counts arrive as values that are converted with toInt
                                    // before they are stored. A value that cannot be converted
                                    // throws, and the remaining participants are then skipped.
                                    programTable.started_count = participant.started.toInt()
                                    programTable.completed_count = participant.completed.toInt()
                                    programTable.views_count = participant.views.toInt()
                                    programTable.comments_count = participant.comments.toInt()
                                    programTable.upvotes_count = participant.upvotes.toInt()
                                    programTable.downvotes_count = participant.downvotes.toInt()
                                    programTable.feedbacks_count = participant.feedbacks.toInt()
                                    programTable.blog_post_count = participant.blog_post.toInt()
                                    programTable.blog_like_count = participant.blog_likes.toInt()
                                    programTable.blog_dislike_count = participant.dislikes.toInt()
                                    programTable.save()
                                }
                            }
                        }
                        // The participant total for each program is stored separately from the
                        // stats above.
                        it.program_participants?.let { participants ->
                            for (participant in participants) {
                                participant?.let { participant ->
                                    val programTable = ProgramTable.getProgram(participant.program) ?: return@let
                                    programTable.participants = participant.participants.toInt()
                                    programTable.save()
                                }
                            }
                        }
                    }
                } catch (e: Exception) {
                    Timber.e("error:${e.toString()}")
                }
            }
        } catch (e: Exception) {
            Timber.e("error:${e.toString()}")
        }
    }

    /**
     * Handles a reply that carries only program participant totals. It stores each total on the
     * matching local program, and programs with no local row are skipped.
     */
    internal fun progressProgramEvent(message: String) {
        try {
            val eventType = object : TypeToken<SyncResponseProgressProgram>() {}.type
            val object1: SyncResponseProgressProgram = Gson().fromJson(message, eventType)
            GlobalScope.launch {
                try {
                    object1.data?.let {
                        if (it.program_participants.isNullOrEmpty()) return@launch
                        it.program_participants?.let { participants ->
                            for (particpant in participants) {
                                particpant?.let { participant ->
                                    val programTable = ProgramTable.getProgram(participant.program)
                                    if (programTable != null) {
                                        programTable.participants = participant.participants.toInt()
                                        programTable.save()
                                    }
                                }
                            }
                        }
                    }
                } catch (e: Exception) {
                    Timber.e("error:${e.toString()}")
                }
            }
        } catch (e: Exception) {
            Timber.e("error:${e.toString()}")
        }
    }

    /**
     * Sends one bookmark change as its own "sync" packet. getBookmark marks the card's
     * bookmark_sync_status as "isSyncing".
     */
    fun sendBookmark(contentTable: CardsTable) {
        if (webSocket?.isOpen == false) return
        val bookmarks: MutableList<SocketSyncObject.Bookmark> = java.util.ArrayList()
        bookmarks.add(getBookmark(contentTable))
        val data = SocketSyncObject.Data()
        data.bookmarks = bookmarks
        val socketSyncObject = SocketSyncObject("sync", data)
        sendMessage(socketSyncObject, null, null)
    }

    /**
     * Copies timestamp, course, parent node, card refid as unit and is_bookmark as state.
     * syncEvent later finds the card again by course and unit.
     */
    fun getBookmark(contentTable: CardsTable): SocketSyncObject.Bookmark {
        val bookmark = SocketSyncObject.Bookmark()
        bookmark.timestamp = contentTable.timestamp
        bookmark.course = contentTable.program_id
        bookmark.node = contentTable.parent
        bookmark.unit = contentTable.refid
        bookmark.state = contentTable.is_bookmark
        contentTable.bookmark_sync_status = "isSyncing"
        contentTable.save()
        return bookmark
    }
}
