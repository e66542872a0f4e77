/*
 * Holds one session id for the app. The first getCurrentSession call creates a random UUID and
 * saves a SessionTable row with its start timestamp on a background task. Later calls return the
 * same id until startSession replaces it.
 */
package com.zalrotra.app.utils;

import android.annotation.SuppressLint;
import android.os.AsyncTask;

import com.zalrotra.app.dbmodels.SessionTable;

import java.util.List;
import java.util.UUID;

public class SessionManager {

    private static SessionManager mInstance;
    private volatile String mSessionUUID;

    public static SessionManager getInstance() {
        if(mInstance == null) {
            mInstance = new SessionManager();
        }
        return mInstance;
    }

    public void SessionManager() {}

    private String getUUID() {
        return UUID.randomUUID().toString();
    }

    /**
     * Starts a session if none exists. The id is assigned at once; the session row is saved
     * on a background thread.
     */
    public synchronized String getCurrentSession() {
        if(mSessionUUID == null) {
            startSession();
        }
        return mSessionUUID;
    }

    public synchronized void startSession() {
        mSessionUUID = getUUID();
        // The id is stored before the task runs, so callers get it at once even if the row is not
        // saved yet. The empty array only satisfies the varargs execute signature.
        new createSession(mSessionUUID).execute(new List[0]);
    }

    @SuppressLint("StaticFieldLeak")
    private class createSession extends AsyncTask<List<String>, Integer, List<String>> {

        /**
         * Captured at construction, so the row records the id that was current when startSession
         * ran, even if another session starts first.
         */
        private final String mUuid;

        createSession(String uuid) {
            mUuid = uuid;
        }

        @Override
        @SafeVarargs
        protected final List<String> doInBackground(List<String>... voids) {

            if(mUuid == null) {
                return null;
            }

            SessionTable session = new SessionTable();
            session.startTime = HTUtils.getTimeStamp();
            session.uuid = mUuid;
            session.save();

            return null;
        }

        @Override
        protected void onPostExecute(List<String> topicChapterList) {
            super.onPostExecute(topicChapterList);
        }
    }
}
