/*
 * Runs the forgotten-user-id flow against the stub server, starting from the login screen's forgot
 * link. `enterNumber` is the first step every test shares. A known number starts an intent
 * carrying the number, a forgot flag and a login object of type OTP, which the tests open in
 * LoginPwdActivity or, with the extras copied, in ForgotUserIdPwdActivity. An unknown number stays
 * on the forgot screen with an error and starts nothing.
 */
package com.zalrotra.app.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zalrotra.app.R;
import com.zalrotra.app.Screens;
import com.zalrotra.app.Wait;
import com.zalrotra.app.objects.LoginObject;
import com.zalrotra.app.objects.UserObject;
import com.zalrotra.app.utils.UserObjectSerializer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

/** A forgotten user id found by phone number, then an OTP login (with a resend). */
@RunWith(RobolectricTestRunner.class)
public class ForgotUserIdTest {

    /**
     * Opens login, follows the forgot link, checks the contact text, enters the number and presses
     * the button. It returns the forgot screen so the caller can check what the lookup led to.
     */
    private static ForgotUserIdActivity enterNumber(String number) {
        LoginActivity login = Screens.start(LoginActivity.class);
        login.findViewById(R.id.tvForgot).performClick();
        ForgotUserIdActivity forgot = (ForgotUserIdActivity) Screens.next();
        assertTrue(Screens.texts(forgot).contains(forgot.getString(R.string.contact_zalrotra)));
        ((EditText) forgot.findViewById(R.id.etNumber)).setText(number);
        forgot.findViewById(R.id.btnLogin).performClick();
        return forgot;
    }

    @Test
    public void phoneNumberThenResentOtpReachesSyncSplash() {
        enterNumber("9000000002");
        Intent toOtp = Screens.nextStarted("the next screen");
        assertEquals(LoginPwdActivity.class.getName(), toOtp.getComponent().getClassName());
        assertTrue(toOtp.getBooleanExtra("is_forgot_user_id", false));
        assertEquals("9000000002", toOtp.getStringExtra("number"));
        // The login object's type OTP shows the lookup answered with a one-time-password login.
        assertEquals("OTP", ((LoginObject) toOtp.getSerializableExtra("login_object")).data.type);

        LoginPwdActivity otp = Screens.start(LoginPwdActivity.class, toOtp);
        // The number is shown masked: for 9000000002 the first two and last two digits are kept
        // and the six between become stars.
        assertTrue(Screens.texts(otp).contains("90******02"));
        TextView resend = otp.findViewById(R.id.tvForgot);
        // Resend starts disabled and is enabled once 61 seconds of main-looper time have passed.
        assertFalse(resend.isEnabled());
        ShadowLooper.idleMainLooper(61, TimeUnit.SECONDS);
        assertTrue(resend.isEnabled());
        assertEquals(otp.getString(R.string.resend_otp), resend.getText().toString());

        resend.performClick();
        // After the click, the test waits until resend is disabled again, then checks the success
        // toast.
        Wait.holds(() -> !resend.isEnabled());
        assertEquals(otp.getString(R.string.resend_otp_success), ShadowToast.getTextOfLatestToast());

        ((EditText) otp.findViewById(R.id.etPwd)).setText("123456");
        otp.findViewById(R.id.btnVerify).performClick();
        // A wrong code shows the incorrect-OTP text and starts no screen.
        Wait.holds(() -> otp.findViewById(R.id.tvIncorrect).getVisibility() == View.VISIBLE);
        assertEquals(otp.getString(R.string.incorrect_otp), ((TextView) otp.findViewById(R.id.tvIncorrect)).getText().toString());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        // The step-1 token stays good after a wrong OTP; the right one logs in.
        ((EditText) otp.findViewById(R.id.etPwd)).setText("222222");
        // 222222 is the code that logs in learner2, whose refid is u2, as the checks below show.
        otp.findViewById(R.id.btnVerify).performClick();
        Intent next = Screens.nextStarted("the next screen");
        assertEquals(SyncSplashActivity.class.getName(), next.getComponent().getClassName());
        UserObject user = UserObjectSerializer.getSerializedObject(RuntimeEnvironment.getApplication());
        assertEquals("u2", user.userRefId);
        assertEquals("learner2", user.userId);
    }

    @Test
    public void unknownNumberIsShownIncorrectAndRaiseIssueOpens() {
        // "1234" is a number the server does not know.
        ForgotUserIdActivity forgot = enterNumber("1234");
        Wait.holds(() -> forgot.findViewById(R.id.tvIncorrect).getVisibility() == View.VISIBLE);
        assertEquals(forgot.getString(R.string.incorrect_number), ((TextView) forgot.findViewById(R.id.tvIncorrect)).getText().toString());
        // After an incorrect number, the raise-issue link stays hidden.
        assertEquals(View.GONE, forgot.findViewById(R.id.tvRaiseIssue).getVisibility());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        // Raise issue is clicked on a newly started forgot screen. It opens RaiseIssueActivity
        // with its spinner and submit button and finishes the forgot screen.
        ForgotUserIdActivity again = Screens.start(ForgotUserIdActivity.class);
        again.findViewById(R.id.tvRaiseIssue).performClick();
        RaiseIssueActivity issue = (RaiseIssueActivity) Screens.next();
        assertTrue(again.isFinishing());
        assertTrue(issue.findViewById(R.id.spinner).isShown());
        assertTrue(issue.findViewById(R.id.btnSubmit).isShown());
    }

    @Test
    public void theAllInOneOtpScreenResendsThenOpensHome() {
        enterNumber("9000000001");
        Intent toOtp = Screens.nextStarted("the next screen");
        // Copies every extra of the intent meant for LoginPwdActivity into one for
        // ForgotUserIdPwdActivity, so the all-in-one screen starts with the same number, flag and
        // login object.
        Intent twin = new Intent(RuntimeEnvironment.getApplication(), ForgotUserIdPwdActivity.class).putExtras(toOtp.getExtras());
        ForgotUserIdPwdActivity otp = Screens.start(ForgotUserIdPwdActivity.class, twin);
        // The greeting is the we_found string, a space and the account's name, which is "Asha
        // Learner" for 9000000001.
        assertTrue(Screens.texts(otp).contains(otp.getString(R.string.we_found) + " Asha Learner"));

        otp.findViewById(R.id.tvResendOtp).performClick();
        // While the resend request runs, the resend label reads please_wait.
        Wait.holds(() -> otp.getString(R.string.please_wait).equals(((TextView) otp.findViewById(R.id.tvResendOtp)).getText().toString()));
        assertEquals(otp.getString(R.string.resend_otp_success), ShadowToast.getTextOfLatestToast());

        ((EditText) otp.findViewById(R.id.etOtp)).setText("111111");
        // 111111 logs in u1, which opens home with is_login set.
        otp.findViewById(R.id.ivSignIn).performClick();
        Intent next = Screens.nextStarted("the next screen");
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("is_login", false));
        assertEquals("u1", UserObjectSerializer.getSerializedObject(RuntimeEnvironment.getApplication()).userRefId);
    }
}
