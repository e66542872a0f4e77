// Stand-in for Google Sign-In (com.google.android.gms:play-services-auth), written from the app's callers.
package com.google.android.gms.auth.api.signin;

import androidx.annotation.Nullable;

/** A signed-in Google account; only its id token is used. */
public class GoogleSignInAccount {
    private final String idToken;

    GoogleSignInAccount(String idToken) {
        this.idToken = idToken;
    }

    @Nullable
    public String getIdToken() {
        return idToken;
    }
}
