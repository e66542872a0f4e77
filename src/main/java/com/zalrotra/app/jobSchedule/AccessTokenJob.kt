/*
 * Keeps the user's access token fresh and forces a logout when it expires, using two tags served
 * by one job class. getAccessToken sends the stored refresh token. On success it saves the new
 * tokens, schedules the next refresh at a buffered time and replaces the expiry job with one at
 * the token expiry. If the expiry job runs, it cancels every job, marks the user logged out and
 * sends a foreground app to login. The shared alreadCalled flag is true only from the request
 * until one of its callbacks runs.
 */
package com.zalrotra.app.jobSchedule

import android.content.Intent
import com.evernote.android.job.Job
import com.evernote.android.job.JobManager
import com.evernote.android.job.JobRequest
import com.zalrotra.app.HTApplication
import com.zalrotra.app.activities.LoginActivity
import com.zalrotra.app.objects.TokenObject
import com.zalrotra.app.objects.TokenRequest
import com.zalrotra.app.utils.HTUtils
import com.zalrotra.app.utils.PingWebSocketManager
import com.zalrotra.app.utils.Prefs
import com.zalrotra.app.utils.UserObjectSerializer
import com.zalrotra.app.utils.WebSocketManager
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class AccessTokenJob() : Job() {

    override fun onRunJob(params: Params): Result {
        // Tags are compared ignoring case. Any other tag does nothing but still returns SUCCESS.
        if (params.tag.equals(TAG, true)) {
            getAccessToken()
        } else if (params.tag.equals(EXPIRE_TAG, true)) {
            // cancelAll removes every scheduled job, not only token jobs, so the refresh job and
            // the periodic background sync stop as well.
            JobManager.instance().cancelAll()
            val user = UserObjectSerializer.getSerializedObject(HTApplication.getAppContext())
            if (user != null) {
                user.isLogout = true
                UserObjectSerializer.serializeObject(HTApplication.getAppContext(), user)
            }
            WebSocketManager.disconnect()
            // Login opens only when the app is in the foreground. NEW_TASK is needed to start an
            // activity from the application context, and CLEAR_TASK drops the existing back stack.
            if (HTUtils.isAppInForeground(HTApplication.getAppContext())) {
                val intent = Intent(HTApplication.getAppContext(), LoginActivity::class.java)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or (Intent.FLAG_ACTIVITY_CLEAR_TASK))
                HTApplication.getAppContext().startActivity(intent)
            }
        }
        return Result.SUCCESS
    }

    companion object {
        val TAG = "AccessTokenJobTag"
        val EXPIRE_TAG = "ExpireAccessTokenJobTag"
        var alreadCalled = false

        /**
         * tokenTime goes to setExact, which treats it as a delay in milliseconds from now.
         */
        fun scheduleExpireJob(tokenTime: Long) {
            JobRequest.Builder(EXPIRE_TAG)
                    .setExact(tokenTime)
                    .build()
                    .schedule()
        }

        fun cancelExpireJob() {
            JobManager.instance().cancelAllForTag(EXPIRE_TAG)
        }

        fun scheduleJob(tokenTime: Long) {
            JobRequest.Builder(TAG)
                    .setExact(tokenTime)
                    .build()
                    .schedule()
        }

        fun cancelJob() {
            JobManager.instance().cancelAllForTag(TAG)
        }

        /**
         * Does nothing when no user is stored. Before the request, the token is marked invalid in
         * Prefs and the web socket is closed. Both stay that way if the call fails or the body is
         * not a success, because only the success branch sets the flag back to true and
         * reconnects.
         */
        fun getAccessToken() {
            val user = UserObjectSerializer.getSerializedObject(HTApplication.getAppContext())
            if (user != null) {
                val tokenRequest = TokenRequest(user.refreshToken)
                alreadCalled = true
                Prefs.with(HTApplication.getAppContext()).save("is_access_token_valid",false)
                WebSocketManager.disconnect()
                val apiService = HTApplication.mApiServiceQuantum.getToken(tokenRequest, user.clientId, user.accessToken, HTApplication.mUserAgent, user.userId, user.orgRefId, "android")
                apiService.enqueue(object : Callback<TokenObject> {
                    override fun onFailure(call: Call<TokenObject>, t: Throwable) {
                        alreadCalled = false
                    }
                    override fun onResponse(call: Call<TokenObject>, response: Response<TokenObject>) {
                        alreadCalled = false
                        val body = response.body()
                        // The old expiry job is cancelled before the new one is scheduled, so the
                        // earlier deadline cannot log the user out. The refresh job uses
                        // getBufferedTime(token_expiry), while the expiry job uses token_expiry
                        // itself.
                        if (body?.status != null && body.status.equals("success", true) && body.data != null) {
                            Prefs.with(HTApplication.getAppContext()).save("is_access_token_valid",true)
                            user.accessToken = body.data!!.access_token
                            user.refreshToken = body.data!!.refresh_token
                            val tokenBufferedTime = HTUtils.getBufferedTime(body.data!!.token_expiry.toLong())
                            user.accessTokenExpire = body.data!!.token_expiry
                            UserObjectSerializer.serializeObject(HTApplication.getAppContext(), user)
                            cancelExpireJob()
                            scheduleJob(tokenBufferedTime)
                            scheduleExpireJob(body.data!!.token_expiry.toLong())
                            // Sockets reconnect only in the foreground. In the background they
                            // stay closed after the disconnect above.
                            if (HTUtils.isAppInForeground(HTApplication.getAppContext())) {
                                WebSocketManager.connect()
                                PingWebSocketManager.connect()
                            }
                        }
                    }
                })
            }
        }
    }
}
