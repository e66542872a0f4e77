/*
 * Shows one learning node, or a single bookmarked card, as a swipeable pager of cards. Cards are
 * loaded from local tables on a background task, along with their units, options and answers,
 * before the adapter is built. onCreate reads the intent extras, binds the views, applies the
 * saved user theme and starts getContentAsyncTask. That task's onPostExecute installs the adapter,
 * opens the starting page and routes page changes to setVisible, which sets the page counter,
 * progress bar and allowed swipe direction for each template. Public callbacks such as swipeUnit,
 * attemptQuiz, updateNodeStatus, checkGems and bookmarkStateChange save records and push them
 * through WebSocketManager. The node row, user object and card maps are shared through public
 * fields.
 */
package com.zalrotra.app.activities;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.google.android.youtube.player.YouTubePlayer;
import com.google.gson.Gson;
import com.zalrotra.app.R;
import com.zalrotra.app.adapters.UnitViewPagerAdapter;
import com.zalrotra.app.analytics.GAHelper;
import com.zalrotra.app.constants.HTConstants;
import com.zalrotra.app.dbmodels.ArticleQuizUpdateTable;
import com.zalrotra.app.dbmodels.CardsTable;
import com.zalrotra.app.dbmodels.CertificateGrantTable;
import com.zalrotra.app.dbmodels.LeaderboardTable;
import com.zalrotra.app.dbmodels.ModuleTable;
import com.zalrotra.app.dbmodels.OptionsTable;
import com.zalrotra.app.dbmodels.UnitsTable;
import com.zalrotra.app.listeners.OnChildHarmonyListener;
import com.zalrotra.app.listeners.OnClickSimpleListener;
import com.zalrotra.app.objects.ExceptionLogsObject;
import com.zalrotra.app.objects.UserObject;
import com.zalrotra.app.utils.BadgePrediction;
import com.zalrotra.app.utils.ExceptionLogs;
import com.zalrotra.app.utils.HTUtils;
import com.zalrotra.app.utils.QuizTimer;
import com.zalrotra.app.utils.SwipeDirection;
import com.zalrotra.app.utils.UserObjectSerializer;
import com.zalrotra.app.utils.WebSocketManager;
import com.zalrotra.app.views.CustomViewPager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.jetbrains.annotations.Nullable;

import timber.log.Timber;

/**
 * onClick comes from OnClickSimpleListener and moves the pager forward. onProgramUpdate and
 * onInboxUpdate come from OnChildHarmonyListener and arrive because onResume registers this
 * activity with WebSocketManager.
 */
public class UnitActivity extends BaseActivity implements OnClickSimpleListener, OnChildHarmonyListener {


    private static final long TIMER_INTERVAL = 1000;
    /**
     * The retake counters are filled from the node row in getContentAsyncTask. The mOld values
     * record coins, gems, certificate count and rank as they were before this session's rewards.
     */
    public int mAllowedRetake = 0, mAttemptedRetake = 0, mOldRank, mOldCoins = 0, mOldGems = 0, mOldCertificates = 0;
    /**
     * isAllowedRetakes becomes false once an evaluation's attempts are used up. isYTFullScreen
     * makes the back key leave full-screen video before doing anything else.
     */
    public boolean isDownloadOffline, is_bookmark, isYTFullScreen = false, isAllowedRetakes = true;
    /**
     * These come from intent extras in node mode and stay null in bookmark mode, except
     * mCourseAvFetch and mTimerType. mTimerType is set only when the node has a timer.
     */
    public String mCourseName, mCourseRefId, mNodeRefId, mNodeName, mCourseAvFetch, mTimerType, mPassPercentage;
    public float percentage;
    /**
     * qQuizTime holds the node's timer value, and percentage (the field above) holds 100 divided
     * by it; both stay at their defaults when the node has no timer.
     */
    public long qQuizTime = 0;
    public float quizTotalPercentage = 100.0f;
    public ModuleTable mNodeTable;
    /**
     * Pages of the pager in order; index i is pager position i, and the position equal to its size
     * is treated as the end page.
     */
    public ArrayList<CardsTable> mCardsTableList = new ArrayList<>();
    /**
     * Content for article cards, keyed by card refid and filled only for cards whose template is
     * listed in HTConstants.TEMPLATES.
     */
    public HashMap<String, List<UnitsTable>> mUnitsList = new HashMap<>();
    /**
     * Quiz options and correct answers are stored in separate maps, both keyed by the quiz card's
     * refid.
     */
    public HashMap<String, List<OptionsTable>> mContentOptionsList = new HashMap<>();
    public HashMap<String, List<OptionsTable>> mContentAnswerTablesList = new HashMap<>();
    /**
     * Current selections per quiz card refid. The freeze checks in the visible methods and
     * AutoSwipeQuizAsyncTask read it to decide whether a card has been answered.
     */
    public HashMap<String, List<ArticleQuizUpdateTable>> mQuizSelectList = new HashMap<>();
    public ArrayList<LeaderboardTable> mLeaderBoardList = new ArrayList<>();
    /**
     * Set to false when the pager opens somewhere other than the first page.
     */
    public Boolean isActiveToPosition = true;
    public String mNodeType;
    private String mArticleSearch;
    public YouTubePlayer mYTPlayer;
    public CustomViewPager mViewPager;

    private RelativeLayout mLayoutProgress;
    private long mStartTime;
    public UserObject mUserObject;
    /**
     * mFreeze locks swiping on quiz cards that have no selection yet. mEvaluation sends the back
     * key to the exit dialog. mShowCorrect keeps its default of true unless the node is an
     * evaluation.
     */
    public boolean mFreeze = false, mEvaluation = false, mShowCorrect = true;
    private String TAG = UnitActivity.class.getSimpleName();

    private String mContentTableRefId;

    //Alternate Views
    private Toolbar mToolbar;
    private ImageView mIvBack;
    private TextView mTvToolbar, mTvEmpty, mTvCurrentPage, mTvTotalPage;
    private UnitViewPagerAdapter mAdapter;
    private String mArticleRefId;
    private ProgressBar mPbUnit;

    @Override
    protected void onPause() {
        super.onPause();
        // Time spent is counted from the timestamp taken in onResume, so each stretch in the
        // foreground is added exactly once.
        long stopTime = HTUtils.getTimeStamp();

        long difference = stopTime - mStartTime;
        // In bookmark mode, and before loading fills mNodeTable, no time is recorded.
        if (mNodeTable != null) {
            double previousTimeSpent = mNodeTable.getTime_spent();
            mNodeTable.setTime_spent(previousTimeSpent + difference);
            mNodeTable.save();
        }

        GAHelper.events(this, "activity_pause", "user_action", TAG, null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // In bookmark mode both ids are null, because onCreate does not read them.
        String[] ids = new String[]{mCourseRefId, mNodeRefId};
        GAHelper.events(this, "node_close", "user_action", mNodeRefId, ids);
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

    @Override
    protected void onResume() {
        super.onResume();
        // The start of the interval that onPause adds to the node's time_spent.
        mStartTime = HTUtils.getTimeStamp();

        // setting webSocket listener
        WebSocketManager.INSTANCE.setChildHarmonyListener(this);
        // Applied again in onPostExecute. The flip depends only on a resource value, so repeating
        // it is harmless.
        checkRTL();

        GAHelper.events(this, "activity_resume", "user_action", TAG, null);
    }


    @Override
    public void onClick() {
        // go to the next page after completing the quiz
        if (mViewPager.getCurrentItem() == mCardsTableList.size() - 1) {
            mViewPager.setAllowedSwipeDirection(SwipeDirection.all);
            mViewPager.setCurrentItem(mAdapter.getCount());
        } else {
            // The true argument animates the move to the next card.
            mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1, true);
        }
    }

    @Override
    public void onBackPressed() {

        // A bookmarked single card returns its current bookmark flag with RESULT_OK so the caller
        // can refresh its state. This path does not reach the timer cancel below.
        if (is_bookmark && mAdapter != null && mAdapter.getCount() == 1) {
            Intent intent = new Intent();
            intent.putExtra("is_bookmark", mCardsTableList.get(0).is_bookmark());
            setResult(RESULT_OK, intent);
        } else {
            // The order of checks matters. Full-screen video is left first, and the activity stays
            // open. Next, an evaluation still on a card (position below the card count) asks for
            // confirmation. Only the end page or a non-evaluation node closes directly.
            if (isYTFullScreen && mYTPlayer != null) {
                isYTFullScreen = false;
                mYTPlayer.setFullscreen(false);
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                return;
            } else if (mEvaluation && mViewPager != null && mViewPager.getCurrentItem() < mCardsTableList.size()) {
                quizExitDialog();
                return;
            } else {
                // QuizTimer is a shared instance, so it is stopped before the activity closes.
                QuizTimer.getInstance().cancelTimer();
            }
        }
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_unit);

        // get data from intent
        if (getIntent().hasExtra("is_bookmark")) {
            is_bookmark = true;
            mContentTableRefId = getIntent().getStringExtra("content_table");
        } else {
            mCourseName = getIntent().getStringExtra("course_name");
            mCourseRefId = getIntent().getStringExtra("course_id");
            isDownloadOffline = getIntent().getBooleanExtra("course_avfetch", false);
            mNodeRefId = getIntent().getStringExtra("node_id");
            mNodeName = getIntent().getStringExtra("node_name");
            mPassPercentage = getIntent().getStringExtra("node_pass_percentage");
            mArticleRefId = getIntent().getStringExtra("article_refid");
            mArticleSearch = getIntent().getStringExtra("article_search");
        }

        // initViews must run first because the other steps use the views. setColorTheme also loads
        // mUserObject, which setData and the loading task read.
        initViews();
        clickViews();
        setColorTheme();
        setData();
    }

    @Override
    public void onProgramUpdate(int msg_id, @Nullable ArrayList<String> programs,
                                @Nullable String[] removedProgram) {
        // Any positive message id marks the user object as having a new drive and saves it again
        // right away.
        if (msg_id > 0) {
            UserObject userObject = mUserObject;
            if (userObject != null) {
                userObject.isNewDrive = true;
                UserObjectSerializer.serializeObject(this, userObject);
            }
        }

        // If the open course is among the removed programs, the user is told and sent home with
        // the termination flag.
        if (removedProgram != null && removedProgram.length > 0 && Arrays.asList(removedProgram).contains(mCourseRefId)) {
            courseTerminated();
        }
    }

    @Override
    public void onInboxUpdate() {
        //nothing to do
    }

    private void checkRTL() {
        // A Y rotation of 180 degrees mirrors the pager horizontally whenever the resource holds
        // 180.
        if (getResources().getInteger(R.integer.locale_mirror_flip) == 180)
            mViewPager.setRotationY(180);
    }

    private void clickViews() {
        // The back icon goes through onBackPressed, so it follows the same full-screen,
        // exit-dialog and bookmark rules as the hardware key.
        mIvBack.setOnClickListener(view -> onBackPressed());

        //not allow to click background
        mLayoutProgress.setOnClickListener(view -> {
        });
    }

    private void courseTerminated() {
        HTUtils.showToastMessage(this, getResources().getString(R.string.course_terminated_msg));
        // HomeActivity is started with is_terminated set to true.
        Intent intent = new Intent(this, HomeActivity.class);
        intent.putExtra("is_terminated", true);
        startActivity(intent);
    }

    private void initViews() {
        //Alternate Views
        mLayoutProgress = findViewById(com.zalrotra.gfi.R.id.layoutProgressbar);
        mToolbar = findViewById(com.zalrotra.gfi.R.id.toolbar);
        mIvBack = findViewById(com.zalrotra.gfi.R.id.ivBack);
        mTvToolbar = findViewById(com.zalrotra.gfi.R.id.tvToolbar);
        mTvEmpty = findViewById(android.R.id.empty);
        mTvCurrentPage = findViewById(R.id.tvCurrentPageNo);
        mTvTotalPage = findViewById(R.id.tvTotalPageNo);
        mViewPager = findViewById(com.zalrotra.gfi.R.id.viewPager);
        mPbUnit = findViewById(R.id.pbUnit);
    }

    private void quizExitDialog() {
        // Exit confirms by cancelling the shared QuizTimer and then finishing. Cancel only
        // dismisses the dialog, and the quiz continues.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getResources().getString(R.string.exit_btn));
        builder.setCancelable(true);
        builder.setMessage(getResources().getString(R.string.quiz_exit_msg));
        builder.setPositiveButton(getResources().getString(R.string.exit_btn), (dialog, which) -> {
            dialog.dismiss();
            QuizTimer.getInstance().cancelTimer();
            finish();
        }).setNegativeButton(getResources().getString(R.string.cancel_btn), (dialog, which) -> dialog.dismiss());
        builder.show();
    }

    private void setColorTheme() {
        // Besides applying colours, this is where mUserObject is first loaded. Later steps depend
        // on it.
        mUserObject = UserObjectSerializer.getSerializedObject(this);
        if (mUserObject != null) {

            // if no theme present unable to override color
            if (mUserObject.getTheme() == null)
                return;

            UserObject.Theme theme = mUserObject.getTheme();

            // start override color
            try {
                // Each colour sits in its own try block. If Color.parseColor rejects one value,
                // the failure is logged as non-fatal and the other colours are still applied.
                if (theme.getNavBarColor() != null) {
                    int navBarColor = Color.parseColor(theme.getNavBarColor());
                    mToolbar.setBackgroundColor(navBarColor);
                    HTUtils.setStatusBarColor(UnitActivity.this, navBarColor);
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
                if (theme.getElementsColor() != null) {
                    // The elements colour is applied both to the current-page number and to the
                    // unit progress bar.
                    mTvCurrentPage.setTextColor(Color.parseColor(theme.getElementsColor()));
                    HTUtils.setProgressbarColor(UnitActivity.this, mPbUnit, theme.getElementsColor());
                }
            } catch (Exception e) {
                ExceptionLogsObject exceptionLogsObject = new ExceptionLogsObject();
                exceptionLogsObject.setFailure_key("elem color");
                exceptionLogsObject.setReason("elem color is not correct color value");
                exceptionLogsObject.setStackTrace(e);
                exceptionLogsObject.setClassName(TAG);
                ExceptionLogs.nonFatalLogs(exceptionLogsObject);
            }

            try {
                if (theme.getNavBarItemColor() != null) {
                    // The nav-bar item colour tints the toolbar title and the back icon together.
                    int navBarItemColor = Color.parseColor(theme.getNavBarItemColor());
                    mTvToolbar.setTextColor(navBarItemColor);
                    mIvBack.setColorFilter(navBarItemColor);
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

    private void setData() {

        // The title falls back in order: node name, then organisation name, then organisation,
        // then the app name. Empty strings count as missing.
        if (mNodeName != null && mNodeName.length() != 0)
            mTvToolbar.setText(mNodeName);
        else if (mUserObject != null && mUserObject.getOrgName() != null && mUserObject.getOrgName().length() != 0)
            mTvToolbar.setText(mUserObject.getOrgName());
        else if (mUserObject != null && mUserObject.getOrg() != null && mUserObject.getOrg().length() != 0)
            mTvToolbar.setText(mUserObject.getOrg());
        else
            mTvToolbar.setText(getResources().getString(R.string.app_name));

        // Cards and their content are read from the database off the main thread; the pager is set
        // up only when this task finishes.
        new getContentAsyncTask().execute();

    }

    private void setVisible(int position) {

        // An empty list or a card with no template leaves the counter and swipe state unchanged.
        // The position must be below the card count. onPostExecute calls this only when retakes
        // are allowed, because otherwise savedPosition equals the card count.
        if (mCardsTableList == null || mCardsTableList.size() == 0 || mCardsTableList.get(position).getTemplate() == null)
            return;

        String template = mCardsTableList.get(position).getTemplate();
        if (template == null)
            return;

        // Templates are matched without regard to case. A template not listed here changes
        // nothing, so the previous swipe direction stays in force.
        if (template.equalsIgnoreCase("multiple_choice_question")) {
            visibleMCQ(position);
        } else if (template.equalsIgnoreCase("retail_article_group")) {
            visibleArticle(position);
        } else if (template.equalsIgnoreCase("image_hotspots")) {
            visibleHotspot(position);
        } else if (template.equalsIgnoreCase("text_over_image") || template.equalsIgnoreCase("image_over_text")) {
            visibleIOT(position);
        } else if (template.equalsIgnoreCase("mcq_with_image_options")) {
            visibleMCQImage(position);
        } else if (template.equalsIgnoreCase("two_option_question")) {
            visibleTwoOptionQuiz(position);
        } else if (template.equalsIgnoreCase("video_with_text")) {
            visibleVideoBasic(position);
        } else if (template.equalsIgnoreCase("text_only")) {
            visibleTextOnlyArticle(position);
        } else if (template.equalsIgnoreCase("icon_over_text")) {
            visibleICNOTArticle(position);
        } else if (template.equalsIgnoreCase("text_with_background_image")) {
            visibleTIBGArticle(position);
        } else if (template.equalsIgnoreCase("accordion")) {
            visibleAccordion(position);
        } else if (template.equalsIgnoreCase("match_the_following")) {
            visibleMatchTheFollowing(position);
        } else if (template.equalsIgnoreCase("mcq_with_multiple_correct_options")) {
            visibleMCQMultipleAns(position);
        }
    }

    public void visibleAccordion(int position) {
        // Pages are shown counting from one: position 0 shows "1" and sets progress to 1 out of a
        // maximum equal to the card count.
        mTvCurrentPage.setText(String.valueOf(position + 1));
        mPbUnit.setProgress(position + 1);
        mViewPager.setAllowedSwipeDirection(SwipeDirection.all);
    }

    /**
     * Article-style pages never restrict swiping; only quiz templates consult mFreeze.
     */
    public void visibleArticle(int position) {
        // Setting the current page as we swipe pages
        mTvCurrentPage.setText(String.valueOf(position + 1));
        mPbUnit.setProgress(position + 1);
        mViewPager.setAllowedSwipeDirection(SwipeDirection.all);
    }

    public void visibleHotspot(int position) {
        mTvCurrentPage.setText(String.valueOf(position + 1));
        mPbUnit.setProgress(position + 1);
        mViewPager.setAllowedSwipeDirection(SwipeDirection.all);
    }

    public void visibleICNOTArticle(int position) {
        // Setting the current page as we swipe pages
        mTvCurrentPage.setText(String.valueOf(position + 1));
        mPbUnit.setProgress(position + 1);
        mViewPager.setAllowedSwipeDirection(SwipeDirection.all);
    }

    public void visibleIOT(int position) {
        mTvCurrentPage.setText(String.valueOf(position + 1));
        mPbUnit.setProgress(position + 1);
        mViewPager.setAllowedSwipeDirection(SwipeDirection.all);
    }

    public void visibleMCQ(int position) {
        mTvCurrentPage.setText(String.valueOf(position + 1));
        mPbUnit.setProgress(position + 1);
        //if freeze is true and the quiz has no selection yet then give swipe none else give swipe all
        if (mFreeze && (mQuizSelectList.get(mCardsTableList.get(position).refid) == null || mQuizSelectList.get(mCardsTableList.get(position).refid).size() == 0)) {
            mViewPager.setAllowedSwipeDirection(SwipeDirection.none);
        } else {
            mViewPager.setAllowedSwipeDirection(SwipeDirection.all);
        }
    }

    /**
     * Uses the same freeze rule as visibleMCQ, for image-option questions.
     */
    public void visibleMCQImage(int position) {
        mTvCurrentPage.setText(String.valueOf(position + 1));
        mPbUnit.setProgress(position + 1);
        //if freeze is true and the quiz has no selection yet then give swipe none else give swipe all
        if (mFreeze && (mQuizSelectList.get(mCardsTableList.get(position).refid) == null || mQuizSelectList.get(mCardsTableList.get(position).refid).size() == 0)) {
            mViewPager.setAllowedSwipeDirection(SwipeDirection.none);
        } else {
            mViewPager.setAllowedSwipeDirection(SwipeDirection.all);
        }
    }

    /**
     * Uses the same freeze rule. A single recorded selection is enough to unlock swiping, even
     * though more than one answer may be correct.
     */
    public void visibleMCQMultipleAns(int position) {
        mTvCurrentPage.setText(String.valueOf(position + 1));
        mPbUnit.setProgress(position + 1);
        //if freeze is true and the quiz has no selection yet then give swipe none else give swipe all
        if (mFreeze && (mQuizSelectList.get(mCardsTableList.get(position).refid) == null || mQuizSelectList.get(mCardsTableList.get(position).refid).size() == 0)) {
            mViewPager.setAllowedSwipeDirection(SwipeDirection.none);
        } else {
            mViewPager.setAllowedSwipeDirection(SwipeDirection.all);
        }
    }

    /**
     * For match-the-following cards, any entry in the selection map counts as an answer for the
     * freeze rule.
     */
    public void visibleMatchTheFollowing(int position) {
        mTvCurrentPage.setText(String.valueOf(position + 1));
        mPbUnit.setProgress(position + 1);
        //if freeze is true and the quiz has no selection yet then give swipe none else give swipe all
        if (mFreeze && (mQuizSelectList.get(mCardsTableList.get(position).refid) == null || mQuizSelectList.get(mCardsTableList.get(position).refid).size() == 0)) {
            mViewPager.setAllowedSwipeDirection(SwipeDirection.none);
        } else {
            mViewPager.setAllowedSwipeDirection(SwipeDirection.all);
        }
    }

    public void visibleTIBGArticle(int position) {
        // Setting the current page as we swipe pages
        mTvCurrentPage.setText(String.valueOf(position + 1));
        mPbUnit.setProgress(position + 1);
        mViewPager.setAllowedSwipeDirection(SwipeDirection.all);
    }

    public void visibleTextOnlyArticle(int position) {
        // Setting the current page as we swipe pages
        mTvCurrentPage.setText(String.valueOf(position + 1));
        mPbUnit.setProgress(position + 1);
        mViewPager.setAllowedSwipeDirection(SwipeDirection.all);
    }

    /**
     * Two-option questions use the same freeze rule as the other quiz templates.
     */
    public void visibleTwoOptionQuiz(int position) {
        mTvCurrentPage.setText(String.valueOf(position + 1));
        mPbUnit.setProgress(position + 1);
        //if freeze is true and the quiz has no selection yet then give swipe none else give swipe all
        if (mFreeze && (mQuizSelectList.get(mCardsTableList.get(position).refid) == null || mQuizSelectList.get(mCardsTableList.get(position).refid).size() == 0)) {
            mViewPager.setAllowedSwipeDirection(SwipeDirection.none);
        } else {
            mViewPager.setAllowedSwipeDirection(SwipeDirection.all);
        }
    }

    /**
     * Video cards never lock swiping.
     */
    public void visibleVideoBasic(int position) {
        mTvCurrentPage.setText(String.valueOf(position + 1));
        mPbUnit.setProgress(position + 1);
        mViewPager.setAllowedSwipeDirection(SwipeDirection.all);
    }


    /**
     * Loads the node's cards, rewards baseline and retake state in the background, then builds the
     * pager on the main thread.
     */
    private class getContentAsyncTask extends AsyncTask<String, String, String> {

        /**
         * The page the pager opens on. It comes from the article_refid extra, the last recorded
         * activity, or the card count when retakes are used up.
         */
        private int savedPosition = 0;

        @Override
        protected void onPreExecute() {
            // show progress bar
            mLayoutProgress.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... strings) {

            // set data
            if (mNodeRefId != null) {
                mNodeTable = ModuleTable.Companion.getModule(mNodeRefId);
                // When random selection is enabled, the node's random_set value is passed along
                // with the true flag. Otherwise all cards are requested with false and 0.
                if (mNodeTable != null && mNodeTable.getRandom_enabled()) {
                    int random_set = mNodeTable.getRandom_set();
                    mCardsTableList = (ArrayList<CardsTable>) CardsTable.Companion.getArticleListbyId(mNodeRefId, true, random_set);
                } else {
                    mCardsTableList = (ArrayList<CardsTable>) CardsTable.Companion.getArticleListbyId(mNodeRefId, false, 0);
                }
                if (mNodeTable != null) {
                    // The previous leaderboard list is replaced only when the table returns at
                    // least one row.
                    List<LeaderboardTable> leaderboard = LeaderboardTable.getAllBoard();
                    if (leaderboard != null && leaderboard.size() > 0) {
                        mLeaderBoardList = (ArrayList<LeaderboardTable>) leaderboard;
                    }
                    //keep previous user stats
                    mOldCoins = mUserObject.userCoins;
                    mOldGems = mUserObject.userGems;
                    List<CertificateGrantTable> list = CertificateGrantTable.getAllCertificates();
                    // Certificate count normalisation. A stored "2" with 5 granted rows becomes
                    // "5". A stored "7" with 5 rows stays "7". An empty or unparsable value
                    // becomes "5". Every branch leaves a parsable integer, so the parse below
                    // succeeds.
                    int i = 0;
                    if (list != null && list.size() > 0) {
                        i = list.size();
                    }
                    String numCert = mUserObject.num_certificates;
                    if (numCert == null || numCert.length() == 0) {
                        mUserObject.num_certificates = i + "";
                    } else {
                        try {
                            int savedVal = Integer.parseInt(mUserObject.num_certificates);
                            if (savedVal <= i) {
                                mUserObject.num_certificates = "" + i;
                            }
                        } catch (Exception e) {
                            mUserObject.num_certificates = i + "";
                        }

                    }
                    mOldCertificates = Integer.parseInt(mUserObject.num_certificates);
                    mOldRank = mUserObject.myRank;
                    // Freeze, evaluation and show-correct settings are copied from the node row,
                    // and the visible methods and onBackPressed use them.
                    mFreeze = mNodeTable.getFreeze();
                    mEvaluation = mNodeTable.is_evaluation();
                    if (mEvaluation) {
                        mShowCorrect = mNodeTable.getShow_correct();
                    }

                    mAllowedRetake = mNodeTable.getAllowed_retakes();
                    mAttemptedRetake = mNodeTable.getCurrent_take();
                    //If node is assessment and has retakes and attempted retake is greater than equal allowed retake
                    if (mEvaluation && mAllowedRetake != 0 && mAttemptedRetake >= mAllowedRetake) {
                        isAllowedRetakes = false;
                        // Opening at the card count puts the pager on the end page instead of a
                        // question.
                        savedPosition = mCardsTableList.size();
                    } else {
                        isAllowedRetakes = true;
                        // Starting the node counts as a new take. The row is stamped, marked
                        // unsynced and sent to the server straight away.
                        mAttemptedRetake++;
                        mNodeTable.setCurrent_take(mAttemptedRetake);
                        mNodeTable.setTimestamp(HTUtils.getTimeStamp());
                        mNodeTable.setSync_status("false");
                        mNodeTable.save();
                        WebSocketManager.INSTANCE.sendModule(mNodeTable, null);
                    }

                    // A null or zero timer leaves qQuizTime at 0 and percentage unset, so no timer
                    // values are prepared.
                    if (mNodeTable.getTimer() != null && mNodeTable.getTimer() != 0) {
                        try {
                            qQuizTime = mNodeTable.getTimer();
                            // The percentage is the share of the whole per timer unit. A timer of
                            // 50 gives 2.0.
                            percentage = 100f / qQuizTime;
                            mTimerType = "quiz_time";

                        } catch (Exception e) {
                            Timber.d("Timer:" + e.toString());
                        }
                    }

                }
            } else {
                // In bookmark mode the list holds the single card, if it exists, and mNodeType
                // records its type.
                CardsTable cardsTable = CardsTable.Companion.getCard(mContentTableRefId);
                if (cardsTable != null) {
                    mNodeType = cardsTable.getType();
                    mCardsTableList.add(cardsTable);
                }

            }

            // In bookmark mode both ids and the label are null.
            String[] ids = new String[]{mCourseRefId, mNodeRefId};
            GAHelper.events(UnitActivity.this, "node_open", "user_action", mNodeRefId, ids);
            int i = 0;
            String type;
            for (CardsTable cList : mCardsTableList) {

                // Cards whose template is not in HTConstants.TEMPLATES get no content maps and do
                // not advance i. i therefore counts only listed cards when matching article_refid.
                if (Arrays.asList(HTConstants.TEMPLATES).contains(cList.getTemplate())) {
                    if (mArticleRefId != null && mArticleRefId.length() != 0 && mArticleRefId.equalsIgnoreCase(cList.getRefid()))
                        savedPosition = i;
                    ++i;
                    type = cList.getType();
                    // Article cards load their units and quiz cards load options and answers. Any
                    // other type, or a null type, gets no entry in any map.
                    if (type != null && type.equalsIgnoreCase("article")) {
                        List<UnitsTable> units = UnitsTable.Companion.getUnits(cList.getRefid());

                        mUnitsList.put(cList.getRefid(), units);
                    } else if (type != null && type.equalsIgnoreCase("quiz")) {
                        List<OptionsTable> quizList = OptionsTable.Companion.getOptionsList(cList.getRefid(), "options");
                        mContentOptionsList.put(cList.getRefid(), quizList);
                        List<OptionsTable> answers = OptionsTable.Companion.getOptionsList(cList.getRefid(), "answers");
                        mContentAnswerTablesList.put(cList.getRefid(), answers);
                    }
                }
            }
            /*Resuming on last attended course*/
            if (mNodeRefId != null && !mEvaluation && (mArticleRefId == null || mArticleRefId.length() == 0)) {
                List<ArticleQuizUpdateTable> updateTableList = ArticleQuizUpdateTable.getCourseDataOrderByTimeStamp(mCourseRefId, mNodeRefId);
                if (updateTableList != null && updateTableList.size() != 0) {
                    for (int j = 0; j < mCardsTableList.size(); j++) {
                        if (mCardsTableList.get(j).refid.equalsIgnoreCase(updateTableList.get(0).object_refid)) {
                            if (j != mCardsTableList.size() - 1) {
                                savedPosition = j;
                            }
                            break;
                        }
                    }
                }
            }

            // Any starting page other than the first clears isActiveToPosition.
            if (savedPosition != 0) {
                isActiveToPosition = false;
            }


            return null;
        }


        @Override
        protected void onPostExecute(String s) {
            // hide progress bar
            mLayoutProgress.setVisibility(View.GONE);

            // set common adapter
            mAdapter = new UnitViewPagerAdapter(UnitActivity.this, getSupportFragmentManager(),
                    mCardsTableList, mUnitsList, mContentOptionsList, mContentAnswerTablesList, mArticleSearch, mEvaluation);
            mViewPager.setAdapter(mAdapter);

            //Set Listener pagers
            mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int i, float v, int i1) {
                    //gets called when scrolled left/right
                }

                @Override
                public void onPageSelected(int position) {

                    // Position equal to the card count is the end page. Counters and progress are
                    // hidden there and swiping is locked.
                    if (position == mCardsTableList.size()) {
                        mTvTotalPage.setVisibility(View.GONE);
                        mTvCurrentPage.setVisibility(View.GONE);
                        mPbUnit.setVisibility(View.GONE);
                        mViewPager.setAllowedSwipeDirection(SwipeDirection.none);
                    } else {
                        setVisible(position);
                    }
                }

                @Override
                public void onPageScrollStateChanged(int i) {
                    //On page scrolled change
                }
            });

            // An adapter with no pages shows the empty text instead of moving the pager.
            if (mAdapter.getCount() == 0) {
                mTvEmpty.setVisibility(View.VISIBLE);
            } else {
                mViewPager.setCurrentItem(savedPosition);
            }

            // set visible for page
            if (mNodeRefId != null && mArticleSearch == null && mCardsTableList != null && mCardsTableList.size() != 0) {
                mTvTotalPage.setText("/" + mCardsTableList.size());
                mPbUnit.setMax(mCardsTableList.size());

            } else {
                mTvTotalPage.setVisibility(View.GONE);
                mTvCurrentPage.setVisibility(View.GONE);
                mPbUnit.setVisibility(View.GONE);
            }

            // setVisible is skipped when retakes are used up because savedPosition then equals the
            // card count.
            if (isAllowedRetakes)
                setVisible(savedPosition);

            checkRTL();
        }
    }

    private class AutoSwipeQuizAsyncTask extends AsyncTask<String, String, String> {

        private int position;
        private long total_time;
        private String direction;

        @Override
        protected String doInBackground(String... strings) {
            // position must index mCardsTableList; attemptQuiz sets it before execute.
            CardsTable cardsTable = mCardsTableList.get(position);
            // used fetching the saved quiz details
            ArticleQuizUpdateTable table = ArticleQuizUpdateTable.getQuizDataByIds(cardsTable.getRefid());
            // When no record is saved for this quiz, a new one is created as an "attempted" quiz
            // event.
            if (table == null) {
                table = new ArticleQuizUpdateTable();
                table.event_name = "attempted";
                table.object_type = "quiz";
            }

            List<ArticleQuizUpdateTable> mList = mQuizSelectList.get(cardsTable.getRefid());
            String is_correct = "true";
            // Nothing is saved or sent unless at least one selection is recorded. Selections A
            // (correct) and B (incorrect) save as the JSON array ["A","B"] with is_correct
            // "false". The timer is taken from the last selection.
            if (mList != null && mList.size() > 0) {
                String[] selected_options = new String[mList.size()];//it is used to save answer
                String timer = mList.get(mList.size() - 1).timer;
                int k = 0;
                for (ArticleQuizUpdateTable quiz : mList) {
                    selected_options[k] = quiz.event_value;
                    if (quiz.is_correct.equalsIgnoreCase("false"))
                        is_correct = "false";
                    k++;
                }
                Gson gson = new Gson();
                String value = gson.toJson(selected_options);
                table.timer = timer;
                table.event_value = value;
                table.course = mCourseRefId;
                table.is_correct = is_correct;

                table.object_refid = cardsTable.getRefid();
                table.parent_refid = cardsTable.getParent();
                table.total_time = total_time;
                table.direction = direction;
                table.retakes = mAttemptedRetake;
                table.timestamp = HTUtils.getTimeStamp();
                table.sync_status = "false";
                table.save();

                //while swipe forward count a view
                if (direction != null && direction.equalsIgnoreCase("forward")) {
                    updateViews();
                }

                //getupdated cotins
                if (is_correct.equalsIgnoreCase("true") && cardsTable.getType() != null && cardsTable.getType().equalsIgnoreCase("quiz")) {
                    int coins;
                    if (mNodeTable.is_evaluation()) {
                        coins = mUserObject.assessmentQuizCoins;
                    } else {
                        coins = mUserObject.learningQuizCoins;
                    }
                    updateCoins(coins);
                    BadgePrediction.predictBadge();
                }

                // send event for realtime
                WebSocketManager.INSTANCE.sendEvent(table);
            }
            return null;
        }
    }

    private class UpdateNodeStatus extends AsyncTask<String, String, String> {

        private String articleParentId;
        /**
         * This per-task value shadows the activity's percentage field and holds the progress to
         * store for the given node.
         */
        private float percentage;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected String doInBackground(String... strings) {

            // raise the stored module progress and send the module to websocket
            ModuleTable nodeTable = ModuleTable.Companion.getModule(articleParentId);
            if (nodeTable != null) {
                float oldPercentage = nodeTable.getProgress();
                // Progress only goes up. With 40 stored, 25 changes nothing and 60 is saved and
                // sent.
                if (oldPercentage < percentage) {
                    nodeTable.setProgress(percentage);
                    nodeTable.setSync_status("false");
                    nodeTable.save();
                    WebSocketManager.INSTANCE.sendModule(nodeTable, null);
                }
                Float.parseFloat("100.0");
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
        }
    }

    private class SwipeEventAsyncTask extends AsyncTask<String, String, String> {

        private int position;
        private long total_time;
        private String direction;

        @Override
        protected String doInBackground(String... strings) {
            CardsTable cardsTable = mCardsTableList.get(position);

            // used for fetching the saved quiz details
            ArticleQuizUpdateTable table = ArticleQuizUpdateTable.getArticleDataByIds(cardsTable.getRefid());
            if (table == null) {
                table = new ArticleQuizUpdateTable();
                table.object_refid = cardsTable.getRefid();
                table.course = mCourseRefId;
                table.event_name = "swipe";
                table.event_value = "";
                table.object_type = cardsTable.getType();
                table.parent_refid = cardsTable.getParent();
            }

            table.total_time = total_time;
            table.direction = direction;
            table.retakes = mAttemptedRetake;
            table.timestamp = HTUtils.getTimeStamp();
            table.sync_status = "false";
            // Unlike the quiz task, every swipe is saved and sent, whatever the card type.
            table.save();

            // send event for realtime
            WebSocketManager.INSTANCE.sendEvent(table);


            // while swipe forward count a view
            if (direction != null && direction.equalsIgnoreCase("forward")) {
                updateViews();
            }
            //getupdated cotins
            if (cardsTable.getType() != null && cardsTable.getType().equalsIgnoreCase("article")) {
                updateCoins(mUserObject.articleCoins);
                BadgePrediction.predictBadge();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
        }
    }

    // Sync bookmark to realtime
    private class SyncBookmarkAsyncTask extends AsyncTask<String, String, String> {

        private CardsTable contentTable;

        @Override
        protected String doInBackground(String... strings) {
            // The send runs in the background.
            WebSocketManager.INSTANCE.sendBookmark(contentTable);
            return null;
        }
    }

    // Update node progress and sync it
    public void updateNodeStatus(String articleParentId, float percentage) {
        // The task fields are set before execute, so doInBackground sees them.
        UpdateNodeStatus updateNodeStatus = new UpdateNodeStatus();
        updateNodeStatus.articleParentId = articleParentId;
        updateNodeStatus.percentage = percentage;
        updateNodeStatus.execute();
    }

    // Update views
    private void updateViews() {
        // mNodeTable must be non-null. Views are added to both the node row and the user object,
        // and both are marked for sync.
        mNodeTable.setViews(mNodeTable.getViews() + 1);
        mNodeTable.setSync_status("false");
        mNodeTable.save();

        mUserObject.userViews += 1;//increse 1 article views
        mUserObject.isUserSync = false;
        UserObjectSerializer.serializeObject(this, mUserObject);
    }


    // Update coins
    public void updateCoins(int coins) {

        // update coins to db
        if (mNodeTable != null) {
            mNodeTable.setUser_coins(mNodeTable.getUser_coins() + coins);
            mNodeTable.save();
        }
        mUserObject.userCoins += coins;
        mUserObject.isUserSync = false;
        UserObjectSerializer.serializeObject(this, mUserObject);
    }


    // Swipe article
    public void swipeUnit(int position, long total_time) {
        String direction;
        // The reported position is the card being left. If it is below the current item, the pager
        // has already moved past it, so 2 against 3 is forward. An equal or higher position is
        // recorded as backward.
        if (position < mViewPager.getCurrentItem()) {
            direction = "forward";
        } else {
            direction = "backward";
        }

        SwipeEventAsyncTask asyncTask1 = new SwipeEventAsyncTask();
        asyncTask1.position = position;
        asyncTask1.direction = direction;
        asyncTask1.total_time = total_time;
        asyncTask1.execute();
    }

    public void attemptQuiz(int position, long total_time) {
        String direction;
        // Same direction rule as swipeUnit, applied to the quiz card being left.
        if (position < mViewPager.getCurrentItem()) {
            direction = "forward";
        } else {
            direction = "backward";
        }

        AutoSwipeQuizAsyncTask asyncTask1 = new AutoSwipeQuizAsyncTask();
        asyncTask1.position = position;
        asyncTask1.direction = direction;
        asyncTask1.total_time = total_time;
        asyncTask1.execute();
    }

    public void checkGems() {
        if (mNodeTable != null && mNodeTable.getGem_status()) {
            // A gem is awarded only when gems are enabled and the gem date is set and not yet
            // passed. One gem goes to the node and one to the user, and both are marked unsynced.
            if (mNodeTable.getGem_date() != null && mNodeTable.getGem_date() >= HTUtils.getTimeStamp()) {
                mNodeTable.setUser_gems(mNodeTable.getUser_gems() + 1);

                mNodeTable.setSync_status("false");
                mNodeTable.save();

                mUserObject.userGems++;
                mUserObject.isUserSync = false;
                UserObjectSerializer.serializeObject(this, mUserObject);
            }
        }

    }


    // Sync bookmark to realtime
    public void bookmarkStateChange(CardsTable contentTable) {
        // Only the send is done here. The caller is expected to have already set the card's
        // bookmark state.
        SyncBookmarkAsyncTask asyncTask1 = new SyncBookmarkAsyncTask();
        asyncTask1.contentTable = contentTable;
        asyncTask1.execute();
    }
}
