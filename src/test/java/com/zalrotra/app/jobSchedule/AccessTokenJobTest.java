/*
 * Robolectric tests for access-token refresh and for the paths that force a logout. Users log in
 * through the real login screens with logIn(). runScheduled() finds the single request the app
 * scheduled under a tag, cancels it and invokes the job's onRunJob by reflection. foreground()
 * fakes a running task so the logout paths treat the app as visible. Every logout test ends in
 * assertLoggedOutToLogin, which requires LoginActivity to have been started with
 * FLAG_ACTIVITY_CLEAR_TASK.
 */
package com.zalrotra.app.jobSchedule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.evernote.android.job.Job;
import com.evernote.android.job.JobManager;
import com.evernote.android.job.JobRequest;
import com.zalrotra.app.HTApplication;
import com.zalrotra.app.R;
import com.zalrotra.app.Screens;
import com.zalrotra.app.Wait;
import com.zalrotra.app.activities.BookmarkActivity;
import com.zalrotra.app.activities.LoginActivity;
import com.zalrotra.app.activities.LoginPwdActivity;
import com.zalrotra.app.activities.LoginTest;
import com.zalrotra.app.dbmodels.BadgesTypeTable;
import com.zalrotra.app.objects.LoginObject;
import com.zalrotra.app.objects.LoginPWDObject;
import com.zalrotra.app.objects.LoginRequest;
import com.zalrotra.app.objects.RegisterObject;
import com.zalrotra.app.objects.RegisterRequest;
import com.zalrotra.app.objects.UserObject;
import com.zalrotra.app.receivers.AlarmReceiver;
import com.zalrotra.app.service.AlarmService;
import com.zalrotra.app.utils.Prefs;
import com.zalrotra.app.utils.UserObjectSerializer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.Collections;
import java.util.Set;

/** Token refresh, and forced logout (expiry job, socket 403/409, alarm 1004). */
@RunWith(RobolectricTestRunner.class)
public class AccessTokenJobTest {

    private static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    private static UserObject user() {
        return UserObjectSerializer.getSerializedObject(app());
    }

    /** Logs in through the login screens; returns the stored user. */
    private static UserObject logIn(String userId, String password) {
        // LoginTest.passwordScreen brings up the password screen for this id. The verify click
        // must then start a next screen.
        LoginPwdActivity pwd = LoginTest.passwordScreen(userId);
        ((EditText) pwd.findViewById(R.id.etPwd)).setText(password);
        pwd.findViewById(R.id.btnVerify).performClick();
        assertNotNull(Screens.nextStarted("the next screen"));
        return user();
    }

    /** The request the app scheduled under the tag, run as the job manager runs it. */
    private static void runScheduled(String tag) throws Exception {
        Set<JobRequest> requests = JobManager.instance().getAllJobRequestsForTag(tag);
        // Exactly one request must exist under the tag, so scheduling it twice or not at all fails
        // the test.
        assertEquals(1, requests.size());
        JobRequest request = requests.iterator().next();
        JobManager.instance().cancel(request.getJobId()); // a one-off job leaves the store when it runs
        // TokenJobCreator builds the job for the tag, as the job manager would.
        Job job = new TokenJobCreator().create(tag);
        // The Job.Params constructor is not public, so it is opened by reflection and given the
        // request and an empty Bundle.
        Constructor<Job.Params> params = Job.Params.class.getDeclaredConstructor(JobRequest.class, Bundle.class);
        params.setAccessible(true);
        // onRunJob is looked up on the concrete job class and made accessible, and the run must
        // return SUCCESS.
        Method run = job.getClass().getDeclaredMethod("onRunJob", Job.Params.class);
        run.setAccessible(true);
        assertEquals(Job.Result.SUCCESS, run.invoke(job, params.newInstance(request, new Bundle())));
    }

    /** Makes the app count as in the foreground (its task on top). */
    private static void foreground() {
        // The ActivityManager shadow reports this task. Having one of this package's activities on
        // top is what counts as being in the foreground.
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(app().getPackageName(), LoginActivity.class.getName());
        ActivityManager am = (ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(am).setTasks(Collections.singletonList(task));
    }

    private static void assertLoggedOutToLogin(Intent next) {
        assertNotNull(next);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // The CLEAR_TASK bit must be set, so nothing remains in the task behind the login screen.
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
    }

    @Test
    public void theRefreshJobStoresNewTokensAndTheOldRefreshTokenNoLongerWorks() throws Exception {
        UserObject user = logIn("learner1", "secret1");
        String access = user.accessToken, refresh = user.refreshToken;
        runScheduled(AccessTokenJob.Companion.getTAG());
        // The result is ignored. If the token never changes, the assertNotEquals below fails.
        Wait.holds(() -> !access.equals(user().accessToken));

        UserObject after = user();
        assertNotEquals(access, after.accessToken);
        assertNotEquals(refresh, after.refreshToken);
        // The new expiry is stored as the string "3600000", exactly as it came from the refresh.
        assertEquals("3600000", after.accessTokenExpire);
        assertTrue(Prefs.with(app()).getBoolean("is_access_token_valid", false));
        // The in-progress flag is reset after the run, and a single expire job is scheduled for
        // the new token.
        assertFalse(AccessTokenJob.Companion.getAlreadCalled());
        assertEquals(1, JobManager.instance().getAllJobRequestsForTag(AccessTokenJob.Companion.getEXPIRE_TAG()).size());

        // The refresh token that was used is spent: a second refresh with it keeps the stored tokens.
        String renewed = after.accessToken;
        // Putting the already-used refresh token back makes the next run try it a second time.
        after.refreshToken = refresh;
        UserObjectSerializer.serializeObject(app(), after);
        runScheduled(AccessTokenJob.Companion.getTAG());
        Wait.holds(() -> !AccessTokenJob.Companion.getAlreadCalled());
        assertEquals(renewed, user().accessToken);
        // Reading with a default of true shows that the flag was actually written as false.
        assertFalse(Prefs.with(app()).getBoolean("is_access_token_valid", true));
    }

    @Test
    public void theExpireJobLogsOutToLogin() throws Exception {
        logIn("learner1", "secret1");
        foreground();
        runScheduled(AccessTokenJob.Companion.getEXPIRE_TAG());

        UserObject user = user();
        // The user stays stored and is marked as logged out, with refid u1 kept, and no job
        // requests remain.
        assertTrue(user.isLogout);
        assertEquals("u1", user.userRefId);
        assertTrue(JobManager.instance().getAllJobRequests().isEmpty());
        assertLoggedOutToLogin(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void alarm1004WipesTheUserAndItsData() {
        logIn("learner2", "secret2");
        // The badge table holds data before the alarm, so its later absence shows a wipe.
        assertNotNull(BadgesTypeTable.getBadge("badge1"));
        foreground();

        Intent alarm = new Intent(app(), AlarmReceiver.class).putExtra("alarm_key", 1004);
        // The receiver starts AlarmService. Robolectric only records the start, so handleIntent
        // runs the service synchronously.
        new AlarmReceiver().onReceive(app(), alarm);
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(AlarmService.class.getName(), service.getComponent().getClassName());
        Robolectric.buildIntentService(AlarmService.class, service).handleIntent();

        // Both the stored user and the badge table must be empty afterwards.
        assertNull(user());
        assertNull(BadgesTypeTable.getBadge("badge1"));
        assertLoggedOutToLogin(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /** Opens a signed-in screen, which connects the sync socket, and waits for the socket's alert. */
    private static void socketAlertLogsOut(int title) {
        BookmarkActivity screen = Screens.start(BookmarkActivity.class);
        String text = screen.getString(title);
        // Polls until a dialog's texts include the expected title, and the assertion after it
        // reports the dialog texts if they never do.
        Wait.holds(() -> Screens.dialogTexts() != null && Screens.dialogTexts().contains(text));
        assertTrue(Screens.dialogTexts().toString(), Screens.dialogTexts().contains(text));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the work posted by the button click before the logout
        // checks.
        ShadowLooper.idleMainLooper();
        assertTrue(user().isLogout);
        assertLoggedOutToLogin(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void theSyncSocketRefusesAStaleTokenThenASessionTakenOverElsewhere() throws Exception {
        UserObject user = logIn("learner1", "secret1");
        // Clears activities started earlier, so the check after the socket alert reads the logout
        // intent and not the intent from the login flow.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        // A token the server will not accept is stored, so the socket connection is refused.
        user.accessToken = "stale-token";
        UserObjectSerializer.serializeObject(app(), user);
        socketAlertLogsOut(R.string.harmony_unauthenticated_session_title);

        // Logged in again here, then the same account logs in on another device.
        logIn("learner1", "secret1");
        // A second device is registered and logs in as the same account through the API, so the
        // server holds a newer session than this device's.
        RegisterObject other = HTApplication.mApiServiceQuantum.registerDevice(new RegisterRequest("other-device", "android"),
                "test", "android").execute().body();
        LoginObject step1 = HTApplication.mApiServiceQuantum.loginType(new LoginRequest("learner1", false),
                other.data.id, other.data.secret, "test", "android").execute().body();
        LoginPWDObject step2 = HTApplication.mApiServiceQuantum.login(new LoginRequest("learner1", "secret1"),
                other.data.id, other.data.secret, step1.data.auth_token, "test", step1.data.org_refid, "android").execute().body();
        assertEquals("success", step2.status);
        // The socket's answer must then show the duplicate-session alert, and confirming it logs
        // this device out.
        socketAlertLogsOut(R.string.harmony_duplicate_session_title);
    }
}
