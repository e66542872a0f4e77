// Stand-in for Toro (im.ene.toro3:toro, toro-ext-exoplayer), written from the app's callers.
package im.ene.toro;

import android.graphics.Point;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewParent;

import androidx.annotation.NonNull;

public final class ToroUtil {
    private ToroUtil() {
    }

    /** Visible part of the player view, from 0 (hidden) to 1 (fully shown). */
    public static float visibleAreaOffset(@NonNull ToroPlayer player, ViewParent container) {
        View playerView = player.getPlayerView();
        Rect drawRect = new Rect();
        playerView.getDrawingRect(drawRect);
        int drawArea = drawRect.width() * drawRect.height();
        Rect playerRect = new Rect();
        boolean visible = playerView.getGlobalVisibleRect(playerRect, new Point());
        return visible && drawArea > 0 ? playerRect.width() * playerRect.height() / (float) drawArea : 0f;
    }
}
