/*
 * Shows a match-the-following quiz card. Left and right options are shuffled into alternating grid
 * slots, the user pairs a left option with a right one, and each pair is recorded as a quiz
 * attempt in the host UnitActivity. onCreateView reads the card and option tables from the
 * arguments and starts OptionsDataAsyncTask. That task builds the option list, the per-slot status
 * map and the answer map off the main thread, restores earlier attempts, and hands these same
 * objects to MatchTheFollowingAdapter. onClick, the listener given to the adapter, edits those
 * shared objects, and saveQuizAttempts records pairs whose completion may advance to the next card
 * through moveNext. Visibility callbacks start or cancel the adapter's quiz timer and report read
 * time to the activity.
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

import com.google.gson.Gson;
import com.zalrotra.app.activities.UnitActivity;
import com.zalrotra.app.adapters.MatchTheFollowingAdapter;
import com.zalrotra.app.analytics.GAHelper;
import com.zalrotra.app.dbmodels.ArticleQuizUpdateTable;
import com.zalrotra.app.dbmodels.CardsTable;
import com.zalrotra.app.dbmodels.OptionsTable;
import com.zalrotra.app.listeners.OnQuizClickListener;
import com.zalrotra.app.listeners.QuizTimeNotifyListener;
import com.zalrotra.app.objects.ModuleUnitObjectNew.Data.Options;
import com.zalrotra.app.objects.ModuleUnitObjectNew.Data.OptionsMatchFollowing;
import com.zalrotra.app.utils.HTUtils;
import com.zalrotra.app.views.MatchTheFollowingDivider;
import com.zalrotra.gfi.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Acts as the OnQuizClickListener handed to the adapter and as the QuizTimeNotifyListener
 * registered while the card is visible.
 */
public class MatchFollowingFragment extends BaseUnitFragment implements OnQuizClickListener, QuizTimeNotifyListener {

    /**
     * Used as the screen name in every analytics event sent from the lifecycle callbacks.
     */
    private final String TAG = MatchFollowingFragment.class.getSimpleName();

    private static final String POSITION = "position";
    private static final String QUIZ = "quiz";
    private static final String KEYSTORE = "keystore";
    private static final String KEYSTORE_ANS = "keystore_ans";
    /**
     * Slot of the left option waiting for its right partner, or -1 when none is pending; the slot
     * beside it is derived from this value when a right option is picked.
     */
    private int mPreviousPosition = -1;
    /**
     * Set by visibleConditions and cleared by swipeConditions, so read time is reported once per
     * visible period.
     */
    private boolean isVisible = false;
    /**
     * Count of recorded pair attempts; SaveQuizAsyncTask compares it with the number of answer
     * entries to decide when to move on, and undoing a pair lowers it.
     */
    private int mTotalAns = 0;
    /**
     * Offset handed to the adapter; checkRTL makes it negative in right-to-left layouts.
     */
    private int mMoveDp = 26;
    private long mStartReadTime = 0;
    private String mQuestion = null;
    /**
     * Text of the most recently chosen left option; it is kept after the pair is made so onClick
     * can still build the saved pair text.
     */
    private String mPreviousPositionText = "";
    private String[] mBannerImages = null;

    private int mPosition = 0;
    private String mQuizTime;
    private float mQuizTimePercentage;

    private MatchTheFollowingAdapter mAdapter;
    private UnitActivity mActivity;

    private CardsTable mContentTable;
    private List<OptionsTable> mKeyStoreTableList = new ArrayList<>();
    private List<OptionsTable> mKeyStoreAnsTablesList = new ArrayList<>();
    /**
     * Attempts for this card; the same list is stored in the activity's map under the card refid,
     * so it outlives this fragment instance.
     */
    private List<ArticleQuizUpdateTable> mQuizSelectList = new ArrayList<>();
    /**
     * Status of each slot in mOptionsList: mtf_enable, mtf_disable, mtf_attempt, mtf_true or
     * mtf_false.
     */
    private HashMap<Integer, String> mOptionsStatusList = new HashMap<>();
    /**
     * Left slot mapped to the right slot it was paired with.
     */
    private HashMap<Integer, Integer> mOptionsMatchPosList = new HashMap<>();
    /**
     * Left option text mapped to the right text the user chose for it.
     */
    private HashMap<String, String> mOptionsMatchTextList = new HashMap<>();

    /**
     * Left and right options interleaved: even indices hold left options and odd indices hold
     * right ones.
     */
    private List<OptionsMatchFollowing> mOptionsList = new ArrayList<>();
    /**
     * Left option text mapped to its correct right text, loaded from the answer tables.
     */
    private HashMap<String,String> mOptionsAnsTextList = new HashMap<>();

    private RecyclerView mRecyclerView;
    private RelativeLayout mLayoutRelative, mLayoutProgress;

    private TextView mTvEmpty;

    public MatchFollowingFragment() {

    }

    /**
     * The two lists are cast to Serializable for the bundle, so they must be Serializable
     * implementations such as ArrayList, or the cast throws.
     */
    public static MatchFollowingFragment newInstance(int position, CardsTable table, List<OptionsTable> keyStoreTable, List<OptionsTable> keyStoreAnsTable) {
        MatchFollowingFragment fragment = new MatchFollowingFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(POSITION, position);
        bundle.putSerializable(QUIZ, table);
        bundle.putSerializable(KEYSTORE, (Serializable) keyStoreTable);
        bundle.putSerializable(KEYSTORE_ANS, (Serializable) keyStoreAnsTable);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Fails fast unless the host is a UnitActivity, since the fragment reads and writes many of
     * that activity's fields.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // This makes sure that the container activity has implemented
        // the callback interface. If not, it throws an exception
        try {
            mActivity = (UnitActivity) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(((Activity) context).getLocalClassName()
                    + " must implement OnButtonClickListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(com.zalrotra.app.R.layout.fragment_match_the_following, container, false);
        // Arguments are read on each view creation; the loading task then fills the options in the
        // background while the progress layout is shown.
        mPosition = getArguments().getInt(POSITION);
        mContentTable = (CardsTable) getArguments().getSerializable(QUIZ);
        mKeyStoreTableList = (List<OptionsTable>) getArguments().getSerializable(KEYSTORE);
        mKeyStoreAnsTablesList = (List<OptionsTable>) getArguments().getSerializable(KEYSTORE_ANS);

        initViews(view);
        clickViews();

        OptionsDataAsyncTask optionsAsyncTask = new OptionsDataAsyncTask();
        optionsAsyncTask.execute();

        return view;
    }

    private void checkRTL(){
        // Math.abs keeps mMoveDp negative across the repeated calls from onResume and
        // onPostExecute instead of flipping its sign, and the 180 degree Y rotation mirrors the
        // whole layout.
        if(ViewCompat.getLayoutDirection(mLayoutRelative) == ViewCompat.LAYOUT_DIRECTION_RTL) {
            mMoveDp = -Math.abs(mMoveDp);
            mLayoutRelative.setRotationY(180f);
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        checkRTL();
        // Runs only when the fragment is shown to the user and the activity's isActiveToPosition
        // flag is set. The timer then starts only in quiz_time mode with a non-zero time, and only
        // if no attempt is saved for this card yet.
        if (isVisible() && getUserVisibleHint() && mContentTable != null &&mActivity.isActiveToPosition) {
            visibleConditions();
            setQuizTimeNotifyListener(this);
            mActivity.visibleMatchTheFollowing(mPosition);
            if (mAdapter != null && !mAdapter.getTimerStart()) {
                if (mQuizTime != null && mQuizTime.length() != 0 && !mQuizTime.equalsIgnoreCase("0")
                        && mActivity.mTimerType != null && mActivity.mTimerType.length() != 0 && mActivity.mTimerType.equalsIgnoreCase("quiz_time")) {
                    if (mQuizSelectList == null || mQuizSelectList.size() == 0) {
                        mAdapter.setTimerStart(true);
                        mAdapter.notifyDataSetChanged();
                    }
                }
            }
        }
        // Analytics events are sent from each lifecycle callback regardless of visibility.
        GAHelper.events(mActivity, "activity_resume", "user_action", TAG, null);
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
    public void onPause() {
        super.onPause();
        GAHelper.events(mActivity, "activity_pause", "user_action", TAG, null);
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Becoming visible registers this fragment for timer ticks and starts the read-time clock;
        // hiding reports read time through swipeConditions.
        if (isVisible() && isVisibleToUser) {
            setQuizTimeNotifyListener(this);
            if (mContentTable != null) {
                // Start the quiz timer if it has not run yet, otherwise cancel a running one
                if (mAdapter != null && !mAdapter.getTimerStart()
                        && mQuizTime != null && mQuizTime.length() != 0 && !mQuizTime.equalsIgnoreCase("0")
                        && mActivity.mTimerType != null && mActivity.mTimerType.length() != 0 && mActivity.mTimerType.equalsIgnoreCase("quiz_time")
                        && (mQuizSelectList == null || mQuizSelectList.size() == 0)) {
                    mAdapter.setTimerStart(true);
                    mAdapter.notifyDataSetChanged();
                } else if (mAdapter != null && (mQuizTime != null && mQuizTime.length() != 0 && !mQuizTime.equalsIgnoreCase("0")
                        && mActivity.mTimerType != null && mActivity.mTimerType.length() != 0 && mActivity.mTimerType.equalsIgnoreCase("quiz_time"))) {
                    mAdapter.cancelTimer();
                    mAdapter.notifyDataSetChanged();
                }
            }
            visibleConditions();
        } else if (mContentTable != null) {
            // When isActiveToPosition is false, the first hide skips reporting and only sets the
            // flag back to true.
            if(mActivity.isActiveToPosition)swipeConditions();
            else mActivity.isActiveToPosition=Boolean.TRUE;
        }
    }

    @Override
    public void onTimerUpdate(String time, float percentage) {
        if (mAdapter != null) {
            mAdapter.setUpdateTimer(time, percentage);
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Click
     */
    private void clickViews() {
        // An empty listener still makes the progress layout clickable, so taps while loading are
        // consumed instead of reaching the views beneath it.
        mLayoutProgress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

    @Override
    public void onClick(int adapterPosition, final String value, final long timer) {
        // Position -1 records an attempt with is_correct false and empty pair text;
        // SaveQuizAsyncTask then moves to the next card without counting it.
        if (adapterPosition == -1) {
            saveQuizAttempts(adapterPosition, String.valueOf(false), "", String.valueOf(timer));
            return;
        }

        String pos = "";
        boolean cAns = false;
        boolean flag = false;
        boolean optn = false;
        boolean optn1 = false;

        // Even positions hold left options, odd positions right options
        if (adapterPosition % 2 == 0) {
            pos = "left";
        } else {
            pos = "right";
        }
        // Selecting an enabled slot opens a pending pair when the slot is a left slot and
        // completes the pair when it is a right slot.
        if (mOptionsStatusList.get(adapterPosition).equalsIgnoreCase("mtf_enable")) {
            if (pos.equalsIgnoreCase("left")) {
                mPreviousPositionText = value;
                mPreviousPosition = adapterPosition;
                // In show-correct mode the chosen left slot is marked mtf_true at once; otherwise
                // it is marked mtf_attempt.
                if(!mActivity.mShowCorrect) mOptionsStatusList.put(adapterPosition, "mtf_attempt");
                else mOptionsStatusList.put(adapterPosition, "mtf_true");

                // optn makes the loop below enable the right column and disable the remaining
                // enabled left slots.
                optn = true;
            } else {
                if (mPreviousPosition != -1) {
                    mOptionsMatchTextList.put(mPreviousPositionText, value);
                }
                // The chosen right option is swapped into the slot beside its left partner so each
                // pair shares a row. For example, with a left at 2 and a tap at 7, the options at
                // 3 and 7 trade places and adapterPosition becomes 3.
                if (adapterPosition != mPreviousPosition + 1) {
                    OptionsMatchFollowing nextOptionsMatchFollowing = mOptionsList.get(mPreviousPosition + 1);
                    mOptionsList.set(mPreviousPosition + 1, mOptionsList.get(adapterPosition));
                    mOptionsList.set(adapterPosition, nextOptionsMatchFollowing);
                    adapterPosition = mPreviousPosition + 1;
                }

                // Correctness is a case-insensitive comparison of the chosen right text with the
                // expected text for the left option. Without show-correct it is only used for the
                // saved attempt, and the slot shows mtf_attempt.
                String ansValue = mOptionsAnsTextList.get(mPreviousPositionText);
                if(!mActivity.mShowCorrect){
                    mOptionsStatusList.put(adapterPosition, "mtf_attempt");
                    if (value != null && value.length() != 0 && ansValue != null && ansValue.length() != 0 && value.equalsIgnoreCase(ansValue)) {
                        cAns = true;
                    }
                }else{
                    if (value != null && value.length() != 0 && ansValue != null && ansValue.length() != 0 && value.equalsIgnoreCase(ansValue)) {
                        cAns = true;
                        mOptionsStatusList.put(adapterPosition, "mtf_true");
                        mOptionsStatusList.put(mPreviousPosition, "mtf_true");
                    } else {
                        cAns = false;
                        mOptionsStatusList.put(adapterPosition, "mtf_false");
                        mOptionsStatusList.put(mPreviousPosition, "mtf_false");
                    }
                }

                // mPreviousPosition is cleared but mPreviousPositionText is kept, because the save
                // at the end of this method still needs the left text.
                mOptionsMatchPosList.put(mPreviousPosition, adapterPosition);

                optn1 = true;
                flag = true;
                mPreviousPosition = -1;
            }
        } else if (mOptionsStatusList.get(adapterPosition).equalsIgnoreCase("mtf_attempt") || mOptionsStatusList.get(adapterPosition).equalsIgnoreCase("mtf_true") || mOptionsStatusList.get(adapterPosition).equalsIgnoreCase("mtf_false")) {

            // Tapping a slot that is already paired or pending undoes it. Each saved attempt whose
            // pair contains the tapped text is removed and lowers mTotalAns, then the shortened
            // list is stored back in the activity.
            Iterator itr = mQuizSelectList.listIterator();
            while (itr.hasNext()) {
                ArticleQuizUpdateTable articleQuizInfo = (ArticleQuizUpdateTable) itr.next();
                String[] eventValue = HTUtils.convertStringToArray(articleQuizInfo.event_value);
                if (eventValue.length != 2 || (!eventValue[0].equalsIgnoreCase(value) && !eventValue[1].equalsIgnoreCase(value))) {
                    continue;
                }
                itr.remove();
                mTotalAns -= 1;
            }

            // key stays -1 when the tapped slot is neither a key nor a value in
            // mOptionsMatchPosList, as with a pending left that has no partner yet.
            int key = -1;
            mActivity.mQuizSelectList.put(mContentTable.refid, mQuizSelectList);
            // For a left slot the partner comes from the map entry, and the text entry keyed by
            // mPreviousPositionText is dropped. For a right slot the map is searched by value, and
            // the text entry whose chosen text equals the tapped text is dropped.
            if (mOptionsMatchPosList.containsKey(adapterPosition)) {
                key = mOptionsMatchPosList.get(adapterPosition);
                mOptionsMatchPosList.remove(adapterPosition);
                if (mOptionsMatchTextList.containsKey(mPreviousPositionText)) {
                    mOptionsMatchTextList.remove(mPreviousPositionText);
                }
            } else if (mOptionsMatchPosList.containsValue(adapterPosition)) {
                for (Map.Entry<Integer, Integer> entry : mOptionsMatchPosList.entrySet()) {
                    if (entry != null && entry.getValue() != null && entry.getValue() == adapterPosition) {
                        key = entry.getKey();
                        mOptionsMatchPosList.remove(entry.getKey());
                        break;
                    }
                }
                for (Map.Entry<String, String> entry1 : mOptionsMatchTextList.entrySet()) {
                    if (entry1 != null && entry1.getValue() != null && entry1.getKey() != null) {
                        String actualValue = entry1.getValue().toString();
                        if (actualValue != null && actualValue.length() != 0 && actualValue.equalsIgnoreCase(value)) {
                            String unwantedKey = entry1.getKey().toString();
                            mOptionsMatchTextList.remove(unwantedKey);
                            break;
                        }
                    }
                }
            }
            // Both ends of the undone pair return to mtf_enable.
            mOptionsStatusList.put(key, "mtf_enable");
            mOptionsStatusList.put(adapterPosition, "mtf_enable");
            // Undoing the pending left clears it and reopens the left column. If a different left
            // is still pending, the right column stays open; otherwise the left column opens.
            if (mPreviousPosition == adapterPosition) {
                mPreviousPositionText = "";
                mPreviousPosition = -1;
                optn1 = true;
            } else if (mPreviousPosition != -1) {
                optn = true;
            } else {
                optn1 = true;
            }
        }

        // Only mtf_enable and mtf_disable are toggled here, so paired slots keep their status.
        // Even slots are enabled when optn1 is set and disabled otherwise, and odd slots follow
        // optn the same way.
        for (int i = 0; i < mOptionsList.size(); i++) {
            String s = "";
            if (i % 2 == 0) {
                s = mOptionsStatusList.get(i);
                if (optn1) {
                    if (s.equalsIgnoreCase("mtf_disable")) {
                        mOptionsStatusList.put(i, "mtf_enable");
                    }
                } else {
                    if (s.equalsIgnoreCase("mtf_enable")) {
                        mOptionsStatusList.put(i, "mtf_disable");
                    }
                }
            } else {
                s = mOptionsStatusList.get(i);
                if (optn) {
                    if (s.equalsIgnoreCase("mtf_disable")) {
                        mOptionsStatusList.put(i, "mtf_enable");
                    }
                } else {
                    if (s.equalsIgnoreCase("mtf_enable")) {
                        mOptionsStatusList.put(i, "mtf_disable");
                    }
                }
            }
        }

        mAdapter.notifyDataSetChanged();

        // Only a completed pair is saved; its event value is the left and right texts joined by
        // HTUtils into one string, the same form OptionsDataAsyncTask decodes when restoring.
        if (flag && pos.equalsIgnoreCase("right")) {
            String saveStringValue = HTUtils.convertArrayToString(new String[]{
                    mPreviousPositionText,
                    value});
            saveQuizAttempts(adapterPosition, String.valueOf(cAns), saveStringValue, String.valueOf(timer));
        }
    }

    /**
     * Init views
     *
     * @param view
     */
    private void initViews(View view) {
        mLayoutRelative = (RelativeLayout) view.findViewById(R.id.layoutRelative);
        mLayoutProgress = (RelativeLayout) view.findViewById(R.id.layoutProgressbar);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        mTvEmpty = (TextView) view.findViewById(android.R.id.empty);
    }

    /**
     * move to next screen
     */
    private void moveNext() {

        // moveNext is only reached from onPostExecute, so the Handler binds to the main looper.
        // After 300 ms the quiz timer is cancelled in quiz_time mode and the activity advances.
        Handler handler = new Handler();
        handler.postDelayed(
                new Runnable() {
                    @Override
                    public void run() {
                        if (mAdapter != null && (mQuizTime != null && mQuizTime.length() != 0 && !mQuizTime.equalsIgnoreCase("0")
                                && mActivity.mTimerType != null && mActivity.mTimerType.length() != 0 && mActivity.mTimerType.equalsIgnoreCase("quiz_time"))) {
                            mAdapter.cancelTimer();
                        }
                        mActivity.onClick();
                    }
                }, 300);
    }

    /**
     * AsyncTask - OptionsDataAsyncTask
     */
    private class OptionsDataAsyncTask extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... strings) {

            // Runs on a background thread and replaces the fields that setRecyclerView later hands
            // to the adapter.
            mQuestion = mContentTable.getTitle();
            mOptionsList = new ArrayList<>();
            List<OptionsMatchFollowing> list = new ArrayList<>();
            List<OptionsMatchFollowing> list1 = new ArrayList<>();

            // Each option table holds JSON with a left and a right option. Both are added only
            // when parsing and field access succeed, so the two lists keep equal lengths.
            if (mKeyStoreTableList != null && mKeyStoreTableList.size() != 0) {
                for (OptionsTable optionsTable : mKeyStoreTableList) {
                    if (optionsTable.getContent() != null) {
                        Gson gson = new Gson();
                        Options options = null;
                        try {
                            options = gson.fromJson(optionsTable.getContent(), Options.class);
                            list.add(options.left);
                            list1.add(options.right);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                // The columns are shuffled independently, so left and right options land at
                // unrelated positions.
                Collections.shuffle(list);
                Collections.shuffle(list1);

                // Interleaving puts left options at even slots, enabled, and right options at odd
                // slots, disabled until a left is picked; three pairs give L R L R L R at slots 0
                // to 5.
                int j = 0;
                int k = 0;
                int total = list.size() + list1.size();
                for (int i = 0; i < total; i++) {
                    if (i % 2 == 0) {
                        mOptionsStatusList.put(i, "mtf_enable");
                        mOptionsList.add(list.get(j));
                        j++;
                    } else {
                        mOptionsStatusList.put(i, "mtf_disable");
                        mOptionsList.add(list1.get(k));
                        k++;
                    }
                }
            }

            // Each answer table decodes to a two-element array of left text and correct right
            // text; entries of any other length are skipped.
            if (mKeyStoreAnsTablesList != null && mKeyStoreAnsTablesList.size() != 0) {
                String tableContent = "";
                for (OptionsTable optionsTable : mKeyStoreAnsTablesList) {
                    tableContent = optionsTable.getContent();
                    String[] contentValue = HTUtils.convertStringToArray(tableContent);
                    if (contentValue != null && contentValue.length == 2) {
                        mOptionsAnsTextList.put(contentValue[0], contentValue[1]);
                    }
                }
            }

            // Earlier attempts are restored only when their count equals the number of left
            // options, that is, when every pair was already answered.
            mQuizSelectList = mActivity.mQuizSelectList.get(mContentTable.refid);
            if (mQuizSelectList != null && mQuizSelectList.size() != 0) {
                if (mQuizSelectList.size() == list.size()) {
                    mTotalAns = mQuizSelectList.size();
                    for (ArticleQuizUpdateTable articleQuizInfo : mQuizSelectList) {
                        String actualValue = articleQuizInfo.event_value;
                        if (actualValue == null || actualValue.length() == 0) continue;
                        String[] eventValue = HTUtils.convertStringToArray(articleQuizInfo.event_value);
                        if (eventValue.length != 2) continue;
                        int leftPos = -1;
                        int rightPos = -1;
                        int i = 0;
                        // The first option whose text matches the saved left text gives leftPos,
                        // and the first other option matching the right text gives rightPos,
                        // compared case-insensitively.
                        for (OptionsMatchFollowing optionsMatchFollowing : mOptionsList) {
                            if (optionsMatchFollowing.getContent() != null && optionsMatchFollowing.getContent().length() != 0) {
                                if (leftPos == -1 && optionsMatchFollowing.getContent().equalsIgnoreCase(eventValue[0])) {
                                    leftPos = i;
                                } else if (rightPos == -1 && optionsMatchFollowing.getContent().equalsIgnoreCase(eventValue[1])) {
                                    rightPos = i;
                                }
                            }
                            i++;
                        }

                        if (leftPos != -1 && rightPos != -1) {

                            OptionsMatchFollowing optionsMatchFollowing = mOptionsList.get(leftPos);
                            OptionsMatchFollowing optionsMatchFollowing1 = mOptionsList.get(rightPos);

                            mOptionsMatchPosList.put(leftPos, rightPos);
                            mOptionsMatchTextList.put(optionsMatchFollowing.getContent(), optionsMatchFollowing1.getContent());

                            // Restored slots show mtf_attempt, or in show-correct mode mtf_true or
                            // mtf_false from the saved is_correct flag.
                            if(!mActivity.mShowCorrect) {
                                mOptionsStatusList.put(leftPos, "mtf_attempt");
                                mOptionsStatusList.put(rightPos, "mtf_attempt");
                            }else{
                                String restoredStatus = "true".equalsIgnoreCase(articleQuizInfo.is_correct) ? "mtf_true" : "mtf_false";
                                mOptionsStatusList.put(leftPos, restoredStatus);
                                mOptionsStatusList.put(rightPos, restoredStatus);
                            }

                        }
                    }

                    // The restored pairs are then rearranged so each right option sits beside its
                    // left partner, as a new pair would after onClick.
                    if (mOptionsMatchPosList != null && mOptionsMatchPosList.size() != 0) {

                        HashMap<Integer, Integer> dummyOptionsMatchPosList = new HashMap<>();
                        HashMap<Integer, String> dummyOptionsStatusList = new HashMap<>();
                        List<OptionsMatchFollowing> newOptionsList = new ArrayList<>(mOptionsList);

                        for (Map.Entry<Integer, String> m : mOptionsStatusList.entrySet()) {
                            int k = m.getKey();
                            String v = m.getValue();
                            dummyOptionsStatusList.put(k, v);
                        }

                        // Move each restored right option next to its matched left option
                        for (int i = 0; i < mOptionsList.size(); i = i + 2) {
                            int k = 0;
                            // Only odd slots in newOptionsList are moved, so even slot i holds the
                            // same left option in both lists. Example: a left at 0 paired with the
                            // right at 5 swaps the items and statuses at 1 and 5, and the pair is
                            // recorded as 0 to 1.
                            if (mOptionsMatchTextList.get(mOptionsList.get(i).getContent()) == null) continue;
                            String value = mOptionsMatchTextList.get(mOptionsList.get(i).getContent());
                            for (int j = 1; j < newOptionsList.size(); j = j + 2) {
                                if (value.equalsIgnoreCase(newOptionsList.get(j).getContent())) {
                                    k = j;
                                    break;
                                }
                            }
                            OptionsMatchFollowing optionsMatchFollowing = newOptionsList.get(i);
                            OptionsMatchFollowing optionsMatchFollowing1 = newOptionsList.get(k);
                            OptionsMatchFollowing optionsMatchFollowing2 = newOptionsList.get(i + 1);
                            dummyOptionsMatchPosList.put(i, i + 1);
                            newOptionsList.set(k, optionsMatchFollowing2);
                            newOptionsList.set(i, optionsMatchFollowing);
                            newOptionsList.set(i + 1, optionsMatchFollowing1);

                            String s = "";
                            s = dummyOptionsStatusList.get(i);
                            String s1 = "";
                            s1 = dummyOptionsStatusList.get(k);
                            String s2 = "";
                            s2 = dummyOptionsStatusList.get(i + 1);
                            dummyOptionsStatusList.put(k, s2);
                            dummyOptionsStatusList.put(i, s);
                            dummyOptionsStatusList.put(i + 1, s1);
                            dummyOptionsMatchPosList.put(i, i + 1);

                        }
                        // The rebuilt status map, pair map and list replace the fields together
                        // before the adapter is created.
                        mOptionsStatusList = dummyOptionsStatusList;
                        mOptionsMatchPosList = dummyOptionsMatchPosList;
                        mOptionsList = newOptionsList;
                    }

                }
            } else {
                // With no saved attempts a fresh list is created, so later saves have a list to
                // append to.
                mQuizSelectList = new ArrayList<>();
            }

            return null;
        }

        @Override
        protected void onPreExecute() {
            // Progress is shown on the main thread before loading starts.
            mLayoutProgress.setVisibility(View.VISIBLE);
        }

        @Override
        protected void onPostExecute(String s) {
            checkRTL();
            mLayoutProgress.setVisibility(View.GONE);
            // With no option tables an empty message is shown instead of the list.
            if (mKeyStoreTableList == null || mKeyStoreTableList.size() == 0) {
                mTvEmpty.setVisibility(View.VISIBLE);
            } else {
                setRecyclerView();
                mTvEmpty.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Set RecyclerView
     */
    private void setRecyclerView() {

        // Position 0 spans both columns and each later position takes one, so later items fill the
        // grid two per row.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mActivity, 2);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return position < 1 ? 2 : 1;
            }
        });

        int spacingInPixels = getResources().getDimensionPixelSize(com.zalrotra.app.R.dimen.spacing);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.addItemDecoration(new MatchTheFollowingDivider(spacingInPixels));
        mRecyclerView.setLayoutManager(gridLayoutManager);
        // Quiz time is taken from the activity only when non-zero; otherwise mQuizTime stays null
        // and no timer starts.
        if(mActivity.qQuizTime != 0){
            mQuizTime = String.valueOf(mActivity.qQuizTime);
            mQuizTimePercentage = mActivity.percentage;
        }
        // The adapter receives the same list, status map and attempt list objects that onClick and
        // SaveQuizAsyncTask later change before calling notifyDataSetChanged.
        mAdapter = new MatchTheFollowingAdapter(mActivity, mBannerImages, mQuestion, mOptionsList, mOptionsStatusList, mQuizSelectList, mContentTable, mQuizTime, mQuizTimePercentage, mActivity.mTimerType, mMoveDp, this);
        mRecyclerView.setAdapter(mAdapter);

        // Covers a fragment that is already visible when loading finishes, using the same timer
        // conditions as onResume.
        if (isVisible() && getUserVisibleHint() && !mAdapter.getTimerStart() ) {
            if (mQuizTime != null && mQuizTime.length() != 0 && !mQuizTime.equalsIgnoreCase("0")
                    && mActivity.mTimerType != null && mActivity.mTimerType.length() != 0 && mActivity.mTimerType.equalsIgnoreCase("quiz_time")) {
                if (mQuizSelectList == null || mQuizSelectList.size() == 0) {
                    mAdapter.setTimerStart(true);
                    mAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * AsyncTask - SaveQuizAsyncTask
     */
    private class SaveQuizAsyncTask extends AsyncTask<String, String, String> {

        /**
         * Set by saveQuizAttempts before execute; answerOrder is the adapter position, or -1 for
         * an unanswered attempt.
         */
        private String isCorrect;
        private String answerOptionText;
        private String timer;
        private int answerOrder;

        @Override
        protected String doInBackground(String... strings) {
            return null;
        }

        @Override
        protected void onPreExecute() {
            // execute runs onPreExecute on the calling thread, so the attempt is in
            // mQuizSelectList before saveQuizAttempts returns; doInBackground does nothing.
            ArticleQuizUpdateTable articleQuizUpdateTable = null;

            articleQuizUpdateTable = new ArticleQuizUpdateTable();
            articleQuizUpdateTable.timer = timer;
            articleQuizUpdateTable.is_correct = isCorrect;
            articleQuizUpdateTable.event_value = answerOptionText;
            mQuizSelectList.add(articleQuizUpdateTable);
            mActivity.mQuizSelectList.put(mContentTable.refid, mQuizSelectList);
        }

        @Override
        protected void onPostExecute(String s) {
            mAdapter.notifyDataSetChanged();
            // In evaluation mode with three answer entries, the third saved pair brings mTotalAns
            // to 3 and moves on. Outside evaluation only a correct pair can trigger the move, and
            // a wrong pair on the last card reports 100 for mNodeRefId through updateNodeStatus.
            if (answerOrder == -1) {
                moveNext();
            } else {
                mTotalAns++;
                if (mActivity.mEvaluation) {
                    if (mTotalAns >= mKeyStoreAnsTablesList.size()) {
                        moveNext();
                    }
                } else {
                    if (isCorrect.equalsIgnoreCase("true")) {
                        if (mTotalAns >= mKeyStoreAnsTablesList.size()) {
                            moveNext();
                        }
                    } else if (mActivity.mCardsTableList.size() - 1 == mPosition && !mActivity.mEvaluation) {
                        mActivity.updateNodeStatus(mActivity.mNodeRefId, Float.parseFloat("100"));
                    }
                }
            }
        }
    }

    /**
     * Save quiz attempts
     *
     * @param adapterPosition
     * @param isCorrect
     * @param answerOptionText
     * @param timer
     */
    private void saveQuizAttempts(int adapterPosition, String isCorrect, String answerOptionText, String timer) {
        // Each call starts a new task, and since onPreExecute runs at once, attempts are appended
        // in call order.
        SaveQuizAsyncTask asyncTask = new SaveQuizAsyncTask();
        asyncTask.isCorrect = isCorrect;
        asyncTask.answerOptionText = answerOptionText;
        asyncTask.timer = timer;
        asyncTask.answerOrder = adapterPosition;
        asyncTask.execute();
    }

    private void swipeConditions() {
        // Read time runs from the last visibleConditions call; the activity gets attemptQuiz when
        // this card has attempts, and swipeUnit otherwise.
        if (isVisible) {
            isVisible = false;
            long totalReadTime = HTUtils.getTimeStamp() - mStartReadTime;
            if (mQuizSelectList != null && mQuizSelectList.size() > 0) {
                mActivity.attemptQuiz(mPosition, totalReadTime);
            } else {
                mActivity.swipeUnit(mPosition, totalReadTime);
            }
        }
    }

    private void visibleConditions() {
        // Marks the start of a visible period, which swipeConditions measures from.
        mStartReadTime = HTUtils.getTimeStamp();
        isVisible = true;
    }

}
