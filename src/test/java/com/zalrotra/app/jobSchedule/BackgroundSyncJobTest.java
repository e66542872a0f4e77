/*
 * Checks that signing in schedules exactly one periodic job under BackgroundSyncJob's tag, and
 * that running it sends each kind of pending row and marks that row synced. Each test first saves
 * a row whose sync_status is the string "false" and then calls Wait.pass(1000). It then runs the
 * scheduled request through JobProxy.Common, the same path the platform's job service takes, and
 * expects SUCCESS. Finally it polls the stored row until sync_status reads "true". The scheduled()
 * helper is shared by all three tests and fails fast if login left zero or several requests under
 * the tag.
 */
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
import com.zalrotra.app.dbmodels.ThreadInboxTable;
import com.zalrotra.app.dbmodels.ThreadMessageTable;
import com.zalrotra.app.objects.UserObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Set;

/** The hourly background sync scheduled at login. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundSyncJobTest {

    /**
     * Saves a module at progress 50 with sync_status "false", so the job has module progress
     * pending; the tests compare sync_status as the string "true", not a boolean.
     */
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
        // Builds the proxy for the request's own job id and executes the request, so the test gets
        // back the Job.Result the job itself returned.
        return new JobProxy.Common(RuntimeEnvironment.getApplication(), new JobCat("test"), request.getJobId())
                .executeJobRequest(request, null);
    }

    private static JobRequest scheduled() {
        Set<JobRequest> requests = JobManager.instance().getAllJobRequestsForTag(BackgroundSyncJob.Companion.getTAG());
        // Exactly one request must exist, so scheduling twice fails here instead of running
        // whichever request the set happens to yield first.
        assertEquals(1, requests.size());
        return requests.iterator().next();
    }

    /** Logs in a user who has synced before. */
    private static void syncedUser() {
        SignedInUser.throughScreens("learner1", "secret1");
        UserObject user = SignedInUser.user();
        // With the user already flagged as synced, the user record is not pending, so each later
        // test exercises only the row it saves.
        user.isUserSync = true;
        SignedInUser.save(user);
    }

    @Test
    public void theHourlyJobSendsPendingProgress() {
        SignedInUser.throughScreens("learner1", "secret1");
        JobRequest request = scheduled();
        assertTrue(request.isPeriodic());
        // 3600000 ms is 60 × 60 × 1000, one hour; the 300000 ms flex is five minutes.
        assertEquals(3600000L, request.getIntervalMs());
        assertEquals(300000L, request.getFlexMs());

        // The module is saved only after the schedule is checked, so the same request that was
        // scheduled at login is the one that picks it up.
        unsyncedModule();
        Wait.pass(1000);
        assertEquals(Job.Result.SUCCESS, run(request));
        // Reads sync_status back from storage by refid rather than from the in-memory object, so
        // only a persisted update passes.
        Wait.ticking(50, "the module synced", () -> "true".equals(SignedInUser.stored("ModuleTable", "refid = ?", "m1").getAsString("sync_status")));
        Wait.ticking(50, "the user marked synced", () -> SignedInUser.user().isUserSync);
    }

    @Test
    public void theHourlyJobSendsAReadMessageWhenNothingElseIsPending() {
        syncedUser();
        ThreadMessageTable message = new ThreadMessageTable();
        message.message_refid = "msg1";
        message.thread_id = "t1";
        message.is_read = true;
        message.read_timestamp = System.currentTimeMillis();
        message.sync_status = "false";
        message.save();
        Wait.pass(1000);
        assertEquals(Job.Result.SUCCESS, run(scheduled()));
        Wait.ticking(50, "the message synced", () -> "true".equals(SignedInUser.stored("ThreadMessageTable", "message_refid = ?", "msg1").getAsString("sync_status")));
    }

    @Test
    public void theHourlyJobMarksAThreadsTimeSyncedOnceSent() {
        syncedUser();
        ThreadInboxTable thread = new ThreadInboxTable();
        thread.thread_id = "t1";
        thread.sender_refid = "u2";
        thread.views = 1;
        thread.total_time = 30;
        thread.sync_status = "false";
        thread.save();
        Wait.pass(1000);
        assertEquals(Job.Result.SUCCESS, run(scheduled()));
        Wait.ticking(50, "the thread synced", () -> "true".equals(SignedInUser.stored("ThreadInboxTable", "thread_id = ?", "t1").getAsString("sync_status")));
        // The thread was saved with total_time 30; after the send, the stored value is 0, so time
        // already sent is cleared rather than resent on the next run.
        assertEquals(0L, (long) SignedInUser.stored("ThreadInboxTable", "thread_id = ?", "t1").getAsLong("total_time"));
    }
}
