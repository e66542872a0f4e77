/*
 * Collects local learning records that have not reached the server yet (certificates, scores, node
 * progress, feedback, article and quiz events, and bookmarks), posts them, and marks the items the
 * server confirms as synced in the local tables. In the main path, syncAll starts SyncAllAsync,
 * which builds the request on a worker thread. postSyncAllApi then sends it, and SyncAllResponse
 * writes the confirmations back off the main thread. A second path, swipeSyncApi with
 * SwipeSyncAsync, sends only events and bookmarks and also passes course updates and deletions to
 * the listener. All paths share the companion fields isApiRunning, isSuccess and errorMessage, and
 * each outcome handled here clears isApiRunning and reports through releaseUI.
 */
package com.zalrotra.app.utils

import android.annotation.SuppressLint
import android.os.AsyncTask
import com.zalrotra.app.HTApplication
import com.zalrotra.app.R
import com.zalrotra.app.dbmodels.ArticleQuizUpdateTable
import com.zalrotra.app.dbmodels.CertificateGrantTable
import com.zalrotra.app.dbmodels.ContentTable
import com.zalrotra.app.dbmodels.EvaluationTable
import com.zalrotra.app.dbmodels.FeedbackUserTable
import com.zalrotra.app.dbmodels.NodeTable
import com.zalrotra.app.listeners.OnBaseListener
import com.zalrotra.app.listeners.OnProgramUpdate
import com.zalrotra.app.objects.AppData
import com.zalrotra.app.objects.ExceptionLogsObject
import com.zalrotra.app.objects.SyncObject
import com.zalrotra.app.objects.SyncObjectAll
import com.zalrotra.app.objects.SyncRequest
import com.zalrotra.app.objects.SyncRequestAll
import com.zalrotra.app.objects.UserObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class Sync {

  companion object {

    /**
     * Written as className into every non-fatal exception log sent from this class.
     */
    var TAG = Sync::class.simpleName

    /**
     * Supplies the user credentials, network state and UI callbacks; while it is unset,
     * userObject() yields null and the sync ends without a request.
     */
    private var onBaseListener: OnBaseListener? = null

    /**
     * Called only after a successful response has been written back to the tables.
     */
    private var onProgramUpdate: OnProgramUpdate? = null


    /**
     * Set by whichever path finishes, then handed to releaseUI together with errorMessage.
     */
    private var isSuccess = false
    /**
     * Guards against overlapping syncs; it stays true from syncAll until the final callback of the
     * request chain runs.
     */
    private var isApiRunning = false
    private var errorMessage: String? = null


    /**
     * Must be set before syncAll, because the credentials for the request come from this listener.
     */
    @JvmStatic
    fun setBaseListener(onBaseListener: OnBaseListener) {
      Sync.onBaseListener = onBaseListener
    }

    @JvmStatic
    fun setListener(onProgramUpdate: OnProgramUpdate) {
      Sync.onProgramUpdate = onProgramUpdate
    }


    /**
     * A call made while a sync is running is dropped without any callback. Otherwise the result
     * state is reset, so an earlier error is not reported again.
     */
    @JvmStatic
    fun syncAll() {
      if (!isApiRunning) {
        isApiRunning = true
        isSuccess = false
        errorMessage = null
        SyncAllAsync().execute()
      }
    }

    /**
     * The background step reads each local table, and the payload it returns is posted from the
     * main thread in onPostExecute.
     */
    @SuppressLint("StaticFieldLeak")
    private class SyncAllAsync : AsyncTask<String, String, SyncRequestAll>() {
      override fun doInBackground(vararg strings: String): SyncRequestAll {


        // Unsynced certificate rows are mapped as follows: rule goes to achievements, moduleRefId
        // to node, and ruleRefId to refid.
        val syncCerts = java.util.ArrayList<SyncRequestAll.Certificates>()
        val certifcates = CertificateGrantTable.getUnSyncCertificates()

        if (certifcates != null && certifcates.size > 0) {
          for (certificateGrantTable in certifcates) {
            val certificates = SyncRequestAll.Certificates()

            certificates.achievements = certificateGrantTable.rule
            certificates.node = certificateGrantTable.moduleRefId
            certificates.refid = certificateGrantTable.ruleRefId
            certificates.timestamp = certificateGrantTable.timestamp

            syncCerts.add(certificates)
          }
        }


        // Every evaluation row is read, not only unsynced ones, and each row is sent with its own
        // sync_status value.
        val scores = java.util.ArrayList<SyncRequestAll.Score>()
        val evaluationData = EvaluationTable.getAllEvaluationData()
        if (evaluationData != null && evaluationData.size > 0) {

          for (syncRequest in evaluationData) {
            if (syncRequest.score != null && syncRequest.score?.equals(
                "-1",
                ignoreCase = true
              ) == false
            ) {
              val score = SyncRequestAll.Score()
              score.timestamp = syncRequest.timestamp
              score.course = syncRequest.course_id
              score.node = syncRequest.refid
              score.score = syncRequest.score
              score.sync_status = syncRequest.sync_status

              scores.add(score)

            } else {
              // a score of "-1" is never sent, only marked as synced locally
              if (syncRequest.score != null && syncRequest.score?.equals("-1", ignoreCase = true) == true) {
                syncRequest.sync_status = "true"
                syncRequest.save()
              }
            }
          }

        }


        // A node is sent only when its sync_status is null, empty or "false", and only when both
        // refid and course_id are present.
        val allNodes = NodeTable.getAllNodesPercentage()
        val updateNodes = java.util.ArrayList<SyncRequestAll.Node>()
        if (allNodes != null && allNodes.size > 0) {
          for (nodeTable in allNodes) {
            if (nodeTable.sync_status == null || nodeTable.sync_status?.length == 0 || nodeTable.sync_status?.equals(
                "false",
                ignoreCase = true
              ) == true
            ) {
              if (nodeTable.refid != null && nodeTable.course_id != null) {
                val node = SyncRequestAll.Node()
                node.timestamp = nodeTable.timestamp
                node.node = nodeTable.refid
                node.course = nodeTable.course_id
                node.retakes = nodeTable.attempted_retakes
                // Blank fields get defaults. An empty locked value is sent as "false", and an
                // empty progress value is sent as "-1.0" (for example, progress "" becomes "-1.0"
                // and "40" stays "40").
                node.locked =
                  if (nodeTable.locked != null && nodeTable.locked!!.length > 0) nodeTable.locked else "false"
                node.progress_percent =
                  if (nodeTable.progress != null && nodeTable.progress!!.length > 0) nodeTable.progress else "-1.0"
                updateNodes.add(node)
              }
            }
          }
        }

        val feedbackAll = FeedbackUserTable.getUnSyncFeedback()
        val feebacks = java.util.ArrayList<SyncRequestAll.Feedback>()
        if (feedbackAll != null && feedbackAll.size > 0) {
          for (feedbackUserTable in feedbackAll) {
            val feedback = SyncRequestAll.Feedback()
            feedback.refid = feedbackUserTable.refid
            feedback.course = feedbackUserTable.course_refid
            feedback.answer = feedbackUserTable.value
            feedback.timestamp = feedbackUserTable.timestamp
            feebacks.add(feedback)
          }
        }


        val eventsallList = java.util.ArrayList<SyncRequestAll.Events>()
        // Only events whose sync status is "false" are collected here.
        val eventAll = ArticleQuizUpdateTable.getArticleQuizData("false")
        if (eventAll != null && eventAll.size > 0) {
          for (articleQuizUpdateTable in eventAll) {
            val syncedTemp = SyncRequestAll.Events()
            syncedTemp.course = articleQuizUpdateTable.course
            syncedTemp.event_name = articleQuizUpdateTable.event_name
            syncedTemp.event_value = articleQuizUpdateTable.event_value
            syncedTemp.is_correct = articleQuizUpdateTable.is_correct
            syncedTemp.object_refid = articleQuizUpdateTable.object_refid
            syncedTemp.object_type = articleQuizUpdateTable.object_type
            syncedTemp.timestamp = articleQuizUpdateTable.timestamp
            eventsallList.add(syncedTemp)
          }
        }


        // Bookmarks share the events list. They are marked with event_name "bookmark" and carry
        // the is_bookmark flag as text, so true becomes "true".
        val contentTable = ContentTable.getBookMarkedListSync("false")
        for (contentDatum in contentTable) {
          val syncedTemp = SyncRequestAll.Events()
          syncedTemp.timestamp = contentDatum.timestamp
          syncedTemp.course = contentDatum.course_id
          syncedTemp.event_name = "bookmark"
          syncedTemp.event_value = contentDatum.is_bookmark.toString()
          syncedTemp.object_refid = contentDatum.object_refid
          syncedTemp.object_type = contentDatum.object_type
          eventsallList.add(syncedTemp)

        }

        // Every category is attached even when empty, so the request always carries all five
        // lists.
        val data = SyncRequestAll.Data()
        data.certificates = syncCerts
        data.nodes = updateNodes
        data.scores = scores
        data.feedback = feebacks
        data.events = eventsallList

        return SyncRequestAll(
          data,
          HTApplication.getAppContext().getPackageName(),
          "783"
        )
      }

      /**
       * Runs on the main thread once the payload is built and hands it to the network call.
       */
      override fun onPostExecute(syncRequestAll: SyncRequestAll) {
        postSyncAllApi(syncRequestAll)
      }


    }

    /**
     * clientId and accessToken are sent as call arguments; on Android, Retrofit's enqueue delivers
     * both callbacks on the main thread.
     */
    private fun postSyncAllApi(syncRequestAll: SyncRequestAll) {

      val userObject = onBaseListener?.userObject()

      userObject?.let {
        HTApplication.mApiService.postSyncAll(
          syncRequestAll, it.clientId, it.accessToken,
          HTApplication.mUserAgent, "android"
        ).enqueue(object : Callback<SyncObjectAll> {
          // The error message depends on connectivity. With network available, the failure is
          // logged as non-fatal and the server-down text is shown; without network, only the
          // internet-connection text is set and nothing is logged.
          override fun onFailure(call: Call<SyncObjectAll>, t: Throwable) {
            onBaseListener?.validateUpdate()
            isSuccess = false
            errorMessage = if (onBaseListener?.isNetWorkAvailable()!!) {
              val crashLogs = ExceptionLogsObject()
              crashLogs.reason = "onFailure"
              crashLogs.API = "api/v1/sync/all"
              crashLogs.className = TAG
              crashLogs.stackTrace = t
              ExceptionLogs.nonFatalLogs(crashLogs)

              HTApplication.getAppContext().getResources().getString(R.string.err_server_down)
            } else {
              HTApplication.getAppContext()
                .getResources()
                .getString(R.string.err_internet_connection)
            }
            isApiRunning = false
            onBaseListener?.releaseUI(isSuccess, errorMessage)
          }

          override fun onResponse(
            call: Call<SyncObjectAll>,
            syncObject: Response<SyncObjectAll>
          ) {
            // Success needs a body whose status equals "success" ignoring case. For example,
            // "SUCCESS" passes, while a null body, an empty status or "error" all go to the
            // failure branch.
            val response = syncObject.body()
            if ((response == null) || (response.status == null) || (response.status.length <= 0 || !response.status.equals(
                "success",
                ignoreCase = true
              ))
            ) {
              onBaseListener?.validateUpdate()
              isSuccess = false
              errorMessage =
                HTApplication.getAppContext().getResources().getString(R.string.err_server_down)
              isApiRunning = false
              // The UI is released before the non-fatal log is built.
              onBaseListener?.releaseUI(isSuccess, errorMessage)

              val crashLogs = ExceptionLogsObject()
              crashLogs.reason = "response is null or status is null or status not success"
              crashLogs.API = "api/v1/sync/all"
              crashLogs.className = TAG
              crashLogs.failure_key = "response or status"
              ExceptionLogs.nonFatalLogs(crashLogs)
            } else {
              // App data is checked before the write-back task starts.
              val appData: AppData = response.appdata
              onBaseListener?.checkAppData(appData)
              onBaseListener?.validateUpdate()

              // The table write-back runs in its own background task, so isApiRunning stays true
              // until that task's onPostExecute.
              SyncAllResponse().apply {
                this.syncObjectAll = response
              }.execute()

            }
          }
        })
      } ?: run {
        // With no user object no request is made, and releaseUI receives false with a null
        // message.
        isApiRunning = false
        isSuccess = false
        errorMessage = null
        onBaseListener?.releaseUI(isSuccess, errorMessage)
      }

    }

    /**
     * syncObjectAll must be assigned before execute, because doInBackground dereferences it with a
     * non-null assertion.
     */
    @SuppressLint("StaticFieldLeak")
    internal class SyncAllResponse : AsyncTask<String?, String?, String?>() {

      var syncObjectAll: SyncObjectAll? = null

      override fun doInBackground(vararg p0: String?): String? {
        val data = syncObjectAll!!.data

        syncObjectAll?.let {
          if (data != null) {
            // Success is set as soon as the response has data, even if every synced list inside it
            // is empty.
            isSuccess = true

            if (data.certificates != null && data.certificates.synced != null
              && data.certificates.synced.isNotEmpty()
            ) {
              for (i in data.certificates.synced.indices) {
                // Certificate entries are flagged with the boolean true, while the other tables
                // receive the string "true".
                CertificateGrantTable.updateSync(data.certificates.synced.get(i), true)
              }
            }


            //Nodes
            if (data.nodes != null && data.nodes.synced != null && data.nodes.synced.isNotEmpty()) {
              for (i in data.nodes.synced.indices) {
                NodeTable.updateSync(data.nodes.synced.get(i), "true");
              }
            }


            if (data.scores != null && data.scores.synced != null && data.scores.synced.size > 0) {
              for (s in data.scores.synced) {
                if (s.object_refid != null && s.object_refid.length > 0 && s.timestamp != null && s.timestamp.length > 0) {

                  // The timestamp falls back to 0 when it cannot be parsed as a Long. For example,
                  // "1700" gives 1700, while "abc" is swallowed by the catch and stays 0.
                  var timestamp: Long = 0

                  try {
                    timestamp = s.timestamp.toString().toLong()
                  } catch (e: Exception) {
                  }

                  EvaluationTable.updateSync(s.object_refid, timestamp, "true")

                }
              }
            }


            if (data.feedback != null && data.feedback.synced != null && data.feedback.synced.isNotEmpty()) {
              for (i in data.feedback.synced.indices) {
                FeedbackUserTable.updateSync(data.feedback.synced.get(i), "true")
              }
            }

            // Foreground event data is deleted before confirmed events are marked, whether or not
            // the response lists any events.
            ArticleQuizUpdateTable.deleteForgroundData()
            if (data.events != null && data.events.synced != null && data.events.synced.isNotEmpty()) {
              for (synced in data.events.synced) {
                if (synced.object_refid != null && synced.object_refid.length > 0 && synced.timestamp != null && synced.timestamp.length > 0) {
                  ArticleQuizUpdateTable.updateSyncWithTimeStamp(
                    synced.object_refid,
                    synced.timestamp,
                    "true"
                  )
                  // The same object_refid also marks a matching bookmark as synced, because
                  // bookmarks were sent in the events list.
                  ContentTable.updateBookmarkSync(synced.object_refid, "true")

                }
              }
            }

          }
        }



        return null
      }

      /**
       * Runs on the main thread after the write-back. The program listener is notified first, then
       * the running flag is cleared and the UI is released.
       */
      override fun onPostExecute(s: String?) {
        if (onProgramUpdate != null) {
          onProgramUpdate?.onProgramUpdate()
        }
        isApiRunning = false
        onBaseListener?.releaseUI(isSuccess, errorMessage)
      }

    }


    /**
     * Without a user, the sync ends using whatever isSuccess and errorMessage already hold. This
     * path never sets isSuccess to true.
     */
    private fun swipeSyncApi(syncRequest: SyncRequest) {
      val userObject = onBaseListener?.userObject()
      if (userObject == null) {
        isApiRunning = false
        onBaseListener?.releaseUI(isSuccess, errorMessage)
        return
      }


      HTApplication.mApiService.postSync(
        syncRequest, userObject.clientId,
        userObject.accessToken, HTApplication.mUserAgent, "android"
      ).enqueue(object : Callback<SyncObject> {


        // Same connectivity split as the sync-all failure: only a failure with network available
        // is logged, under the api/v1/sync endpoint name.
        override fun onFailure(call: Call<SyncObject>, t: Throwable) {
          isSuccess = false
          errorMessage = if (onBaseListener?.isNetWorkAvailable()!!) {
            val crashLogs = ExceptionLogsObject()
            crashLogs.reason = "onFailure"
            crashLogs.API = "api/v1/sync"
            crashLogs.className = TAG
            crashLogs.stackTrace = t
            ExceptionLogs.nonFatalLogs(crashLogs)
            HTApplication.getAppContext().getResources().getString(R.string.err_server_down)
          } else {
            HTApplication.getAppContext()
              .getResources()
              .getString(R.string.err_internet_connection)
          }
          isApiRunning = false
          onBaseListener?.releaseUI(isSuccess, errorMessage)
        }

        // Uses the same success rule as the sync-all response; any other body releases the UI and
        // logs a non-fatal.
        override fun onResponse(call: Call<SyncObject>, syncObject: Response<SyncObject>) {
          val response = syncObject?.body()
          if ((response == null) || (response.status == null) || (response.status.length <= 0
                || !response.status.equals(
              "success",
              ignoreCase = true
            ))
          ) {
            isSuccess = false
            errorMessage =
              HTApplication.getAppContext().getResources().getString(R.string.err_server_down)
            isApiRunning = false
            onBaseListener?.releaseUI(isSuccess, errorMessage)

            val crashLogs = ExceptionLogsObject()
            crashLogs.reason = "response is null or status is null or status not success"
            crashLogs.API = "api/v1/sync"
            crashLogs.className = TAG
            crashLogs.failure_key = "response or status"
            ExceptionLogs.nonFatalLogs(crashLogs)

          } else {

            // A successful response is handed to a background task, which applies course changes
            // and sync flags before the UI is released.
            SwipeSyncAsync().apply {
              this.syncObject = response
            }.execute()

          }
        }
      })
    }


    /**
     * Builds a SyncRequest from unsynced events and bookmarks on a worker thread; onPostExecute
     * then decides whether to call swipeSyncApi.
     */
    @SuppressLint("StaticFieldLeak")
    private class SyncSwipeAsync : AsyncTask<String, String, String?>() {

      internal var userObject: UserObject? = null
      internal var syncRequest: SyncRequest? = null

      override fun doInBackground(vararg p0: String?): String? {

        val tempData: java.util.ArrayList<SyncRequest.Data>
        // The user is fetched on the worker thread. When it is null, no data is gathered and
        // onPostExecute ends the sync.
        userObject = onBaseListener?.userObject() ?: null
        if (userObject == null) {

        } else {

          val articleQuizUpdateTable = ArticleQuizUpdateTable.getArticleQuizData("false")
          tempData = java.util.ArrayList<SyncRequest.Data>()


          if (!(articleQuizUpdateTable == null || articleQuizUpdateTable.size == 0)) {
            for (articleQuizUpdateTable1 in articleQuizUpdateTable) {
              val syncedTemp = SyncRequest.Data()
              syncedTemp.timestamp = articleQuizUpdateTable1.timestamp
              syncedTemp.course = articleQuizUpdateTable1.course
              syncedTemp.event_name = articleQuizUpdateTable1.event_name
              syncedTemp.event_value = articleQuizUpdateTable1.event_value
              syncedTemp.is_correct = articleQuizUpdateTable1.is_correct
              syncedTemp.object_refid = articleQuizUpdateTable1.object_refid
              syncedTemp.object_type = articleQuizUpdateTable1.object_type
              // Unlike bookmarks, event items also carry their stored sync_status.
              syncedTemp.sync_status = articleQuizUpdateTable1.sync_status
              tempData.add(syncedTemp)
            }
          }

          val contentTable = ContentTable.getBookMarkedListSync("false")

          if (!(contentTable == null || contentTable.size == 0)) {
            for (contentTable1 in contentTable) {
              val syncedTemp = SyncRequest.Data()
              syncedTemp.timestamp = contentTable1.timestamp
              syncedTemp.course = contentTable1.course_id
              syncedTemp.event_name = "bookmark"
              syncedTemp.event_value = contentTable1.is_bookmark.toString()
              syncedTemp.object_refid = contentTable1.object_refid
              syncedTemp.object_type = contentTable1.object_type

              tempData.add(syncedTemp)
            }
          }


          // A request is built only when at least one event or bookmark was found; with none,
          // syncRequest stays null.
          if (tempData.size > 0) {
            syncRequest = SyncRequest(
              tempData,
              HTApplication.getAppContext().getPackageName(),
              "783"
            )
          }

        }

        return null
      }

      override fun onPreExecute() {

      }

      /**
       * There are three outcomes. With no user or nothing to send, the sync ends at once;
       * otherwise the request is posted through swipeSyncApi.
       */
      override fun onPostExecute(s: String?) {
        if (userObject == null) {
          isApiRunning = false
          onBaseListener?.releaseUI(isSuccess, errorMessage)
        } else {
          if (syncRequest != null) {
            swipeSyncApi(syncRequest!!)
          } else {
            isApiRunning = false
            onBaseListener?.releaseUI(isSuccess, errorMessage)

          }
        }
      }
    }


    /**
     * syncObject must be assigned before execute, since doInBackground dereferences it with
     * non-null assertions.
     */
    @SuppressLint("StaticFieldLeak")
    internal class SwipeSyncAsync : AsyncTask<String, String, String?>() {

      internal var syncObject: SyncObject? = null
      override fun doInBackground(vararg p0: String?): String? {

        // The listener receives the lists of updated and deleted courses first, and it runs on the
        // background thread.
        onBaseListener?.programUpdateDelete(syncObject!!.courses_updated, syncObject!!.courses_deleted)


        // Foreground event rows are cleared before the confirmed items are marked synced.
        ArticleQuizUpdateTable.deleteForgroundData()

        for (syncedArticleQuiz in syncObject!!.synced) {
          // Entries without object_refid are skipped. Each remaining entry marks both the event
          // with the matching timestamp and any bookmark with that refid.
          syncedArticleQuiz.object_refid?.let {
            ArticleQuizUpdateTable
              .updateSyncWithTimeStamp(it, syncedArticleQuiz.timestamp, "true")


            ContentTable.updateBookmarkSync(it, "true")
          }
        }

        return null
      }

      override fun onPreExecute() {
      }

      /**
       * Closes the swipe path the same way as the sync-all path: notify, clear the running flag,
       * then release the UI.
       */
      override fun onPostExecute(s: String?) {
        if (onProgramUpdate != null) {
          onProgramUpdate?.onProgramUpdate()
        }
        isApiRunning = false
        onBaseListener?.releaseUI(isSuccess, errorMessage)
      }
    }
  }


}
