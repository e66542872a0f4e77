// Stand-in for the YouTube Android Player API (com.google.android.youtube.player), written from the app's callers.
package com.google.android.youtube.player;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;

/**
 * A black fragment standing for the player. Once initialize(..) has been called and the fragment
 * is started, the listener gets onInitializationSuccess with a player that only keeps its state
 * (video id, playing, fullscreen); a released player throws IllegalStateException, as the real
 * one does.
 */
public class YouTubePlayerSupportFragment extends Fragment implements YouTubePlayer.Provider {
    private YouTubePlayer.OnInitializedListener pendingListener;

    public static YouTubePlayerSupportFragment newInstance() {
        return new YouTubePlayerSupportFragment();
    }

    @Override
    public void initialize(String developerKey, YouTubePlayer.OnInitializedListener listener) {
        // The developer key is ignored here, while the library sends it to the YouTube service.
        pendingListener = listener;
        if (getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) deliver();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        FrameLayout view = new FrameLayout(inflater.getContext());
        view.setBackgroundColor(Color.BLACK);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        deliver();
    }

    private void deliver() {
        YouTubePlayer.OnInitializedListener listener = pendingListener;
        pendingListener = null;
        // Initialization always succeeds here with wasRestored false, while the library can call
        // onInitializationFailure instead.
        if (listener != null) listener.onInitializationSuccess(this, new RecordingPlayer(), false);
    }

    private static final class RecordingPlayer implements YouTubePlayer {
        private OnFullscreenListener fullscreenListener;
        private String videoId;
        private boolean playing;
        private boolean fullscreen;
        private boolean released;

        private void check() {
            if (released) throw new IllegalStateException("This YouTubePlayer has been released");
        }

        @Override
        public void setPlayerStyle(PlayerStyle style) {
            // The style is only checked and then dropped, while the library's player changes its
            // controls to match.
            check();
        }

        @Override
        public void setOnFullscreenListener(OnFullscreenListener listener) {
            check();
            fullscreenListener = listener;
        }

        @Override
        public void loadVideo(String videoId) {
            check();
            this.videoId = videoId;
            playing = true;
        }

        @Override
        public void play() {
            check();
            if (videoId != null) playing = true;
        }

        @Override
        public void pause() {
            check();
            playing = false;
        }

        @Override
        public boolean isPlaying() {
            check();
            return playing;
        }

        @Override
        public void setFullscreen(boolean fullscreen) {
            check();
            if (this.fullscreen == fullscreen) return;
            this.fullscreen = fullscreen;
            if (fullscreenListener != null) fullscreenListener.onFullscreen(fullscreen);
        }

        @Override
        public void release() {
            released = true;
            playing = false;
        }
    }
}
