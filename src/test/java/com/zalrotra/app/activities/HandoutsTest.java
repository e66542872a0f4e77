/*
 * Downloads program p1's handouts from the stub server through DownloadService and opens them in
 * their viewers. The cases are a PDF with text search, an image shown full screen, an image queued
 * by the handouts grid itself, and a video played through the app's stream URL. Each test signs in
 * as learner6 and syncs programs first, so the handout rows and their download rows for p1 exist
 * locally. `downloaded` and `search` are the shared steps, and each wait runs until its condition
 * holds.
 */
package com.zalrotra.app.activities;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.github.barteksc.pdfviewer.PDFView;
import com.zalrotra.app.HTApplication;
import com.zalrotra.app.R;
import com.zalrotra.app.Screens;
import com.zalrotra.app.SignedInUser;
import com.zalrotra.app.Wait;
import com.zalrotra.app.dbmodels.DownloadObjectTable;
import com.zalrotra.app.dbmodels.NewHandoutsTable;
import com.zalrotra.app.dialogs.SearchPdfFragment;
import com.zalrotra.app.objects.UserObject;
import com.zalrotra.app.utils.DownloadService;
import com.zalrotra.app.utils.HTUtils;
import com.zalrotra.stubserver.StoreView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.List;

/** A program's handouts, downloaded as the module screen queues them and opened in their viewers. */
@RunWith(RobolectricTestRunner.class)
public class HandoutsTest {

    /** The handout of program p1, downloaded by the app's DownloadService as the handouts list does on binding. */
    private static NewHandoutsTable downloaded(UserObject user, String refid, String objectType) {
        // Reads the handout row and its queued download row, starts the download for the user, and
        // waits until SignedInUser reports the refid downloaded under its type. The handout row
        // read before the download is what is returned.
        NewHandoutsTable handout = NewHandoutsTable.Companion.getHandout(refid, "p1");
        DownloadObjectTable queued = DownloadObjectTable.getDownloadObject(refid, objectType);
        DownloadService.getInstance().download(queued, false, user, null);
        Wait.ticking(20, refid + " downloaded", () -> SignedInUser.downloaded(refid, objectType));
        return handout;
    }

    private static SearchPdfFragment search(HandoutsPdfActivity pdf, String text) {
        pdf.findViewById(R.id.ivSearch).performClick();
        // A one-element array lets the lambda record the fragment it finds, because a captured
        // local must be effectively final.
        SearchPdfFragment[] shown = new SearchPdfFragment[1];
        Wait.ticking(20, "search opened", () -> {
            // Only a SearchPdfFragment whose view already exists is taken, since the search field
            // is read from that view.
            for (Fragment f : pdf.getSupportFragmentManager().getFragments()) {
                if (f instanceof SearchPdfFragment && f.getView() != null) shown[0] = (SearchPdfFragment) f;
            }
            return shown[0] != null;
        });
        ((EditText) shown[0].requireView().findViewById(R.id.etSearch)).setText(text);
        return shown[0];
    }

    @Test
    public void aPdfHandoutOpensAndItsSearchListsThePagesOfAWord() throws Exception {
        UserObject user = SignedInUser.as("learner6", "secret6");
        SignedInUser.syncPrograms();
        NewHandoutsTable handout = downloaded(user, "h1", "handouts_doc");
        // The stored path is built from the refid and the handout's extension. A non-empty file
        // shows the download wrote it there.
        File file = new File(HTUtils.getHandoutsDocStoragePath("h1", handout.getExtension()));
        assertTrue(file.length() > 0);

        // The extras the program screen's handouts list puts for a PDF.
        HandoutsPdfActivity pdf = Screens.start(HandoutsPdfActivity.class, new Intent(RuntimeEnvironment.getApplication(), HandoutsPdfActivity.class)
                .putExtra("handouts_refid", handout.getRefid()).putExtra("handouts_extension", handout.getExtension()).putExtra("handouts_url", handout.getUrl()));
        // The search icon becomes visible once the text has been extracted, which is what this
        // wait relies on.
        Wait.ticking(20, "text extracted", () -> pdf.findViewById(R.id.ivSearch).getVisibility() == View.VISIBLE);
        PDFView viewer = pdf.findViewById(R.id.pdfView);
        // The viewer's content description holds the path of the file it loaded, which ties the
        // viewer to the downloaded copy.
        assertEquals(file.toString(), viewer.getContentDescription().toString());

        // A word on page 2 lists that page; choosing it closes the search and shows the page.
        SearchPdfFragment found = search(pdf, "Page 2");
        RecyclerView results = found.requireView().findViewById(R.id.recyclerView);
        // Two rows are expected: a header with the result count and one row for the page.
        Wait.ticking(20, "one result", () -> results.getAdapter().getItemCount() == 2 && results.findViewHolderForAdapterPosition(1) != null);
        assertEquals(pdf.getString(R.string.search_result_found, 1),
                ((TextView) results.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tvSearchFound)).getText().toString());
        View row = results.findViewHolderForAdapterPosition(1).itemView;
        // The page row shows page "2" for the word found on that page.
        assertEquals(pdf.getString(R.string.page_no, "2"), ((TextView) row.findViewById(R.id.tvPage)).getText().toString());
        row.performClick();
        // getCurrentPage counts from zero, so page 2 is index 1. The search fragment must also
        // have been removed.
        Wait.ticking(20, "page shown", () -> viewer.getCurrentPage() == 1 && !found.isAdded());

        // A word that is not in the document finds nothing.
        SearchPdfFragment none = search(pdf, "giraffe");
        RecyclerView empty = none.requireView().findViewById(R.id.recyclerView);
        // With no match, only the header row is left, and it shows a count of 0.
        Wait.ticking(20, "no result", () -> empty.getAdapter().getItemCount() == 1 && empty.findViewHolderForAdapterPosition(0) != null);
        assertEquals(pdf.getString(R.string.search_result_found, 0),
                ((TextView) empty.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tvSearchFound)).getText().toString());
    }

    @Test
    public void anImageHandoutOpensFullScreenOnceDownloaded() {
        UserObject user = SignedInUser.as("learner6", "secret6");
        // syncPrograms throws a checked exception, which is wrapped here because this test does
        // not declare throws.
        try {
            SignedInUser.syncPrograms();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        NewHandoutsTable handout = downloaded(user, "h2", "handouts_image");
        assertEquals("handouts_image", handout.getType());
        assertTrue(new File(HTUtils.getHandoutsImageStoragePath("h2", handout.getExtension())).exists());

        // The extras the handouts list puts for a handout that is not a document.
        HandoutsFullScreenActivity screen = Screens.start(HandoutsFullScreenActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), HandoutsFullScreenActivity.class)
                        .putExtra("course_id", "p1").putExtra("course_name", "Workplace Basics").putExtra("handouts", handout));
        SubsamplingScaleImageView image = screen.findViewById(R.id.iv);
        assertEquals(View.VISIBLE, image.getVisibility());
        // The view is visible at once, while the image itself is waited for until it is loaded.
        Wait.ticking(20, "image shown", image::hasImage);
    }

    @Test
    public void anImageHandoutInTheImagesGridIsStoredWhereItsViewerLooks() throws Exception {
        SignedInUser.as("learner6", "secret6");
        SignedInUser.syncPrograms();
        // The screen is only started, not kept. Binding its grid queues the missing image
        // download, which the wait below sees finish.
        Screens.start(HandoutDetailsActivity.class, new Intent(RuntimeEnvironment.getApplication(), HandoutDetailsActivity.class)
                .putExtra("course_id", "p1").putExtra("course_name", "Workplace Basics").putExtra("type", "handouts_image"));
        // binding the grid queues the missing image under its own type
        Wait.ticking(20, "h2 downloaded", () -> SignedInUser.downloaded("h2", "handouts_image"));
        NewHandoutsTable handout = NewHandoutsTable.Companion.getHandout("h2", "p1");
        // The grid's download lands at the same image storage path that the full-screen viewer
        // reads.
        assertTrue(new File(HTUtils.getHandoutsImageStoragePath("h2", handout.getExtension())).exists());
    }

    @Test
    public void aVideoHandoutOnceDownloadedPlaysFullScreenThroughTheStreamServer() throws Exception {
        UserObject user = SignedInUser.as("learner6", "secret6");
        SignedInUser.syncPrograms();
        NewHandoutsTable handout = downloaded(user, "h5", "handouts_video");
        // Screens.playing below looks through this list of media players for one playing the
        // stream URL.
        List<ShadowMediaPlayer> players = Screens.players();

        // Built with an ActivityController rather than Screens.start, so the finally block can
        // pause this screen.
        ActivityController<HandoutsFullScreenActivity> screen = Robolectric.buildActivity(HandoutsFullScreenActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), HandoutsFullScreenActivity.class)
                        .putExtra("course_id", "p1").putExtra("course_name", "Workplace Basics").putExtra("handouts", handout)).setup();
        assertEquals(View.VISIBLE, screen.get().findViewById(R.id.videoViewLayout).getVisibility());
        String stream = HTApplication.getAppContext().getStreamUrl();
        Wait.ticking(20, "the video playing from the stream server", () -> Screens.playing(players, stream));
        // what the player reads there is the handout's video, decrypted from the stored file
        try (InputStream in = new URL(stream).openStream()) {
            // Compares every byte read from the stream URL with the file the stub server holds at
            // the handout's URL.
            assertArrayEquals(StoreView.file(Screens.server(), handout.getUrl()), in.readAllBytes());
        } finally {
            // Pausing the screen runs whether or not the comparison passed.
            screen.pause();
        }
    }
}
