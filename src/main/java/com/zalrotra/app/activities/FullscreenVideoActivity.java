/*
 * The start position is taken from saved state if the activity was recreated, and otherwise from
 * the launch intent. getVideoUri chooses the source, and the prepared listener seeks to mPosition
 * and starts playback. onPause records the position reached, and finishWithPosition returns it as
 * the result. onDestroy stops playback and the StreamServer, if one was started.
 */
package com.zalrotra.app.activities;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.MediaController;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import com.zalrotra.app.HTApplication;
import com.zalrotra.app.server.StreamServer;
import com.zalrotra.app.utils.HTUtils;
import com.zalrotra.app.utils.UserObjectSerializer;

import java.io.File;

import timber.log.Timber;

/**
 * Landscape full-screen player for YoutubeBasicFragment. It plays the extra "video_links" from
 * "current_duration" (ms): a copy stored for "refid" through the local StreamServer, otherwise the
 * remote link. The position reached goes back as "current_duration" in the result.
 */
public class FullscreenVideoActivity extends AppCompatActivity {

    private VideoView mVideoView;
    private StreamServer mStreamServer;
    private int mPosition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sensor landscape allows either landscape direction, following how the device is held.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Saved state takes priority over the intent: for example, launched at 30000 and paused at
        // 45000 before a recreate, playback resumes at 45000.
        mPosition = savedInstanceState != null
                ? savedInstanceState.getInt("current_duration", 0)
                : getIntent().getIntExtra("current_duration", 0);

        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(0xFF000000);
        mVideoView = new VideoView(this);
        root.addView(mVideoView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        setContentView(root);

        MediaController mediaController = new MediaController(this);
        mediaController.setAnchorView(mVideoView);
        mVideoView.setMediaController(mediaController);
        // Every prepare seeks to the latest recorded mPosition before starting, not to the launch
        // value.
        mVideoView.setOnPreparedListener(mediaPlayer -> {
            mVideoView.seekTo(mPosition);
            mVideoView.start();
        });

        Uri uri = getVideoUri();
        // With no link there is nothing to play; the launch position goes back unchanged, because
        // the player never reports a position above 0.
        if (uri == null) {
            finishWithPosition();
            return;
        }
        mVideoView.setVideoURI(uri);
    }

    /**
     * The same choice as YoutubeBasicFragment: a stored copy is served decrypted by StreamServer,
     * anything else streams from the link with the access query appended.
     */
    private Uri getVideoUri() {
        String videoLink = getIntent().getStringExtra("video_links");
        if (videoLink == null || videoLink.isEmpty()) return null;
        String refId = getIntent().getStringExtra("refid");
        String userRefId = getIntent().getStringExtra("user_refid");
        // Without a refid there is no stored copy to look for, so the remote link is used.
        String path = refId == null ? null : HTUtils.getVideoStoragePath(refId, HTUtils.getVideoExtension(videoLink));
        if (path != null && new File(path).exists()) {
            try {
                // Kept in a field so that onDestroy can stop the server; any failure to start it
                // falls through to the remote link.
                mStreamServer = new StreamServer(new File(path), videoLink, userRefId);
                return Uri.parse(HTApplication.getAppContext().getStreamUrl());
            } catch (Exception e) {
                Timber.e(e.toString());
            }
        }
        return Uri.parse(videoLink + HTUtils.getAQ(this, UserObjectSerializer.getSerializedObject(this)));
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Only a positive position replaces mPosition, so pausing before any progress keeps the
        // start point; for example, 30000 stays 30000 while the player still reports 0.
        if (mVideoView.getCurrentPosition() > 0) mPosition = mVideoView.getCurrentPosition();
        mVideoView.pause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("current_duration", mPosition);
    }

    @Override
    public void onBackPressed() {
        finishWithPosition();
    }

    private void finishWithPosition() {
        // Reads the player's position if it is playing or has moved past 0; otherwise the last
        // recorded mPosition is returned.
        if (mVideoView.isPlaying() || mVideoView.getCurrentPosition() > 0) {
            mPosition = mVideoView.getCurrentPosition();
        }
        Intent data = new Intent();
        data.putExtra("current_duration", mPosition);
        // RESULT_OK is sent even when nothing played, so the caller always receives a position.
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    protected void onDestroy() {
        mVideoView.stopPlayback();
        // The local server exists only when a stored copy was played; it is nulled after being
        // stopped.
        if (mStreamServer != null) {
            mStreamServer.stop();
            mStreamServer = null;
        }
        super.onDestroy();
    }
}
