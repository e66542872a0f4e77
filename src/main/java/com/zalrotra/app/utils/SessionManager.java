package com.zalrotra.app.utils;

import android.annotation.SuppressLint;
import android.os.AsyncTask;

import com.zalrotra.app.dbmodels.SessionTable;

import java.util.List;
import java.util.UUID;

public class SessionManager {

    private static SessionManager mInstance;
    private String mSessionUUID;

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
     * Can return null: startSession sets the id on a background thread, so this call usually
     * returns before it is assigned.
     */
    public String getCurrentSession() {
        if(mSessionUUID == null) {
            startSession();
        }
        return mSessionUUID;
    }

    /**
     * Each call creates a new id and a new session row, replacing the current id.
     */
    public void startSession() {
        // The empty array passes no arguments to doInBackground.
        new createSession().execute(new List[0]);
    }

    @SuppressLint("StaticFieldLeak")
    private class createSession extends AsyncTask<List<String>, Integer, List<String>> {

        @Override
        @SafeVarargs
        protected final List<String> doInBackground(List<String>... voids) {

            mSessionUUID = getUUID();
            if(mSessionUUID == null) {
                return null;
            }

            // Records the session start time and id in the database.
            SessionTable session = new SessionTable();
            session.startTime = HTUtils.getTimeStamp();
            session.uuid = mSessionUUID;
            session.save();

            return null;
        }

        @Override
        protected void onPostExecute(List<String> topicChapterList) {
            super.onPostExecute(topicChapterList);
        }
    }
}
