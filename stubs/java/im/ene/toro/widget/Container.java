// Stand-in for Toro (im.ene.toro3:toro, toro-ext-exoplayer), written from the app's callers.
package im.ene.toro.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import im.ene.toro.CacheManager;
import im.ene.toro.PlayerSelector;
import im.ene.toro.ToroPlayer;
import im.ene.toro.media.PlaybackInfo;

/**
 * A RecyclerView that plays its {@link ToroPlayer} ViewHolders: whenever it settles (layout done,
 * scrolling idle), players that want to play are initialized, the {@link PlayerSelector} picks
 * which of them play, and the others pause. A player leaving the screen is released; with a
 * {@link CacheManager} its playback position is kept and given back when it is initialized again.
 */
public class Container extends RecyclerView {
    private final Set<ToroPlayer> attached = new LinkedHashSet<>();
    private final Set<ToroPlayer> initialized = new LinkedHashSet<>();
    /**
     * Saved positions live only in this map and are lost with the view, unlike the library's
     * Container, which also writes them into its saved instance state so they survive recreation.
     */
    private final Map<Object, PlaybackInfo> savedInfos = new HashMap<>();
    private final Runnable updater = this::dispatchUpdate;
    private PlayerSelector playerSelector = PlayerSelector.DEFAULT;
    private CacheManager cacheManager;

    public Container(@NonNull Context context) {
        this(context, null);
    }

    public Container(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Container(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Nullable
    public CacheManager getCacheManager() {
        return cacheManager;
    }

    public void setCacheManager(@Nullable CacheManager cacheManager) {
        this.cacheManager = cacheManager;
    }

    public void setPlayerSelector(@Nullable PlayerSelector playerSelector) {
        this.playerSelector = playerSelector != null ? playerSelector : PlayerSelector.DEFAULT;
        scheduleUpdate();
    }

    @Override
    public void onChildAttachedToWindow(@NonNull View child) {
        super.onChildAttachedToWindow(child);
        ViewHolder holder = getChildViewHolder(child);
        if (holder instanceof ToroPlayer) {
            attached.add((ToroPlayer) holder);
            scheduleUpdate();
        }
    }

    @Override
    public void onChildDetachedFromWindow(@NonNull View child) {
        super.onChildDetachedFromWindow(child);
        ViewHolder holder = getChildViewHolder(child);
        if (holder instanceof ToroPlayer) {
            attached.remove(holder);
            releasePlayer((ToroPlayer) holder);
        }
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state == SCROLL_STATE_IDLE) scheduleUpdate();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        scheduleUpdate();
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(updater);
        for (ToroPlayer player : new ArrayList<>(initialized)) releasePlayer(player);
        super.onDetachedFromWindow();
    }

    private void scheduleUpdate() {
        removeCallbacks(updater);
        post(updater);
    }

    private void dispatchUpdate() {
        if (getScrollState() != SCROLL_STATE_IDLE) return;
        List<ToroPlayer> candidates = new ArrayList<>();
        for (ToroPlayer player : attached) if (player.wantsToPlay()) candidates.add(player);
        Collections.sort(candidates, (a, b) -> Integer.compare(a.getPlayerOrder(), b.getPlayerOrder()));
        for (ToroPlayer player : candidates) if (initialized.add(player)) player.initialize(this, restoreInfo(player));
        Collection<ToroPlayer> selected = playerSelector.select(this, candidates);
        for (ToroPlayer player : initialized) if (!selected.contains(player) && player.isPlaying()) player.pause();
        for (ToroPlayer player : selected) if (!player.isPlaying()) player.play();
    }

    private void releasePlayer(ToroPlayer player) {
        if (!initialized.remove(player)) return;
        Object key = keyOf(player);
        if (key != null) savedInfos.put(key, player.getCurrentPlaybackInfo());
        player.pause();
        player.release();
    }

    private PlaybackInfo restoreInfo(ToroPlayer player) {
        Object key = keyOf(player);
        PlaybackInfo info = key != null ? savedInfos.get(key) : null;
        return info != null ? info : new PlaybackInfo();
    }

    private Object keyOf(ToroPlayer player) {
        int order = player.getPlayerOrder();
        return cacheManager != null && order != NO_POSITION ? cacheManager.getKeyForOrder(order) : null;
    }
}
