/*
 * Sends a file as an OkHttp request body in 2048-byte chunks and posts upload percentages to the
 * listener on the main thread. The declared length is the file size, and the write loop runs only
 * while HTUtils.isNetworkAvailable returns true for the stored context.
 */
package com.zalrotra.app.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.BufferedSink;

public class ProgressRequestBody extends RequestBody {

    private String mPath;
    private Context mContext;
    private UploadCallbacks mListener;

    private static final int DEFAULT_BUFFER_SIZE = 2048;

    public interface UploadCallbacks {
        void onProgressUpdate(int percentage);

        void onError();

        void onFinish();
    }

    private File mFile;

    public ProgressRequestBody(final Context context, final File file, final UploadCallbacks listener) {
        this.mContext = context;
        this.mFile = file;
        this.mListener = listener;
    }

    @Override
    public MediaType contentType() {
        // A wildcard media type, so the body declares no specific content type.
        return MediaType.parse("*/*");
    }

    @Override
    public long contentLength() {
        return mFile.length();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        long fileLength = mFile.length();
        byte[] buffer = new byte[DEFAULT_BUFFER_SIZE];
        FileInputStream in = null;
        try {
            in = new FileInputStream(mFile);

            // Progress callbacks go through the main looper, whatever thread writeTo runs on.
            Handler handler = new Handler(Looper.getMainLooper());

            long uploaded = 0;
            int read;
            while ((read = in.read(buffer)) != -1 && HTUtils.isNetworkAvailable(mContext)) {

                // update progress on UI thread
                handler.post(new ProgressUpdater(uploaded, fileLength));

                // The update posted above uses the count from before this chunk, so a 5000-byte
                // file reports 0, 40 and then 81 by integer division.
                uploaded += read;
                sink.write(buffer, 0, read);
            }
        } finally {
            if (in != null)
                in.close();
        }
    }

    private class ProgressUpdater implements Runnable {
        private long mUploaded;
        private long mTotal;

        public ProgressUpdater(long u, long t) {
            this.mUploaded = u;
            this.mTotal = t;
        }

        @Override
        public void run() {
            // A zero-length file never gets here, because its first read returns -1 and no updater
            // is posted.
            mListener.onProgressUpdate((int) ((100 * mUploaded) / mTotal));
        }
    }
}
