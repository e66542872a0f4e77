/*
 * Drives learner6's program "p1" through the certificate flow, one step after another on shared
 * state. Before any module is complete, the certificate tile opens the earn screen and no grant
 * row exists. Once every module is set to 100 and synced, the same tile opens the generated screen
 * and a grant row appears. The test then checks the certificates list, how the image screen gets
 * its URL when none is earned and when the URL is missing, and the certificate timestamp kept
 * after a later program sync. The steps cannot be reordered, because each relies on the rows and
 * server state the earlier ones left.
 */
package com.zalrotra.app.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.zalrotra.app.R;
import com.zalrotra.app.Screens;
import com.zalrotra.app.SignedInUser;
import com.zalrotra.app.Wait;
import com.zalrotra.app.dbmodels.CertificateGrantTable;
import com.zalrotra.app.dbmodels.ModuleTable;
import com.zalrotra.app.objects.UserObject;
import com.zalrotra.app.operations.SyncDb;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** View or earn a program's certificate, and list my certificates. */
@RunWith(RobolectricTestRunner.class)
public class CertificateTest {

    /**
     * Clicks the certificate tile and returns whichever screen it started, so the caller can check
     * which one was chosen. The one-element array lets the lambda keep the intent it polled, since
     * a lambda cannot assign a local. Robolectric's getNextStartedActivity removes the intent it
     * returns, so it is read only inside the wait.
     */
    private static Intent certificateScreenOpenedFrom(Activity module) {
        module.findViewById(R.id.layoutCertificate).performClick();
        Intent[] next = new Intent[1];
        Wait.ticking(20, "certificate screen opened", () -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return next[0];
    }

    /**
     * Waits until the tile is visible and has a click listener; clicking earlier would start
     * nothing, and certificateScreenOpenedFrom would then time out.
     */
    private static Activity programScreen() {
        Activity module = Screens.start(ModuleActivityNew.class,
                new Intent(RuntimeEnvironment.getApplication(), ModuleActivityNew.class).putExtra("course_id", "p1"));
        Wait.ticking(20, "program screen ready", () -> module.findViewById(R.id.layoutCertificate).hasOnClickListeners()
                && module.findViewById(R.id.layoutCertificate).getVisibility() == View.VISIBLE);
        return module;
    }

    @Test
    public void completingTheModulesEarnsTheCertificateWhichIsThenListedAndShown() throws Exception {
        UserObject user = SignedInUser.as("learner6", "secret6");
        SignedInUser.syncPrograms();

        // The program's modules are downloaded from its screen; none is done yet, so the certificate is still to earn.
        Activity module = programScreen();
        // The wait needs exactly two stored modules for "p1"; a non-null list of any other size
        // keeps it waiting.
        module.findViewById(R.id.btnDownloadProgram).performClick();
        Wait.ticking(20, "modules stored", () -> {
            List<ModuleTable> modules = ModuleTable.Companion.getModuleByProgram("p1");
            return modules != null && modules.size() == 2;
        });
        assertEquals(CertificateEarnActivity.class.getName(), certificateScreenOpenedFrom(module).getComponent().getClassName());
        assertEquals(null, CertificateGrantTable.getCertificate("p1"));

        // Not earned: the image screen asks the server for the URL and is told there is none.
        Screens.start(CertificateImageActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CertificateImageActivity.class).putExtra("course_id", "p1"));
        // The alert text is compared with the string resource, so the check follows the resource's
        // wording.
        String notFound = RuntimeEnvironment.getApplication().getString(R.string.certificate_not_found_msg);
        Wait.ticking(20, "not-found alert", () -> notFound.equals(Screens.alertMessage()));

        // The learner completes every module and the progress is synced.
        for (ModuleTable m : ModuleTable.Companion.getModuleByProgram("p1")) {
            // Each module is marked complete, unsynced ("false") and freshly timestamped, then
            // saved, so the sync below treats its progress as unsent.
            m.setProgress(100f);
            m.setSync_status("false");
            m.setTimestamp(System.currentTimeMillis());
            m.save();
        }
        // The wait counts a null or an empty list of unsynced modules as done.
        new SyncDb().sync(true, false, null);
        Wait.ticking(20, "progress synced", () -> {
            List<ModuleTable> unsynced = ModuleTable.Companion.getUnsyncNodesPercentage();
            return unsynced == null || unsynced.isEmpty();
        });

        // A new program screen is opened, so the tile is wired from the now-complete progress.
        Activity again = programScreen();
        assertEquals(CertificateGeneratedActivity.class.getName(), certificateScreenOpenedFrom(again).getComponent().getClassName());
        assertNotNull(CertificateGrantTable.getCertificate("p1"));

        // My certificates lists it under the program's name; tapping it opens its image.
        CertificateViewActivity list = Screens.start(CertificateViewActivity.class);
        // The wait needs one item and a bound holder at position 0, so the click below has a view
        // to act on.
        RecyclerView recycler = list.findViewById(R.id.recyclerView);
        Wait.ticking(20, "certificate listed", () -> recycler.getAdapter() != null && recycler.getAdapter().getItemCount() == 1
                && recycler.findViewHolderForAdapterPosition(0) != null);
        assertTrue(Screens.texts(list).contains("Workplace Basics"));
        recycler.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent image = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(CertificateImageActivity.class.getName(), image.getComponent().getClassName());
        assertEquals("p1", image.getStringExtra("course_id"));
        // The URL in the intent must match the path on the server and the viewUrl stored in the
        // grant row.
        assertTrue(image.getStringExtra("certificate_image_url").endsWith("certificates/p1/u6.png"));
        assertEquals(image.getStringExtra("certificate_image_url"), CertificateGrantTable.getCertificate("p1").viewUrl);

        // Earned and without a URL at hand, the image screen fetches the URL and keeps it with the certificate.
        CertificateGrantTable grant = CertificateGrantTable.getCertificate("p1");
        // Clearing the stored URL makes the image screen fetch it again.
        grant.viewUrl = null;
        grant.save();
        Screens.start(CertificateImageActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CertificateImageActivity.class).putExtra("course_id", "p1"));
        // Reads the "CertificateGrant" row for programRefId "p1" from storage rather than from a
        // cached object.
        Wait.ticking(20, "URL fetched and kept", () -> SignedInUser.stored("CertificateGrant", "programRefId = ?", "p1").get("viewUrl") != null);
        assertTrue(CertificateGrantTable.getCertificate("p1").viewUrl.endsWith("certificates/p1/u6.png"));

        // Fetching the programs again keeps the time the server gives for the certificate, to the millisecond.
        SignedInUser.syncPrograms();
        // Compared as longs, so any loss of precision in the stored timestamp fails the test.
        assertEquals(SignedInUser.serverProgram(user, "p1").getAsJsonObject("certificate_meta").get("timestamp").getAsLong(),
                CertificateGrantTable.getCertificate("p1").timestamp);
    }
}
