package com.zalrotra.app.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.evernote.android.job.JobManager;
import com.zalrotra.app.R;
import com.zalrotra.app.Screens;
import com.zalrotra.app.dbmodels.BadgesTypeTable;
import com.zalrotra.app.jobSchedule.AccessTokenJob;
import com.zalrotra.app.objects.LoginObject;
import com.zalrotra.app.objects.UserObject;
import com.zalrotra.app.utils.UserObjectSerializer;

import com.zalrotra.stubserver.StoreView;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Jobs 3 and 4: the user id screen with its version gate, then the password screen. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @BeforeClass
    public static void startServer() {
        Screens.server();
    }

    /** A fresh process: the user cache and the job store outlive a test in the JVM, not on a device. */
    public static void freshApp() {
        UserObjectSerializer.serializeObject(RuntimeEnvironment.getApplication(), null);
        JobManager.instance().cancelAll();
    }

    @Before
    public void fresh() {
        freshApp();
    }

    @After
    public void noUpdate() {
        Screens.server().version("783", "783");
    }

    /** Waits (up to 10 s) for the server round trips: idles the main looper until the condition holds. */
    public static void await(BooleanSupplier condition) {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        ShadowLooper.idleMainLooper();
    }

    public static Intent awaitNextStarted() {
        await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** The texts of the dialog shown last (null if none is showing). */
    public static List<String> dialogTexts() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing()) return null;
        List<String> texts = new ArrayList<>();
        collect(dialog.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) texts.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), texts);
        }
    }

    /** Types the user id on the login screen and sends it; returns the screen. */
    static LoginActivity enterUserId(String userId) {
        LoginActivity login = Screens.start(LoginActivity.class);
        ((EditText) login.findViewById(R.id.etUId)).setText(userId);
        login.findViewById(R.id.btnLogin).performClick();
        return login;
    }

    /** Opens the password screen the way the login screen does for the given user id. */
    public static LoginPwdActivity passwordScreen(String userId) {
        enterUserId(userId);
        Intent toPassword = awaitNextStarted();
        assertNotNull(toPassword);
        assertEquals(LoginPwdActivity.class.getName(), toPassword.getComponent().getClassName());
        return Screens.start(LoginPwdActivity.class, toPassword);
    }

    @Test
    public void userIdAndPasswordReachSyncSplashWithTheUserStored() {
        LoginPwdActivity pwd = passwordScreen("learner1");
        assertTrue(Screens.texts(pwd).contains("Hello, Asha Learner"));
        LoginObject loginObject = (LoginObject) pwd.getIntent().getSerializableExtra("login_object");
        assertEquals("Password", loginObject.data.type);
        assertNotNull(pwd.getIntent().getStringExtra("client_id"));

        ((EditText) pwd.findViewById(R.id.etPwd)).setText("secret1");
        pwd.findViewById(R.id.btnVerify).performClick();
        Intent next = awaitNextStarted();

        assertEquals(SyncSplashActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("is_login", false));
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        UserObject user = UserObjectSerializer.getSerializedObject(RuntimeEnvironment.getApplication());
        assertEquals("u1", user.userRefId);
        assertEquals("learner1", user.userId);
        assertEquals("org1", user.orgRefId);
        assertEquals("Asha Learner", user.userName);
        assertEquals(pwd.getIntent().getStringExtra("client_id"), user.clientId);
        assertNotNull(user.accessToken);
        assertNotNull(user.refreshToken);
        assertEquals("3600000", user.accessTokenExpire);
        assertFalse(user.isLogout);
        assertEquals(StoreView.user(Screens.server(), "u1").get("coins").getAsInt(), user.userCoins);
        assertEquals("Silver", BadgesTypeTable.getBadge("badge2").name);
        assertEquals(1, JobManager.instance().getAllJobRequestsForTag(AccessTokenJob.Companion.getTAG()).size());
        assertEquals(1, JobManager.instance().getAllJobRequestsForTag(AccessTokenJob.Companion.getEXPIRE_TAG()).size());
    }

    @Test
    public void wrongPasswordShowsIncorrectAndStaysUntilNotYou() {
        LoginPwdActivity pwd = passwordScreen("learner2");
        ((EditText) pwd.findViewById(R.id.etPwd)).setText("secret1");
        pwd.findViewById(R.id.btnVerify).performClick();
        await(() -> pwd.findViewById(R.id.tvIncorrect).getVisibility() == View.VISIBLE);

        assertTrue(Screens.texts(pwd).contains("Incorrect password"));
        assertEquals(View.GONE, pwd.findViewById(R.id.not_you).getVisibility());
        assertEquals(View.GONE, pwd.findViewById(R.id.layoutProgressbar).getVisibility());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertNull(UserObjectSerializer.getSerializedObject(RuntimeEnvironment.getApplication()));

        // Typing again hides the message and offers "not you", which goes back to the user id screen.
        ((EditText) pwd.findViewById(R.id.etPwd)).setText("x");
        assertEquals(View.GONE, pwd.findViewById(R.id.tvIncorrect).getVisibility());
        pwd.findViewById(R.id.not_you).performClick();
        assertEquals(LoginActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        assertTrue(pwd.isFinishing());
    }

    @Test
    public void blankUserIdIsRefusedAndAnUnknownOneShownIncorrect() {
        LoginActivity login = enterUserId("   ");
        ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, login.findViewById(R.id.layoutProgressbar).getVisibility());
        assertEquals(View.GONE, login.findViewById(R.id.tvIncorrect).getVisibility());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        LoginActivity unknown = enterUserId("nobody");
        await(() -> unknown.findViewById(R.id.tvIncorrect).getVisibility() == View.VISIBLE);
        assertEquals("Incorrect user ID", ((TextView) unknown.findViewById(R.id.tvIncorrect)).getText().toString());
        assertEquals(View.GONE, unknown.findViewById(R.id.layoutProgressbar).getVisibility());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void aForcedUpdateBlocksLoginAndANewerOneIsOffered() {
        Screens.server().version("790", "790");
        LoginActivity login = enterUserId("learner1");
        await(() -> dialogTexts() != null);
        List<String> texts = dialogTexts();
        assertTrue(texts.toString(), texts.contains(login.getString(R.string.force_update)));
        assertFalse(texts.contains(login.getString(R.string.cancel_btn)));
        ShadowDialog.getLatestDialog().onBackPressed();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        Screens.server().version("790", "783");
        LoginActivity offered = enterUserId("learner1");
        await(() -> dialogTexts() != null && dialogTexts().contains(offered.getString(R.string.new_update)));
        assertTrue(dialogTexts().contains(offered.getString(R.string.cancel_btn)));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
