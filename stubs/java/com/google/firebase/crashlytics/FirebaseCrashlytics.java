// Stand-in for Firebase Crashlytics (com.google.firebase:firebase-crashlytics), written from the app's callers.
package com.google.firebase.crashlytics;

import androidx.annotation.NonNull;

/** Reports nothing. */
public class FirebaseCrashlytics {
    private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();

    private FirebaseCrashlytics() {
    }

    @NonNull
    public static FirebaseCrashlytics getInstance() {
        return INSTANCE;
    }

    public void setUserId(@NonNull String identifier) {
    }
}
