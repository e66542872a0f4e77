// Stand-in for Google Play services tasks (com.google.android.gms:play-services-tasks), written from the app's callers.
package com.google.android.gms.tasks;

import androidx.annotation.NonNull;

public interface OnCompleteListener<TResult> {
    void onComplete(@NonNull Task<TResult> task);
}
