/*
 * Downloads one image handout and one document handout in a single batch and counts listener
 * callbacks until both complete. The stored image must differ from the server's bytes, while the
 * document must match them exactly. The stored image is then requested through StreamServer, which
 * must return the server's original bytes.
 */
package com.zalrotra.app.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zalrotra.app.Screens;
import com.zalrotra.app.SignedInUser;
import com.zalrotra.app.Wait;
import com.zalrotra.app.dbmodels.DownloadObjectTable;
import com.zalrotra.app.objects.UserObject;
import com.zalrotra.app.server.StreamServer;
import com.zalrotra.stubserver.StoreView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/** Assets downloaded and stored encrypted (documents excepted), played back decrypted through StreamServer. */
@RunWith(RobolectricTestRunner.class)
public class DownloadServiceTest {

    @After
    public void signOut() {
        SignedInUser.signOut();
    }

    /**
     * Points the asset at the stub server's files/ path and saves it under course p1 before it is
     * queued.
     */
    private static DownloadObjectTable asset(String name, String type, String file, String extension) {
        DownloadObjectTable d = new DownloadObjectTable();
        d.name = name;
        d.objectType = type;
        d.url = Screens.server().url() + "files/" + file;
        d.extension = extension;
        d.courseRefId = "p1";
        d.save();
        return d;
    }

    @Test
    public void assetsAreStoredEncryptedAndStreamedBackDecryptedButDocumentsStayPlain() throws Exception {
        UserObject user = SignedInUser.as("learner1", "secret1");
        DownloadObjectTable image = asset("h2", "handouts_image", "office_map.png", ".png");
        DownloadObjectTable doc = asset("h1", "handouts_doc", "employee_handbook.pdf", ".pdf");
        // An AtomicInteger counts completions safely even if the listener is called from another
        // thread; the wait ends when both assets have reported.
        AtomicInteger done = new AtomicInteger();
        DownloadService.getInstance().setBatch(Arrays.asList(image, doc), true, user, table -> done.incrementAndGet());
        Wait.ticking(10, () -> done.get() == 2);

        assertTrue(DownloadObjectTable.getDownloadObject("h2", "handouts_image").isDownloaded);
        assertTrue(DownloadObjectTable.getDownloadObject("h1", "handouts_doc").isDownloaded);
        // StoreView.file takes the server's bytes straight from its store, not over HTTP, so the
        // comparison does not depend on another download.
        byte[] png = StoreView.file(Screens.server(), image.url);
        File stored = new File(HTUtils.getHandoutsImageStoragePath("h2", ".png"));
        assertFalse(Arrays.equals(png, Files.readAllBytes(stored.toPath())));
        // The document is compared with the server's bytes and must match exactly, unlike the
        // image.
        assertArrayEquals(StoreView.file(Screens.server(), doc.url),
                Files.readAllBytes(new File(HTUtils.getHandoutsDocStoragePath("h1", ".pdf")).toPath()));

        StreamServer stream = new StreamServer(stored, image.url, user.userRefId);
        // Unlike StreamServerTest, the request path here carries the ".png" extension after the
        // asset name.
        try (Response response = new OkHttpClient().newCall(new Request.Builder().url("http://127.0.0.1:8080/h2.png").build()).execute()) {
            assertArrayEquals(png, response.body().bytes());
        } finally {
            // Stopping in finally frees port 8080 even if the comparison fails.
            stream.stop();
        }
    }
}
