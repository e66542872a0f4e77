// Stand-in for Toro (im.ene.toro3:toro, toro-ext-exoplayer), written from the app's callers.
package im.ene.toro.exoplayer;

import com.google.android.exoplayer2.Player;

/** Listener types of a played media item. */
public interface Playable {
    /** ExoPlayer events of the player behind an {@link ExoPlayerViewHelper}. */
    interface EventListener extends Player.EventListener {
    }

    /** An EventListener that ignores every event; override what you need. */
    class DefaultEventListener implements EventListener {
    }
}
