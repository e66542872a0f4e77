/*
 * Shows one quiz card as a two-column grid, with the question across the top and the options
 * below, and records which options the user picks. onCreateView reads the card and its option and
 * answer lists from the arguments, then OptionsDataAsyncTask loads the question, banner images and
 * any earlier picks from the activity's shared map before building the adapter. A tap on an option
 * goes through onClick and saveQuizAttempts to SaveQuizAsyncTask, which updates the pick list and
 * the correct count, stores the list back in the activity, and decides whether to advance.
 * setUserVisibleHint and onResume start the reading clock and the quiz timer, and hiding the page
 * reports the time spent to the activity.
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
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalrotra.app.activities.UnitActivity;
import com.zalrotra.app.adapters.TwoOptionQuizAdapter;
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
import java.util.List;

/**
 * Passed to the adapter as its click listener, and registered through setQuizTimeNotifyListener to
 * receive timer ticks.
 */
public class TwoOptionQuizFragment extends BaseUnitFragment implements OnQuizClickListener, QuizTimeNotifyListener {

    /**
     * Bundle keys written by newInstance and read back in onCreateView.
     */
    private static final String QUIZ = "quiz";
    private static final String POSITION = "position";
    private static final String KEYSTORE = "keystore";
    private static final String KEYSTORE_ANS = "keystore_ans";
    private final String TAG = TwoOptionQuizFragment.class.getSimpleName();
    // Layout and views
    private RecyclerView mRecyclerView;
    /**
     * mLayoutProgress is the loading overlay shown while OptionsDataAsyncTask runs.
     */
    private RelativeLayout mLayoutRelative, mLayoutProgress;
    private TextView mTvEmpty;
    // Instance variables
    private UnitActivity mActivity;
    private TwoOptionQuizAdapter mAdapter;
    /**
     * Page index of this card, sent back to the activity when reporting visibility and time spent.
     */
    private int mPosition;
    /**
     * Number of saved picks marked correct; recounted on load, adjusted on each pick or unpick,
     * and handed to the adapter.
     */
    private int mCorrectAns = 0;
    /**
     * Timestamp taken when the page becomes visible; swipeConditions subtracts it from the current
     * time.
     */
    private long mStartReadTime = 0;
    /**
     * isClicked gates option taps: onClick clears it, and it is set again once a save finishes or
     * the delayed move runs. isVisible is this class's own flag, separate from
     * Fragment.isVisible(), and makes sure the time is reported only once per visible period.
     */
    private boolean isClicked = true, isVisible = false;

    // Data variables
    private CardsTable mContentTable;
    private String mQuestion = null;
    private String[] mBannerImages = null;
    /**
     * The same list object stored in the activity's mQuizSelectList map under the card's refid. It
     * stays null until OptionsDataAsyncTask runs.
     */
    private List<ArticleQuizUpdateTable> mQuizSelectList;
    private List<OptionsTable> mAnswersTableList = new ArrayList<>();
    private List<OptionsTable> mOptionsList = new ArrayList<>();
    /**
     * Text form of the activity's qQuizTime; null or "0" means no timer runs for this card.
     */
    private String mQuizTime;
    private float mQuizTimePercentage;
    /**
     * Runs the delayed move to the next page; its callbacks are cleared when the fragment is
     * hidden.
     */
    private Handler mHandler = new Handler();

    /**
     * In right-to-left layouts, the whole layout is mirrored by turning it 180 degrees about the Y
     * axis.
     */
    private void checkRTL() {
        final int direction = ViewCompat.getLayoutDirection(mLayoutRelative);
        if (direction == View.LAYOUT_DIRECTION_RTL) {
            mLayoutRelative.setRotationY(180);
        }
    }

    private void clickViews() {
        // Click listeners
        mLayoutProgress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Do nothing...
            }
        });
    }

    /**
     * Initialize views.
     *
     * @param v
     */
    private void initViews(View v) {

        // Relative layouts
        mLayoutRelative = v.findViewById(R.id.layoutRelative);
        mLayoutProgress = v.findViewById(R.id.layoutProgressbar);

        // RecyclerView
        mRecyclerView = v.findViewById(R.id.recyclerView);

        // TextViews
        mTvEmpty = v.findViewById(android.R.id.empty);
    }

    /**
     * Move to next question/unit
     */
    private void moveNext() {

        // Timer delay
        long delay = 300;
        // Waits 1.5 s instead of 0.3 s when the correct answer is shown, so the result stays on
        // screen before the page moves on.
        if (mActivity.mShowCorrect) {
            delay = 1500;
        }

        // The timer is cancelled only when a non-zero quiz time is set and the timer type is
        // "quiz_time". The same check guards every timer call in this class.
        if (mAdapter != null &&
                mQuizTime != null && mQuizTime.length() != 0 && !mQuizTime.equalsIgnoreCase("0") &&
                mActivity.mTimerType != null && mActivity.mTimerType.length() != 0 && mActivity.mTimerType.equalsIgnoreCase("quiz_time")) {
            mAdapter.cancelTimer();
        }
        // Swiping is locked during the delay so the page can't be left while the move is pending.
        mActivity.mViewPager.setAllowedSwipeDirection(SwipeDirection.none);

        // Handler
        mHandler.postDelayed(() -> {

            // Click
            isClicked = true;
            // The click gate is reopened before control passes to the activity's onClick.
            mActivity.onClick();

        }, delay);
    }

    /**
     * Two Option Quiz Fragment
     */
    public static TwoOptionQuizFragment newInstance(int position, CardsTable item, List<OptionsTable> optionsList, List<OptionsTable> answersList) {
        // The lists are cast to Serializable, so callers must pass serializable lists such as
        // ArrayList, or the cast fails at runtime.
        TwoOptionQuizFragment fragment = new TwoOptionQuizFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(POSITION, position);
        bundle.putSerializable(QUIZ, item);
        bundle.putSerializable(KEYSTORE, (Serializable) optionsList);
        bundle.putSerializable(KEYSTORE_ANS, (Serializable) answersList);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Save current quiz attempt
     *
     * @param position
     * @param isCorrect
     * @param answerOption
     * @param time
     */
    private void saveQuizAttempts(int position, String isCorrect, String answerOption, String time) {

        // The task's fields are set directly and it runs with no parameters. answerOrder carries
        // the position, and -1 forces an advance in onPostExecute.
        SaveQuizAsyncTask task = new SaveQuizAsyncTask();
        task.isCorrect = isCorrect;
        task.answerOptionText = answerOption;
        task.timer = time;
        task.answerOrder = position;
        task.execute();

    }

    /**
     * Set Recycler view to display quiz item
     */
    private void setRecyclerView() {

        // Recycler view items are defined to have a fixed size
        mRecyclerView.setHasFixedSize(true);

        // Use a grid manager (LayoutManager)
        GridLayoutManager mLayoutManager = new GridLayoutManager(getActivity(), 2);
        // Item 0 (the question) takes both columns, and each option takes one. For example, items
        // 1 and 2 sit side by side in the second row.
        mLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {

                // Question
                if (position < 1) {
                    return 2;
                }
                return 1;
            }
        });
        mRecyclerView.setLayoutManager(mLayoutManager);

        // Color
        String color = null;
        // The element colour stays null if the user, the theme or the colour is missing.
        if (mActivity.mUserObject == null || mActivity.mUserObject.getTheme() == null || mActivity.mUserObject.getTheme().getElementsColor() == null) {
        } else {
            color = mActivity.mUserObject.getTheme().getElementsColor();
        }

        // A qQuizTime of 0 leaves mQuizTime null, which turns off every timer branch.
        if (mActivity.qQuizTime != 0) {
            mQuizTime = String.valueOf(mActivity.qQuizTime);
            mQuizTimePercentage = mActivity.percentage;
        }

        // Adapter
        mAdapter =
                new TwoOptionQuizAdapter(mActivity, mBannerImages, mQuestion, mOptionsList, mAnswersTableList, mContentTable, mQuizSelectList, mCorrectAns, mQuizTime, mQuizTimePercentage, mActivity.mTimerType, this, color);
        mRecyclerView.setAdapter(mAdapter);

        // Start timer if no answer is selected yet and fragment is visible
        if (isVisible() && getUserVisibleHint() && !mAdapter.getTimerStart() &&
                mQuizTime != null && mQuizTime.length() != 0 && !mQuizTime.equalsIgnoreCase("0") &&
                mActivity.mTimerType != null && mActivity.mTimerType.length() != 0 && mActivity.mTimerType.equalsIgnoreCase("quiz_time") &&
                (mQuizSelectList == null || mQuizSelectList.size() == 0)) {
            mAdapter.setTimerStart(true);
            mAdapter.notifyAdapter();
        }
    }

    /**
     * Report the time spent on this unit when it is swiped away.
     */
    private void swipeConditions() {

        // The flag is cleared first, so a second hide does not report the time again. For example,
        // a start of 1000 and a stop of 4500 report 3500.
        if (isVisible) {

            isVisible = false;
            long stopReadTime = HTUtils.getTimeStamp();
            long mTimeSpent = stopReadTime - mStartReadTime;

            // A page with at least one pick is reported as an attempt; otherwise it is reported as
            // a plain swipe.
            if (mQuizSelectList != null && mQuizSelectList.size() > 0) {
                mActivity.attemptQuiz(mPosition, mTimeSpent);
            } else {
                mActivity.swipeUnit(mPosition, mTimeSpent);
            }
        }
    }

    /**
     * Calculation variables for visible fragment conditions
     */
    private void visibleConditions() {
        mStartReadTime = HTUtils.getTimeStamp();
        isVisible = true;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        try {
            // The host must be a UnitActivity. Otherwise a ClassCastException is rethrown with the
            // host's class name in the message.
            mActivity = (UnitActivity) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(((Activity) context).getLocalClassName() + " must implement OnButtonClickListener");
        }
    }

    @Override
    public void onClick(int position, String answerOption, long timeTaken) {

        // Drops taps that come while an earlier pick is still being processed.
        if (isClicked) {
            isClicked = false;
            String[] eventParams = new String[]{mActivity.mCourseRefId, mContentTable.getParent(), mContentTable.refid};
            GAHelper.events(mActivity, "quiz_option_select", "click", mContentTable.refid, eventParams);
            GAHelper.events(mActivity, "quiz_submit", "click", mContentTable.refid, eventParams);

            String isCorrect = "false";
            // A pick counts as correct if its text matches any answer, ignoring case. For example,
            // "Paris" matches an answer "paris".
            for (OptionsTable optionsTable : mAnswersTableList) {
                if (optionsTable.getContent() != null && optionsTable.getContent().equalsIgnoreCase(answerOption)) {
                    isCorrect = "true";
                    break;
                }
            }

            if (isCorrect.equalsIgnoreCase("true")) {
            }

            // Passes the time taken as text so it can be stored in the pick record.
            saveQuizAttempts(position, isCorrect, answerOption, String.valueOf(timeTaken));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View v = inflater.inflate(com.zalrotra.app.R.layout.fragment_quiz, container, false);

        // Instance variables
        mPosition = getArguments().getInt(POSITION);
        // These arguments come from newInstance; a fragment created any other way has no arguments
        // here.
        mContentTable = (CardsTable) getArguments().getSerializable(QUIZ);
        mOptionsList = (List<OptionsTable>) getArguments().getSerializable(KEYSTORE);
        mAnswersTableList = (List<OptionsTable>) getArguments().getSerializable(KEYSTORE_ANS);

        initViews(v);

        // View listeners
        clickViews();

        // Loading starts after initViews because the task's onPreExecute shows the progress
        // overlay.
        new OptionsDataAsyncTask().execute();

        return v;
    }

    @Override
    public void onPause() {
        super.onPause();
        GAHelper.events(mActivity, "activity_pause", "user_action", TAG, null);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Check RTL
        checkRTL();

        // Visible condition
        if (isVisible() && getUserVisibleHint() && mContentTable != null && mActivity.isActiveToPosition) {

            // Save visible conditions
            visibleConditions();

            // Fragment is visible, notify activity
            mActivity.visibleTwoOptionQuiz(mPosition);

            // Quiz time update listener
            setQuizTimeNotifyListener(this);

            // mAdapter is still null if the data has not loaded yet; in that case setRecyclerView
            // starts the timer instead.
            if (mAdapter != null && !mAdapter.getTimerStart() && mQuizTime != null && mQuizTime.length() != 0 && !mQuizTime.equalsIgnoreCase("0") && mActivity.mTimerType != null && mActivity.mTimerType.length() != 0 && mActivity.mTimerType.equalsIgnoreCase("quiz_time") && (mQuizSelectList == null || mQuizSelectList.size() == 0)) {
                mAdapter.setTimerStart(true);
                mAdapter.notifyAdapter();
            }

            GAHelper.events(mActivity, "activity_resume", "user_action", TAG, null);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        GAHelper.events(mActivity, "activity_start", "user_action", TAG, null);
    }

    @Override
    public void onStop() {
        super.onStop();
        GAHelper.events(mActivity, "activity_stop", "user_action", TAG, null);
    }

    @Override
    public void onTimerUpdate(String timer, float percentage) {
        // Ticks that arrive before the adapter exists are ignored.
        if (mAdapter != null) {
            mAdapter.setUpdateTimer(timer, percentage);
            mAdapter.notifyAdapter();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (isVisible() && isVisibleToUser) {

            // Quiz time update listener
            setQuizTimeNotifyListener(this);

            // Log quiz open event and update the timer
            if (mContentTable != null) {
                String[] eventParams = new String[]{mActivity.mCourseRefId, mContentTable.getParent(), mContentTable.refid};
                GAHelper.events(mActivity, "quiz_open", "user_action", mContentTable.refid, eventParams);

                // Starts the timer on first display when nothing has been answered. Otherwise,
                // with a timer configured, the running timer is cancelled, because the card
                // already has an answer or its timer has already started.
                if (mAdapter != null && !mAdapter.getTimerStart() && mQuizTime != null && mQuizTime.length() != 0 && !mQuizTime.equalsIgnoreCase("0") && mActivity.mTimerType != null && mActivity.mTimerType.length() != 0 && mActivity.mTimerType.equalsIgnoreCase("quiz_time") && (mQuizSelectList == null || mQuizSelectList.size() == 0)) {
                    mAdapter.setTimerStart(true);
                    mAdapter.notifyAdapter();
                } else if (mAdapter != null && mQuizTime != null && mQuizTime.length() != 0 && !mQuizTime.equalsIgnoreCase("0") && mActivity.mTimerType != null && mActivity.mTimerType.length() != 0 && mActivity.mTimerType.equalsIgnoreCase("quiz_time")) {
                    mAdapter.cancelTimer();
                    mAdapter.notifyAdapter();
                }
            }

            // Restarts the reading clock for this visible period.
            visibleConditions();

        } else if (mContentTable != null) {

            // Remove all notifications to this handler
            mHandler.removeCallbacksAndMessages(null);

            // Fragment is not visible, notify activity
            if (mActivity.isActiveToPosition) {
                swipeConditions();
            } else {
                mActivity.isActiveToPosition = Boolean.TRUE;
            }
        }
    }

    /**
     * All the bookkeeping happens in onPreExecute, on the main thread. onPostExecute then
     * refreshes the adapter and chooses between advancing and reopening the click gate.
     */
    private class SaveQuizAsyncTask extends AsyncTask<String, String, String> {
        private String isCorrect;
        private String answerOptionText;
        private String timer;
        private int answerOrder;
        /**
         * Set when the tap removed an earlier pick rather than adding one.
         */
        private boolean isDeselect = false;

        @Override
        protected String doInBackground(String... params) {
            return null;
        }

        @Override
        protected void onPreExecute() {
            ArticleQuizUpdateTable model = new ArticleQuizUpdateTable();
            model.timer = timer;
            model.is_correct = isCorrect;
            model.event_value = answerOptionText;

            boolean isDeList = false;
            // Tapping an option that is already picked removes it and lowers the correct count if
            // it was correct. The loop breaks right after removing, so iteration does not go on
            // over the changed list.
            for (ArticleQuizUpdateTable table : mQuizSelectList) {
                if (table.event_value.equalsIgnoreCase(answerOptionText)) {
                    isDeList = true;
                    isDeselect = true;

                    if (table.is_correct != null && table.is_correct.length() != 0 && table.is_correct.equalsIgnoreCase("true")) {
                        mCorrectAns--;
                    }

                    mQuizSelectList.remove(table);
                    break;
                }
            }

            if (!isDeList) {
                // Replace the last answer when all answers are already selected
                if (!mActivity.mShowCorrect && mQuizSelectList.size() == mAnswersTableList.size() && mQuizSelectList.size() != 0) {
                    ArticleQuizUpdateTable lastAns = mQuizSelectList.get(mQuizSelectList.size() - 1);
                    mQuizSelectList.remove(lastAns);
                }

                mQuizSelectList.add(model);
                if (isCorrect != null && isCorrect.equalsIgnoreCase("true")) {
                    mCorrectAns++;
                }
            }

            // Writes the list back to the activity so a recreated fragment restores these picks.
            mActivity.mQuizSelectList.put(mContentTable.refid, mQuizSelectList);
        }

        @Override
        protected void onPostExecute(String value) {

            mAdapter.notifyAdapter();
            // With answerOrder -1 the page always advances. Otherwise, an unpick reopens the gate,
            // a full list advances, and a partial list reopens the gate. For example, with two
            // answers, the first pick reopens the gate and the second calls moveNext.
            if (answerOrder == -1) {
                moveNext();
            } else {
                if (isDeselect) {
                    isClicked = true;
                } else if (mQuizSelectList.size() >= mAnswersTableList.size()) {
                    moveNext();
                } else {
                    isClicked = true;
                }
            }
        }
    }

    /**
     * Loads the question data off the main thread, then shows either the grid or the empty
     * message.
     */
    private class OptionsDataAsyncTask extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... params) {

            // Question
            if (mContentTable.getImages() != null && mContentTable.getImages().length() > 0) {
                // The image field holds several entries joined by "__,__"; splitting it gives the
                // banner array.
                mBannerImages = mContentTable.getImages().split("__,__");
            }
            mQuestion = mContentTable.getTitle();

            // Selected quiz
            mQuizSelectList = mActivity.mQuizSelectList.get(mContentTable.refid);
            // Recounts correct picks from the saved list, so the count matches what the activity
            // stored.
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
        protected void onPostExecute(String value) {

            mLayoutProgress.setVisibility(View.GONE);

            // With no options the empty text is shown and no adapter is created, so every timer
            // branch that needs mAdapter is skipped.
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
            mLayoutProgress.setVisibility(View.VISIBLE);
        }
    }
}
