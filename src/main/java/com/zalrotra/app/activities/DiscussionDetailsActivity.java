/*
 * Shows one discussion question with its answers, and lets the user delete, flag or unflag the
 * question or an answer, or open the screen for adding an answer. The question, its users, stats
 * and flags arrive as intent extras, and the answers are fetched with getAnswers, which replaces
 * the comment list, users and flags and hands them to the adapter through setRecyclerView. Adapter
 * clicks come back through onClick, flag dialogs report through the listener callbacks, and each
 * server action runs as an enqueued Retrofit call whose callbacks hide the progress overlay, log
 * non-fatal errors and may refetch. When the user leaves, onBack returns the isNewAns and
 * isChanged flags to the caller.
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

import com.zalrotra.app.HTApplication;
import com.zalrotra.app.R;
import com.zalrotra.app.adapters.DiscussionAnswerAdapter;
import com.zalrotra.app.analytics.GAHelper;
import com.zalrotra.app.fragments.FlagDialogFragment;
import com.zalrotra.app.fragments.FlagReportDialogFragment;
import com.zalrotra.app.listeners.OnDiscussionForumReportListener;
import com.zalrotra.app.listeners.OnTypeClickListener;
import com.zalrotra.app.objects.DiscussionAnswerQuantumObject;
import com.zalrotra.app.objects.DiscussionDeleteObject;
import com.zalrotra.app.objects.DiscussionQuantumCommentFlagRequest;
import com.zalrotra.app.objects.DiscussionQuantumCommentUnFlagRequest;
import com.zalrotra.app.objects.DiscussionQuantumFlagObject;
import com.zalrotra.app.objects.DiscussionQuantumThreadDeleteRequest;
import com.zalrotra.app.objects.DiscussionQuantumThreadFlagRequest;
import com.zalrotra.app.objects.DiscussionQuantumThreadsUnFlagRequest;
import com.zalrotra.app.objects.DiscussionQuantumUnFlagObject;
import com.zalrotra.app.objects.DiscussionQuestionQuantumObject;
import com.zalrotra.app.objects.ExceptionLogsObject;
import com.zalrotra.app.objects.UserObject;
import com.zalrotra.app.utils.DiscussForumTypes;
import com.zalrotra.app.utils.ExceptionLogs;
import com.zalrotra.app.utils.HTUtils;
import com.zalrotra.app.utils.UserObjectSerializer;
import com.zalrotra.app.views.DiscussAnswerItemDecoration;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Adapter positions are offset by one from mCommentsList: position 0 is the question itself and
 * position n is the comment at list index n - 1, a rule used by deleteAlert, deleteAnswer, onClick
 * and toggleCommentFlag.
 */
public class DiscussionDetailsActivity extends BaseActivity implements OnTypeClickListener, OnDiscussionForumReportListener {

    /**
     * Used as the class name on every non-fatal log entry and as the label on the lifecycle
     * analytics events.
     */
    private final String TAG = DiscussionDetailsActivity.class.getSimpleName();

    private TextView mTvToolbarSubTitle, mTvToolbarTitle, mEmptyView;
    private ImageView mIvBack;
    private Toolbar mToolbar;
    private RelativeLayout mLayoutProgress;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView mRecyclerView;

    /**
     * The question, its users, stats and flags are read once from the intent in onCreate;
     * getAnswers never refreshes them, so only onThreadFlag and onThreadUnFlag change the flag map
     * afterwards.
     */
    private DiscussionQuestionQuantumObject.Thread mQuestion;
    /**
     * Starts empty so the adapter can be built before the first fetch; getAnswers then replaces
     * the reference instead of filling this list.
     */
    private List<DiscussionAnswerQuantumObject.Comments> mCommentsList = new ArrayList<>();
    private DiscussionAnswerAdapter mAdapter;

    private String mQuestionId, mNodeId, mNodeName;
    public UserObject mUserObject;
    /**
     * isNewAns is set from the add-answer screen's result, and isChanged is set after any
     * successful delete, flag or unflag; both go back to the caller as the "add_ans" and "delete"
     * extras in onBack.
     */
    private boolean isNewAns = false, isChanged = false;

    private Map<String, DiscussionQuestionQuantumObject.Users> mQuestionUsersList = new HashMap<>();
    private Map<String, DiscussionQuestionQuantumObject.Stats> mQuestionStatsList = new HashMap<>();
    private Map<String, DiscussionQuestionQuantumObject.Flags> mQuestionFlagList = new HashMap<>();

    /**
     * Both maps are replaced by each successful getAnswers response; the adapter gets the new
     * references through setRecyclerView.
     */
    private Map<String, DiscussionQuestionQuantumObject.Users> mCommentUsersList = new HashMap<>();
    /**
     * Keyed by comment id; toggleCommentFlag treats a non-null entry as "already flagged".
     */
    private Map<String, DiscussionAnswerQuantumObject.Flags> mCommentFlagList = new HashMap<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_discussion_details);

        // All extras are read before initViews, because initViews puts mNodeName into the toolbar
        // subtitle.
        mQuestionId = getIntent().getStringExtra("question_id");
        mQuestion = (DiscussionQuestionQuantumObject.Thread) getIntent().getSerializableExtra("question");
        mQuestionUsersList = (HashMap<String, DiscussionQuestionQuantumObject.Users>) getIntent().getSerializableExtra("user_list");
        mQuestionStatsList = (HashMap<String, DiscussionQuestionQuantumObject.Stats>) getIntent().getSerializableExtra("stat_list");
        mQuestionFlagList = (HashMap<String, DiscussionQuestionQuantumObject.Flags>) getIntent().getSerializableExtra("flag_list");

        mNodeId = getIntent().getStringExtra("node_id");
        mNodeName = getIntent().getStringExtra("node_name");

        // The order matters: views must exist before listeners and colours are set, and the
        // adapter is built with the question and an empty comment list before getAnswers starts
        // the first fetch.
        initViews();
        clickViews();
        setColorTheme();
        setRecyclerView();
        getAnswers();
    }

    private void initViews() {
        mToolbar = (Toolbar) findViewById(com.zalrotra.gfi.R.id.toolbar);
        mIvBack = (ImageView) findViewById(com.zalrotra.gfi.R.id.ivBack);
        mTvToolbarSubTitle = (TextView) findViewById(R.id.tvToolbarSubtitle);
        mTvToolbarTitle = (TextView) findViewById(R.id.tvToolbarTitle);

        mLayoutProgress = (RelativeLayout) findViewById(com.zalrotra.gfi.R.id.layoutProgressbar);
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(com.zalrotra.gfi.R.id.swipeRefreshLayout);
        mRecyclerView = (RecyclerView) findViewById(com.zalrotra.gfi.R.id.recyclerView);
        // Shown in place of the list when a response has no comments.
        mEmptyView = (TextView) findViewById(android.R.id.empty);

        mTvToolbarSubTitle.setText(mNodeName);

        // Default spinner colour; setColorTheme runs after this and overrides it when the stored
        // theme has a valid nav bar colour.
        mSwipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.colorPrimary));
    }

    private void clickViews() {
        mIvBack.setOnClickListener(view -> onBack());
        // An empty listener makes the overlay clickable, so taps while a request is running are
        // consumed by it and do not reach the list underneath.
        mLayoutProgress.setOnClickListener(view -> {
        });
        // Pull-to-refresh reloads only the answers; the question and its stats stay as they came
        // in the intent.
        mSwipeRefreshLayout.setOnRefreshListener(() -> {
            getAnswers();
        });
    }

    /**
     * Shared by the toolbar back icon and the system back key, so the caller always gets RESULT_OK
     * with both change flags, even when nothing changed (both false).
     */
    private void onBack() {
        Intent intent = new Intent();
        intent.putExtra("add_ans", isNewAns);
        intent.putExtra("delete", isChanged);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Applies the stored user theme to the toolbar, refresh spinner, status bar, titles and back
     * icon; with no stored user or no theme the defaults stay.
     */
    private void setColorTheme() {
        mUserObject = UserObjectSerializer.getSerializedObject(this);
        if (mUserObject != null) {
            if (mUserObject.getTheme() != null) {

                UserObject.Theme theme = mUserObject.getTheme();
                // Each colour has its own try block so that one bad value, which makes
                // Color.parseColor throw, does not stop the other colour from being applied; the
                // failure is logged as non-fatal instead.
                try {
                    // A value such as "#3F51B5" parses to an int and is applied to the toolbar
                    // background, refresh spinner and status bar.
                    if (theme.getNavBarColor() != null) {
                        int mThemeColor = Color.parseColor(theme.getNavBarColor());
                        mToolbar.setBackgroundColor(mThemeColor);
                        mSwipeRefreshLayout.setColorSchemeColors(mThemeColor);
                        HTUtils.setStatusBarColor(this, mThemeColor);
                    }
                } catch (Exception ex) {
                    ExceptionLogsObject exceptionLogsObject = new ExceptionLogsObject();
                    exceptionLogsObject.setFailure_key("navbar color");
                    exceptionLogsObject.setReason("navbar color is not correct color value");
                    exceptionLogsObject.setStackTrace(ex);
                    exceptionLogsObject.setClassName(TAG);
                    ExceptionLogs.nonFatalLogs(exceptionLogsObject);
                }

                try {
                    // This colour goes to the title, subtitle and the back icon's tint.
                    if (theme.getNavBarItemColor() != null) {
                        int mThemeTextColor = Color.parseColor(theme.getNavBarItemColor());
                        mTvToolbarTitle.setTextColor(mThemeTextColor);
                        mTvToolbarSubTitle.setTextColor(mThemeTextColor);
                        mIvBack.setColorFilter(mThemeTextColor);
                    }
                } catch (Exception ex) {
                    ExceptionLogsObject exceptionLogsObject = new ExceptionLogsObject();
                    exceptionLogsObject.setFailure_key("navbar item color");
                    exceptionLogsObject.setReason("navbar item color is not correct color value");
                    exceptionLogsObject.setStackTrace(ex);
                    exceptionLogsObject.setClassName(TAG);
                    ExceptionLogs.nonFatalLogs(exceptionLogsObject);
                }
            }
        }
    }

    /**
     * On the first call this builds the layout manager, item decoration and adapter; later calls
     * only swap the data in.
     */
    private void setRecyclerView() {

        if (mAdapter == null) {
            mRecyclerView.setHasFixedSize(true);
            LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
            mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            mRecyclerView.setLayoutManager(mLayoutManager);
            // The current user's ref id goes to the adapter, which gets it together with the
            // question and the lists.
            String mUserRefId = UserObjectSerializer.getSerializedObject(this).getUserRefId();

            mAdapter = new DiscussionAnswerAdapter(mQuestion, mCommentsList, mUserRefId, this, mQuestionUsersList, mQuestionStatsList,
                    mCommentUsersList, mCommentFlagList);
            mRecyclerView.addItemDecoration(new DiscussAnswerItemDecoration(this));
            mRecyclerView.setAdapter(mAdapter);

        } else {
            mAdapter.setAnswerObjectList(mQuestion, mCommentsList, mQuestionUsersList, mQuestionStatsList,
                    mCommentUsersList, mCommentFlagList);
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Handles the result of the add-answer screen started in onClick with any request code; a null
     * result leaves isNewAns as it was, and a true "add_ans" extra triggers a reload.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            isNewAns = data.getBooleanExtra("add_ans", false);
        }
        if (isNewAns) {
            getAnswers();
        }
    }

    /**
     * Loads the answers for mQuestionId and, on success, replaces mCommentsList, mCommentUsersList
     * and mCommentFlagList before redrawing; it is also the refresh step after an answer delete or
     * a comment flag change.
     */
    private void getAnswers() {
        // The swipe spinner is stopped at once because the full-screen progress overlay is used to
        // show the request instead.
        mSwipeRefreshLayout.setRefreshing(false);
        mLayoutProgress.setVisibility(View.VISIBLE);

        // The request passes the question id, the literal 0, three status strings, the stored
        // user's client id, access token, user ref id and org ref id, the app's user agent, and
        // "android"; the stored user is read again for each argument.
        final Call<DiscussionAnswerQuantumObject> mCall = HTApplication.mApiServiceQuantum
                .getDiscussionAnswers(mQuestionId, 0, "live", "pending_moderation",
                        "rejected", UserObjectSerializer
                                .getSerializedObject(DiscussionDetailsActivity.this).getClientId(),
                        UserObjectSerializer.getSerializedObject(DiscussionDetailsActivity.this).getAccessToken(),
                        HTApplication.mUserAgent,
                        UserObjectSerializer
                                .getSerializedObject(DiscussionDetailsActivity.this).getUserRefId(),
                        UserObjectSerializer.getSerializedObject(DiscussionDetailsActivity.this).getOrgRefId(), "android");

        mCall.enqueue(new Callback<DiscussionAnswerQuantumObject>() {
            @Override
            public void onResponse(Call<DiscussionAnswerQuantumObject> call,
                                   Response<DiscussionAnswerQuantumObject> response) {

                // Failures fall into three kinds, each with its own log key: an HTTP error or
                // empty body ("response"), a body whose status is missing or not "success"
                // ("status"), and a transport failure handled in onFailure.
                if (response.isSuccessful() && response.body() != null) {
                    DiscussionAnswerQuantumObject mObject = response.body();
                    if (mObject.getStatus() != null && mObject.getStatus().equalsIgnoreCase("success")) {
                        // With a null comments list, only the empty view is shown; the list fields
                        // and adapter keep what they held before.
                        if (mObject.getData().getComments() != null) {

                            mCommentsList = mObject.getData().getComments();
                            mCommentUsersList = mObject.getData().getUsers();
                            mCommentFlagList = mObject.getData().getFlags();

                            mRecyclerView.setVisibility(View.VISIBLE);
                            mEmptyView.setVisibility(View.GONE);
                            // setRecyclerView must run after the three fields are reassigned so
                            // the adapter gets the new data.
                            setRecyclerView();
                        } else {
                            mRecyclerView.setVisibility(View.GONE);
                            mEmptyView.setVisibility(View.VISIBLE);
                        }

                        // The overlay is hidden on both the comments and the no-comments branch.
                        mLayoutProgress.setVisibility(View.GONE);

                    } else {

                        ExceptionLogsObject exceptionLogsObject = new ExceptionLogsObject();
                        exceptionLogsObject.setFailure_key("status");
                        exceptionLogsObject.setReason("status is null or not success");
                        exceptionLogsObject.setAPI("api/v1/forum/answers");
                        exceptionLogsObject.setClassName(TAG);
                        ExceptionLogs.nonFatalLogs(exceptionLogsObject);

                        mLayoutProgress.setVisibility(View.GONE);
                        HTUtils.showAlertMessage(DiscussionDetailsActivity.this,
                                getResources().getString(R.string.err_server_down));
                    }
                } else {
                    ExceptionLogsObject exceptionLogsObject = new ExceptionLogsObject();
                    exceptionLogsObject.setFailure_key("response");
                    exceptionLogsObject.setReason("response null");
                    exceptionLogsObject.setAPI("api/v1/forum/answers");
                    exceptionLogsObject.setClassName(TAG);
                    ExceptionLogs.nonFatalLogs(exceptionLogsObject);

                    mLayoutProgress.setVisibility(View.GONE);
                    HTUtils.showAlertMessage(DiscussionDetailsActivity.this,
                            getResources().getString(R.string.err_server_down));
                }
            }

            @Override
            public void onFailure(Call<DiscussionAnswerQuantumObject> call, Throwable t) {

                // The overlay is hidden first so the screen is usable again whichever message
                // follows.
                mLayoutProgress.setVisibility(View.GONE);
                // When there is no network, the failure is only shown to the user as a connection
                // message and is not logged; otherwise it is logged with the throwable and shown
                // as a server error.
                if (!HTUtils.isNetworkAvailable(DiscussionDetailsActivity.this)) {
                    HTUtils.showAlertMessage(DiscussionDetailsActivity.this,
                            getResources().getString(R.string.err_internet_connection));
                } else {
                    ExceptionLogsObject exceptionLogsObject = new ExceptionLogsObject();
                    exceptionLogsObject.setReason("onFailure");
                    exceptionLogsObject.setAPI("api/v1/forum/answers");
                    exceptionLogsObject.setClassName(TAG);
                    exceptionLogsObject.setStackTrace(t);
                    ExceptionLogs.nonFatalLogs(exceptionLogsObject);

                    HTUtils.showAlertMessage(DiscussionDetailsActivity.this,
                            getResources().getString(R.string.err_server_down));
                }
            }
        });
    }

    /**
     * Deletes the whole question; on success the screen closes, since there is nothing left to
     * show.
     */
    private void deleteQuestion() {
        mLayoutProgress.setVisibility(View.VISIBLE);

        DiscussionQuantumThreadDeleteRequest deleteRequest = new DiscussionQuantumThreadDeleteRequest();
        String[] deleteDocumentQuestion = {mQuestionId};
        deleteRequest.setThreads(deleteDocumentQuestion);
        // The question id goes into the call itself, along with the same user credentials, user
        // agent and platform string used by getAnswers.
        final Call<DiscussionDeleteObject> mCall = HTApplication.mApiServiceQuantum
                .deleteDiscussionQuestion(mQuestionId, UserObjectSerializer
                                .getSerializedObject(DiscussionDetailsActivity.this).getClientId(),
                        UserObjectSerializer.getSerializedObject(DiscussionDetailsActivity.this).getAccessToken(),
                        HTApplication.mUserAgent,
                        UserObjectSerializer
                                .getSerializedObject(DiscussionDetailsActivity.this).getUserRefId(),
                        UserObjectSerializer.getSerializedObject(DiscussionDetailsActivity.this).getOrgRefId(), "android");

        mCall.enqueue(new Callback<DiscussionDeleteObject>() {
            @Override
            public void onResponse(Call<DiscussionDeleteObject> call,
                                   Response<DiscussionDeleteObject> response) {

                if (response.isSuccessful() && response.body() != null) {
                    DiscussionDeleteObject mObject = response.body();
                    if (mObject.getStatus() != null && mObject.getStatus().equalsIgnoreCase("success")) {

                        mLayoutProgress.setVisibility(View.GONE);
                        HTUtils.showToastMessage(DiscussionDetailsActivity.this,
                                getResources().getString(R.string.delete_success_msg));

                        // This result carries only "delete" = true and no "add_ans" extra, and
                        // finish follows at once, so onBack does not run on this path.
                        Intent mIntent = new Intent();
                        mIntent.putExtra("delete", true);
                        setResult(RESULT_OK, mIntent);

                        finish();

                    } else {

                        ExceptionLogsObject exceptionLogsObject = new ExceptionLogsObject();
                        exceptionLogsObject.setFailure_key("status");
                        exceptionLogsObject.setReason("status is null or not success");
                        exceptionLogsObject.setAPI("api/v1/forum/questions");
                        exceptionLogsObject.setClassName(TAG);
                        ExceptionLogs.nonFatalLogs(exceptionLogsObject);

                        mLayoutProgress.setVisibility(View.GONE);
                        HTUtils.showAlertMessage(DiscussionDetailsActivity.this,
                                getResources().getString(R.string.err_server_down));
                    }
                } else {
                    ExceptionLogsObject exceptionLogsObject = new ExceptionLogsObject();
                    exceptionLogsObject.setFailure_key("response");
                    exceptionLogsObject.setReason("response null");
                    exceptionLogsObject.setAPI("api/v1/forum/questions");
                    exceptionLogsObject.setClassName(TAG);
                    ExceptionLogs.nonFatalLogs(exceptionLogsObject);

                    mLayoutProgress.setVisibility(View.GONE);
                    HTUtils.showAlertMessage(DiscussionDetailsActivity.this,
                            getResources().getString(R.string.err_server_down));
                }
            }

            @Override
            public void onFailure(Call<DiscussionDeleteObject> call, Throwable t) {

                mLayoutProgress.setVisibility(View.GONE);
                if (!HTUtils.isNetworkAvailable(DiscussionDetailsActivity.this)) {
                    HTUtils.showAlertMessage(DiscussionDetailsActivity.this,
                            getResources().getString(R.string.err_internet_connection));
                } else {
                    ExceptionLogsObject exceptionLogsObject = new ExceptionLogsObject();
                    exceptionLogsObject.setReason("onFailure");
                    exceptionLogsObject.setAPI("api/v1/forum/questions");
                    exceptionLogsObject.setClassName(TAG);
                    exceptionLogsObject.setStackTrace(t);
                    ExceptionLogs.nonFatalLogs(exceptionLogsObject);

                    HTUtils.showAlertMessage(DiscussionDetailsActivity.this,
                            getResources().getString(R.string.err_server_down));
                }
            }
        });
    }

    /**
     * pos is an adapter position, and position 0 is the question, which deleteAlert sends to
     * deleteQuestion instead; pos 3, for example, deletes the comment at mCommentsList index 2.
     */
    private void deleteAnswer(int pos) {
        // With no comments loaded there is nothing to delete, so no request is sent and no overlay
        // is shown.
        if (mCommentsList == null || mCommentsList.size() == 0) {
            return;
        }

        DiscussionAnswerQuantumObject.Comments object = mCommentsList.get(pos - 1);
        // A comment without an id, or with an empty id, is skipped without a request or any
        // message to the user.
        if (object != null && object.getId() != null && object.getId().length() != 0) {
            mLayoutProgress.setVisibility(View.VISIBLE);

            final Call<DiscussionDeleteObject> mCall = HTApplication.mApiServiceQuantum
                    .deleteDiscussionAnswer(object.getId(), UserObjectSerializer
                                    .getSerializedObject(DiscussionDetailsActivity.this).getClientId(),
                            UserObjectSerializer.getSerializedObject(DiscussionDetailsActivity.this)
                                    .getAccessToken(),
                            HTApplication.mUserAgent,
                            UserObjectSerializer
                                    .getSerializedObject(DiscussionDetailsActivity.this).getUserRefId(),
                            UserObjectSerializer
                                    .getSerializedObject(DiscussionDetailsActivity.this).getOrgRefId(), "android");

            mCall.enqueue(new Callback<DiscussionDeleteObject>() {
                @Override
                public void onResponse(Call<DiscussionDeleteObject> call,
                                       Response<DiscussionDeleteObject> response) {

                    if (response.isSuccessful() && response.body() != null) {
                        DiscussionDeleteObject mObject = response.body();
                        if (mObject.getStatus() != null && mObject.getStatus().equalsIgnoreCase("success")) {

                            mLayoutProgress.setVisibility(View.GONE);
                            HTUtils.showToastMessage(DiscussionDetailsActivity.this,
                                    getResources().getString(R.string.delete_success_msg));

                            // The change is recorded for the caller, and the list is reloaded from
                            // the server instead of removing the row here; getAnswers shows the
                            // overlay again while it runs.
                            isChanged = true;
                            getAnswers();
                        } else {

                            ExceptionLogsObject exceptionLogsObject = new ExceptionLogsObject();
                            exceptionLogsObject.setFailure_key("status");
                            exceptionLogsObject.setReason("status is null or not success");
                            exceptionLogsObject.setAPI("api/v1/forum/answers");
                            exceptionLogsObject.setClassName(TAG);
                            ExceptionLogs.nonFatalLogs(exceptionLogsObject);

                            mLayoutProgress.setVisibility(View.GONE);
                            HTUtils.showAlertMessage(DiscussionDetailsActivity.this,
                                    getResources().getString(R.string.err_server_down));
                        }
                    } else {
                        ExceptionLogsObject exceptionLogsObject = new ExceptionLogsObject();
                        exceptionLogsObject.setFailure_key("response");
                        exceptionLogsObject.setReason("response null");
                        exceptionLogsObject.setAPI("api/v1/forum/answers");
                        exceptionLogsObject.setClassName(TAG);
                        ExceptionLogs.nonFatalLogs(exceptionLogsObject);

                        mLayoutProgress.setVisibility(View.GONE);
                        HTUtils.showAlertMessage(DiscussionDetailsActivity.this,
                                getResources().getString(R.string.err_server_down));
                    }
                }

                @Override
                public void onFailure(Call<DiscussionDeleteObject> call, Throwable t) {

                    mLayoutProgress.setVisibility(View.GONE);
                    if (!HTUtils.isNetworkAvailable(DiscussionDetailsActivity.this)) {
                        HTUtils.showAlertMessage(DiscussionDetailsActivity.this,
                                getResources().getString(R.string.err_internet_connection));
                    } else {
                        ExceptionLogsObject exceptionLogsObject = new ExceptionLogsObject();
                        exceptionLogsObject.setReason("onFailure");
                        exceptionLogsObject.setAPI("api/v1/forum/answers");
                        exceptionLogsObject.setClassName(TAG);
                        exceptionLogsObject.setStackTrace(t);
                        ExceptionLogs.nonFatalLogs(exceptionLogsObject);

                        HTUtils.showAlertMessage(DiscussionDetailsActivity.this,
                                getResources().getString(R.string.err_server_down));
                    }
                }
            });
        }
    }

    /**
     * Asks for confirmation before any delete; only the Yes button acts, and it sends position 0
     * to the question delete and every other position to deleteAnswer.
     */
    private void deleteAlert(final int pos) {
        final AlertDialog.Builder mAlertDialog = new AlertDialog.Builder(this);

        mAlertDialog.setTitle(getResources().getString(R.string.delete_dialog_title));
        mAlertDialog.setCancelable(true);

        mAlertDialog.setMessage(getResources().getString(R.string.delete_dialog_msg));
        mAlertDialog.setPositiveButton(getResources().getString(R.string.btn_yes), (dialog, which) -> {
            if (pos == 0) {
                deleteQuestion();
            } else {
                deleteAnswer(pos);
            }
        }).setNegativeButton(getResources().getString(R.string.btn_no),
                (dialog, which) -> dialog.dismiss());
        mAlertDialog.show();
    }

    @Override
    public void onBackPressed() {
        onBack();
    }

    /**
     * Called by the adapter: clickType 1 asks to delete, clickType 4 opens the flag dialog, and
     * any other value opens the add-answer screen for this question and node.
     */
    @Override
    public void onClick(int pos, int clickType) {
        if (clickType == 1) {
            deleteAlert(pos);
        } else if (clickType == 4) {
            // As with deletes, position 0 stands for the question and higher positions for
            // comments.
            if (pos == 0) {
                toggleQuestionFlag();
            } else {
                toggleCommentFlag(pos);
            }
        } else {
            Intent answerIntent = new Intent(this, AddDiscussionAnswerActivity.class);
            answerIntent.putExtra("question_id", mQuestionId);
            answerIntent.putExtra("node_id", mNodeId);
            answerIntent.putExtra("node_name", mNodeName);
            // Request code 0 is not checked in onActivityResult, which only reads the "add_ans"
            // extra from the returned data.
            startActivityForResult(answerIntent, 0);
        }
    }

    /**
     * pos - 1 maps the adapter position to the comment index, as in deleteAnswer; pos 2 opens the
     * dialog for the comment at index 1.
     */
    private void toggleCommentFlag(int pos) {
        boolean hasFlag = false;
        DiscussionAnswerQuantumObject.Comments commentObject = mCommentsList.get(pos - 1);

        // A comment counts as flagged when the last fetched flag map has an entry for its id; a
        // null map means not flagged.
        if (mCommentFlagList != null && mCommentFlagList.get(commentObject.getId()) != null) {
            hasFlag = true;
        }

        // The dialog gets the comment id, the Comments type and the flagged state; its choice
        // comes back through the flag and unflag callbacks of this class.
        FlagDialogFragment dialog = FlagDialogFragment.newInstance(commentObject.getId(), DiscussForumTypes.Comments, hasFlag);
        dialog.show(getSupportFragmentManager(), dialog.getTag());
    }

    /**
     * Same check as toggleCommentFlag, but against the question flag map from the intent, keyed by
     * the question id.
     */
    private void toggleQuestionFlag() {
        boolean hasFlag = false;

        if (mQuestionFlagList != null && mQuestionFlagList.get(mQuestionId) != null) {
            hasFlag = true;
        }

        FlagDialogFragment dialog = FlagDialogFragment.newInstance(mQuestionId, DiscussForumTypes.Threads, hasFlag);
        dialog.show(getSupportFragmentManager(), dialog.getTag());
    }

    /**
     * Each of the four lifecycle hooks sends an analytics event named after the stage, with TAG as
     * its label, after calling the superclass.
     */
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
     * Sends a flag with the chosen reason for the question with this id; no progress overlay is
     * shown and nothing is shown to the user on any outcome.
     */
    @Override
    public void onThreadFlag(@NotNull String id, @NotNull String reason) {
        DiscussionQuantumThreadFlagRequest requestBody = new DiscussionQuantumThreadFlagRequest();
        requestBody.setReason(reason);

        final Call<DiscussionQuantumFlagObject> mCall = HTApplication.mApiServiceQuantum
                .threadFlag(id, requestBody,
                        UserObjectSerializer.getSerializedObject(DiscussionDetailsActivity.this).getClientId(),
                        UserObjectSerializer.getSerializedObject(DiscussionDetailsActivity.this).getAccessToken(),
                        HTApplication.mUserAgent,
                        UserObjectSerializer.getSerializedObject(DiscussionDetailsActivity.this).getUserRefId(),
                        UserObjectSerializer.getSerializedObject(DiscussionDetailsActivity.this).getOrgRefId(), "android");

        mCall.enqueue(new Callback<DiscussionQuantumFlagObject>() {
            @Override
            public void onResponse(Call<DiscussionQuantumFlagObject> call,
                                   Response<DiscussionQuantumFlagObject> response) {

                if (response.isSuccessful() && response.body() != null) {
                    DiscussionQuantumFlagObject mObject = response.body();
                    if (mObject.getStatus() != null && mObject.getStatus().equalsIgnoreCase("success")) {
                        // The question flags are not part of the getAnswers response, so on
                        // success a local Flags entry with the reason, thread id, user ref id and
                        // org ref id is stored instead of refetching; the next toggleQuestionFlag
                        // then sees the question as flagged.
                        isChanged = true;

                        DiscussionQuestionQuantumObject.Flags flag = new DiscussionQuestionQuantumObject.Flags();
                        flag.setReason(reason);
                        flag.setThread(id);
                        flag.setUser_id(UserObjectSerializer.
                                getSerializedObject(DiscussionDetailsActivity.this).getUserRefId());
                        flag.setOrganization(UserObjectSerializer.
                                getSerializedObject(DiscussionDetailsActivity.this).getOrgRefId());

                        mQuestionFlagList.put(id, flag);
                    } else {

                        ExceptionLogsObject exceptionLogsObject = new ExceptionLogsObject();
                        exceptionLogsObject.setFailure_key("status");
                        exceptionLogsObject.setReason("status is null or not success");
                        exceptionLogsObject.setAPI("api/v1/forum/questions");
                        exceptionLogsObject.setClassName(TAG);
                        ExceptionLogs.nonFatalLogs(exceptionLogsObject);
                    }
                } else {
                    ExceptionLogsObject exceptionLogsObject = new ExceptionLogsObject();
                    exceptionLogsObject.setFailure_key("response");
                    exceptionLogsObject.setReason("response null");
                    exceptionLogsObject.setAPI("api/v1/forum/questions");
                    exceptionLogsObject.setClassName(TAG);
                    ExceptionLogs.nonFatalLogs(exceptionLogsObject);
                }
            }

            @Override
            public void onFailure(Call<DiscussionQuantumFlagObject> call, Throwable t) {

                // A failure while offline is ignored without a message; any other failure is only
                // logged.
                if (!HTUtils.isNetworkAvailable(DiscussionDetailsActivity.this)) {
                    // do nothing
                } else {
                    ExceptionLogsObject exceptionLogsObject = new ExceptionLogsObject();
                    exceptionLogsObject.setReason("onFailure");
                    exceptionLogsObject.setAPI("api/v1/forum/questions");
                    exceptionLogsObject.setClassName(TAG);
                    exceptionLogsObject.setStackTrace(t);
                    ExceptionLogs.nonFatalLogs(exceptionLogsObject);
                }
            }
        });
    }

    /**
     * Removes the current user's flag from the question; the body is a one-element list holding
     * the thread id and the user's ref id.
     */
    @Override
    public void onThreadUnFlag(@NotNull String id) {
        DiscussionQuantumThreadsUnFlagRequest requestBody = new DiscussionQuantumThreadsUnFlagRequest();
        requestBody.setThread(id);
        requestBody.setUser_id(UserObjectSerializer.getSerializedObject(DiscussionDetailsActivity.this).getUserRefId());

        final Call<DiscussionQuantumUnFlagObject> mCall = HTApplication.mApiServiceQuantum
                .threadUnFlag(Arrays.asList(requestBody),
                        UserObjectSerializer.getSerializedObject(DiscussionDetailsActivity.this).getClientId(),
                        UserObjectSerializer.getSerializedObject(DiscussionDetailsActivity.this).getAccessToken(),
                        HTApplication.mUserAgent,
                        UserObjectSerializer.getSerializedObject(DiscussionDetailsActivity.this).getUserRefId(),
                        UserObjectSerializer.getSerializedObject(DiscussionDetailsActivity.this).getOrgRefId(), "android");

        mCall.enqueue(new Callback<DiscussionQuantumUnFlagObject>() {
            @Override
            public void onResponse(Call<DiscussionQuantumUnFlagObject> call,
                                   Response<DiscussionQuantumUnFlagObject> response) {

                if (response.isSuccessful() && response.body() != null) {
                    DiscussionQuantumUnFlagObject mObject = response.body();
                    if (mObject.getStatus() != null && mObject.getStatus().equalsIgnoreCase("success")) {
                        isChanged = true;

                        // Removing the key makes the next toggleQuestionFlag treat the question as
                        // not flagged, keeping the map in step with the server without a refetch.
                        mQuestionFlagList.remove(id);
                    } else {

                        ExceptionLogsObject exceptionLogsObject = new ExceptionLogsObject();
                        exceptionLogsObject.setFailure_key("status");
                        exceptionLogsObject.setReason("status is null or not success");
                        exceptionLogsObject.setAPI("api/v1/forum/questions");
                        exceptionLogsObject.setClassName(TAG);
                        ExceptionLogs.nonFatalLogs(exceptionLogsObject);
                    }
                } else {
                    ExceptionLogsObject exceptionLogsObject = new ExceptionLogsObject();
                    exceptionLogsObject.setFailure_key("response");
                    exceptionLogsObject.setReason("response null");
                    exceptionLogsObject.setAPI("api/v1/forum/questions");
                    exceptionLogsObject.setClassName(TAG);
                    ExceptionLogs.nonFatalLogs(exceptionLogsObject);
                }
            }

            @Override
            public void onFailure(Call<DiscussionQuantumUnFlagObject> call, Throwable t) {

                if (!HTUtils.isNetworkAvailable(DiscussionDetailsActivity.this)) {
                    // do nothing
                } else {
                    ExceptionLogsObject exceptionLogsObject = new ExceptionLogsObject();
                    exceptionLogsObject.setReason("onFailure");
                    exceptionLogsObject.setAPI("api/v1/forum/questions");
                    exceptionLogsObject.setClassName(TAG);
                    exceptionLogsObject.setStackTrace(t);
                    ExceptionLogs.nonFatalLogs(exceptionLogsObject);
                }
            }
        });
    }

    /**
     * Flags a comment with the chosen reason; as with thread flags, failures reach only the
     * non-fatal log and are never shown to the user.
     */
    @Override
    public void onCommentFlag(@NotNull String id, @NotNull String reason) {
        DiscussionQuantumCommentFlagRequest requestBody = new DiscussionQuantumCommentFlagRequest();
        requestBody.setReason(reason);

        final Call<DiscussionQuantumFlagObject> mCall = HTApplication.mApiServiceQuantum
                .commentFlag(id, requestBody,
                        UserObjectSerializer.getSerializedObject(DiscussionDetailsActivity.this).getClientId(),
                        UserObjectSerializer.getSerializedObject(DiscussionDetailsActivity.this).getAccessToken(),
                        HTApplication.mUserAgent,
                        UserObjectSerializer.getSerializedObject(DiscussionDetailsActivity.this).getUserRefId(),
                        UserObjectSerializer.getSerializedObject(DiscussionDetailsActivity.this).getOrgRefId(), "android");

        mCall.enqueue(new Callback<DiscussionQuantumFlagObject>() {
            @Override
            public void onResponse(Call<DiscussionQuantumFlagObject> call,
                                   Response<DiscussionQuantumFlagObject> response) {

                if (response.isSuccessful() && response.body() != null) {
                    DiscussionQuantumFlagObject mObject = response.body();
                    if (mObject.getStatus() != null && mObject.getStatus().equalsIgnoreCase("success")) {
                        // Unlike thread flags, comment flags are refreshed from the server:
                        // getAnswers replaces mCommentFlagList, so the next toggleCommentFlag sees
                        // the new state.
                        isChanged = true;

                        getAnswers();
                    } else {

                        ExceptionLogsObject exceptionLogsObject = new ExceptionLogsObject();
                        exceptionLogsObject.setFailure_key("status");
                        exceptionLogsObject.setReason("status is null or not success");
                        exceptionLogsObject.setAPI("api/v1/forum/questions");
                        exceptionLogsObject.setClassName(TAG);
                        ExceptionLogs.nonFatalLogs(exceptionLogsObject);
                    }
                } else {
                    ExceptionLogsObject exceptionLogsObject = new ExceptionLogsObject();
                    exceptionLogsObject.setFailure_key("response");
                    exceptionLogsObject.setReason("response null");
                    exceptionLogsObject.setAPI("api/v1/forum/questions");
                    exceptionLogsObject.setClassName(TAG);
                    ExceptionLogs.nonFatalLogs(exceptionLogsObject);
                }
            }

            @Override
            public void onFailure(Call<DiscussionQuantumFlagObject> call, Throwable t) {

                if (!HTUtils.isNetworkAvailable(DiscussionDetailsActivity.this)) {
                    // do nothing
                } else {
                    ExceptionLogsObject exceptionLogsObject = new ExceptionLogsObject();
                    exceptionLogsObject.setReason("onFailure");
                    exceptionLogsObject.setAPI("api/v1/forum/questions");
                    exceptionLogsObject.setClassName(TAG);
                    exceptionLogsObject.setStackTrace(t);
                    ExceptionLogs.nonFatalLogs(exceptionLogsObject);
                }
            }
        });
    }

    /**
     * Removes the flag from one comment; the id is sent both in the call and as the single entry
     * of the body's comment array.
     */
    @Override
    public void onCommentUnFlag(@NotNull String id) {
        DiscussionQuantumCommentUnFlagRequest requestBody = new DiscussionQuantumCommentUnFlagRequest();
        String[] commentsList = {id};
        requestBody.setComments(commentsList);

        final Call<DiscussionQuantumUnFlagObject> mCall = HTApplication.mApiServiceQuantum
                .commentUnFlag(id, requestBody,
                        UserObjectSerializer.getSerializedObject(DiscussionDetailsActivity.this).getClientId(),
                        UserObjectSerializer.getSerializedObject(DiscussionDetailsActivity.this).getAccessToken(),
                        HTApplication.mUserAgent,
                        UserObjectSerializer.getSerializedObject(DiscussionDetailsActivity.this).getUserRefId(),
                        UserObjectSerializer.getSerializedObject(DiscussionDetailsActivity.this).getOrgRefId(), "android");

        mCall.enqueue(new Callback<DiscussionQuantumUnFlagObject>() {
            @Override
            public void onResponse(Call<DiscussionQuantumUnFlagObject> call,
                                   Response<DiscussionQuantumUnFlagObject> response) {

                if (response.isSuccessful() && response.body() != null) {
                    DiscussionQuantumUnFlagObject mObject = response.body();
                    if (mObject.getStatus() != null && mObject.getStatus().equalsIgnoreCase("success")) {
                        // Same as after flagging: the change is recorded and getAnswers reloads
                        // the comment flag map from the server.
                        isChanged = true;

                        getAnswers();
                    } else {

                        ExceptionLogsObject exceptionLogsObject = new ExceptionLogsObject();
                        exceptionLogsObject.setFailure_key("status");
                        exceptionLogsObject.setReason("status is null or not success");
                        exceptionLogsObject.setAPI("api/v1/forum/questions");
                        exceptionLogsObject.setClassName(TAG);
                        ExceptionLogs.nonFatalLogs(exceptionLogsObject);
                    }
                } else {
                    ExceptionLogsObject exceptionLogsObject = new ExceptionLogsObject();
                    exceptionLogsObject.setFailure_key("response");
                    exceptionLogsObject.setReason("response null");
                    exceptionLogsObject.setAPI("api/v1/forum/questions");
                    exceptionLogsObject.setClassName(TAG);
                    ExceptionLogs.nonFatalLogs(exceptionLogsObject);
                }
            }

            @Override
            public void onFailure(Call<DiscussionQuantumUnFlagObject> call, Throwable t) {

                if (!HTUtils.isNetworkAvailable(DiscussionDetailsActivity.this)) {
                    // do nothing
                } else {
                    ExceptionLogsObject exceptionLogsObject = new ExceptionLogsObject();
                    exceptionLogsObject.setReason("onFailure");
                    exceptionLogsObject.setAPI("api/v1/forum/questions");
                    exceptionLogsObject.setClassName(TAG);
                    exceptionLogsObject.setStackTrace(t);
                    ExceptionLogs.nonFatalLogs(exceptionLogsObject);
                }
            }
        });
    }

    /**
     * Opens the report dialog for the question; it always uses mQuestionId, so only the question
     * with this id can be reported from here.
     */
    @Override
    public void openThreadFlag() {
        FlagReportDialogFragment dialog = FlagReportDialogFragment.newInstance(mQuestionId, DiscussForumTypes.Threads);
        dialog.show(getSupportFragmentManager(), dialog.getTag());
    }

    /**
     * Opens the report dialog for the comment with the given id; the chosen reason comes back
     * through onCommentFlag.
     */
    @Override
    public void openCommentFlag(@NotNull String id) {
        FlagReportDialogFragment dialog = FlagReportDialogFragment.newInstance(id, DiscussForumTypes.Comments);
        dialog.show(getSupportFragmentManager(), dialog.getTag());
    }
}
