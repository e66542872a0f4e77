/*
 * Shows one text article card as a vertical list and can play the card's audio narration from a
 * floating button. The arguments set by newInstance carry the position, the card and the unit
 * list. onCreateView reads them, and a background task pulls the audio link and title from the
 * card before the list is built. Audio comes from a local file served through a StreamServer, from
 * the remote link directly, or from an offline download whose completion calls setAudio again. The
 * pager's visibility callbacks start read timing, report the read time on swipe-away and pause
 * audio. The flags isPrepared, isPaused and isCompleted are shared by the click handler, the
 * lifecycle methods and a once-a-second progress refresher.
 */
package com.zalrotra.app.fragments;

import android.app.Activity;
import android.content.Context;
import android.graphics.PorterDuff;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.zalrotra.app.HTApplication;
import com.zalrotra.app.activities.UnitActivity;
import com.zalrotra.app.adapters.TextOnlyArticleAdapter;
import com.zalrotra.app.analytics.GAHelper;
import com.zalrotra.app.dbmodels.CardsTable;
import com.zalrotra.app.dbmodels.DownloadObjectTable;
import com.zalrotra.app.dbmodels.UnitsTable;
import com.zalrotra.app.listeners.DownloadAssetsServiceListener;
import com.zalrotra.app.server.StreamServer;
import com.zalrotra.app.utils.DownloadService;
import com.zalrotra.app.utils.HTUtils;
import com.zalrotra.gfi.R;
import com.mikhaellopez.circularprogressbar.CircularProgressBar;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.List;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

/**
 * Implements the download listener so DownloadService can hand back control through onComplete
 * once an offline audio download finishes.
 */
public class TextOnlyArticleFragment extends BaseUnitFragment implements DownloadAssetsServiceListener {
    private final String TAG = TextOnlyArticleFragment.class.getSimpleName();

    /**
     * Argument keys written by newInstance and read back in onCreateView; the KEYSTORE entry holds
     * the unit list.
     */
    private static final String POSITION = "position";
    private static final String KEYSTORE = "keystore";
    private static final String TEXT_ARTICLE = "text_article";
    private UnitActivity mActivity;
    /**
     * Set only when a player has finished preparing; releasePlayer clears it, so the next button
     * tap goes through setAudio again.
     */
    private boolean isPrepared = false;
    private boolean isPaused = true;
    private boolean isCompleted = false;
    /**
     * This field records whether read timing is running. It is separate from the Fragment
     * isVisible() method that the lifecycle checks call.
     */
    private boolean isVisible = false;
    private int mPosition;
    private CardsTable mContentTable;
    private List<UnitsTable> mUnitList;
    private RelativeLayout mLayoutRelative;
    private TextView mTvEmpty;
    private RelativeLayout mLayoutProgress;
    private RecyclerView mRecyclerView;
    /**
     * Set in visibleConditions and subtracted from the end time in swipeConditions to get the read
     * duration.
     */
    private long mStartReadTime = 0;
    /**
     * Filled by the background task. Null or empty means the card has no audio, so the button and
     * ring stay hidden and setAudio returns at once.
     */
    private String mAudioLinks = null;
    private String mArticleTitle;

    private FloatingActionButton mFabAudio;
    private CircularProgressBar mCpbAudio;
    private ProgressBar mPbAudio;
    private MediaPlayer mMediaPlayer;
    private Handler mHandler = new Handler();
    private GifImageView mGiv;

    private File mAudioFile;
    private StreamServer mStreamServer;
    private ViewTreeObserver.OnGlobalLayoutListener mGlobalLayoutListener;
    /**
     * Captured in onPause so onResume restarts audio only if it was playing when the fragment
     * paused.
     */
    private boolean isPlayingBeforePause = false;

    /**
     * Only resets isPrepared; isPaused and the button icon are left as they are.
     */
    private void releasePlayer() {
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        isPrepared = false;
    }

    /**
     * In right-to-left layouts the whole container is mirrored by rotating it 180 degrees around
     * the vertical axis.
     */
    private void checkRTL() {
        if (ViewCompat.getLayoutDirection(mLayoutRelative) == ViewCompat.LAYOUT_DIRECTION_RTL) {
            mLayoutRelative.setRotationY(180);
        }
    }

    private void clickViews() {
        // Consume clicks while the progress overlay is shown
        mLayoutProgress.setOnClickListener(v -> {
        });

        // Taps are ignored while the loading spinner is showing. Otherwise the first tap prepares
        // audio with autoplay, and later taps toggle between pause and resume.
        mFabAudio.setOnClickListener(v -> {
            if (mPbAudio.getVisibility() == View.GONE) {
                if (!isPrepared) {
                    setAudio(true, false);
                } else {
                    if (!isPaused) {
                        isPaused = true;
                        resumePlayback(false);
                    } else {
                        isPaused = false;
                        // The stream server is stopped on pause and on swipe-away, so it is
                        // recreated before resuming, but only when a downloaded local file backs
                        // the playback.
                        if (mAudioLinks != null && mAudioFile != null && mAudioFile.exists())
                            startStreamServer();
                        resumePlayback(true);
                    }
                }
            }
        });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // The host must be a UnitActivity because its fields and callbacks are used throughout;
        // any other host fails here during attach.
        try {
            mActivity = (UnitActivity) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(((Activity) context).getLocalClassName()
                    + " must implement OnButtonClickListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(com.zalrotra.app.R.layout.fragment_text_only_article, container, false);
        // The arguments must have been set through newInstance, or getArguments() returns null and
        // these reads throw.
        mPosition = getArguments().getInt(POSITION);
        mContentTable = (CardsTable) getArguments().getSerializable(TEXT_ARTICLE);
        mUnitList = (List<UnitsTable>) getArguments().getSerializable(KEYSTORE);

        initViews(view);
        clickViews();

        // Runs after initViews and clickViews so the progress overlay and views exist when the
        // task's callbacks touch them.
        new UnitDataAsyncTask().execute();
        return view;
    }

    @Override
    public void onDestroyView() {
        // The layout listener is removed while the view is still available, so it cannot fire on a
        // detached hierarchy.
        if (mRecyclerView != null && mGlobalLayoutListener != null) {
            mRecyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(mGlobalLayoutListener);
            mGlobalLayoutListener = null;
        }
        super.onDestroyView();

        // Removing every pending message also ends the self-rescheduling progress refresher
        // started in setRecyclerView.
        mHandler.removeCallbacksAndMessages(null);
        releasePlayer();
    }

    private void initViews(View view) {
        mLayoutRelative = view.findViewById(R.id.layoutRelative);
        mRecyclerView = view.findViewById(R.id.recyclerView);
        mTvEmpty = view.findViewById(android.R.id.empty);
        mLayoutProgress = view.findViewById(R.id.layoutProgressbar);
        mFabAudio = view.findViewById(com.zalrotra.app.R.id.fabAudio);
        mCpbAudio = view.findViewById(com.zalrotra.app.R.id.cpbAudio);
        mPbAudio = view.findViewById(com.zalrotra.app.R.id.pbAudio);
        mGiv = view.findViewById(R.id.giv);

        // Tints the indeterminate spinner white; SRC_IN keeps the drawable's shape and replaces
        // its colour.
        if (mPbAudio.getIndeterminateDrawable() != null)
            mPbAudio.getIndeterminateDrawable().setColorFilter(getResources().getColor(android.R.color.white),
                    PorterDuff.Mode.SRC_IN);

        // Loads the scroll-hint GIF; on IOException the trace is printed and the hint view simply
        // has no image.
        try {
            GifDrawable gifFromResource = new GifDrawable(getActivity().getResources(), com.zalrotra.app.R.drawable.scroll);
            mGiv.setImageDrawable(gifFromResource);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // Only the page the user is looking at records whether it was playing; other pages in the
        // pager are left as they are.
        if (getUserVisibleHint() && isVisible()) {
            isPlayingBeforePause = !isPaused;
            resumePlayback(false);
        }

        // The server is stopped on every pause, whether or not this page is visible.
        stopStreamServer();

        GAHelper.events(mActivity, "activity_pause", "user_action", TAG, null);
    }

    @Override
    public void onResume() {
        super.onResume();
        checkRTL();

        // Read timing restarts on resume only when the activity reports this fragment as active
        // and the card has loaded.
        if (isVisible() && getUserVisibleHint() && mContentTable != null && mActivity.isActiveToPosition) {
            visibleConditions();
            mActivity.visibleTextOnlyArticle(mPosition);
        }

        boolean wasPlaying = isPlayingBeforePause;
        // Cleared before use so a later resume does not restart playback a second time.
        isPlayingBeforePause = false;
        if (isVisible() && getUserVisibleHint() && wasPlaying) {
            if (mAudioLinks != null && mAudioFile != null)
                startStreamServer();

            resumePlayback(true);
        }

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

    /**
     * Wraps the arguments in a Bundle so they survive fragment recreation; the unit list is cast
     * to Serializable, so it must be a serializable list.
     */
    public static TextOnlyArticleFragment newInstance(int position, CardsTable contentTable, List<UnitsTable> unitList) {
        TextOnlyArticleFragment fragment = new TextOnlyArticleFragment();
        Bundle args = new Bundle();
        args.putInt(POSITION, position);
        args.putSerializable(TEXT_ARTICLE, contentTable);
        args.putSerializable(KEYSTORE, (Serializable) unitList);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Plays the local file through the URL that the application context returns from
     * getStreamUrl(). prepare() blocks until the source is ready, and any earlier player is
     * released first.
     */
    private void playAudioFromStream(boolean autoPlay) {
        try {
            releasePlayer();
            mMediaPlayer = new MediaPlayer();
            mMediaPlayer.setDataSource(HTApplication.getAppContext().getStreamUrl());
            mMediaPlayer.prepare();

            mMediaPlayer.setOnPreparedListener(mp -> {
                isPrepared = true;

                if (autoPlay)
                    resumePlayback(true);
            });

            // On completion the flags are set so the refresher shows a full ring and the next tap
            // counts as a resume.
            mMediaPlayer.setOnCompletionListener(mp -> {
                isPaused = true;
                isCompleted = true;
                mFabAudio.setImageResource(com.zalrotra.app.R.drawable.ic_media_play);
            });

            // Returning true marks the error as handled; resumePlayback(false) then resets the
            // icon to play.
            mMediaPlayer.setOnErrorListener((mp, what, extra) -> {
                resumePlayback(false);
                return true;
            });
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts (true) or pauses (false) the current player and keeps the button icon and
     * keep-screen-on flag in step with it. It does nothing when no player exists.
     */
    private void resumePlayback(boolean play) {
        try {
            if (mMediaPlayer != null) {
                isCompleted = false;

                if (play) {
                    // Playback starts only while this page is visible, so a player that finishes
                    // preparing after the user has swiped away stays silent.
                    if (!mMediaPlayer.isPlaying() && getUserVisibleHint() && isVisible()) {
                        mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

                        isPaused = false;
                        mMediaPlayer.start();
                        mPbAudio.setVisibility(View.GONE);
                        mFabAudio.setImageResource(com.zalrotra.app.R.drawable.ic_media_pause);
                    }
                } else {
                    if (mMediaPlayer.isPlaying())
                        mMediaPlayer.pause();

                    isPaused = true;
                    mPbAudio.setVisibility(View.GONE);
                    mActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                    mFabAudio.setImageResource(com.zalrotra.app.R.drawable.ic_media_play);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            isPaused = true;
            isPrepared = false;
            mPbAudio.setVisibility(View.GONE);
            mActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            mFabAudio.setImageResource(com.zalrotra.app.R.drawable.ic_media_play);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // Becoming visible logs an open event, scrolls back to the top and rewinds prepared audio
        // to zero.
        if (isVisible() && isVisibleToUser) {
            try {
                String[] gaParams = new String[]{mActivity.mCourseRefId, mContentTable.getParent(), mContentTable.getRefid()};
                GAHelper.events(mActivity, "text_over_image_open", "user_action", mContentTable.getRefid(), gaParams);

                if (mRecyclerView != null && mRecyclerView.getLayoutManager() != null)
                    mRecyclerView.getLayoutManager().smoothScrollToPosition(mRecyclerView, null, 0);

                if (mMediaPlayer != null && isPrepared) {
                    mCpbAudio.setProgress(0);
                    mCpbAudio.setVisibility(View.VISIBLE);
                    mMediaPlayer.seekTo(0);
                }
            } catch (Exception e) {
            }
            visibleConditions();
        } else {
            // Leaving the page hides the progress ring, pauses audio and stops the stream server.
            if (mAudioLinks != null && mAudioLinks.length() != 0)
                mCpbAudio.setVisibility(View.GONE);
            resumePlayback(false);
            stopStreamServer();

            // The first hide after the activity clears isActiveToPosition only sets it back to
            // true; later hides report the swipe.
            if (mContentTable != null) {
                if (mActivity.isActiveToPosition)
                    swipeConditions();
                else
                    mActivity.isActiveToPosition = Boolean.TRUE;
            }
        }
    }

    /**
     * Picks one of three audio sources. If the local file exists, it is served and played. If it
     * is missing and offline download is on, a download is queued, unless streamOnly is true.
     * Otherwise the remote link is streamed.
     */
    private void setAudio(boolean autoPlay, boolean streamOnly) {

        if (mAudioLinks == null || mAudioLinks.isEmpty())
            return;

        String extension = HTUtils.getAudioExtension(mAudioLinks);
        String audioPath = HTUtils.getAudioStoragePath(mContentTable.getRefid(), extension);

        // When the helper returns no storage path, nothing is prepared and the tap has no effect.
        if (audioPath != null) {
            mAudioFile = new File(audioPath);

            if (mAudioFile.exists()) {
                startStreamServer();
                playAudioFromStream(autoPlay);
            } else {
                // The spinner replaces the button icon until the player is ready, and while it
                // shows, the click handler ignores taps.
                mPbAudio.setVisibility(View.VISIBLE);
                mFabAudio.setImageResource(0);

                // onComplete passes streamOnly as true, so a file that is still missing after
                // download is streamed instead of being queued again.
                if (mActivity != null && mActivity.isDownloadOffline && !streamOnly) {
                    DownloadObjectTable downloadObjectTable = DownloadObjectTable.
                            getDownloadObject(mContentTable.getRefid(), "audio");

                    // Reuses any existing record for this card's audio, so its fields are
                    // overwritten instead of a duplicate record being added.
                    if (downloadObjectTable == null)
                        downloadObjectTable = new DownloadObjectTable();

                    downloadObjectTable.name = mContentTable.getRefid();
                    downloadObjectTable.objectType = "audio";
                    downloadObjectTable.url = mAudioLinks;
                    downloadObjectTable.courseRefId = mActivity.mCourseRefId;
                    downloadObjectTable.parentRefId = mContentTable.getParent();
                    downloadObjectTable.timeStamp = HTUtils.getTimeStamp();
                    downloadObjectTable.isDownloaded = false;
                    downloadObjectTable.extension = extension;
                    downloadObjectTable.save();

                    // Passing this fragment as the listener makes DownloadService call onComplete
                    // when the file is ready.
                    DownloadService.getInstance().download(downloadObjectTable, false, mActivity.mUserObject, this);
                } else {
                    try {
                        releasePlayer();
                        mMediaPlayer = new MediaPlayer();
                        // The remote link has the string from HTUtils.getAQ appended before
                        // streaming.
                        mMediaPlayer.setDataSource(mAudioLinks + HTUtils.getAQ(mActivity, mActivity.mUserObject));
                        // Preparation is asynchronous here, so isPrepared is set only in the
                        // prepared callback below.
                        mMediaPlayer.prepareAsync();

                        mMediaPlayer.setOnPreparedListener(mp -> {
                            isPrepared = true;

                            if (autoPlay)
                                resumePlayback(true);
                        });

                        mMediaPlayer.setOnCompletionListener(mp -> {
                            isPaused = true;
                            isCompleted = true;
                            mFabAudio.setImageResource(com.zalrotra.app.R.drawable.ic_media_play);
                        });

                        mMediaPlayer.setOnErrorListener((mp, what, extra) -> {
                            resumePlayback(false);
                            return true;
                        });
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Builds the list and the audio controls once the background task has read the card, then
     * starts the progress refresher.
     */
    private void setRecyclerView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(mActivity);
        layoutManager.setOrientation(RecyclerView.VERTICAL);

        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(layoutManager);

        TextOnlyArticleAdapter adapter = new TextOnlyArticleAdapter(mActivity, mArticleTitle, mContentTable, mUnitList);
        mRecyclerView.setAdapter(adapter);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // A direction of 1 checks for content below; the scroll hint is hidden once the
                // list reaches its bottom.
                if (!recyclerView.canScrollVertically(1))
                    mGiv.setVisibility(View.GONE);
                else
                    mGiv.setVisibility(View.VISIBLE);
            }
        });

        if (mRecyclerView != null && mRecyclerView.getLayoutManager() != null) {
            mRecyclerView.getLayoutManager().smoothScrollToPosition(mRecyclerView, null, 0);

            // Show the scroll hint only while there is more content below
            mGlobalLayoutListener = () -> {
                if (mRecyclerView.canScrollVertically(1))
                    mGiv.setVisibility(View.VISIBLE);
                else
                    mGiv.setVisibility(View.GONE);
            };
            mRecyclerView.getViewTreeObserver().addOnGlobalLayoutListener(mGlobalLayoutListener);
        }

        // The button and the progress ring are shown only when the card has an audio link.
        if (mAudioLinks != null && !mAudioLinks.isEmpty()) {
            mFabAudio.show();
            mCpbAudio.setVisibility(View.VISIBLE);
        } else {
            mFabAudio.hide();
            mCpbAudio.setVisibility(View.GONE);
        }

        if (adapter.getItemCount() == 0)
            mTvEmpty.setVisibility(View.VISIBLE);
        else
            mTvEmpty.setVisibility(View.GONE);

        // No refresher is started for an activity that is already finishing.
        if (mActivity.isFinishing())
            return;

        if (mAudioLinks != null && !mAudioLinks.isEmpty()) {
            // Refreshes the audio progress every second
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (mMediaPlayer != null) {
                            if (!isCompleted) {
                                if (mMediaPlayer.isPlaying()) {
                                    // Computed in integer arithmetic before the cast. For example,
                                    // a position of 30500 ms with a duration of 120000 ms gives
                                    // 3050000 / 120000 = 25, so the fractional part is dropped.
                                    float progress = (float) (mMediaPlayer.getCurrentPosition()
                                            * 100 / mMediaPlayer.getDuration());
                                    mCpbAudio.setProgress(progress);
                                } else {
                                    // A player that is not playing and not paused is still
                                    // loading, so the spinner takes the place of the icon.
                                    if (isPaused) {
                                        mPbAudio.setVisibility(View.GONE);
                                        mFabAudio.setImageResource(com.zalrotra.app.R.drawable.ic_media_play);
                                    } else {
                                        mPbAudio.setVisibility(View.VISIBLE);
                                        mFabAudio.setImageResource(0);
                                    }
                                }
                            } else {
                                // A completed track keeps the ring full until resumePlayback
                                // clears isCompleted.
                                mCpbAudio.setProgress(100);
                            }
                        }

                        mHandler.postDelayed(this, 1000);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Reads card data in the background, and onPostExecute finishes the UI on the main thread
     * while the progress overlay covers the screen.
     */
    private class UnitDataAsyncTask extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            mLayoutProgress.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... strings) {
            // These two fields must be set before setRecyclerView runs, because it passes the
            // title to the adapter and uses the link to decide whether audio controls are shown.
            mAudioLinks = mContentTable.getAudio();
            mArticleTitle = mContentTable.getTitle();
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            setRecyclerView();
            checkRTL();

            mLayoutProgress.setVisibility(View.GONE);
        }
    }

    /**
     * Creates a server only when none is running, so repeated calls reuse it. On IOException the
     * field stays null, and the next call tries again.
     */
    private void startStreamServer() {
        if (mStreamServer == null) {
            try {
                mStreamServer = new StreamServer(mAudioFile, mAudioLinks, mActivity.mUserObject.getUserRefId());
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Stops the server and nulls the field so startStreamServer can create a new one later.
     */
    private void stopStreamServer() {
        if (mStreamServer != null) {
            mStreamServer.stop();
            mStreamServer = null;
        }
    }

    /**
     * Reports the read time at most once per visible period because it clears isVisible first. For
     * example, a start of 1000 and an end of 46000 report 45000 in the units HTUtils.getTimeStamp
     * returns.
     */
    private void swipeConditions() {
        if (isVisible) {
            isVisible = false;
            long mEndReadTime = HTUtils.getTimeStamp();

            mActivity.swipeUnit(mPosition, mEndReadTime - mStartReadTime);

            String[] gaParams = new String[]{mActivity.mCourseRefId, mContentTable.getParent(), mContentTable.getRefid()};
            GAHelper.events(mActivity, "text_over_image_close", "user_action", mContentTable.getRefid(), gaParams);
        }
    }

    /**
     * Marks the start of a visible period; swipeConditions closes it.
     */
    private void visibleConditions() {
        mStartReadTime = HTUtils.getTimeStamp();
        isVisible = true;
    }

    @Override
    public void onComplete(DownloadObjectTable downloadObjectTable) {
        setAudio(true, true);
    }
}
