// Stand-in for RichLinkPreview (io.github.ponnamkarthik:richlinkpreview), written from the app's callers.
package io.github.ponnamkarthik.richlinkpreview;

import android.os.Handler;
import android.os.Looper;
import android.text.Html;

import java.io.IOException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Fetches a page with OkHttp on a background thread and reads its og:/twitter: title, description
 * and image meta tags (falling back to <title>, meta description and link rel=image_src).
 */
public class RichPreview {
    private static final OkHttpClient CLIENT = new OkHttpClient();
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(runnable -> {
        Thread thread = new Thread(runnable, "RichPreview");
        thread.setDaemon(true);
        return thread;
    });
    private static final Pattern TAG = Pattern.compile("<(meta|link)\\s[^>]*>", Pattern.CASE_INSENSITIVE);
    private static final Pattern ATTR = Pattern.compile("([\\w:-]+)\\s*=\\s*(?:\"([^\"]*)\"|'([^']*)'|([^\\s>]+))");
    private static final Pattern TITLE = Pattern.compile("<title[^>]*>(.*?)</title>", Pattern.CASE_INSENSITIVE | Pattern.DOTALL);

    private final ResponseListener responseListener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public RichPreview(ResponseListener responseListener) {
        this.responseListener = responseListener;
    }

    public void getPreview(final String url) {
        EXECUTOR.execute(() -> {
            try {
                Request request = new Request.Builder().url(url).header("User-Agent", "Mozilla/5.0").build();
                try (Response response = CLIENT.newCall(request).execute()) {
                    if (!response.isSuccessful()) throw new IOException("HTTP " + response.code() + " for " + url);
                    final MetaData metaData = parse(response.body().string(), response.request().url());
                    mainHandler.post(() -> responseListener.onData(metaData));
                }
            } catch (final Exception e) {
                mainHandler.post(() -> responseListener.onError(e));
            }
        });
    }

    private static MetaData parse(String html, HttpUrl base) {
        Map<String, String> meta = new HashMap<>();
        String imageSrc = null;
        Matcher tag = TAG.matcher(html);
        while (tag.find()) {
            Map<String, String> attrs = new HashMap<>();
            Matcher attr = ATTR.matcher(tag.group());
            while (attr.find()) {
                String value = attr.group(2) != null ? attr.group(2) : attr.group(3) != null ? attr.group(3) : attr.group(4);
                attrs.put(attr.group(1).toLowerCase(Locale.ROOT), value);
            }
            if (tag.group(1).equalsIgnoreCase("link")) {
                if ("image_src".equalsIgnoreCase(attrs.get("rel")) && imageSrc == null) imageSrc = attrs.get("href");
                continue;
            }
            String key = attrs.containsKey("property") ? attrs.get("property") : attrs.get("name");
            if (key != null && attrs.get("content") != null) {
                key = key.toLowerCase(Locale.ROOT);
                if (!meta.containsKey(key)) meta.put(key, attrs.get("content"));
            }
        }
        Matcher title = TITLE.matcher(html);
        // Only the title, the description and the image URL are filled in this stub; the library
        // also fills the page URL, site name, favicon and media type of its MetaData, which stay
        // unset here.
        MetaData data = new MetaData();
        data.setTitle(text(first(meta.get("og:title"), meta.get("twitter:title"), title.find() ? title.group(1) : null)));
        data.setDescription(text(first(meta.get("og:description"), meta.get("twitter:description"), meta.get("description"))));
        String image = first(meta.get("og:image"), meta.get("twitter:image"), imageSrc);
        HttpUrl imageUrl = image == null ? null : base.resolve(text(image));
        data.setImageurl(imageUrl == null ? "" : imageUrl.toString());
        return data;
    }

    private static String first(String... values) {
        for (String value : values) if (value != null && !value.trim().isEmpty()) return value;
        return null;
    }

    private static String text(String value) {
        return value == null ? "" : Html.fromHtml(value, Html.FROM_HTML_MODE_LEGACY).toString().trim();
    }
}
