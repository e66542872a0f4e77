// Stand-in for Toro (im.ene.toro3:toro, toro-ext-exoplayer), written from the app's callers.
package im.ene.toro.exoplayer;

import android.net.Uri;
import android.view.View;

import androidx.annotation.NonNull;

import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.ui.PlayerView;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import im.ene.toro.ToroPlayer;
import im.ene.toro.media.PlaybackInfo;
import im.ene.toro.widget.Container;

/** Plays one Uri with a SimpleExoPlayer shown in the ToroPlayer's PlayerView. */
public class ExoPlayerViewHelper {
    private final PlayerView playerView;
    private final Uri uri;
    private final List<Playable.EventListener> listeners = new CopyOnWriteArrayList<>();
    private SimpleExoPlayer exoPlayer;
    private PlaybackInfo latest = new PlaybackInfo();

    public ExoPlayerViewHelper(@NonNull ToroPlayer player, @NonNull Uri uri) {
        View view = player.getPlayerView();
        if (!(view instanceof PlayerView)) throw new IllegalArgumentException("Require PlayerView");
        this.playerView = (PlayerView) view;
        this.uri = uri;
    }

    /** Creates and prepares the player (once), resuming at playbackInfo. */
    public void initialize(@NonNull Container container, @NonNull PlaybackInfo playbackInfo) {
        latest = playbackInfo;
        if (exoPlayer != null) return;
        // Each helper builds and later releases its own SimpleExoPlayer, unlike the library's
        // helper, which gets its player through an ExoCreator from ToroExo, which can hand players
        // out again.
        exoPlayer = new SimpleExoPlayer.Builder(playerView.getContext()).build();
        for (Playable.EventListener listener : listeners) exoPlayer.addListener(listener);
        exoPlayer.setMediaItem(MediaItem.fromUri(uri));
        if (latest.getResumeWindow() != PlaybackInfo.INDEX_UNSET) {
            exoPlayer.seekTo(latest.getResumeWindow(), latest.getResumePosition());
        }
        exoPlayer.prepare();
        playerView.setPlayer(exoPlayer);
    }

    public void play() {
        if (exoPlayer != null) exoPlayer.setPlayWhenReady(true);
    }

    public void pause() {
        if (exoPlayer != null) exoPlayer.setPlayWhenReady(false);
    }

    public boolean isPlaying() {
        return exoPlayer != null && exoPlayer.getPlayWhenReady();
    }

    @NonNull
    public PlaybackInfo getLatestPlaybackInfo() {
        if (exoPlayer != null) latest = new PlaybackInfo(exoPlayer.getCurrentWindowIndex(), exoPlayer.getCurrentPosition());
        return latest;
    }

    public void release() {
        if (exoPlayer == null) return;
        getLatestPlaybackInfo();
        playerView.setPlayer(null);
        exoPlayer.release();
        exoPlayer = null;
    }

    public void addEventListener(@NonNull Playable.EventListener listener) {
        listeners.add(listener);
        if (exoPlayer != null) exoPlayer.addListener(listener);
    }

    public void removeEventListener(Playable.EventListener listener) {
        listeners.remove(listener);
        if (exoPlayer != null) exoPlayer.removeListener(listener);
    }
}
