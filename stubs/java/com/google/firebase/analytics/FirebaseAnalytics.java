// Stand-in for Firebase Analytics (com.google.firebase:firebase-analytics), written from the app's callers.
package com.google.firebase.analytics;

import android.content.Context;

import androidx.annotation.Nullable;

/** Sends nothing. */
public final class FirebaseAnalytics {
    private static final FirebaseAnalytics INSTANCE = new FirebaseAnalytics();

    private FirebaseAnalytics() {
    }

    public static FirebaseAnalytics getInstance(Context context) {
        return INSTANCE;
    }

    public void setUserId(@Nullable String id) {
    }
}
