// Stand-in for Firebase Instance ID (com.google.firebase:firebase-iid), written from the app's callers.
package com.google.firebase.iid;

import androidx.annotation.NonNull;

public interface InstanceIdResult {
    @NonNull
    String getToken();
}
