// Stand-in for android-gif-drawable (pl.droidsonroids.gif), written from the app's callers: shows a still image instead of native GIF decoding.
package pl.droidsonroids.gif;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/** An ImageView for {@link GifDrawable}s (a GIF in android:src shows its first frame). */
public class GifImageView extends ImageView {
    public GifImageView(Context context) {
        super(context);
    }

    public GifImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GifImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
