/*
 * Single callback fired when a video surface becomes available for playback.
 */
package com.zalrotra.app.listeners;

public interface VideoPlaybackListener {

    void onSurfaceAvailable();
}
