/*
 * Shows an about screen: the back icon closes it, the status bar takes its colour from the stored
 * user's theme, and a user count animates upward before a plus sign appears. onCreate first looks
 * up the views, then attaches the click listener, applies the theme and starts the counter. Each
 * of the four lifecycle callbacks sends an analytics event tagged with the class name.
 */
package com.zalrotra.app.activities;

import android.animation.ValueAnimator;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalrotra.app.analytics.GAHelper;
import com.zalrotra.app.objects.ExceptionLogsObject;
import com.zalrotra.app.objects.UserObject;
import com.zalrotra.app.utils.ExceptionLogs;
import com.zalrotra.app.utils.HTUtils;
import com.zalrotra.app.utils.UserObjectSerializer;
import com.zalrotra.gfi.R;

public class AboutUsActivity extends BaseActivity {

    private ImageView mIvBack;
    private TextView mTvNumUsers, mTvNumUsersPlus;

    private final String TAG = AboutUsActivity.class.getSimpleName();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.zalrotra.app.R.layout.activity_aboutus);
        // Must run before clickViews and setData, because both use the view fields it assigns.
        initViews();
        clickViews();
        setColorTheme();
        setData();
    }

    private void clickViews() {

        mIvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initViews() {

        mIvBack = (ImageView) findViewById(R.id.ivBack);
        mTvNumUsers = (TextView) findViewById(com.zalrotra.app.R.id.tvNumUsers);
        mTvNumUsersPlus = (TextView) findViewById(com.zalrotra.app.R.id.tvPlus);
    }

    private void setColorTheme() {
        UserObject userObject = UserObjectSerializer.getSerializedObject(this);
        // With no stored user, or a user without a theme, the status bar keeps its default colour.
        if (userObject == null)
            return;
        if (userObject.getTheme() == null)
            return;
        UserObject.Theme theme = userObject.getTheme();


        // Status Bar Color
        try {
            // Color.parseColor throws IllegalArgumentException for strings it cannot parse, so a
            // bad theme value is logged as non-fatal here rather than crashing the screen.
            if (theme.getStatusBarColor() != null) {
                HTUtils.setStatusBarColor(this,
                        Color.parseColor(theme.getStatusBarColor()));
            }

        } catch (Exception e) {
            ExceptionLogsObject exceptionLogsObject = new ExceptionLogsObject();
            exceptionLogsObject.setFailure_key("status bar color");
            exceptionLogsObject.setReason("status bar color is not correct color value");
            exceptionLogsObject.setStackTrace(e);
            exceptionLogsObject.setClassName(TAG);
            ExceptionLogs.nonFatalLogs(exceptionLogsObject);
        }
    }


    // Counts the user number up from 0 and shows the plus sign at the end
    private void setData() {
        ValueAnimator valueAnimator = new ValueAnimator();
        // Because the start and end values are Integers, the animator produces Integer values,
        // which makes the casts in the listener valid.
        valueAnimator.setObjectValues(0, 27000);
        valueAnimator.setDuration(3000);

        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator animation) {
                mTvNumUsers.setText("" + (Integer) animation.getAnimatedValue());
                // Only the final frame yields the end value, so the plus sign shows once, about
                // 3000 ms after start.
                if ((Integer) animation.getAnimatedValue() == 27000) {
                    mTvNumUsersPlus.setVisibility(View.VISIBLE);
                }
            }
        });
        valueAnimator.start();
    }

    @Override
    protected void onStart() {
        super.onStart();

        // The start/stop and resume/pause events come in pairs, so analytics can tell how long the
        // screen was visible and how long it was in the foreground.
        GAHelper.events(this, "activity_start", "user_action", TAG, null);
    }

    @Override
    protected void onStop() {
        super.onStop();

        GAHelper.events(this, "activity_stop", "user_action", TAG, null);
    }

    @Override
    protected void onResume() {
        super.onResume();

        GAHelper.events(this, "activity_resume", "user_action", TAG, null);
    }

    @Override
    protected void onPause() {
        super.onPause();

        GAHelper.events(this, "activity_pause", "user_action", TAG, null);
    }

}
