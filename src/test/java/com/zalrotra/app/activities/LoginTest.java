/*
 * Drives login against the stub server. enterUserId types an id on a new LoginActivity and presses
 * login. passwordScreen then takes the next started intent, checks it targets LoginPwdActivity and
 * starts that screen with it, so a test can begin with the password prompt. The tests cover four
 * paths. A good password leads to SyncSplashActivity with the user stored and token jobs
 * scheduled. A wrong password shows an error and offers "not you". A blank or unknown user id is
 * refused. The stub server's version pair makes the login screen show either a forced or an
 * optional update dialog. noUpdate puts the version pair back after every test, so a gate set by
 * one test doesn't block the next.
 */
package com.zalrotra.app.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.evernote.android.job.JobManager;
import com.zalrotra.app.R;
import com.zalrotra.app.Screens;
import com.zalrotra.app.Wait;
import com.zalrotra.app.dbmodels.BadgesTypeTable;
import com.zalrotra.app.jobSchedule.AccessTokenJob;
import com.zalrotra.app.objects.LoginObject;
import com.zalrotra.app.objects.UserObject;
import com.zalrotra.app.utils.UserObjectSerializer;

import com.zalrotra.stubserver.StoreView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

/** The user id screen with its version gate, then the password screen. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @After
    public void noUpdate() {
        Screens.server().version("783", "783");
    }

    /** Types the user id on the login screen and sends it; returns the screen. */
    static LoginActivity enterUserId(String userId) {
        // Each call starts a new LoginActivity, so two calls in one test get two separate screens.
        LoginActivity login = Screens.start(LoginActivity.class);
        ((EditText) login.findViewById(R.id.etUId)).setText(userId);
        // The id is checked with the server asynchronously, so callers then wait for a view change
        // or a started intent.
        login.findViewById(R.id.btnLogin).performClick();
        return login;
    }

    /** Opens the password screen the way the login screen does for the given user id. */
    public static LoginPwdActivity passwordScreen(String userId) {
        enterUserId(userId);
        // The string is the label of what nextStarted waits for.
        Intent toPassword = Screens.nextStarted("the next screen");
        assertNotNull(toPassword);
        assertEquals(LoginPwdActivity.class.getName(), toPassword.getComponent().getClassName());
        // Starting from the received intent carries its extras, such as login_object and
        // client_id, to the password screen.
        return Screens.start(LoginPwdActivity.class, toPassword);
    }

    @Test
    public void userIdAndPasswordReachSyncSplashWithTheUserStored() {
        LoginPwdActivity pwd = passwordScreen("learner1");
        // The greeting uses the name the server returned for the id.
        assertTrue(Screens.texts(pwd).contains("Hello, Asha Learner"));
        LoginObject loginObject = (LoginObject) pwd.getIntent().getSerializableExtra("login_object");
        // A login type of "Password" is what leads to this screen.
        assertEquals("Password", loginObject.data.type);
        // The client id is set before the password screen and must later match the stored user's
        // clientId.
        assertNotNull(pwd.getIntent().getStringExtra("client_id"));

        ((EditText) pwd.findViewById(R.id.etPwd)).setText("secret1");
        pwd.findViewById(R.id.btnVerify).performClick();
        Intent next = Screens.nextStarted("the next screen");

        assertEquals(SyncSplashActivity.class.getName(), next.getComponent().getClassName());
        // is_login and the clear-task flag mean sync splash starts as a login, with the login
        // screens removed from the task.
        assertTrue(next.getBooleanExtra("is_login", false));
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        // The signed-in user is read back from the serializer, where the login stored it.
        UserObject user = UserObjectSerializer.getSerializedObject(RuntimeEnvironment.getApplication());
        assertEquals("u1", user.userRefId);
        assertEquals("learner1", user.userId);
        assertEquals("org1", user.orgRefId);
        assertEquals("Asha Learner", user.userName);
        assertEquals(pwd.getIntent().getStringExtra("client_id"), user.clientId);
        assertNotNull(user.accessToken);
        assertNotNull(user.refreshToken);
        // The expiry is stored and compared as a string.
        assertEquals("3600000", user.accessTokenExpire);
        assertFalse(user.isLogout);
        // The stored coin count must match the server's record for u1.
        assertEquals(StoreView.user(Screens.server(), "u1").get("coins").getAsInt(), user.userCoins);
        // Badge types are written during login, so badge2 can be found by its id.
        assertEquals("Silver", BadgesTypeTable.getBadge("badge2").name);
        // Exactly one request under each AccessTokenJob tag; a duplicate schedule would fail
        // either count.
        assertEquals(1, JobManager.instance().getAllJobRequestsForTag(AccessTokenJob.Companion.getTAG()).size());
        assertEquals(1, JobManager.instance().getAllJobRequestsForTag(AccessTokenJob.Companion.getEXPIRE_TAG()).size());
    }

    @Test
    public void wrongPasswordShowsIncorrectAndStaysUntilNotYou() {
        // learner2 paired with learner1's password makes the attempt fail.
        LoginPwdActivity pwd = passwordScreen("learner2");
        ((EditText) pwd.findViewById(R.id.etPwd)).setText("secret1");
        pwd.findViewById(R.id.btnVerify).performClick();
        // The result of holds isn't asserted here; the asserts below check the outcome.
        Wait.holds(() -> pwd.findViewById(R.id.tvIncorrect).getVisibility() == View.VISIBLE);

        assertTrue(Screens.texts(pwd).contains("Incorrect password"));
        // While the error shows, "not you" and the progress layout stay hidden.
        assertEquals(View.GONE, pwd.findViewById(R.id.not_you).getVisibility());
        assertEquals(View.GONE, pwd.findViewById(R.id.layoutProgressbar).getVisibility());
        // A failed password starts nothing and stores no user.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertNull(UserObjectSerializer.getSerializedObject(RuntimeEnvironment.getApplication()));

        // Typing again hides the message and offers "not you", which goes back to the user id screen.
        ((EditText) pwd.findViewById(R.id.etPwd)).setText("x");
        // Editing the password hides the error at once, without waiting.
        assertEquals(View.GONE, pwd.findViewById(R.id.tvIncorrect).getVisibility());
        pwd.findViewById(R.id.not_you).performClick();
        assertEquals(LoginActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        // The password screen finishes itself after starting the login screen.
        assertTrue(pwd.isFinishing());
    }

    @Test
    public void blankUserIdIsRefusedAndAnUnknownOneShownIncorrect() {
        // A whitespace-only id is refused without progress, an error message or any navigation.
        LoginActivity login = enterUserId("   ");
        // Idling the looper lets posted work run before the views are checked.
        ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, login.findViewById(R.id.layoutProgressbar).getVisibility());
        assertEquals(View.GONE, login.findViewById(R.id.tvIncorrect).getVisibility());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        // A second, fresh login screen for the unknown id, whose error comes back from the server.
        LoginActivity unknown = enterUserId("nobody");
        Wait.holds(() -> unknown.findViewById(R.id.tvIncorrect).getVisibility() == View.VISIBLE);
        assertEquals("Incorrect user ID", ((TextView) unknown.findViewById(R.id.tvIncorrect)).getText().toString());
        assertEquals(View.GONE, unknown.findViewById(R.id.layoutProgressbar).getVisibility());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void aForcedUpdateBlocksLoginAndANewerOneIsOffered() {
        // The version must be set before the id is sent, since the gate runs during login.
        Screens.server().version("790", "790");
        LoginActivity login = enterUserId("learner1");
        Wait.holds(() -> Screens.dialogTexts() != null);
        List<String> texts = Screens.dialogTexts();
        assertTrue(texts.toString(), texts.contains(login.getString(R.string.force_update)));
        // With no cancel button the forced dialog can't be dismissed.
        assertFalse(texts.contains(login.getString(R.string.cancel_btn)));
        ShadowDialog.getLatestDialog().onBackPressed();
        // Back doesn't close the forced dialog.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        // With the two values differing, the update is offered rather than forced.
        Screens.server().version("790", "783");
        LoginActivity offered = enterUserId("learner1");
        Wait.holds(() -> Screens.dialogTexts() != null && Screens.dialogTexts().contains(offered.getString(R.string.new_update)));
        assertTrue(Screens.dialogTexts().contains(offered.getString(R.string.cancel_btn)));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // declining the optional update goes on with the login
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button2).performClick();
        Intent toPassword = Screens.nextStarted("the password screen");
        assertNotNull(toPassword);
        assertEquals(LoginPwdActivity.class.getName(), toPassword.getComponent().getClassName());
    }
}
