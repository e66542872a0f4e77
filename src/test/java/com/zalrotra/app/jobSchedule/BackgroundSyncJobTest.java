package com.zalrotra.app.jobSchedule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.evernote.android.job.Job;
import com.evernote.android.job.JobManager;
import com.evernote.android.job.JobProxy;
import com.evernote.android.job.JobRequest;
import com.evernote.android.job.util.JobCat;
import com.zalrotra.app.SignedInUser;
import com.zalrotra.app.Wait;
import com.zalrotra.app.dbmodels.ModuleTable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Set;

/** The hourly background sync scheduled at login. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundSyncJobTest {

    private static ModuleTable unsyncedModule() {
        ModuleTable module = new ModuleTable();
        module.setRefid("m1");
        module.setName("m1");
        module.setParent("p1");
        module.setProgress(50f);
        module.setTimestamp(System.currentTimeMillis());
        module.setSync_status("false");
        module.save();
        return module;
    }

    /** Runs the scheduled request the way the platform's job service does. */
    private static Job.Result run(JobRequest request) {
        return new JobProxy.Common(RuntimeEnvironment.getApplication(), new JobCat("test"), request.getJobId())
                .executeJobRequest(request, null);
    }

    private static JobRequest scheduled() {
        Set<JobRequest> requests = JobManager.instance().getAllJobRequestsForTag(BackgroundSyncJob.Companion.getTAG());
        assertEquals(1, requests.size());
        return requests.iterator().next();
    }

    @Test
    public void theHourlyJobSendsPendingProgress() {
        SignedInUser.throughScreens("learner1", "secret1");
        JobRequest request = scheduled();
        assertTrue(request.isPeriodic());
        assertEquals(3600000L, request.getIntervalMs());
        assertEquals(300000L, request.getFlexMs());

        unsyncedModule();
        Wait.pass(1000);
        assertEquals(Job.Result.SUCCESS, run(request));
        Wait.ticking(50, "the module synced", () -> "true".equals(SignedInUser.stored("ModuleTable", "refid = ?", "m1").getAsString("sync_status")));
        Wait.ticking(50, "the user marked synced", () -> SignedInUser.user().isUserSync);
    }
}
