// Stand-in for RichLinkPreview (io.github.ponnamkarthik:richlinkpreview), written from the app's callers.
package io.github.ponnamkarthik.richlinkpreview;

/** Result of {@link RichPreview#getPreview(String)}, delivered on the main looper. */
public interface ResponseListener {
    void onData(MetaData metaData);

    void onError(Exception e);
}
