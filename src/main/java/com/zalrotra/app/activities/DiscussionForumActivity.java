/*
 * Lists the discussion questions for the node named by the "node_id" and "node_name" extras, lets
 * the user pull to refresh, add a question, open one, or delete one after confirming. onCreate
 * finds the views, wires the listeners, applies the user's theme and then fetches the questions,
 * in that order, because the fetch reads fields of the user object that the theme step loads.
 * getQuestions replaces the question list and the users, stats and flags maps in one step.
 * setRecyclerView hands the list and two of the maps to the adapter, and onClick forwards all four
 * to the details screen. Child screens report changes through result extras, which trigger a fresh
 * fetch.
 */
package com.zalrotra.app.activities;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.zalrotra.app.HTApplication;
import com.zalrotra.app.R;
import com.zalrotra.app.adapters.DiscussionQuestionAdapter;
import com.zalrotra.app.analytics.GAHelper;
import com.zalrotra.app.listeners.OnTypeClickListener;
import com.zalrotra.app.objects.DiscussionDeleteObject;
import com.zalrotra.app.objects.DiscussionQuantumThreadDeleteRequest;
import com.zalrotra.app.objects.DiscussionQuestionQuantumObject;
import com.zalrotra.app.objects.ExceptionLogsObject;
import com.zalrotra.app.objects.UserObject;
import com.zalrotra.app.utils.ExceptionLogs;
import com.zalrotra.app.utils.HTUtils;
import com.zalrotra.app.utils.UserObjectSerializer;
import com.zalrotra.app.views.DiscussionQuestionDividerItemDecoration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Receives (position, type) clicks from the question rows through OnTypeClickListener; the
 * position indexes mQuestionsList, so that list and the adapter's list must stay the same object.
 */
public class DiscussionForumActivity extends BaseActivity implements OnTypeClickListener {

    /**
     * Used as the class name in exception logs and as the label of every analytics event sent
     * below.
     */
    private final String TAG = DiscussionForumActivity.class.getSimpleName();
    /**
     * Read once from the launching intent and forwarded unchanged to the add and details screens;
     * mNodeId also selects which questions the API returns.
     */
    private String mNodeId, mNodeName;
    private Toolbar mToolbar;
    private TextView mToolbarTitleTextView, mToolbarSubTitleTextView;
    private ImageView mBackToolbar;
    private RelativeLayout mProgressbarLayout;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView mRecyclerView;
    private TextView mEmptyView;
    private DiscussionQuestionAdapter mAdapter;
    /**
     * Loaded in setColorTheme; getQuestions reads userRefId and orgRefId from it, so setColorTheme
     * has to run before the first fetch.
     */
    private UserObject mUserObject;
    private FloatingActionButton mAddQuestionFab;

    /**
     * Starts empty so the adapter can be built before any response arrives; a successful fetch
     * replaces the reference rather than filling this list.
     */
    private List<DiscussionQuestionQuantumObject.Thread> mQuestionsList = new ArrayList<>();
    /**
     * These maps, keyed by String, are Serializable HashMaps, which lets onClick put them into an
     * Intent; the flags map goes only to the details screen, not to the adapter.
     */
    private HashMap<String, DiscussionQuestionQuantumObject.Users> mUsersList = new HashMap<>();
    private HashMap<String, DiscussionQuestionQuantumObject.Stats> mStatsList = new HashMap<>();
    private HashMap<String, DiscussionQuestionQuantumObject.Flags> mFlagsList = new HashMap<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_discussion_forum);

        // getStringExtra returns null when the extra is absent, and that null is then passed on to
        // the API call and to child screens.
        mNodeId = getIntent().getStringExtra("node_id");
        mNodeName = getIntent().getStringExtra("node_name");

        // Order matters: the listeners and theme need the views found here, and setData must come
        // last because its fetch depends on mUserObject.
        initViews();
        clickViews();
        setColorTheme();
        setData();
    }

    /*Initialize views*/
    private void initViews() {
        // The toolbar, back button, progress overlay, swipe layout and list ids come from the
        // com.zalrotra.gfi resource class, so the layout must include views with those ids or
        // these lookups return null.
        mToolbar = findViewById(com.zalrotra.gfi.R.id.toolbar);
        mBackToolbar = findViewById(com.zalrotra.gfi.R.id.ivBack);
        mToolbarSubTitleTextView = findViewById(R.id.tvToolbarSubtitle);
        mToolbarTitleTextView = findViewById(R.id.tvToolbarTitle);
        mProgressbarLayout = findViewById(com.zalrotra.gfi.R.id.layoutProgressbar);
        mSwipeRefreshLayout = findViewById(com.zalrotra.gfi.R.id.swipeRefreshLayout);
        mRecyclerView = findViewById(com.zalrotra.gfi.R.id.recyclerView);
        mEmptyView = findViewById(android.R.id.empty);
        mAddQuestionFab = findViewById(R.id.addQuestionFab);

        // Default spinner colour; setColorTheme replaces it when the theme gives a valid nav bar
        // colour.
        mSwipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.colorPrimary));
    }

    /*On view click*/
    private void clickViews() {

        mBackToolbar.setOnClickListener(v -> {
            finish();
        });

        // Uses request code 0, the same code as the details screen; onActivityResult does not look
        // at the code and tells results apart only by their extras.
        mAddQuestionFab.setOnClickListener(v -> {
            Intent intent = new Intent(this, AddDiscussionQuestionActivity.class);
            intent.putExtra("node_id", mNodeId);
            intent.putExtra("node_name", mNodeName);
            startActivityForResult(intent, 0);
        });

        // Consume clicks so views behind the progress overlay are not touched
        mProgressbarLayout.setOnClickListener(v -> {

        });

        // Pull-to-refresh reloads the whole list; getQuestions stops the swipe spinner at once and
        // shows the full-screen overlay instead.
        mSwipeRefreshLayout.setOnRefreshListener(() -> {
            getQuestions();
        });
    }

    /*Set theme color*/
    private void setColorTheme() {
        // Both theme colours are optional; if the user object or its theme is null, the defaults
        // set in initViews stay in place.
        mUserObject = UserObjectSerializer.getSerializedObject(this);
        if (mUserObject != null && mUserObject.getTheme() != null) {
            UserObject.Theme theme = mUserObject.getTheme();

            // Each colour sits in its own try block, so a malformed nav bar colour is logged but
            // does not stop the item colour from applying; Color.parseColor accepts forms such as
            // "#FF0000" and throws on text it cannot parse.
            try {
                if (theme.getNavBarColor() != null) {
                    int color = Color.parseColor(theme.getNavBarColor());
                    mToolbar.setBackgroundColor(color);

                    // Keeps the refresh spinner in the same colour as the toolbar background.
                    mSwipeRefreshLayout.setColorSchemeColors(color);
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
                    mToolbarTitleTextView.setTextColor(color);
                    mToolbarSubTitleTextView.setTextColor(color);

                    // The back arrow is an ImageView, so it is tinted with a colour filter instead
                    // of a text colour.
                    mBackToolbar.setColorFilter(color);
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
    }

    /**
     * Click types other than 1 and 5 are ignored here.
     */
    @Override
    public void onClick(int position, int type) {
        // type 1: delete request, type 5: open question details
        if (type == 1) {
            deleteAlert(position);

        } else if (type == 5) {

            Intent intent = new Intent(this, DiscussionDetailsActivity.class);
            intent.putExtra("node_id", mNodeId);
            intent.putExtra("node_name", mNodeName);
            // The question is sent both as its id and as the whole Serializable Thread, together
            // with the full lookup maps, so the details screen can render without fetching these
            // again.
            intent.putExtra("question_id", mQuestionsList.get(position).getId());
            intent.putExtra("question", mQuestionsList.get(position));
            intent.putExtra("user_list", mUsersList);
            intent.putExtra("stat_list", mStatsList);
            intent.putExtra("flag_list", mFlagsList);
            startActivityForResult(intent, 0);
        }
    }

    /**
     * Asks for confirmation before deleting; the position is captured by the positive-button
     * lambda and used only when the user taps yes, while the no button just dismisses the dialog.
     */
    private void deleteAlert(int position) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getResources().getString(R.string.delete_dialog_title));
        builder.setCancelable(true);

        builder.setMessage(getResources().getString(R.string.delete_dialog_msg));
        builder.setPositiveButton(getResources().getString(R.string.btn_yes), (dialog, which) -> {
            deleteQuestion(position);
        }).setNegativeButton(getResources().getString(R.string.btn_no), (dialog, which) -> {
            dialog.dismiss();
        });
        builder.show();
    }

    /*Show all questions*/
    private void setData() {

        // Shows the node name under the toolbar title before the first fetch completes.
        mToolbarSubTitleTextView.setText(mNodeName);

        // Builds the adapter over the empty initial list first, so the empty view is showing until
        // the fetch returns.
        setRecyclerView();
        getQuestions();
    }

    /*Delete discussion question*/
    private void deleteQuestion(int position) {

        // The id is read before any network work so the call targets the question that was at this
        // position when the user confirmed.
        String discussionId = mQuestionsList.get(position).getId();

        // The overlay blocks touches (see clickViews) until one of the callbacks hides it.
        mProgressbarLayout.setVisibility(View.VISIBLE);

        DiscussionQuantumThreadDeleteRequest discussionQuantumThreadDeleteRequest = new DiscussionQuantumThreadDeleteRequest();
        discussionQuantumThreadDeleteRequest.setThreads(new String[]{discussionId});

        // Credentials are re-read from the serialized user object for this call, and the question
        // id is passed as the first argument of the delete request.
        Call<DiscussionDeleteObject> deleteQuestion = HTApplication.mApiServiceQuantum.deleteDiscussionQuestion(discussionId,
                UserObjectSerializer.getSerializedObject(this).getClientId(),
                UserObjectSerializer.getSerializedObject(this).getAccessToken(),
                HTApplication.mUserAgent,
                UserObjectSerializer.getSerializedObject(this).getUserRefId(),
                UserObjectSerializer.getSerializedObject(this).getOrgRefId(),
                "android");
        deleteQuestion.enqueue(new Callback<DiscussionDeleteObject>() {
            @Override
            public void onResponse(Call<DiscussionDeleteObject> deleteQuestion, Response<DiscussionDeleteObject> response) {
                if (response.isSuccessful() && response.body() != null) {
                    DiscussionDeleteObject discussionDeleteObject = response.body();

                    // A 2xx reply still counts as a failure unless its status equals "success",
                    // ignoring case; a missing status is treated the same way.
                    if (discussionDeleteObject.getStatus() == null ||
                            !discussionDeleteObject.getStatus().equalsIgnoreCase("success")) {
                        ExceptionLogsObject exceptionLogsObject = new ExceptionLogsObject();
                        exceptionLogsObject.setReason("status is null or not success");
                        exceptionLogsObject.setAPI("api/v1/forum/questions");
                        exceptionLogsObject.setClassName(TAG);
                        exceptionLogsObject.setFailure_key("status");
                        ExceptionLogs.nonFatalLogs(exceptionLogsObject);

                        mProgressbarLayout.setVisibility(View.GONE);
                        HTUtils.showAlertMessage(DiscussionForumActivity.this,
                                getResources().getString(R.string.err_server_down));

                        return;
                    }

                    mProgressbarLayout.setVisibility(View.GONE);

                    HTUtils.showToastMessage(DiscussionForumActivity.this,
                            getResources().getString(R.string.delete_success_msg));

                    /*Remove item from object list*/
                    mQuestionsList.remove(position);
                    // The deleted row is removed locally instead of refetching; setRecyclerView
                    // then rebinds the adapter and, for example, switches to the empty view when
                    // the only remaining question was just removed.
                    setRecyclerView();
                } else {
                    ExceptionLogsObject exceptionLogsObject = new ExceptionLogsObject();
                    exceptionLogsObject.setReason("response null");
                    exceptionLogsObject.setAPI("api/v1/forum/questions");
                    exceptionLogsObject.setClassName(TAG);
                    exceptionLogsObject.setFailure_key("response");
                    ExceptionLogs.nonFatalLogs(exceptionLogsObject);

                    mProgressbarLayout.setVisibility(View.GONE);
                    HTUtils.showAlertMessage(DiscussionForumActivity.this,
                            getResources().getString(R.string.err_server_down));
                }
            }

            @Override
            public void onFailure(Call<DiscussionDeleteObject> deleteQuestion, Throwable t) {
                // The overlay is hidden first so the user is not left blocked whatever the
                // outcome; only failures while the network is up are logged, and offline failures
                // just show the connection message.
                mProgressbarLayout.setVisibility(View.GONE);

                if (!HTUtils.isNetworkAvailable(DiscussionForumActivity.this)) {
                    HTUtils.showAlertMessage(DiscussionForumActivity.this,
                            getResources().getString(R.string.err_internet_connection));
                } else {
                    ExceptionLogsObject exceptionLogsObject = new ExceptionLogsObject();
                    exceptionLogsObject.setReason("onFailure");
                    exceptionLogsObject.setAPI("api/v1/forum/questions");
                    exceptionLogsObject.setClassName(TAG);
                    exceptionLogsObject.setStackTrace(t);
                    ExceptionLogs.nonFatalLogs(exceptionLogsObject);

                    HTUtils.showAlertMessage(DiscussionForumActivity.this,
                            getResources().getString(R.string.err_server_down));
                }
            }
        });
    }


    /*API call to get list of discussion questions*/
    private void getQuestions() {

        // Without a stored user there are no credentials for the request, so nothing is fetched
        // and the overlay is never shown.
        if (UserObjectSerializer.getSerializedObject(this) == null) return;

        // Stops the swipe spinner right away; the overlay shown next is the loading indicator for
        // this request.
        mSwipeRefreshLayout.setRefreshing(false);

        mProgressbarLayout.setVisibility(View.VISIBLE);

        // The three state strings ask the server to include live, pending-moderation and rejected
        // questions, not only published ones.
        Call<DiscussionQuestionQuantumObject> getQuestion = HTApplication.mApiServiceQuantum.getDiscussionQuestions(mNodeId, 0,
                "live", "pending_moderation", "rejected",
                UserObjectSerializer.getSerializedObject(this).getClientId(),
                UserObjectSerializer.getSerializedObject(this).getAccessToken(),
                HTApplication.mUserAgent,
                mUserObject.userRefId,
                mUserObject.orgRefId,
                "android");
        getQuestion.enqueue(new Callback<DiscussionQuestionQuantumObject>() {
            @Override
            public void onResponse(Call<DiscussionQuestionQuantumObject> getQuestion, Response<DiscussionQuestionQuantumObject> response) {
                if (response.isSuccessful() && response.body() != null) {
                    DiscussionQuestionQuantumObject discussionQuestionObject = response.body();

                    if (discussionQuestionObject.getStatus() == null ||
                            !discussionQuestionObject.getStatus().equalsIgnoreCase("success")) {
                        ExceptionLogsObject exceptionLogsObject = new ExceptionLogsObject();
                        exceptionLogsObject.setReason("status is null or not success");
                        exceptionLogsObject.setAPI("api/v1/forum/questions");
                        exceptionLogsObject.setClassName(TAG);
                        exceptionLogsObject.setFailure_key("status");
                        ExceptionLogs.nonFatalLogs(exceptionLogsObject);

                        mProgressbarLayout.setVisibility(View.GONE);
                        HTUtils.showAlertMessage(DiscussionForumActivity.this, getResources().getString(R.string.err_server_down));

                        return;
                    }

                    // Only a non-empty thread list replaces the stored list and all three maps
                    // together, so the adapter and details screen always see users, stats and
                    // flags from the same response as the threads.
                    if (discussionQuestionObject.getData().getThreads() != null &&
                            discussionQuestionObject.getData().getThreads().size() != 0) {
                        mQuestionsList = discussionQuestionObject.getData().getThreads();
                        mUsersList = discussionQuestionObject.getData().getUsers();
                        mStatsList = discussionQuestionObject.getData().getStats();
                        mFlagsList = discussionQuestionObject.getData().getFlags();

                        mAddQuestionFab.show();

                        mEmptyView.setVisibility(View.GONE);

                        setRecyclerView();
                    } else {
                        // For an empty or missing thread list the stored collections are left as
                        // they were and only the visibility changes to the empty view.
                        mAddQuestionFab.show();
                        mRecyclerView.setVisibility(View.GONE);
                        mEmptyView.setVisibility(View.VISIBLE);
                    }

                    mProgressbarLayout.setVisibility(View.GONE);
                } else {
                    ExceptionLogsObject exceptionLogsObject = new ExceptionLogsObject();
                    exceptionLogsObject.setReason("response null");
                    exceptionLogsObject.setAPI("api/v1/forum/questions");
                    exceptionLogsObject.setClassName(TAG);
                    exceptionLogsObject.setFailure_key("response");
                    ExceptionLogs.nonFatalLogs(exceptionLogsObject);

                    mProgressbarLayout.setVisibility(View.GONE);
                    HTUtils.showAlertMessage(DiscussionForumActivity.this, getResources().getString(R.string.err_server_down));
                }
            }

            @Override
            public void onFailure(Call<DiscussionQuestionQuantumObject> getQuestion, Throwable t) {
                // Clears the spinner again in case a new swipe started while this request was in
                // flight.
                mSwipeRefreshLayout.setRefreshing(false);
                mProgressbarLayout.setVisibility(View.GONE);

                if (!HTUtils.isNetworkAvailable(DiscussionForumActivity.this)) {
                    HTUtils.showAlertMessage(DiscussionForumActivity.this, getResources().getString(R.string.err_internet_connection));
                } else {
                    ExceptionLogsObject exceptionLogsObject = new ExceptionLogsObject();
                    exceptionLogsObject.setReason("onFailure");
                    exceptionLogsObject.setAPI("api/v1/forum/questions");
                    exceptionLogsObject.setClassName(TAG);
                    exceptionLogsObject.setStackTrace(t);
                    ExceptionLogs.nonFatalLogs(exceptionLogsObject);

                    HTUtils.showAlertMessage(DiscussionForumActivity.this, getResources().getString(R.string.err_server_down));
                }
            }
        });
    }

    /*Set question's recycler view*/
    private void setRecyclerView() {

        // The adapter, layout manager and divider are created once; later calls only swap data,
        // which keeps the spacing decoration from being added again on every refresh and stacking
        // the gaps.
        if (mAdapter == null) {
            // Use this setting to improve performance if you know that changes
            // in content do not change the layout size of the RecyclerView
            mRecyclerView.setHasFixedSize(true);

            // use a linear layout manager
            LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
            mLayoutManager.setOrientation(RecyclerView.VERTICAL);
            // Spacing in pixels for the divider decoration, read from the spacing dimension
            // resource.
            int itemSpacing = getResources().getDimensionPixelSize(R.dimen.spacing);

            mRecyclerView.setLayoutManager(mLayoutManager);

            mAdapter = new DiscussionQuestionAdapter(this,
                    mQuestionsList, mUsersList, mStatsList);
            mRecyclerView.setAdapter(mAdapter);

            DiscussionQuestionDividerItemDecoration questionDividerItemDecoration =
                    new DiscussionQuestionDividerItemDecoration(itemSpacing, true);
            mRecyclerView.addItemDecoration(questionDividerItemDecoration);
        } else {
            // getQuestions assigns new list and map objects, so the adapter must be handed the
            // current references before notifying it, or it would keep showing the old ones.
            mAdapter.setQuestionObjectList(mQuestionsList, mUsersList, mStatsList);
            // A full rebind; the adapter is not told which rows changed, including after a single
            // deletion.
            mAdapter.notifyDataSetChanged();
        }
      /*Show view if question list is empty*/
        if (mQuestionsList == null || mQuestionsList.size() == 0) {
            // Checked on every call, so both the first empty bind and later deletions down to zero
            // show the empty view.
            mRecyclerView.setVisibility(View.GONE);
            mEmptyView.setVisibility(View.VISIBLE);
        } else {
            mEmptyView.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * requestCode and resultCode are not checked; any returning screen triggers a reload when it
     * sets "add_question", "add_ans" or "delete", for instance the details screen returning
     * delete=true.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Defaults cover a cancelled screen that returns no Intent, in which case nothing is
        // reloaded.
        DiscussionQuestionQuantumObject.Thread result = null;
        boolean isNewAnswerAdd = false, isDeleted = false;
        if (data != null) {
            result = (DiscussionQuestionQuantumObject.Thread) data.getSerializableExtra("add_question");
            isNewAnswerAdd = data.getBooleanExtra("add_ans", false);
            isDeleted = data.getBooleanExtra("delete", false);
        }

        if (result != null || isNewAnswerAdd || isDeleted) {
            getQuestions();
        }
    }

    /*Set Google Analytics*/
    @Override
    protected void onResume() {
        super.onResume();

        // Each of the four lifecycle callbacks sends one analytics event named after the callback,
        // with TAG as the label.
        GAHelper.events(this, "activity_resume",
                "user_action", TAG, null);
    }

    @Override
    public void onStart() {
        super.onStart();

        // Start event; it fires before onResume on each visible start.
        GAHelper.events(this, "activity_start",
                "user_action", TAG, null);
    }

    @Override
    public void onPause() {
        super.onPause();

        // Pause event, paired with the resume event above.
        GAHelper.events(this, "activity_pause",
                "user_action", TAG, null);
    }

    @Override
    public void onStop() {
        super.onStop();

        // Stop event, paired with the start event above.
        GAHelper.events(this, "activity_stop",
                "user_action", TAG, null);
    }
}
