/*
 * Shows a course's leaderboard in a list, with toolbar colors taken from the saved user's theme.
 * onCreate reads the course id from the intent and sets up the views. It then applies the theme,
 * which also records the current user's ref id. It builds an empty adapter and starts an
 * asynchronous leaderboard request. setRecyclerView runs twice: the first call only builds the
 * adapter, and the second, made when the request finishes, hides the progress overlay and fills
 * the list or shows the empty text. The second call also flags whether the current user ranks
 * beyond the highlighted top ranks.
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

import com.zalrotra.app.HTApplication;
import com.zalrotra.app.R;
import com.zalrotra.app.adapters.LeaderboardAdapter;
import com.zalrotra.app.constants.HTConstants;
import com.zalrotra.app.analytics.GAHelper;
import com.zalrotra.app.objects.ExceptionLogsObject;
import com.zalrotra.app.objects.LeaderboardObject;
import com.zalrotra.app.objects.UserObject;
import com.zalrotra.app.utils.ExceptionLogs;
import com.zalrotra.app.utils.HTUtils;
import com.zalrotra.app.utils.UserObjectSerializer;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import timber.log.Timber;

public class LeaderboardActivity extends BaseActivity {

    /**
     * Used as the class name in exception logs and as the label in analytics events.
     */
    private final String TAG = LeaderboardActivity.class.getSimpleName();
    /**
     * Read from the "course_id" extra; when it is null, no request is made and the empty text is
     * shown.
     */
    private String mCourseRefId;
    private String mCourseName;
    /**
     * Stays null until a response with status "success" arrives, so a failed request leaves it
     * null.
     */
    private List<LeaderboardObject.Data> mLeaderboardList;

    /**
     * Null only before the first setRecyclerView call; whether it exists decides if
     * setRecyclerView sets the list up or fills it.
     */
    private LeaderboardAdapter mAdapter;
    /**
     * Filled by setColorTheme and handed to the adapter when it is built, so setColorTheme must
     * run before the first setRecyclerView call.
     */
    private String mUserRefId;

    private Toolbar mToolbar;
    private TextView mTvToolbar;
    private ImageView mIvBack;

    private RecyclerView mRecyclerView;
    private TextView mTvEmpty;
    private RelativeLayout mLayoutProgress;

    private void clickViews() {
        // Swallow clicks on the progress overlay
        mLayoutProgress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        // Back arrow closes the screen with no result.
        mIvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * To fetch leaderboard
     */
    private void getLeaderboard() {
        // With no course id, skip the request; because onCreate has already built the adapter,
        // this call hides the progress overlay and shows the empty text.
        if(mCourseRefId == null){
            setRecyclerView();
            return;
        }
        // Each outcome below hides the overlay again, on success through setRecyclerView.
        mLayoutProgress.setVisibility(View.VISIBLE);

        // Client id and access token come from the saved user object, read once per argument.
        Call<LeaderboardObject> call = HTApplication.mApiService.getLeaderboard(mCourseRefId,
                UserObjectSerializer.getSerializedObject(this).getClientId(),
                UserObjectSerializer.getSerializedObject(this).getAccessToken(),
                HTApplication.mUserAgent, "android");
        // Retrofit runs the request off the main thread; on Android its callbacks run on the main
        // thread, so they may touch views.
        call.enqueue(new Callback<LeaderboardObject>() {
            @Override
            public void onResponse(Call<LeaderboardObject> call, Response<LeaderboardObject> response) {
                if (response.isSuccessful() && response.body() != null) {
                    LeaderboardObject leaderboardObject = response.body();
                    // The status is compared ignoring case, so "SUCCESS" also counts.
                    if (leaderboardObject.getStatus() != null && leaderboardObject.getStatus().equalsIgnoreCase("success")) {
                        mLeaderboardList = leaderboardObject.getLeaderboard_data();
                        setRecyclerView();
                        // Returning here skips the overlay-hiding and server-down alert that end
                        // the other paths.
                        return;
                    }
                    // HTTP succeeded but the body's status is missing or not "success"; this is
                    // logged under the "status" key, then the code falls through to the alert
                    // below.
                    ExceptionLogsObject exceptionLogsObject = new ExceptionLogsObject();
                    exceptionLogsObject.setReason("status is null or not success");
                    exceptionLogsObject.setAPI("/api/v1/leaderboard");
                    exceptionLogsObject.setClassName(TAG);
                    exceptionLogsObject.setFailure_key("status");
                    ExceptionLogs.nonFatalLogs(exceptionLogsObject);
                } else {
                    // Reached for a non-2xx response or an empty body.
                    ExceptionLogsObject exceptionLogsObject = new ExceptionLogsObject();
                    exceptionLogsObject.setReason("response null");
                    exceptionLogsObject.setAPI("/api/v1/leaderboard");
                    exceptionLogsObject.setClassName(TAG);
                    exceptionLogsObject.setFailure_key("response");
                    ExceptionLogs.nonFatalLogs(exceptionLogsObject);
                }
                // Shared ending for both error branches above.
                mLayoutProgress.setVisibility(View.GONE);
                HTUtils.showAlertMessage(LeaderboardActivity.this, getResources().getString(R.string.err_server_down));
            }

            @Override
            public void onFailure(Call<LeaderboardObject> call, Throwable t) {
                mLayoutProgress.setVisibility(View.GONE);
                // Without connectivity, only an internet-connection alert is shown and nothing is
                // logged; other failures are logged with their stack trace.
                if (!HTUtils.isNetworkAvailable(LeaderboardActivity.this)) {
                    HTUtils.showAlertMessage(LeaderboardActivity.this, getResources().getString(R.string.err_internet_connection));
                } else {
                    ExceptionLogsObject exceptionLogsObject = new ExceptionLogsObject();
                    exceptionLogsObject.setReason("onFailure");
                    exceptionLogsObject.setAPI("/api/v1/leaderboard");
                    exceptionLogsObject.setClassName(TAG);
                    exceptionLogsObject.setStackTrace(t);
                    ExceptionLogs.nonFatalLogs(exceptionLogsObject);
                    HTUtils.showAlertMessage(LeaderboardActivity.this, getResources().getString(R.string.err_server_down));
                }
            }
        });
    }

    /**
     * To init views
     */
    private void initViews() {
        mToolbar = findViewById(com.zalrotra.gfi.R.id.toolbar);
        mTvToolbar = findViewById(com.zalrotra.gfi.R.id.tvToolbar);
        mIvBack = findViewById(com.zalrotra.gfi.R.id.ivBack);

        mRecyclerView = findViewById(com.zalrotra.gfi.R.id.recyclerView);
        // The empty-state text uses the platform's android.R.id.empty id.
        mTvEmpty = findViewById(android.R.id.empty);
        mLayoutProgress = findViewById(com.zalrotra.gfi.R.id.layoutProgressbar);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_leaderboard);
        mCourseRefId = getIntent().getStringExtra("course_id");
        mCourseName = getIntent().getStringExtra("course_name");
        initViews();
        clickViews();
        // Order matters: the theme sets mUserRefId before the adapter is built, and the adapter
        // must exist before getLeaderboard's result reaches setRecyclerView.
        setColorTheme();
        setRecyclerView();
        getLeaderboard();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Each lifecycle callback sends one analytics event, named after the callback, under this
        // class's TAG.
        GAHelper.events(this, "activity_pause", "user_action", TAG, null);
    }

    @Override
    protected void onResume() {
        super.onResume();
        GAHelper.events(this, "activity_resume", "user_action", TAG, null);
    }

    @Override
    protected void onStart() {
        super.onStart();
        GAHelper.events(this, "activity_start", "user_action", TAG, null);
    }

    @Override
    protected void onStop() {
        super.onStop();
        GAHelper.events(this, "activity_stop", "user_action", TAG, null);
    }

    /**
     * Set color theme from the saved user object
     */
    private void setColorTheme() {
        UserObject userObject = UserObjectSerializer.getSerializedObject(this);
        // With no saved user, mUserRefId stays null, the adapter is built with null, and no theme
        // is applied.
        if (userObject == null) {
            return;
        } else {
            mUserRefId = userObject.getUserRefId();
        }
        if (userObject.getTheme() == null) {
            return;
        }
        UserObject.Theme theme = userObject.getTheme();

        // Each color has its own try block, so an invalid nav bar color does not stop the item
        // color from being applied.
        try {
            if (theme.getNavBarColor() != null) {
                // Color.parseColor accepts forms such as "#RRGGBB" or "#AARRGGBB" and throws
                // IllegalArgumentException otherwise, which the catch logs.
                int color = Color.parseColor(theme.getNavBarColor());
                mToolbar.setBackgroundColor(color);
                HTUtils.setStatusBarColor(this, color);
            }
        } catch (Exception e) {
            ExceptionLogsObject exceptionLogsObject = new ExceptionLogsObject();
            exceptionLogsObject.setFailure_key("navbar color");
            exceptionLogsObject.setReason("navbar color is not correct color value");
            exceptionLogsObject.setStackTrace(e);
            exceptionLogsObject.setClassName(TAG);
            ExceptionLogs.nonFatalLogs(exceptionLogsObject);
        }

        try {
            if (theme.getNavBarItemColor() != null) {
                int color = Color.parseColor(theme.getNavBarItemColor());
                mTvToolbar.setTextColor(color);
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
     * Method used to set adapter to the recycler view
     */
    private void setRecyclerView() {
        // First call: set up a vertical list and attach an adapter that has no data yet.
        if (mAdapter == null) {
            LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(this);
            mLinearLayoutManager.setOrientation(RecyclerView.VERTICAL);
            mRecyclerView.setHasFixedSize(true);
            mRecyclerView.setLayoutManager(mLinearLayoutManager);
            mAdapter = new LeaderboardAdapter(this, mUserRefId);
            mRecyclerView.setAdapter(mAdapter);
        } else {
            // Later call, made once the request has finished.
            mLayoutProgress.setVisibility(View.GONE);
            // On an empty result only the empty text is shown; the adapter is not updated.
            if (mLeaderboardList == null || mLeaderboardList.size() == 0) {
                mTvEmpty.setVisibility(View.VISIBLE);
            } else {
                boolean isBeyondTop = false;
                // The saved user is read again here, not taken from mUserRefId.
                UserObject userObject = UserObjectSerializer.getSerializedObject(this);
                if (userObject != null && userObject.getUserRefId() != null && userObject.getUserRefId().length() != 0){
                    // Finds the first entry whose user ref id matches the current user's, ignoring
                    // case, and stops there whether or not its rank is usable.
                    for (LeaderboardObject.Data mLeaderboardList : mLeaderboardList) {
                        if (mLeaderboardList.getUser_refid() != null && mLeaderboardList.getUser_refid().equalsIgnoreCase(userObject.getUserRefId())) {
                            if(mLeaderboardList.getRank()!= null && mLeaderboardList.getRank().length()!=0){
                                try {
                                    // If the highlight constant were 10, rank "12" sets the flag,
                                    // while "3" leaves it false.
                                    int rank = Integer.parseInt(mLeaderboardList.getRank());
                                    if(rank > HTConstants.LEADERBOARD_HIGHLIGHTS_RANK){
                                        isBeyondTop = true;
                                    }
                                }catch (Exception e){
                                    // A rank that is not a number, such as "N/A", is only logged
                                    // at debug level and leaves the flag false.
                                    Timber.d("Error:"+e.toString());
                                }
                            }
                            break;
                        }
                    }
                }
                // The flag tells the adapter whether the current user ranks beyond the highlighted
                // top ranks.
                mAdapter.setLeaderboardList(mLeaderboardList, isBeyondTop);
                mAdapter.notifyDataSetChanged();
            }
        }
    }
}
