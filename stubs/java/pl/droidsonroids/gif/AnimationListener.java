// Stand-in for android-gif-drawable (pl.droidsonroids.gif), written from the app's callers: shows a still image instead of native GIF decoding.
package pl.droidsonroids.gif;

/** Told when a loop of a {@link GifDrawable} ends. */
public interface AnimationListener {
    void onAnimationCompleted(int loopNumber);
}
