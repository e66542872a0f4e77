// Stand-in for android-gif-drawable (pl.droidsonroids.gif), written from the app's callers: shows a still image instead of native GIF decoding.
package pl.droidsonroids.gif;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The first frame of a GIF, shown still. It counts as running from creation. While it runs and has
 * listeners, a loop ends every {@link #LOOP_DURATION_MS} and the listeners are told (on the main
 * looper); with a loop count of n > 0 it stops after the n-th loop, with 0 (the default) it loops
 * for ever.
 */
public class GifDrawable extends BitmapDrawable implements Animatable {
    /** Play time of one loop. */
    static final long LOOP_DURATION_MS = 1000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<AnimationListener> listeners = new CopyOnWriteArrayList<>();
    private final Runnable loopEnd = this::onLoopEnd;
    private int loopCount;
    private int currentLoop;
    private boolean running = true;
    private boolean scheduled;

    public GifDrawable(Resources res, int id) throws Resources.NotFoundException, IOException {
        super(res, decode(res, id));
    }

    private static Bitmap decode(Resources res, int id) throws IOException {
        Bitmap bitmap = BitmapFactory.decodeResource(res, id);
        if (bitmap == null) throw new IOException("Cannot decode resource " + res.getResourceName(id));
        return bitmap;
    }

    public int getLoopCount() {
        return loopCount;
    }

    public void setLoopCount(int loopCount) {
        if (loopCount < 0 || loopCount > 0xffff) throw new IllegalArgumentException("Loop count of range <0, 65535>");
        this.loopCount = loopCount;
    }

    public void addAnimationListener(AnimationListener listener) {
        listeners.add(listener);
        schedule();
    }

    @Override
    public void start() {
        if (running) return;
        running = true;
        currentLoop = 0;
        schedule();
    }

    @Override
    public void stop() {
        running = false;
        scheduled = false;
        handler.removeCallbacks(loopEnd);
    }

    @Override
    public boolean isRunning() {
        return running;
    }

    private void schedule() {
        if (!running || scheduled || listeners.isEmpty()) return;
        scheduled = true;
        handler.postDelayed(loopEnd, LOOP_DURATION_MS);
    }

    private void onLoopEnd() {
        scheduled = false;
        int loop = currentLoop++;
        if (loopCount > 0 && currentLoop >= loopCount) running = false;
        for (AnimationListener listener : listeners) listener.onAnimationCompleted(loop);
        schedule();
    }
}
