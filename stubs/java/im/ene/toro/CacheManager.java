// Stand-in for Toro (im.ene.toro3:toro, toro-ext-exoplayer), written from the app's callers.
package im.ene.toro;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/** Maps player orders to stable keys, so a Container keeps playback positions across recycling. */
public interface CacheManager {
    @Nullable
    Object getKeyForOrder(int order);

    @Nullable
    Integer getOrderForKey(@NonNull Object key);
}
