// Stand-in for Google Sign-In (com.google.android.gms:play-services-auth), written from the app's callers.
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/**
 * Sign-in without Google's servers: every sign-in result succeeds with an account whose id token
 * is the system property google.id_token (default "test-google-id-token").
 */
public final class GoogleSignIn {
    private GoogleSignIn() {
    }

    public static GoogleSignInClient getClient(@NonNull Context context, @NonNull GoogleSignInOptions options) {
        return new GoogleSignInClient(context);
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(@Nullable Intent data) {
        return Tasks.forResult(new GoogleSignInAccount(System.getProperty("google.id_token", "test-google-id-token")));
    }
}
