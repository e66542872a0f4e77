/*
 * Shows one multiple-answer quiz card inside the unit pager and records which options the learner
 * picks. newInstance packs the card, its options and its correct answers into arguments, which
 * onCreateView reads. OptionsDataAsyncTask then restores earlier picks from the activity's
 * per-card map and builds the adapter. Each option click from the adapter goes through onClick
 * into SaveQuizAsyncTask, which toggles the pick, adjusts the correct count and writes the list
 * back to the activity. Once enough picks are made, moveNext blocks swiping and calls the activity
 * after a delay. Visibility callbacks start or cancel the adapter's countdown and report time
 * spent when the page is left.
 */
package com.zalrotra.app.fragments;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalrotra.app.activities.UnitActivity;
import com.zalrotra.app.adapters.MCQMultiAnsAdapter;
import com.zalrotra.app.analytics.GAHelper;
import com.zalrotra.app.dbmodels.ArticleQuizUpdateTable;
import com.zalrotra.app.dbmodels.CardsTable;
import com.zalrotra.app.dbmodels.OptionsTable;
import com.zalrotra.app.listeners.OnQuizClickListener;
import com.zalrotra.app.listeners.QuizTimeNotifyListener;
import com.zalrotra.app.utils.HTUtils;
import com.zalrotra.app.utils.SwipeDirection;
import com.zalrotra.gfi.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MCQMultiAnsFragment extends BaseUnitFragment
        implements OnQuizClickListener, QuizTimeNotifyListener {

    private final String TAG = MCQMultiAnsFragment.class.getSimpleName();
    /**
     * Argument keys shared by newInstance and onCreateView: KEYSTORE holds the options shown to
     * the learner and KEYSTORE_ANS the correct options.
     */
    private static final String POSITION = "position";
    private static final String QUIZ = "quiz";
    private static final String KEYSTORE = "keystore";
    private static final String KEYSTORE_ANS = "keystore_ans";
    private int mPosition;
    private CardsTable mContentTable;
    private MCQMultiAnsAdapter mAdapter;
    private RecyclerView mRecyclerView;
    private RelativeLayout mLayoutRelative, mLayoutProgress;
    private TextView mTvEmpty;
    /**
     * Number of current picks whose is_correct is "true". It is recounted when options load,
     * adjusted on each toggle, and handed to the adapter only when the adapter is built.
     */
    private int mCorrectAns = 0;
    /**
     * Set whenever the page becomes visible; swipeConditions subtracts it from the current
     * timestamp to get the time spent on the card.
     */
    private long mStartReadTime = 0;
    /**
     * Own flag, separate from Fragment.isVisible(). It makes swipeConditions report time only once
     * for each visible period.
     */
    private boolean isVisible = false;
    /**
     * True while a click may be accepted. onClick clears it, and it is set again after a
     * deselection, after a pick that leaves answers outstanding, or just before the delayed
     * advance.
     */
    private boolean isClicked = true;
    private String mQuestion = null;
    private String[] mBannerImages = null;
    private List<OptionsTable> mAnswersTableList = new ArrayList<>();
    private List<OptionsTable> mOptionsList = new ArrayList<>();
    /**
     * The same list object that is stored in the activity's mQuizSelectList under this card's
     * refid. It is edited in place and shared with the adapter.
     */
    private List<ArticleQuizUpdateTable> mQuizSelectList;
    /**
     * Runs the delayed advance; all pending callbacks are removed when the page is hidden.
     */
    private Handler mHandler = new Handler();
    private UnitActivity mActivity;
    /**
     * Text form of the activity's qQuizTime, set only when that value is nonzero. While it is null
     * or "0", every timer start or cancel branch is skipped.
     */
    private String mQuizTime;
    private float mQuizTimePercentage;

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @return A new instance of fragment MCQMultiAnsFragment.
     */
    public static MCQMultiAnsFragment newInstance(int position, CardsTable contentTable,
                                                  List<OptionsTable> optionsList,
                                                  List<OptionsTable> answersTableList) {
        // The option and answer lists must be Serializable implementations, such as ArrayList, or
        // the casts below throw.
        MCQMultiAnsFragment fragment = new MCQMultiAnsFragment();
        Bundle args = new Bundle();
        args.putInt(POSITION, position);
        args.putSerializable(QUIZ, contentTable);
        args.putSerializable(KEYSTORE, (Serializable) optionsList);
        args.putSerializable(KEYSTORE_ANS, (Serializable) answersTableList);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(final Context context) {
        super.onAttach(context);
        try {
            // The host must be a UnitActivity, because many of its fields and callbacks are used
            // directly; any other host is rejected here.
            mActivity = (UnitActivity) context;
        } catch (final ClassCastException e) {
            throw new ClassCastException(((Activity) context).getLocalClassName() + " must implement OnButtonClickListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(com.zalrotra.app.R.layout.fragment_quiz, container, false);
        // Arguments are read again each time a view is created, so the fields match the card this
        // page was built for.
        mPosition = getArguments().getInt(POSITION);
        mContentTable = (CardsTable) getArguments().getSerializable(QUIZ);
        mOptionsList = (List<OptionsTable>) getArguments().getSerializable(KEYSTORE);
        mAnswersTableList = (List<OptionsTable>) getArguments().getSerializable(KEYSTORE_ANS);
        initViews(view);
        clickViews();
        // Started only after initViews, because the task's onPreExecute and onPostExecute touch
        // the progress, empty and list views.
        new OptionsDataAsyncTask().execute();
        return view;
    }

    private void checkRTL() {
        // Under a right-to-left layout direction, the quiz layout is mirrored around the Y axis;
        // this runs after loading and on every resume.
        if (ViewCompat.getLayoutDirection(mLayoutRelative) == ViewCompat.LAYOUT_DIRECTION_RTL) {
            mLayoutRelative.setRotationY(180);
        }
    }

    private void clickViews() {
        // The empty listener makes the progress overlay clickable, so it consumes taps while it is
        // shown.
        mLayoutProgress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

    private void initViews(View v) {
        mLayoutRelative = v.findViewById(R.id.layoutRelative);
        mLayoutProgress = (RelativeLayout) v.findViewById(R.id.layoutProgressbar);
        mRecyclerView = v.findViewById(R.id.recyclerView);
        mTvEmpty = v.findViewById(android.R.id.empty);
    }

    private void moveNext() {
        // Delay before advancing: 300 by default, or 1500 when the activity's mShowCorrect is set.
        long time = 300;
        if (mActivity.mShowCorrect) {
            time = 1500;
        }

        // The adapter's countdown is cancelled only when a nonzero quiz time is set and the timer
        // type is "quiz_time".
        if (mAdapter != null && mQuizTime != null && mQuizTime.length() != 0 &&
                !mQuizTime.equalsIgnoreCase("0") && mActivity.mTimerType != null &&
                mActivity.mTimerType.length() != 0 &&
                mActivity.mTimerType.equalsIgnoreCase("quiz_time")) {
            mAdapter.cancelTimer();
        }

        // Swiping stays blocked while the delayed call to the activity is pending.
        mActivity.mViewPager.setAllowedSwipeDirection(SwipeDirection.none);
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Clicks are re-enabled before control passes to the activity's onClick.
                isClicked = true;
                mActivity.onClick();
            }
        }, time);
    }

    @Override
    public void onClick(int answerOrder, String optionText, long timer) {
        // Drops clicks that arrive while an earlier pick is still being handled.
        if (isClicked) {
            isClicked = false;

            // Analytics parameters: course ref id, the card's parent and the card's refid, in that
            // order.
            String[] params = {mActivity.mCourseRefId, mContentTable.getParent(), mContentTable.refid};
            GAHelper.events(mActivity, "quiz_option_select", "click",
                    mContentTable.refid, params);

            GAHelper.events(mActivity, "quiz_submit", "click",
                    mContentTable.refid, params);

            String isCorrect = "false";
            // Correctness comes from a case-insensitive text match against the answer list; for
            // example, option "Paris" matches answer "paris". answerOrder plays no part in the
            // match.
            for (OptionsTable optionsTable : mAnswersTableList) {
                if (optionsTable.getContent() != null && optionsTable.getContent().equalsIgnoreCase(optionText)) {
                    isCorrect = "true";
                    break;
                }
            }

            if (isCorrect.equalsIgnoreCase("true")) {
            } else {
            }

            // The timer value is stored as a string together with the pick.
            saveQuizAttempts(answerOrder, isCorrect, optionText, String.valueOf(timer));
        }
    }

    /**
     * All the real work runs in onPreExecute on the main thread; doInBackground returns null. Its
     * fields must be set by saveQuizAttempts before execute.
     */
    private class SaveQuizAsyncTask extends AsyncTask<String, String, String> {

        private String isCorrect;
        private String answerOptionText;
        private String timer;
        private int answerOrder;
        private boolean isDeselect = false;

        @Override
        protected String doInBackground(String... param) {
            return null;
        }

        @Override
        protected void onPreExecute() {
            ArticleQuizUpdateTable quizUpdateTable = new ArticleQuizUpdateTable();
            quizUpdateTable.timer = timer;
            quizUpdateTable.is_correct = isCorrect;
            quizUpdateTable.event_value = answerOptionText;

            // A pick whose text matches an existing entry is a deselection: that entry is removed
            // and its correct credit is taken back. The loop breaks right after the removal, so
            // iteration never continues over the changed list.
            for (ArticleQuizUpdateTable table : mQuizSelectList) {
                if (table.event_value.equalsIgnoreCase(answerOptionText)) {
                    isDeselect = true;

                    if (table.is_correct != null && table.is_correct.length() != 0 &&
                            table.is_correct.equalsIgnoreCase("true"))
                        mCorrectAns--;

                    mQuizSelectList.remove(table);
                    break;
                }
            }

            // A selected option is only added when it was not a deselection
            if (!isDeselect) {
                // When correct answers are not being shown and the list already holds as many
                // picks as there are answers, the newest pick is dropped to make room. For
                // example, with 2 answers and picks A, B, clicking C leaves A, C.
                if (!mActivity.mShowCorrect && mQuizSelectList.size() == mAnswersTableList.size() &&
                        mQuizSelectList.size() != 0) {
                    ArticleQuizUpdateTable quizUpdateTableTemp = mQuizSelectList.get(mQuizSelectList.size() - 1);
                    mQuizSelectList.remove(quizUpdateTableTemp);
                }

                mQuizSelectList.add(quizUpdateTable);
                if (isCorrect != null && isCorrect.equalsIgnoreCase("true")) {
                    mCorrectAns++;
                }
            }
            // Writing the list back to the activity lets a recreated fragment restore these picks
            // in OptionsDataAsyncTask.
            mActivity.mQuizSelectList.put(mContentTable.refid, mQuizSelectList);
        }

        @Override
        protected void onPostExecute(String result) {
            // An answerOrder of -1 always advances, and a deselection simply re-enables clicks.
            // Otherwise the page advances once the picks reach the number of answers; for example,
            // the third distinct pick with 3 answers gives size 3 ≥ 3 and calls moveNext.
            mAdapter.notifyAdapter();
            if (answerOrder == -1) {
                moveNext();
            } else if (isDeselect) {
                isClicked = true;
            } else {
                if (mQuizSelectList.size() >= mAnswersTableList.size())
                    moveNext();
                else
                    isClicked = true;
            }
        }
    }

    /**
     * Prepares the adapter inputs: banner images, question title, and the picks restored from the
     * activity.
     */
    private class OptionsDataAsyncTask extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... params) {
            if (mContentTable.getImages() != null && mContentTable.getImages().length() > 0) {
                // The images field holds several image entries separated by the literal "__,__".
                mBannerImages = mContentTable.getImages().split("__,__");
            }

            mQuestion = mContentTable.getTitle();
            // Null when this card has no stored picks yet; a fresh list is created below.
            mQuizSelectList = mActivity.mQuizSelectList.get(mContentTable.refid);
            // Reset first so that the restored picks are counted from zero.
            mCorrectAns = 0;
            if (mQuizSelectList == null) {
                mQuizSelectList = new ArrayList<>();
            } else {
                for (ArticleQuizUpdateTable table : mQuizSelectList) {
                    if (table.is_correct != null && table.is_correct.equalsIgnoreCase("true")) {
                        mCorrectAns++;
                    }
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            // Hides the loading overlay, then shows either the empty text or the option list.
            mLayoutProgress.setVisibility(View.GONE);
            if (mOptionsList == null || mOptionsList.size() == 0) {
                mTvEmpty.setVisibility(View.VISIBLE);
            } else {
                setRecyclerView();
                mTvEmpty.setVisibility(View.GONE);
            }
            checkRTL();
        }

        @Override
        protected void onPreExecute() {
            // Show progress layout
            mLayoutProgress.setVisibility(View.VISIBLE);
        }
    }

    private void setRecyclerView() {
        mRecyclerView.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mActivity);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        linearLayoutManager.setReverseLayout(false);
        mRecyclerView.setLayoutManager(linearLayoutManager);

        // A qQuizTime of 0 means no timer, so mQuizTime stays null and the timer branches do
        // nothing.
        if (mActivity.qQuizTime != 0) {
            mQuizTime = String.valueOf(mActivity.qQuizTime);
            mQuizTimePercentage = mActivity.percentage;
        }
        // The adapter gets the shared pick list and this fragment, which receives its option
        // clicks through onClick.
        mAdapter = new MCQMultiAnsAdapter(mActivity, mBannerImages, mQuestion, mOptionsList, mAnswersTableList,
                mContentTable, mQuizSelectList, mCorrectAns, mQuizTime, mQuizTimePercentage, mActivity.mTimerType,
                MCQMultiAnsFragment.this);
        mRecyclerView.setAdapter(mAdapter);

        // Starts the countdown if the page is already on screen when loading finishes. This
        // happens only for a nonzero "quiz_time" timer with no picks yet; setUserVisibleHint and
        // onResume repeat the same test.
        if (isVisible() && getUserVisibleHint() && !mAdapter.getTimerStart()) {
            String quizTime = mQuizTime;

            if (quizTime != null && quizTime.length() != 0 &&
                    !quizTime.equalsIgnoreCase("0")) {
                if (mActivity.mTimerType != null && mActivity.mTimerType.length() != 0 &&
                        mActivity.mTimerType.equalsIgnoreCase("quiz_time")) {

                    if (mQuizSelectList == null || mQuizSelectList.size() == 0) {
                        mAdapter.setTimerStart(true);
                        mAdapter.notifyAdapter();
                    }
                }
            }
        }
    }

    /**
     * Copies the pick into a new task; an AsyncTask instance can only be executed once.
     */
    private void saveQuizAttempts(int answerOrder, String isCorrect,
                                  String answerOptionText, String timer) {
        SaveQuizAsyncTask saveQuizAsyncTask = new SaveQuizAsyncTask();
        saveQuizAsyncTask.isCorrect = isCorrect;
        saveQuizAsyncTask.answerOptionText = answerOptionText;
        saveQuizAsyncTask.timer = timer;
        saveQuizAsyncTask.answerOrder = answerOrder;
        saveQuizAsyncTask.execute();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // When shown, this method registers for timer updates, tells the activity and logs the
        // open, then starts or cancels the countdown. When hidden, it clears any pending advance
        // and reports the time spent.
        if (isVisible() && isVisibleToUser) {
            setQuizTimeNotifyListener(this);
            if (mContentTable != null) {
                String[] params = {mActivity.mCourseRefId, mContentTable.getParent(), mContentTable.refid};
                mActivity.visibleMCQ(mPosition);
                GAHelper.events(mActivity, "quiz_open", "user_action", mContentTable.refid, params);

                boolean timerStarted = false;
                if (mAdapter != null && !mAdapter.getTimerStart()) {
                    String quizTime = mQuizTime;

                    if (quizTime != null && quizTime.length() != 0 &&
                            !quizTime.equalsIgnoreCase("0")) {
                        if (mActivity.mTimerType != null && mActivity.mTimerType.length() != 0 &&
                                mActivity.mTimerType.equalsIgnoreCase("quiz_time")) {

                            if (mQuizSelectList == null || mQuizSelectList.size() == 0) {
                                mAdapter.setTimerStart(true);
                                mAdapter.notifyAdapter();
                                timerStarted = true;
                            }
                        }
                    }
                }
                // Cancel the timer whenever it was not started above
                if (!timerStarted) {
                    if (mAdapter != null) {
                        String quizTime = mQuizTime;

                        if (quizTime != null && quizTime.length() != 0 &&
                                !quizTime.equalsIgnoreCase("0")) {

                            if (mActivity.mTimerType != null && mActivity.mTimerType.length() != 0 &&
                                    mActivity.mTimerType.equalsIgnoreCase("quiz_time")) {

                                mAdapter.cancelTimer();
                                mAdapter.notifyAdapter();
                            }
                        }
                    }
                }
            }
            visibleConditions();
        } else {
            if (mContentTable != null) {
                // Removing pending callbacks keeps a hidden page from calling the activity's
                // onClick later.
                mHandler.removeCallbacksAndMessages(null);
                // When isActiveToPosition is false, this hide is not reported; the flag is only
                // set back to true.
                if (mActivity.isActiveToPosition) {
                    swipeConditions();
                } else {
                    mActivity.isActiveToPosition = true;
                }
            }
        }
    }

    /**
     * The time spent is reported as a quiz attempt when picks exist, and as a plain swipe
     * otherwise. It is the difference between two HTUtils timestamps.
     */
    private void swipeConditions() {
        if (isVisible) {
            isVisible = false;
            long timeSpent = HTUtils.getTimeStamp() - mStartReadTime;
            if (mQuizSelectList != null && mQuizSelectList.size() > 0) {
                mActivity.attemptQuiz(mPosition, timeSpent);
            } else {
                mActivity.swipeUnit(mPosition, timeSpent);
            }
        }
    }

    private void visibleConditions() {
        mStartReadTime = HTUtils.getTimeStamp();
        isVisible = true;
    }

    @Override
    public void onTimerUpdate(String time, float percentage) {
        if (mAdapter != null) {
            mAdapter.setUpdateTimer(time, percentage);
            mAdapter.notifyAdapter();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        checkRTL();
        // The visible-page setup is repeated only when the activity's isActiveToPosition is set,
        // and only the timer start is repeated, not the cancel.
        if (isVisible() && getUserVisibleHint() && mContentTable != null &&
                mActivity.isActiveToPosition) {
            visibleConditions();
            mActivity.visibleMCQ(mPosition);
            setQuizTimeNotifyListener(this);

            if (mAdapter != null && !mAdapter.getTimerStart()) {
                String quizTime = mQuizTime;

                if (quizTime != null && quizTime.length() != 0 &&
                        !quizTime.equalsIgnoreCase("0")) {
                    if (mActivity.mTimerType != null && mActivity.mTimerType.length() != 0 &&
                            mActivity.mTimerType.equalsIgnoreCase("quiz_time")) {

                        if (mQuizSelectList == null || mQuizSelectList.size() == 0) {
                            mAdapter.setTimerStart(true);
                            mAdapter.notifyAdapter();
                        }
                    }
                }
            }
        }

        GAHelper.events(mActivity, "activity_resume", "user_action", TAG, null);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Lifecycle callbacks log events labelled with this class name; no activity state changes
        // here.
        GAHelper.events(mActivity, "activity_start", "user_action", TAG, null);
    }

    @Override
    public void onStop() {
        super.onStop();
        GAHelper.events(mActivity, "activity_stop", "user_action", TAG, null);
    }

    @Override
    public void onPause() {
        super.onPause();
        GAHelper.events(mActivity, "activity_pause", "user_action", TAG, null);
    }
}
