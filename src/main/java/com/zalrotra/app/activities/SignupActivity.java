/*
 * Collects a name, phone number, organisation and email, checks them, and posts a signup request
 * through the app's shared API service. Pressing the signup button shows a progress overlay.
 * signup then validates the trimmed fields and either shows an alert or calls signupApi. Its
 * asynchronous callback hides the overlay and either shows a success dialog that closes the screen
 * or reports the failure with the server's message or a generic error. Failures other than a
 * missing network are also sent as non-fatal logs, and each lifecycle transition is reported as an
 * analytics event.
 */
package com.zalrotra.app.activities;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import com.zalrotra.app.HTApplication;
import com.zalrotra.app.R;
import com.zalrotra.app.analytics.GAHelper;
import com.zalrotra.app.objects.ExceptionLogsObject;
import com.zalrotra.app.objects.SignupObject;
import com.zalrotra.app.objects.SignupRequest;
import com.zalrotra.app.utils.ExceptionLogs;
import com.zalrotra.app.utils.HTUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SignupActivity extends HTBaseActivity {
    private final String TAG = SignupActivity.class.getSimpleName();

    private EditText mNameET, mNumberET, mOrgET, mEmailET;
    private ImageView mBackToolbar;
    private Button mSignupBtn;
    private RelativeLayout mProgressbarLayout;

    /**
     * Trimmed field values captured by signup and sent by signupApi, so signupApi relies on signup
     * having set them first.
     */
    private String mName, mNumber, mOrg, mEmail;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signup);

        // View ids come from two generated R classes: com.zalrotra.gfi.R for the toolbar, name
        // field, back icon and overlay, and com.zalrotra.app.R for the rest.
        Toolbar mToolbar = (Toolbar) findViewById(com.zalrotra.gfi.R.id.toolbar);
        setSupportActionBar(mToolbar);

        mNameET = (EditText) findViewById(com.zalrotra.gfi.R.id.tvUserName);
        mNumberET = (EditText) findViewById(R.id.userNumber);
        mOrgET = (EditText) findViewById(R.id.org);
        mEmailET = (EditText) findViewById(R.id.email);
        mSignupBtn = (Button) findViewById(R.id.signupBtn);

        mBackToolbar = (ImageView) findViewById(com.zalrotra.gfi.R.id.ivBack);
        mBackToolbar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mSignupBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                signup();
            }
        });
        mProgressbarLayout = (RelativeLayout) findViewById(com.zalrotra.gfi.R.id.layoutProgressbar);
        // Consumes clicks so touches don't pass through the progress overlay
        mProgressbarLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
    }

    /**
     * The overlay is shown first and hidden again on every validation error. Name and number are
     * required, so a name of only spaces trims to empty and shows err_empty_username. Email is
     * optional, but a given email must pass HTUtils.isValidEmail or err_empty_email is shown.
     * Organisation is not checked.
     */
    private void signup() {
        mProgressbarLayout.setVisibility(View.VISIBLE);
        mName = mNameET.getText().toString().trim();
        mNumber = mNumberET.getText().toString().trim();
        mOrg = mOrgET.getText().toString().trim();
        mEmail = mEmailET.getText().toString().trim();
        if (TextUtils.isEmpty(mName) || mName.trim().equals("") || mName.trim().length() == 0) {
            mProgressbarLayout.setVisibility(View.GONE);
            HTUtils.showAlertMessage(this, getResources().getString(R.string.err_empty_username));
        } else if (TextUtils.isEmpty(mNumber) || mNumber.trim().equals("") || mNumber.trim().length() == 0) {
            mProgressbarLayout.setVisibility(View.GONE);
            HTUtils.showAlertMessage(this, getResources().getString(R.string.err_empty_usernumber));
        } else {
            if (!TextUtils.isEmpty(mEmail) && mNumber.trim().length() != 0 && !HTUtils.isValidEmail(mEmail)) {
                mProgressbarLayout.setVisibility(View.GONE);
                HTUtils.showAlertMessage(this, getResources().getString(R.string.err_empty_email));
            } else
                signupApi();
        }
    }

    private void signupApi() {
        // The organisation goes in as the only tag, even when it is empty.
        final SignupRequest.Tags tags[] = new SignupRequest.Tags[1];
        tags[0] = new SignupRequest.Tags(mOrg);
        final SignupRequest signupRequest = new SignupRequest("gfidemo", mName, mNumber, mEmail, tags);
        // enqueue returns at once. Retrofit runs the callback later on the main thread on Android,
        // which is why the callback can touch views.
        HTApplication.mApiService.signup(signupRequest, HTApplication.mUserAgent, "android")
                .enqueue(new Callback<SignupObject>() {
            @Override
            public void onResponse(Call<SignupObject> call, Response<SignupObject> response) {
                // A reply that comes after the screen has closed shows nothing.
                if (isDestroyed()) {
                    return;
                }
                // The overlay is hidden before branching, so every outcome below leaves it off.
                mProgressbarLayout.setVisibility(View.GONE);
                if (response != null && response.body() != null) {
                    SignupObject signupObject = response.body();
                    // Success means the status text success in any letter case. Anything else,
                    // including a null status, is treated as failure.
                    if (signupObject.getStatus() != null && signupObject.getStatus().equalsIgnoreCase("success")) {
                        AlertDialog.Builder abuilder = new AlertDialog.Builder(SignupActivity.this);
                        // The dialog can't be dismissed with back or an outside tap, so OK is the
                        // only way out, and it also closes the screen.
                        abuilder.setCancelable(false);
                        abuilder.setMessage(getResources().getString(R.string.success_signup));
                        abuilder.setPositiveButton(getResources().getString(R.string.ok_btn), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                finish();
                            }
                        });
                        abuilder.show();
                    } else {
                        // The server's own message is shown when present, otherwise the generic
                        // server-down text. Both paths log the same non-fatal record keyed status.
                        if (signupObject.getMessage() != null) {
                            ExceptionLogsObject exceptionLogs = new ExceptionLogsObject();
                            exceptionLogs.setReason("status is null or not success");
                            exceptionLogs.setAPI("/api/v1/users/signup/");
                            exceptionLogs.setClassName(TAG);
                            exceptionLogs.setFailure_key("status");
                            ExceptionLogs.nonFatalLogs(exceptionLogs);
                            HTUtils.showAlertMessage(SignupActivity.this, signupObject.getMessage());
                        } else {
                            ExceptionLogsObject exceptionLogs = new ExceptionLogsObject();
                            exceptionLogs.setReason("status is null or not success");
                            exceptionLogs.setAPI("/api/v1/users/signup/");
                            exceptionLogs.setClassName(TAG);
                            exceptionLogs.setFailure_key("status");
                            ExceptionLogs.nonFatalLogs(exceptionLogs);
                            HTUtils.showAlertMessage(SignupActivity.this, getResources().getString(R.string.err_server_down));
                        }
                    }
                } else {
                    // Reached when there is no body, which Retrofit also gives for non-2xx
                    // replies; the record is logged with failure key response.
                    ExceptionLogsObject exceptionLogs = new ExceptionLogsObject();
                    exceptionLogs.setReason("response null");
                    exceptionLogs.setAPI("/api/v1/users/signup/");
                    exceptionLogs.setClassName(TAG);
                    exceptionLogs.setFailure_key("response");
                    ExceptionLogs.nonFatalLogs(exceptionLogs);
                    HTUtils.showAlertMessage(SignupActivity.this, getResources().getString(R.string.err_server_down));
                }
            }

            @Override
            public void onFailure(Call<SignupObject> call, Throwable t) {
                if (isDestroyed()) {
                    return;
                }
                mProgressbarLayout.setVisibility(View.GONE);
                // With no network, only the connection alert is shown and nothing is logged.
                // Otherwise the throwable is logged with its stack trace before the generic error.
                if (!HTUtils.isNetworkAvailable(SignupActivity.this)) {
                    HTUtils.showAlertMessage(SignupActivity.this, getResources().getString(R.string.err_internet_connection));
                } else {
                    ExceptionLogsObject exceptionLogs = new ExceptionLogsObject();
                    exceptionLogs.setReason("onFailure");
                    exceptionLogs.setAPI("/api/v1/users/signup/");
                    exceptionLogs.setClassName(TAG);
                    exceptionLogs.setStackTrace(t);
                    ExceptionLogs.nonFatalLogs(exceptionLogs);
                    HTUtils.showAlertMessage(SignupActivity.this, getResources().getString(R.string.err_server_down));
                }
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The action bar home item closes the screen; other items go to the base class.
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each lifecycle callback sends one analytics event named for its transition, with
        // user_action and this class's name.
        GAHelper.events(this, "activity_resume", "user_action", TAG, null);
    }

    @Override
    protected void onStop() {
        super.onStop();
        GAHelper.events(this, "activity_stop", "user_action", TAG, null);
    }

    @Override
    protected void onPause() {
        super.onPause();
        GAHelper.events(this, "activity_pause", "user_action", TAG, null);
    }

    @Override
    protected void onStart() {
        super.onStart();
        GAHelper.events(this, "activity_start", "user_action", TAG, null);
    }
}
