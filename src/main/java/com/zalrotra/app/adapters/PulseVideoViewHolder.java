/*
 * Plays a feed video item through the Toro ToroPlayer contract using an ExoPlayerViewHelper, and
 * can move its PlayerView into a full-screen dialog. The helper is built lazily in initialize once
 * setMediaUri has given a URI, and release drops it so the next initialize builds a new one.
 * Toggling full screen moves playerView between the dialog and the item's media frame, switching
 * activity orientation and the toggle icon, while mExoPlayerFullscreen records where the view is.
 */
package com.zalrotra.app.adapters;

import android.app.Dialog;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.google.android.exoplayer2.ui.PlayerControlView;
import com.google.android.exoplayer2.ui.PlayerView;
import com.zalrotra.app.R;

import im.ene.toro.ToroPlayer;
import im.ene.toro.ToroUtil;
import im.ene.toro.exoplayer.ExoPlayerViewHelper;
import im.ene.toro.exoplayer.Playable;
import im.ene.toro.media.PlaybackInfo;
import im.ene.toro.widget.Container;

public class PulseVideoViewHolder extends PulseFeedAdapter.VHBase implements ToroPlayer {

    /**
     * Built once in the constructor and reused for every full-screen toggle.
     */
    private Dialog mFullScreenDialog;
    /**
     * Null until initialize runs with a URI, and again after release.
     */
    @Nullable
    private ExoPlayerViewHelper helper;

    @Nullable
    private Uri mediaUri;

    PlayerView playerView;

    private ImageView mFullScreenIcon;

    private AppCompatActivity context;


    /**
     * Added when the helper is created and removed in release before the helper is freed.
     */
    private final Playable.EventListener listener = new Playable.DefaultEventListener() {
        @Override public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            super.onPlayerStateChanged(playWhenReady, playbackState);
        }
    };

    /**
     * True while playerView sits inside the dialog; the button and back press use it to choose the
     * direction.
     */
    private  boolean mExoPlayerFullscreen = false;
    PulseVideoViewHolder(@NonNull View itemView, AppCompatActivity context) {
        super(itemView);
        this.context = context;
        playerView = itemView.findViewById(R.id.videoView);

        PlayerControlView controlView = playerView.findViewById(R.id.exo_controller);

        // The dialog must exist before the button can open it.
        initFullscreenDialog();

        mFullScreenIcon = controlView.findViewById(R.id.exo_fullscreen_icon);
        FrameLayout mFullScreenButton = controlView.findViewById(R.id.exo_fullscreen_button);
        mFullScreenButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (!mExoPlayerFullscreen) {
                    openFullscreenDialog();
                } else {
                    closeFullscreenDialog();
                }

            }
        });

    }


    /**
     * Forces portrait and moves playerView from the dialog back into the item's media frame. The
     * view must leave its current parent before addView, which throws IllegalStateException for a
     * view that still has one.
     */
    private void closeFullscreenDialog() {

        context.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        ((ViewGroup) playerView.getParent()).removeView(playerView);
        ((FrameLayout) itemView.findViewById(R.id.main_media_frame)).addView(playerView);
        mExoPlayerFullscreen = false;
        mFullScreenDialog.dismiss();

        mFullScreenIcon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_fullscreen_expand));

    }


    private void initFullscreenDialog() {
        // On back press while full screen, the player is moved back into the card before the
        // dialog's default back handling runs.
        mFullScreenDialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen) {

            @Override
            public void onBackPressed() {
                if (mExoPlayerFullscreen)
                    closeFullscreenDialog();
                super.onBackPressed();
            }
        };
    }

    /**
     * Forces landscape and moves playerView out of the card into the dialog, filling it.
     */
    private void openFullscreenDialog() {

        context.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

        ((ViewGroup) playerView.getParent()).removeView(playerView);
        mFullScreenDialog.addContentView(playerView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mFullScreenIcon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_fullscreen_skrink));
        mExoPlayerFullscreen = true;
        mFullScreenDialog.show();
    }

    void setMediaUri(String url) {
        // A null URL clears the URI, so a later initialize does nothing.
        mediaUri = url != null ? Uri.parse(url) : null;
    }

    @NonNull @Override public PlaybackInfo getCurrentPlaybackInfo() {
        // Without a helper a new PlaybackInfo is returned, so a player that was never initialised
        // reports a fresh playback state.
        return helper != null ? helper.getLatestPlaybackInfo() : new PlaybackInfo();
    }

    @Override public int getPlayerOrder() {
        // Toro orders players by their adapter position.
        return getAdapterPosition();
    }

    @NonNull @Override public View getPlayerView() {
        return playerView;
    }

    @Override public void initialize(@NonNull Container container, @NonNull PlaybackInfo playbackInfo) {
        // Without a URI no helper is built and nothing is initialised.
        if (mediaUri == null) return;
        // The helper is reused across initialize calls until release, and keeps the URI it was
        // built with, so setMediaUri affects only a helper built later.
        if (helper == null) {
            helper = new ExoPlayerViewHelper(this, mediaUri);
            helper.addEventListener(listener);
        }
        helper.initialize(container, playbackInfo);
    }

    @Override public boolean isPlaying() {
        return helper != null && helper.isPlaying();
    }

    @Override public void pause() {
        if (helper != null) helper.pause();

    }

    @Override public void play() {
        try {
            if (helper != null) helper.play();
        } catch (Exception e) {
            // playback errors are ignored
        }
    }

    @Override public void release() {
        if (helper != null) {
            helper.removeEventListener(listener);
            helper.release();
            helper = null;
        }
    }

    @Override public boolean wantsToPlay() {
        // Asks to play only when ToroUtil's visible-area offset for this holder within its parent
        // is at least 0.85.
        return ToroUtil.visibleAreaOffset(this, itemView.getParent()) >= 0.85;
    }
}
