/*
 * Checks the forgot-password screen's local number check and the progress view it shows. It also
 * checks that the OTP screen and the reset-password screen open with their main controls visible.
 * No server answer is waited for.
 */
package com.zalrotra.app.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import com.zalrotra.app.R;
import com.zalrotra.app.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The forgot and reset password screens, which the app has only as screens without a server call. */
@RunWith(RobolectricTestRunner.class)
public class ForgotPwdTest {

    @Test
    public void forgotPasswordChecksTheNumberOnly() {
        ForgotPwdActivity forgot = Screens.start(ForgotPwdActivity.class);
        assertFalse(Screens.texts(forgot).isEmpty());
        EditText number = forgot.findViewById(R.id.etNumber);
        View progress = forgot.findViewById(R.id.layoutProgressbar);

        // With the number field empty, the click does not show the progress view.
        forgot.findViewById(R.id.ivSignIn).performClick();
        assertEquals(View.GONE, progress.getVisibility());

        // With a number entered, the same click shows the progress view and leaves the
        // incorrect-number text hidden.
        number.setText("9000000001");
        forgot.findViewById(R.id.ivSignIn).performClick();
        assertEquals(View.VISIBLE, progress.getVisibility());
        assertEquals(View.GONE, forgot.findViewById(R.id.tvIncorrect).getVisibility());
    }

    @Test
    public void otpAndResetScreensOpen() {
        ForgotPwdOtpActivity otp = Screens.start(ForgotPwdOtpActivity.class);
        // isShown is true only when the view and all its ancestors are visible, so these checks
        // cover the layout the screen actually displays.
        assertTrue(otp.findViewById(R.id.etOtp).isShown());
        assertTrue(otp.findViewById(R.id.tvResendOtp).isShown());
        ResetPwdActivity reset = Screens.start(ResetPwdActivity.class);
        assertTrue(reset.findViewById(R.id.ivSignIn).isShown());
        assertEquals(View.GONE, reset.findViewById(R.id.layoutProgressbar).getVisibility());
    }
}
