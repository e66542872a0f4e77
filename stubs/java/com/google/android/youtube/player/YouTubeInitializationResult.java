// Stand-in for the YouTube Android Player API (com.google.android.youtube.player), written from the app's callers.
package com.google.android.youtube.player;

/** Why a player could not be made (the stand-in never fails). */
public enum YouTubeInitializationResult {
    SUCCESS, SERVICE_MISSING, SERVICE_VERSION_UPDATE_REQUIRED, SERVICE_DISABLED, INTERNAL_ERROR;

    public boolean isUserRecoverableError() {
        return this == SERVICE_MISSING || this == SERVICE_VERSION_UPDATE_REQUIRED || this == SERVICE_DISABLED;
    }
}
