/*
 * Shows the settings list with the user's theme colors on the toolbar, and reports each lifecycle
 * transition as an analytics event. onCreate finds the views, wires clicks and applies the theme,
 * then attaches a SettingsAdapter with a divider decoration. The back icon simply finishes the
 * screen.
 */
package com.zalrotra.app.activities;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalrotra.app.adapters.SettingsAdapter;
import com.zalrotra.app.analytics.GAHelper;
import com.zalrotra.app.objects.ExceptionLogsObject;
import com.zalrotra.app.objects.UserObject;
import com.zalrotra.app.utils.ExceptionLogs;
import com.zalrotra.app.utils.HTUtils;
import com.zalrotra.app.utils.UserObjectSerializer;
import com.zalrotra.app.views.SettingsDividerItemDecoration;
import com.zalrotra.gfi.R;

public class SettingsActivity extends BaseActivity {

  /**
   * Class simple name, used both as the class name in non-fatal logs and in every analytics event.
   */
  private final String TAG = SettingsActivity.class.getSimpleName();

  private TextView mTvToolbar;
  private ImageView mIvBack;
  private Toolbar mToolbar;
  private RecyclerView mRecyclerView;
  private RelativeLayout mLayoutProgress;
  /**
   * User reference id from the stored user object; stays null when no user object is saved.
   */
  private String mUserRefId;

  private void clickViews() {
    // Consumes clicks so touches don't pass through the progress overlay
    mLayoutProgress.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {

      }
    });

    mIvBack.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        finish();
      }
    });
  }

  private void initViews() {
    mToolbar = (Toolbar) findViewById(R.id.toolbar);
    mTvToolbar = (TextView) findViewById(R.id.tvToolbar);
    mRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);
    mLayoutProgress = (RelativeLayout) findViewById(R.id.layoutProgressbar);
    mIvBack = (ImageView) findViewById(R.id.ivBack);
  }

  /**
   * The user id is read before the theme check, so it is set even for a user with no theme. Each
   * color is parsed in its own try, so a bad nav bar color is logged as non-fatal without stopping
   * the item color from being applied.
   */
  private void setColorTheme() {
    UserObject userObject = UserObjectSerializer.getSerializedObject(SettingsActivity.this);
    if (userObject == null) return;
    mUserRefId = userObject.getUserRefId();
    if (userObject.getTheme() == null) return;

    UserObject.Theme userTheme = userObject.getTheme();

    try {
      if (userTheme.getNavBarColor() != null) {
        int color = Color.parseColor(userTheme.getNavBarColor());
        mToolbar.setBackgroundColor(color);
        HTUtils.setStatusBarColor(this, color);
      }
    } catch (Exception e) {
      ExceptionLogsObject exceptionLogs = new ExceptionLogsObject();
      exceptionLogs.setFailure_key("navbar color");
      exceptionLogs.setReason("navbar color is not correct color value");
      exceptionLogs.setStackTrace(e);
      exceptionLogs.setClassName(TAG);
      ExceptionLogs.nonFatalLogs(exceptionLogs);
    }

    try {
      if (userTheme.getNavBarItemColor() != null) {
        int color = Color.parseColor(userTheme.getNavBarItemColor());
        // The item color tints both the toolbar title and the back icon.
        mTvToolbar.setTextColor(color);
        mIvBack.setColorFilter(color);
      }
    } catch (Exception e) {
      ExceptionLogsObject exceptionLogs = new ExceptionLogsObject();
      exceptionLogs.setFailure_key("navbar item color");
      exceptionLogs.setReason("navbar item color is not correct color value");
      exceptionLogs.setStackTrace(e);
      exceptionLogs.setClassName(TAG);
      ExceptionLogs.nonFatalLogs(exceptionLogs);
    }
  }

  /**
   * Called once from onCreate; calling it again would add a second divider decoration to the same
   * list.
   */
  private void setRecyclerView() {
    LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
    mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
    mRecyclerView.setLayoutManager(mLayoutManager);
    SettingsAdapter mAdapter = new SettingsAdapter(this);
    mRecyclerView.setAdapter(mAdapter);
    mRecyclerView.addItemDecoration(new SettingsDividerItemDecoration(this));
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(com.zalrotra.app.R.layout.activity_settings);

    // initViews must run first, since every later step uses the view fields it fills.
    initViews();
    clickViews();
    setColorTheme();
    setRecyclerView();
  }

  @Override
  protected void onResume() {
    super.onResume();
    // Each lifecycle callback sends one event named after its transition, with user_action and
    // this class's name.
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
