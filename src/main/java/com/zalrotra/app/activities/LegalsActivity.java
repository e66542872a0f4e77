/*
 * Shows one legal document (title, HTML body and HTML footnote) passed in through the intent, with
 * toolbar and status bar colors also taken from intent extras. onCreate closes the screen with a
 * toast if the document extra is missing. Otherwise it binds the views and the back button,
 * applies the colors and fills the text. Color strings that fail to parse are logged and leave the
 * default colors.
 */
package com.zalrotra.app.activities;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.zalrotra.app.analytics.GAHelper;
import com.zalrotra.app.objects.ExceptionLogsObject;
import com.zalrotra.app.objects.LoginObject;
import com.zalrotra.app.utils.ExceptionLogs;
import com.zalrotra.app.utils.HTUtils;
import com.zalrotra.gfi.R;

public class LegalsActivity extends HTBaseActivity {

    private final String TAG = LegalsActivity.class.getSimpleName();
    private Toolbar mToolbar;
    private ImageView mIvBack;
    private TextView mTvToolbarTitle;
    private ScrollView mVScroll;
    private TextView mTvBody;
    private TextView mTvFooter;

    /**
     * Required "legals" extra; onCreate finishes when it is absent, so later methods may rely on
     * it being set.
     */
    private LoginObject.Legals mLegals;
    /**
     * Color strings from the "nav_color", "status_color" and "nav_item_color" extras; each is null
     * when its extra is absent.
     */
    private String mNavBarColor;
    private String mStatusBarColor;
    private String mNavBarItemColor;

    /**
     * To set click listeners
     */
    private void clickViews() {
        mIvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * To init views
     */
    private void initViews() {
        mToolbar = findViewById(R.id.toolbar);
        mIvBack = findViewById(R.id.ivBack);
        mVScroll = findViewById(com.zalrotra.app.R.id.vScroll);
        mTvToolbarTitle = findViewById(R.id.tvToolbar);
        mTvBody = findViewById(com.zalrotra.app.R.id.tvBody);
        mTvFooter = findViewById(com.zalrotra.app.R.id.tvFooter);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.zalrotra.app.R.layout.activity_legals);
        mLegals = (LoginObject.Legals) getIntent().getSerializableExtra("legals");
        mStatusBarColor = getIntent().getStringExtra("status_color");
        mNavBarColor = getIntent().getStringExtra("nav_color");
        mNavBarItemColor = getIntent().getStringExtra("nav_item_color");
        // Returning before initViews means no view field is touched when the screen is closing.
        if(mLegals == null){
            HTUtils.showToastMessage(this, getResources().getString(com.zalrotra.app.R.string.err_server_down));
            finish();
            return;
        }
        initViews();
        clickViews();
        setColorTheme();
        setData();
    }

    @Override
    public void onPause() {
        super.onPause();
        GAHelper.events(this, "activity_pause", "user_action", TAG, null);
    }

    @Override
    protected void onResume() {
        super.onResume();
        GAHelper.events(this, "activity_resume", "user_action", TAG, null);
    }

    @Override
    public void onStart() {
        super.onStart();
        GAHelper.events(this, "activity_start", "user_action", TAG, null);
    }

    @Override
    public void onStop() {
        super.onStop();
        GAHelper.events(this, "activity_stop", "user_action", TAG, null);
    }

    /**
     * Set color theme from the intent extras
     */
    private void setColorTheme() {
        // One try block covers both colors. An invalid nav color throws before the status color is
        // read, so neither is applied, and both failures are logged under the "navbar color" key.
        try {
            if (mNavBarColor != null) {
                int color = Color.parseColor(mNavBarColor);
                mToolbar.setBackgroundColor(color);
                // The status bar takes the same color as the toolbar unless a status color is given.
                HTUtils.setStatusBarColor(this, color);
            }
            // When given, this replaces the status bar color set from the nav color just above.
            if (mStatusBarColor != null) {
                HTUtils.setStatusBarColor(this, Color.parseColor(mStatusBarColor));
            }
        } catch (Exception e) {
            ExceptionLogsObject exceptionLogsObject = new ExceptionLogsObject();
            exceptionLogsObject.setFailure_key("navbar color");
            exceptionLogsObject.setReason("navbar color is not correct color value");
            exceptionLogsObject.setStackTrace(e);
            exceptionLogsObject.setClassName(TAG);
            ExceptionLogs.nonFatalLogs(exceptionLogsObject);
        }

        // Kept in a separate try block, so bad toolbar colors do not stop the title and back arrow
        // from being tinted.
        try {
            if (mNavBarItemColor != null) {
                int color = Color.parseColor(mNavBarItemColor);
                mTvToolbarTitle.setTextColor(color);
                mIvBack.setColorFilter(color);
            }
        } catch (Exception e) {
            ExceptionLogsObject exceptionLogsObject = new ExceptionLogsObject();
            exceptionLogsObject.setFailure_key("navbar item color");
            exceptionLogsObject.setReason("navbar item color is not correct color value");
            exceptionLogsObject.setStackTrace(e);
            exceptionLogsObject.setClassName(TAG);
            ExceptionLogs.nonFatalLogs(exceptionLogsObject);
        }
    }

    /**
     * To set the data
     */
    private void setData(){
        // The title is shown as plain text, while the body and footnote are parsed as HTML markup.
        mTvToolbarTitle.setText(mLegals.getTitle());
        mTvBody.setText(Html.fromHtml(mLegals.getBody()));
        mTvFooter.setText(Html.fromHtml(mLegals.getFootnote()));
    }
}
