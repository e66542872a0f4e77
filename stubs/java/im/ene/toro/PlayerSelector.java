// Stand-in for Toro (im.ene.toro3:toro, toro-ext-exoplayer), written from the app's callers.
package im.ene.toro;

import androidx.annotation.NonNull;

import java.util.Collection;
import java.util.Collections;
import java.util.List;

import im.ene.toro.widget.Container;

/** Picks which of the players that want to play (ordered by player order) actually play. */
public interface PlayerSelector {
    /** Plays the first player only. */
    PlayerSelector DEFAULT = (container, items) ->
            items.isEmpty() ? Collections.<ToroPlayer>emptyList() : Collections.singletonList(items.get(0));

    @NonNull
    Collection<ToroPlayer> select(@NonNull Container container, @NonNull List<ToroPlayer> items);
}
