package com.zalrotra.app.server;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zalrotra.app.Screens;
import com.zalrotra.app.SignedInUser;
import com.zalrotra.app.dbmodels.DownloadObjectTable;
import com.zalrotra.app.listeners.DownloadAssetsServiceListener;
import com.zalrotra.app.objects.UserObject;
import com.zalrotra.app.utils.DownloadService;
import com.zalrotra.app.utils.HTUtils;
import com.zalrotra.app.utils.UserObjectSerializer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;

/** Offline media: an asset DownloadService stores encrypted is served decrypted by StreamServer. */
@RunWith(RobolectricTestRunner.class)
public class StreamServerTest {

    /**
     * Reads the whole response body; try-with-resources closes the stream even when reading fails.
     */
    private static byte[] get(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return in.readAllBytes();
        }
    }

    @Test
    public void downloadedImageIsStoredEncryptedAndStreamedBackDecrypted() throws Exception {
        UserObject user = SignedInUser.as("learner1", "secret1");
        String url = Screens.server().url() + "files/office_front.png";
        DownloadObjectTable asset = new DownloadObjectTable();
        asset.name = "c2_0";
        asset.objectType = "image";
        asset.url = url;
        asset.refId = "c2";
        asset.extension = HTUtils.getImageExtension(url);
        asset.save();

        // A one-element array lets the anonymous listener set the flag, since a local it captures
        // must be effectively final.
        boolean[] done = {false};
        ArrayList<DownloadObjectTable> batch = new ArrayList<>();
        batch.add(asset);
        DownloadService.getInstance().setBatch(batch, true, UserObjectSerializer.getSerializedObject(RuntimeEnvironment.getApplication()),
                new DownloadAssetsServiceListener() {
                    @Override
                    public void onComplete(DownloadObjectTable downloadObject) {
                        done[0] = true;
                    }
                });
        // Polls for up to 15000 ms, idling the main looper each time so callbacks posted to the
        // main thread can run; the 20 ms sleep gives the download threads time in between.
        long end = System.currentTimeMillis() + 15000;
        while (!done[0] && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        assertTrue(done[0]);
        assertTrue(DownloadObjectTable.getDownloadObject("c2_0", "image").isDownloaded);

        // The original is fetched from the server again so the stored copy can be compared byte
        // for byte.
        byte[] original = get(url);
        File stored = new File(HTUtils.getImageStoragePath("c2_0", asset.extension));
        // Differing bytes show the asset was not written to disk as it was downloaded.
        assertFalse(java.util.Arrays.equals(original, Files.readAllBytes(stored.toPath())));

        StreamServer stream = new StreamServer(stored, url, user.userRefId);
        try {
            // The asset's name, "c2_0", is the path served by the stream server.
            assertArrayEquals(original, get("http://127.0.0.1:8080/" + "c2_0"));
            HttpURLConnection range = (HttpURLConnection) new URL("http://127.0.0.1:8080/c2_0").openConnection();
            // An open-ended range from 0 must be answered for the whole file; for a 1000-byte
            // image, the header reads "bytes 0-999/1000".
            range.setRequestProperty("Range", "bytes=0-");
            assertEquals("bytes 0-" + (original.length - 1) + "/" + original.length, range.getHeaderField("Content-Range"));
            range.disconnect();
        } finally {
            // Stopping in finally frees port 8080 even when an assertion fails, so later tests can
            // start their own stream server.
            stream.stop();
        }
    }
}
