/*
 * Sends the app's REST calls through Retrofit and reports each outcome to a DataManagerListener;
 * every method queues its call with enqueue and returns at once. Each method first loads the
 * stored UserObject. It passes that object's client id, access token, user ref id and org ref id,
 * plus a user-agent string and the platform value "android", into one of three services on
 * HTApplication: mApiServiceQuantum, mApiServicePing or mApiServiceHarmony. Most JSON calls count
 * as successful only when the parsed body's status equals "success", ignoring case. The protobuf
 * topic and post calls instead require HTTP 200, and they write the results to TopicsData on a
 * coroutine before notifying the listener on the main dispatcher. Sync timestamps kept in the
 * UserObject make fetches incremental, and getTopicsApi writes a new timestamp back to storage.
 */
package com.zalrotra.app.apis

import android.app.Activity

import buffers.Generic
import buffers.PostsOuterClass
import buffers.TopicOuterClass

import com.zalrotra.app.HTApplication
import com.zalrotra.app.listeners.DataManagerListener
import com.zalrotra.app.objects.GroupObjectNew
import com.zalrotra.app.objects.ModuleUnitObjectNew
import com.zalrotra.app.objects.NotificationObject
import com.zalrotra.app.objects.ProbeDetailsObject
import com.zalrotra.app.objects.ProbeObject
import com.zalrotra.app.objects.ProgramObjectNew
import com.zalrotra.app.objects.PulsePost
import com.zalrotra.app.objects.PulsePostObject
import com.zalrotra.app.objects.PulsePostReaction
import com.zalrotra.app.objects.PostsCursorObject
import com.zalrotra.app.objects.RegisterCommObject
import com.zalrotra.app.objects.RegisterCommRequest
import com.zalrotra.app.objects.SyncAllObject
import com.zalrotra.app.objects.SyncHarmonyObject
import com.zalrotra.app.objects.UserObject
import com.zalrotra.app.operations.TopicsData
import com.zalrotra.app.utils.HTUtils
import com.zalrotra.app.utils.UserObjectSerializer

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Singleton holding no per-call state; every method re-reads the stored UserObject, so credentials
 * saved by other code are picked up on the next call.
 */
object APIManager {

    /**
     * Platform value sent with every request; some endpoints receive it twice, as two separate
     * arguments. Nothing in this object reassigns it.
     */
    private var android = "android"

    /**
     * Loads the stored user with the given Activity as context; only getGroupApi, getProgramApi,
     * getSurveyApi and postSyncApi use this helper.
     */
    private fun getUserObject(activity: Activity): UserObject {
        return UserObjectSerializer.getSerializedObject(activity)
    }

    /**
     * Reads credentials through the application instance, so no Activity is needed. The listener
     * is optional, and a null listener turns both outcomes into no-ops.
     */
    fun deleteComment(feedId: String, commentId: String, dataManagerListener: DataManagerListener?) {
        val userObject =
            UserObjectSerializer.getSerializedObject(HTApplication.getInstance())

        val call = HTApplication.mApiServiceQuantum.deletePulseComment(feedId, commentId, userObject.clientId, userObject.accessToken, HTApplication.mUserAgent, userObject.userRefId, userObject.orgRefId, android)

        call.enqueue(object : Callback<PulsePostObject?> {

            override fun onResponse(
                call: Call<PulsePostObject?>,
                response: Response<PulsePostObject?>?
            ) {
                // A null body, which Retrofit returns for non-2xx responses, a missing status, or
                // any status other than "success" all lead to the no-argument onError. The
                // server's body is not forwarded in that case.
                if (response?.body() != null && response.body()?.status != null
                    && response.body()?.status.equals("success", ignoreCase = true)
                ) {
                    if (dataManagerListener != null)
                        dataManagerListener.onSuccess(response.body())
                } else {
                    if (dataManagerListener != null)
                        dataManagerListener.onError()
                }
            }

            // Covers transport and conversion failures; the Throwable is dropped, so the listener
            // cannot tell it apart from a rejected response.
            override fun onFailure(call: Call<PulsePostObject?>, t: Throwable) {
                if (dataManagerListener != null)
                    dataManagerListener.onError()
            }

        })
    }

    /**
     * Same flow and success rule as deleteComment; only the feed id identifies what to delete.
     */
    fun deleteFeed(feedId: String, dataManagerListener: DataManagerListener?) {
        val userObject =
            UserObjectSerializer.getSerializedObject(HTApplication.getInstance())

        val call = HTApplication.mApiServiceQuantum.deletePulseFeed(feedId, userObject.clientId, userObject.accessToken, HTApplication.mUserAgent, userObject.userRefId, userObject.orgRefId, android)

        call.enqueue(object : Callback<PulsePostObject?> {

            override fun onResponse(call: Call<PulsePostObject?>, response: Response<PulsePostObject?>?) {
                if (response?.body() != null && response.body()
                        ?.status != null && response.body()?.status.equals("success", ignoreCase = true)
                ) {
                    if (dataManagerListener != null)
                        dataManagerListener.onSuccess(response.body())
                } else {
                    if (dataManagerListener != null)
                        dataManagerListener.onError()
                }
            }

            override fun onFailure(call: Call<PulsePostObject?>?, t: Throwable?) {
                if (dataManagerListener != null)
                    dataManagerListener.onError()
            }

        })
    }

    /**
     * Uses the Ping service, whose response is a protobuf CreateUpdateResponse that is never read.
     * On success the listener receives the postId that was passed in, not the response body.
     */
    fun deletePosts(activity: Activity, topicId: String, postId: String, dataManagerListener: DataManagerListener?) {
        val userObject = UserObjectSerializer.getSerializedObject(activity)

        val call = HTApplication.mApiServicePing.deletePost(topicId, postId, userObject.clientId, userObject.accessToken, HTApplication.mUserAgent, userObject.userRefId, userObject.orgRefId, android)
        call.enqueue(object: Callback<Generic.CreateUpdateResponse> {
            override fun onResponse(call: Call<Generic.CreateUpdateResponse>, response: Response<Generic.CreateUpdateResponse>?) {
                // isSuccessful alone accepts any 2xx code; the extra check narrows success to
                // exactly 200, so a 201 or 204 reply goes to onError.
                if (response != null && response.isSuccessful && response.code() == 200)
                    dataManagerListener?.onSuccess(postId)
                else
                    dataManagerListener?.onError()
            }

            override fun onFailure(call: Call<Generic.CreateUpdateResponse>, t: Throwable) {
                dataManagerListener?.onError()
            }
        })
    }

    /**
     * Removes the given reaction string from a feed; the success rule and callbacks match
     * deleteComment.
     */
    fun deleteReaction(feedId: String, reaction: String, dataManagerListener: DataManagerListener?) {
        val userObject =
            UserObjectSerializer.getSerializedObject(HTApplication.getInstance())

        val call = HTApplication.mApiServiceQuantum.deletePulseReaction(feedId, reaction, userObject.clientId, userObject.accessToken, HTApplication.mUserAgent, userObject.userRefId, userObject.orgRefId, android)

        call.enqueue(object : Callback<PulsePostObject?> {

            override fun onResponse(
                call: Call<PulsePostObject?>,
                response: Response<PulsePostObject?>?
            ) {
                if (response?.body() != null && response.body()?.status != null
                    && response.body()?.status.equals("success", ignoreCase = true)
                ) {
                    if (dataManagerListener != null)
                        dataManagerListener.onSuccess(response.body())
                } else {
                    if (dataManagerListener != null)
                        dataManagerListener.onError()
                }
            }

            override fun onFailure(call: Call<PulsePostObject?>, t: Throwable) {
                if (dataManagerListener != null)
                    dataManagerListener.onError()
            }

        })
    }

    /**
     * Listener is required here. The stored groupsApiTimestamp goes with the request as the point
     * to fetch from, and this method never updates that timestamp.
     */
    fun getGroupApi(
        activity: Activity,
        dataManagerListener: DataManagerListener
    ) {
        val userObject = getUserObject(activity)

        val call = HTApplication.mApiServiceQuantum.getGroups(userObject.clientId, userObject.accessToken, HTApplication.mUserAgent, userObject.userRefId, userObject.orgRefId, android, userObject.groupsApiTimestamp, android)

        call.enqueue(object : Callback<GroupObjectNew> {
            override fun onResponse(
                call: Call<GroupObjectNew>,
                response: Response<GroupObjectNew>
            ) {
                val body = response.body()

                // body?.status != null also rules out a null body, which lets the smart cast make
                // body.status usable without further checks.
                if (response.isSuccessful && body?.status != null && body.status.equals("success", ignoreCase = true)) {
                    dataManagerListener.onSuccess(body);
                } else {
                    dataManagerListener.onError()
                }
            }

            override fun onFailure(
                call: Call<GroupObjectNew>,
                t: Throwable
            ) {
                // Only transport failures pass the Throwable on; HTTP or status failures above
                // call onError with no argument.
                dataManagerListener.onError(t)
            }
        })
    }

    /**
     * Calls the same getModules endpoint as getProgramUpdateApi but always sends 0L where that
     * method sends the caller's diffTimestamp; the other fixed arguments are "mobile" and "true".
     */
    fun getModuleApi(programRefId: String, dataManagerListener: DataManagerListener?) {
        val userObject =
            UserObjectSerializer.getSerializedObject(HTApplication.getInstance())

        val call = HTApplication.mApiServiceQuantum.getModules(userObject.clientId, userObject.accessToken, HTApplication.mUserAgent, userObject.userRefId, userObject.orgRefId, android, programRefId, 0L, "mobile", "true")

        call.enqueue(object : Callback<ModuleUnitObjectNew?> {
            override fun onResponse(
                call: Call<ModuleUnitObjectNew?>,
                response: Response<ModuleUnitObjectNew?>?
            ) {
                if (response?.body() != null && response.body()?.status != null
                    && response.body()?.status.equals("success", ignoreCase = true)
                ) {
                    if (dataManagerListener != null)
                        dataManagerListener?.onSuccess(response.body())
                } else {
                    if (dataManagerListener != null)
                        dataManagerListener?.onError()
                }
            }

            override fun onFailure(call: Call<ModuleUnitObjectNew?>, t: Throwable) {
                if (dataManagerListener != null)
                    dataManagerListener.onError()
            }

        })
    }

    /**
     * The caller supplies since directly; nothing here reads or stores a notification timestamp.
     */
    fun getNotification(since: Long, dataManagerListener: DataManagerListener?){
        val userObject = UserObjectSerializer.getSerializedObject(HTApplication.getInstance())

        // since is the first argument, ahead of the credential arguments.
        val call = HTApplication.mApiServiceQuantum.getNotificationNew(since, userObject.clientId, userObject.accessToken, HTApplication.mUserAgent, userObject.userRefId, userObject.orgRefId, android)

        call.enqueue(object : Callback<NotificationObject?> {
            override fun onResponse(call: Call<NotificationObject?>, response: Response<NotificationObject?>?) {
                if (response?.body() != null && response.body()?.status != null
                    && response.body()!!.status.equals("success", ignoreCase = true)
                ) {
                    if (dataManagerListener != null)
                        dataManagerListener.onSuccess(response.body())
                } else {
                    if (dataManagerListener != null)
                        dataManagerListener.onError()
                }
            }

            override fun onFailure(call: Call<NotificationObject?>?, t: Throwable?) {
                if (dataManagerListener != null)
                    dataManagerListener.onError()
            }

        })
    }

    /**
     * Fetches through getSurveyDetails for one probe ref id; the platform value is passed both
     * after the id and at the end.
     */
    fun getProbeDetailsApi(probeRefId: String, dataManagerListener: DataManagerListener?) {
        val userObject =
            UserObjectSerializer.getSerializedObject(HTApplication.getInstance())

        val call = HTApplication.mApiServiceQuantum.getSurveyDetails(probeRefId, android, userObject.clientId, userObject.accessToken, HTApplication.mUserAgent, userObject.userRefId, userObject.orgRefId, android)

        call.enqueue(object : Callback<ProbeDetailsObject?> {

            override fun onResponse(call: Call<ProbeDetailsObject?>, response: Response<ProbeDetailsObject?>?) {
                if (response?.body() != null && response.body()?.status != null && response.body()?.status.equals("success", ignoreCase = true)) {
                    if (dataManagerListener != null)
                        dataManagerListener.onSuccess(response.body())
                } else {
                    if (dataManagerListener != null)
                        dataManagerListener.onError()
                }
            }

            override fun onFailure(call: Call<ProbeDetailsObject?>, t: Throwable) {
                if (dataManagerListener != null)
                    dataManagerListener.onError()
            }

        })
    }

    /**
     * Mirrors getGroupApi, using programApiTimestamp and producing a ProgramObjectNew.
     */
    fun getProgramApi(
        activity: Activity,
        dataManagerListener: DataManagerListener
    ) {
        val userObject = getUserObject(activity)

        val call = HTApplication.mApiServiceQuantum.getPrograms(userObject.clientId, userObject.accessToken, HTApplication.mUserAgent, userObject.userRefId, userObject.orgRefId, android, userObject.programApiTimestamp, android)

        call.enqueue(object : Callback<ProgramObjectNew> {
            override fun onResponse(
                call: Call<ProgramObjectNew>,
                response: Response<ProgramObjectNew>
            ) {
                val body = response.body()

                if (response.isSuccessful && body?.status != null && body.status.equals("success", ignoreCase = true)) {
                    dataManagerListener.onSuccess(body);
                } else {
                    dataManagerListener.onError()
                }
            }

            override fun onFailure(
                call: Call<ProgramObjectNew>,
                t: Throwable
            ) {
                dataManagerListener.onError(t)
            }

        })
    }

    /**
     * The caller provides diffTimestamp, for example the last time it stored module data; this
     * method does not persist any timestamp.
     */
    fun getProgramUpdateApi(programRefId: String, diffTimestamp: Long, dataManagerListener: DataManagerListener?) {
        val userObject = UserObjectSerializer.getSerializedObject(HTApplication.getInstance())

        val call = HTApplication.mApiServiceQuantum.getModules(userObject.clientId, userObject.accessToken, HTApplication.mUserAgent, userObject.userRefId, userObject.orgRefId, android, programRefId, diffTimestamp, "mobile", "true")

        call.enqueue(object : Callback<ModuleUnitObjectNew?> {
            override fun onResponse(call: Call<ModuleUnitObjectNew?>, response: Response<ModuleUnitObjectNew?>?) {
                if (response?.body() != null && response.body()?.status != null
                    && response.body()?.status.equals("success", ignoreCase = true)
                ) {
                    if (dataManagerListener != null)
                        dataManagerListener?.onSuccess(response.body())
                } else {
                    if (dataManagerListener != null)
                        dataManagerListener?.onError()
                }
            }

            override fun onFailure(call: Call<ModuleUnitObjectNew?>, t: Throwable) {
                if (dataManagerListener != null)
                    dataManagerListener.onError()
            }

        })
    }

    /**
     * Sends probeApiTimestamp, read from the stored user, ahead of the credentials; success and
     * failure handling match getGroupApi.
     */
    fun getSurveyApi(
        activity: Activity,
        dataManagerListener: DataManagerListener
    ) {
        val userObject = getUserObject(activity)

        val call = HTApplication.mApiServiceQuantum.getSurvey(android, userObject.probeApiTimestamp, userObject.clientId, userObject.accessToken, HTApplication.mUserAgent, userObject.userRefId, userObject.orgRefId, android)

        call.enqueue(object : Callback<ProbeObject> {
            override fun onResponse(
                call: Call<ProbeObject>,
                response: Response<ProbeObject>
            ) {
                val body = response.body()

                if (response.isSuccessful && body?.status != null && body.status.equals("success", ignoreCase = true)) {
                    dataManagerListener.onSuccess(body);
                } else {
                    dataManagerListener.onError()
                }
            }

            override fun onFailure(
                call: Call<ProbeObject>,
                t: Throwable
            ) {
                dataManagerListener.onError(t)
            }
        })
    }

    /**
     * Fetches protobuf posts for one topic starting from the since value, stores them, and reports
     * a PostsCursorObject rather than the posts themselves.
     */
    fun getTopicPostsApi(activity: Activity, since: Long, topicId: String, dataManagerListener: DataManagerListener?) {
        val userObject = UserObjectSerializer.getSerializedObject(activity)

        val call = HTApplication.mApiServicePing.getTopicPosts(topicId, since, userObject.clientId, userObject.accessToken, HTApplication.mUserAgent, userObject.userRefId, userObject.orgRefId, android)

        call.enqueue(object : Callback<PostsOuterClass.Posts> {
            override fun onResponse(call: Call<PostsOuterClass.Posts>, response: Response<PostsOuterClass.Posts>?) {
                val body = response?.body()

                // Like deletePosts, success means exactly HTTP 200. A 200 with a null body still
                // goes down this path and results in count 0 and cursor 0.
                if (response != null && response.isSuccessful && response.code() == 200) {
                    // GlobalScope.launch with no dispatcher runs on Dispatchers.Default, so the
                    // storage work happens off the main thread.
                    GlobalScope.launch {
                        // Takes the highest cursor among the returned posts. For example, cursors
                        // 5, 12 and 9 give 12; an empty or null list gives 0.
                        val maxCursor = body?.postsList?.maxByOrNull { it.cursor }?.cursor ?: 0L
                        // await makes the save finish before the listener is told, so the caller
                        // can read the new posts from TopicsData as soon as onSuccess arrives.
                        TopicsData.savePostsDataAsync(topicId, maxCursor, body?.postsList).await()
                        // Starts a fresh coroutine on the main dispatcher for the listener
                        // callback; the outer coroutine does not wait for it.
                        GlobalScope.launch(Dispatchers.Main) {
                            val postsCursorObject = PostsCursorObject()
                            // postsCount is the number of posts in this response, not a
                            // server-wide total.
                            postsCursorObject.count = body?.postsCount ?: 0
                            postsCursorObject.cursor = maxCursor

                            dataManagerListener?.onSuccess(postsCursorObject)
                        }
                    }
                } else {
                    dataManagerListener?.onError()
                }
            }

            override fun onFailure(call: Call<PostsOuterClass.Posts>, t: Throwable) {
                dataManagerListener?.onError()
            }

        })
    }

    /**
     * Fetches topics changed since the stored topicApiTimestamp, saves them through TopicsData,
     * and only signals completion; the listener receives null.
     */
    fun getTopicsApi(activity: Activity, dataManagerListener: DataManagerListener?) {
        val userObject = UserObjectSerializer.getSerializedObject(activity)

        val call = HTApplication.mApiServicePing.getTopics(userObject.topicApiTimestamp, userObject.clientId, userObject.accessToken, HTApplication.mUserAgent, userObject.userRefId, userObject.orgRefId, android)

        call.enqueue(object : Callback<TopicOuterClass.Topics> {
            override fun onResponse(call: Call<TopicOuterClass.Topics>, response: Response<TopicOuterClass.Topics>?) {
                val body = response?.body()

                if (response != null && response.isSuccessful && response.code() == 200) {
                    // The timestamp moves forward only when at least one topic came back. Without
                    // this guard an empty reply would fall through to 0L and reset the next fetch
                    // to the beginning.
                    if ((body?.topicsCount ?: 0) > 0) {
                        // The new timestamp is the largest updated value in the reply. For
                        // example, topics updated at 100, 250 and 180 give 250.
                        userObject.topicApiTimestamp = body?.topicsList?.maxByOrNull { it.updated }?.updated ?: 0L
                        // The timestamp is saved before the topic save starts, so the next call
                        // begins at the new value even if storing the topics has not finished.
                        UserObjectSerializer.serializeObject(activity, userObject)
                    }
                    // Topics are stored off the main thread, and the listener fires on the main
                    // dispatcher only after the save completes.
                    GlobalScope.launch {
                        TopicsData.saveTopicDataAsync(body?.topicsList).await()
                        GlobalScope.launch(Dispatchers.Main) {
                            dataManagerListener?.onSuccess(null)
                        }
                    }
                } else {
                    dataManagerListener?.onError()
                }
            }

            override fun onFailure(call: Call<TopicOuterClass.Topics>, t: Throwable) {
                dataManagerListener?.onError()
            }

        })
    }

    /**
     * Three outcomes: a body with status "success" goes to onSuccess, a body with any other status
     * goes to onError with that body so the caller can inspect it, and no body goes to onError
     * with no argument.
     */
    fun postFeed(pulsePost: PulsePost, dataManagerListener: DataManagerListener?) {
        val userObject =
            UserObjectSerializer.getSerializedObject(HTApplication.getInstance())

        val call = HTApplication.mApiServiceQuantum.postPulse(pulsePost, userObject.clientId, userObject.accessToken, HTApplication.mUserAgent, userObject.userRefId, userObject.orgRefId, android)

        call.enqueue(object : Callback<PulsePostObject?> {
            override fun onResponse(call: Call<PulsePostObject?>, response: Response<PulsePostObject?>) {
                // Here the Response parameter is non-null, so no safe call is needed on response
                // itself.
                if (response.body() != null) {
                    if (response.body()?.status != null && response.body()?.status.equals("success", ignoreCase = true))
                        dataManagerListener?.onSuccess(response.body())
                    else
                        dataManagerListener?.onError(response.body())
                } else {
                    dataManagerListener?.onError()
                }
            }

            override fun onFailure(call: Call<PulsePostObject?>, t: Throwable) {
                dataManagerListener?.onError()
            }
        })
    }

    /**
     * position is sent as an Int next to the feed id. The success, rejected-body and no-body cases
     * split three ways as in postFeed.
     */
    fun postPollReaction(feedId: String, position: Int, dataManagerListener: DataManagerListener?) {
        val userObject =
            UserObjectSerializer.getSerializedObject(HTApplication.getInstance())

        val call = HTApplication.mApiServiceQuantum.postPulsePollReaction(feedId, position, userObject.clientId, userObject.accessToken, HTApplication.mUserAgent, userObject.userRefId, userObject.orgRefId, android)

        call.enqueue(object : Callback<PulsePostObject?> {

            override fun onResponse(
                call: Call<PulsePostObject?>,
                response: Response<PulsePostObject?>?
            ) {
                if (response?.body() != null) {
                    if (response.body()?.status != null
                        && response.body()!!.status.equals("success", ignoreCase = true)) {
                        if (dataManagerListener != null)
                            dataManagerListener.onSuccess(response.body())
                    } else {
                        if (dataManagerListener != null)
                            dataManagerListener.onError(response.body())
                    }
                } else {
                    if (dataManagerListener != null)
                        dataManagerListener.onError()
                }
            }

            override fun onFailure(call: Call<PulsePostObject?>, t: Throwable) {
                if (dataManagerListener != null)
                    dataManagerListener.onError()
            }
        })
    }

    /**
     * The optional reason travels in a PulsePostReaction request body, while the reaction string
     * is passed separately with the feed id.
     */
    fun postReaction(feedId: String, reaction: String, reason: String?, dataManagerListener: DataManagerListener?) {
        // Only reason is set on the new object, so a null reason is sent as given.
        val pulsePostReaction = PulsePostReaction()
        pulsePostReaction.reason = reason
        val userObject =
            UserObjectSerializer.getSerializedObject(HTApplication.getInstance())

        val call = HTApplication.mApiServiceQuantum.postPulseReaction(feedId, reaction, pulsePostReaction, userObject.clientId, userObject.accessToken, HTApplication.mUserAgent, userObject.userRefId, userObject.orgRefId, android)

        call.enqueue(object : Callback<PulsePostObject?> {
            override fun onResponse(call: Call<PulsePostObject?>, response: Response<PulsePostObject?>?) {
                if (response?.body() != null) {
                    if (response.body()?.status != null && response.body()?.status.equals("success", ignoreCase = true))
                        dataManagerListener?.onSuccess(response.body())
                    else
                        dataManagerListener?.onError(response.body())
                } else {
                    dataManagerListener?.onError()
                }
            }

            override fun onFailure(call: Call<PulsePostObject?>, t: Throwable) {
                dataManagerListener?.onError()
            }
        })
    }

    /**
     * The only method that calls the Harmony service and the only one that builds the user agent
     * with HTUtils.getUserAgent(activity) instead of HTApplication.mUserAgent.
     */
    fun postSyncApi(
        activity: Activity,
        syncAllObject: SyncAllObject,
        dataManagerListener: DataManagerListener
    ) {
        val userObject = getUserObject(activity)

        // The caller-built SyncAllObject is the request payload; this method does not modify it.
        val call = HTApplication.mApiServiceHarmony.syncHarmony(syncAllObject, userObject.clientId, userObject.accessToken, HTUtils.getUserAgent(activity), userObject.userRefId, userObject.orgRefId, android)

        call.enqueue(object : Callback<SyncHarmonyObject> {
            override fun onResponse(
                call: Call<SyncHarmonyObject>,
                response: Response<SyncHarmonyObject>
            ) {
                val body = response.body()

                if (response.isSuccessful && body?.status != null && body.status.equals("success", ignoreCase = true)) {
                    dataManagerListener.onSuccess(body);
                } else {
                    dataManagerListener.onError()
                }
            }

            override fun onFailure(
                call: Call<SyncHarmonyObject>,
                t: Throwable
            ) {
                // As with the other methods that take a required listener, the transport-failure
                // Throwable is passed on.
                dataManagerListener.onError(t)
            }
        })
    }

    /**
     * Registers the token using either stored credentials or the values passed in. When the stored
     * user object is null and paramClientId is also null, nothing is sent and the listener never
     * gets a callback.
     */
    fun registerComm(token: String, paramClientId: String?, paramAccessToken: String?, paramUserRefId: String?, paramOrgRefId: String?, dataManagerListener: DataManagerListener?) {
        val userObject =
            UserObjectSerializer.getSerializedObject(HTApplication.getInstance())
        if (userObject != null || paramClientId != null) {

            val clientId: String
            val accessToken: String
            val userRefId: String
            val orgRefId: String

            // Stored credentials take priority: if a stored user object exists, every param value
            // is ignored, even a non-null paramClientId.
            if (userObject != null) {
                clientId = userObject.clientId
                accessToken = userObject.accessToken
                userRefId = userObject.userRefId
                orgRefId = userObject.orgRefId
            } else {
                // Each fallback is handled on its own, so a null access token, user ref id or org
                // ref id is sent as an empty string even when paramClientId is set.
                clientId = paramClientId ?: ""
                accessToken = paramAccessToken ?: ""
                userRefId = paramUserRefId ?: ""
                orgRefId = paramOrgRefId ?: ""
            }

            // The request pairs the fixed channel label "FCM" with the caller's token.
            val request = RegisterCommRequest("FCM", token)

            val call = HTApplication.mApiServiceQuantum.registerComm(request, clientId, accessToken, HTApplication.mUserAgent, userRefId, orgRefId, android)

            call.enqueue(object : Callback<RegisterCommObject?> {
                override fun onResponse(
                    call: Call<RegisterCommObject?>,
                    response: Response<RegisterCommObject?>?
                ) {
                    // Uses the same status rule as the delete calls: only "success", ignoring
                    // case, reaches onSuccess, with the parsed RegisterCommObject.
                    if (response?.body() != null && response.body()?.status != null
                        && response.body()?.status.equals("success", ignoreCase = true)
                    ) {
                        if (dataManagerListener != null)
                            dataManagerListener.onSuccess(response.body())
                    } else {
                        if (dataManagerListener != null)
                            dataManagerListener.onError()
                    }
                }

                override fun onFailure(call: Call<RegisterCommObject?>, t: Throwable) {
                    if (dataManagerListener != null)
                        dataManagerListener.onError()
                }
            })
        }
    }

    /**
     * The constant names are lowercase, so name gives like, dislike and flag unchanged. The
     * reaction methods in this object take a plain String rather than this enum.
     */
    enum class Reaction {
        like,
        dislike,
        flag
    }
}
