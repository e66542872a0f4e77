/*
 * Scalable video view that tells an optional playback listener when its drawing surface becomes
 * available. It also routes completion and error listeners straight to the media player held by
 * its superclass.
 */
package com.zalrotra.app.views;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.util.AttributeSet;

import com.zalrotra.app.listeners.VideoPlaybackListener;
import com.yqritc.scalablevideoview.ScalableVideoView;

public class HTVideoView extends ScalableVideoView {


    VideoPlaybackListener playbackListener;

    private int measuredWidth = 0;
    private int measuredHeight = 0;

    public HTVideoView(Context context) {
        super(context);
    }

    /**
     * Delegates to the three-argument constructor with a default style attribute of 0.
     */
    public HTVideoView(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HTVideoView(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        // The superclass handles the new texture before the listener is told. When no listener is
        // set, the notification is skipped.
        super.onSurfaceTextureAvailable(surfaceTexture, width, height);
        if (playbackListener != null)
            playbackListener.onSurfaceAvailable();
    }

    @Override
    public void setOnCompletionListener(MediaPlayer.OnCompletionListener l) {
        // Registers the listener on the superclass's media player directly instead of going
        // through the superclass setter; the error listener below does the same.
        super.mMediaPlayer.setOnCompletionListener(l);
    }

    @Override
    public void setOnErrorListener(MediaPlayer.OnErrorListener l) {
        super.mMediaPlayer.setOnErrorListener(l);
    }

    public void setVideoPlaybackListener(VideoPlaybackListener playbackListener) {
        this.playbackListener = playbackListener;
    }
}
