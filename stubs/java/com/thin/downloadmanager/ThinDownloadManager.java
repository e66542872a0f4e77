// Stand-in for ThinDownloadManager (com.mani:ThinDownloadManager), written from the app's callers.
package com.thin.downloadmanager;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Runs {@link DownloadRequest}s with OkHttp on a small thread pool, higher priority first, and
 * posts their status callbacks to the main looper. release() cancels every queued or running
 * request; a released manager accepts no more requests.
 */
public class ThinDownloadManager {
    private static final int ERROR_FILE_ERROR = 1001;
    private static final int ERROR_UNHANDLED_HTTP_CODE = 1002;
    private static final int ERROR_DOWNLOAD_CANCELLED = 1008;
    private static final int ERROR_CONNECTION_TIMEOUT_AFTER_RETRIES = 1009;
    private static final int POOL_SIZE = 3;
    private static final OkHttpClient CLIENT = new OkHttpClient();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final AtomicInteger sequence = new AtomicInteger();
    private final Map<Integer, DownloadRequest> requests = new ConcurrentHashMap<>();
    private final ThreadPoolExecutor executor = new ThreadPoolExecutor(POOL_SIZE, POOL_SIZE, 30, TimeUnit.SECONDS,
            new PriorityBlockingQueue<Runnable>(), runnable -> {
                Thread thread = new Thread(runnable, "ThinDownloadManager");
                thread.setDaemon(true);
                return thread;
            });
    private volatile boolean released;

    /**
     * In this stub the loggingEnabled argument is ignored and nothing is logged, whereas in
     * ThinDownloadManager it switches the library's logging on.
     */
    public ThinDownloadManager(boolean loggingEnabled) {
        executor.allowCoreThreadTimeOut(true);
    }

    /** Queues the request and returns its download id. */
    public int add(DownloadRequest request) {
        if (released) throw new IllegalStateException("add() called on a released ThinDownloadManager");
        if (request.destinationUri == null || request.destinationUri.getPath() == null) {
            throw new IllegalArgumentException("DownloadRequest has no destination");
        }
        int id = sequence.incrementAndGet();
        request.downloadId = id;
        requests.put(id, request);
        executor.execute(new Job(request, id));
        return id;
    }

    public void release() {
        released = true;
        for (DownloadRequest request : requests.values()) request.cancelled = true;
        executor.shutdown();
    }

    public boolean isReleased() {
        return released;
    }

    private final class Job implements Runnable, Comparable<Job> {
        final DownloadRequest request;
        final int order;

        Job(DownloadRequest request, int order) {
            this.request = request;
            this.order = order;
        }

        @Override
        public int compareTo(Job other) {
            int byPriority = other.request.priority.ordinal() - request.priority.ordinal();
            return byPriority != 0 ? byPriority : order - other.order;
        }

        @Override
        public void run() {
            try {
                while (true) {
                    try {
                        download();
                        return;
                    } catch (Fatal e) {
                        fail(e.code, e.getMessage());
                        return;
                    } catch (IOException e) {
                        if (request.cancelled) {
                            fail(ERROR_DOWNLOAD_CANCELLED, "Download cancelled");
                            return;
                        }
                        if (!request.retryPolicy.retry()) {
                            fail(ERROR_CONNECTION_TIMEOUT_AFTER_RETRIES, "Connection failed after retries: " + e);
                            return;
                        }
                    }
                }
            } finally {
                requests.remove(request.downloadId);
            }
        }

        private void download() throws IOException {
            if (request.cancelled) throw new IOException("cancelled");
            int timeout = request.retryPolicy.getCurrentTimeout();
            OkHttpClient client = CLIENT.newBuilder()
                    .connectTimeout(timeout, TimeUnit.MILLISECONDS)
                    .readTimeout(timeout, TimeUnit.MILLISECONDS)
                    .build();
            Request.Builder builder = new Request.Builder().url(request.uri.toString());
            for (Map.Entry<String, String> header : request.customHeaders.entrySet()) {
                if (header.getKey() != null && header.getValue() != null) builder.addHeader(header.getKey(), header.getValue());
            }
            try (Response response = client.newCall(builder.build()).execute()) {
                if (!response.isSuccessful()) {
                    throw new Fatal(ERROR_UNHANDLED_HTTP_CODE, "Unhandled HTTP response:" + response.code() + " message:" + response.message());
                }
                ResponseBody body = response.body();
                long total = body.contentLength();
                File destination = new File(request.destinationUri.getPath());
                File parent = destination.getParentFile();
                if (parent != null && !parent.exists()) parent.mkdirs();
                long done = 0;
                int lastProgress = -1;
                OutputStream out;
                try {
                    out = new FileOutputStream(destination);
                } catch (IOException e) {
                    throw new Fatal(ERROR_FILE_ERROR, "Cannot write " + destination + ": " + e.getMessage());
                }
                try (InputStream in = body.byteStream()) {
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        if (request.cancelled) throw new IOException("cancelled");
                        out.write(buffer, 0, n);
                        done += n;
                        int progress = total > 0 ? (int) (done * 100 / total) : -1;
                        if (progress != lastProgress) {
                            lastProgress = progress;
                            progress(total, done, progress);
                        }
                    }
                } finally {
                    out.close();
                }
            }
            mainHandler.post(() -> {
                if (request.statusListener != null) request.statusListener.onDownloadComplete(request);
            });
        }

        private void progress(final long total, final long downloaded, final int progress) {
            mainHandler.post(() -> {
                if (request.statusListener != null) request.statusListener.onProgress(request, total, downloaded, progress);
            });
        }

        private void fail(final int code, final String message) {
            if (request.deleteDestinationFileOnFailure && request.destinationUri != null) {
                new File(request.destinationUri.getPath()).delete();
            }
            mainHandler.post(() -> {
                if (request.statusListener != null) request.statusListener.onDownloadFailed(request, code, message);
            });
        }
    }

    /** An HTTP error status or a file error: reported at once, not retried. */
    private static final class Fatal extends IOException {
        final int code;

        Fatal(int code, String message) {
            super(message);
            this.code = code;
        }
    }
}
