/*
 * Shows one article card as a vertical list, with optional narrated audio behind a floating play
 * button. The arguments set by newInstance carry the page position, the card and the unit list;
 * onCreateView reads them, wires the views, then a background task pulls the audio link, title and
 * banner images off the card and builds the list and audio controls when it finishes. Audio plays
 * from a saved local file through StreamServer, or is first queued for download when the host is
 * in offline-download mode, or is streamed straight from its link. The flags isPrepared, isPaused
 * and isCompleted are shared by the button handler, the player callbacks, the lifecycle methods
 * and a once-a-second UI poll. Visibility hints from the pager record reading time, send open and
 * close analytics events and report swipe time to the host.
 */
package com.zalrotra.app.fragments;

import android.app.Activity;
import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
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
import com.zalrotra.app.adapters.IOTArticleAdapter;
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
 * Implements DownloadAssetsServiceListener so the download service can call onComplete once the
 * audio file has been fetched.
 */
public class IOTArticleFragment extends BaseUnitFragment implements DownloadAssetsServiceListener {
    private final String TAG = IOTArticleFragment.class.getSimpleName();
    private static final String POSITION = "position";
    /**
     * Bundle keys written by newInstance and read back in onCreateView; KEYSTORE is the key for
     * the unit list.
     */
    private static final String IOT_ARTICLE = "iot_article";
    private static final String KEYSTORE = "keystore";

    private UnitActivity mActivity;
    private RecyclerView mRecyclerView;
    private RelativeLayout mLayoutRelative;
    private TextView mTvEmpty;
    private RelativeLayout mLayoutProgress;
    private FloatingActionButton mFabAudio;
    private CircularProgressBar mCpbAudio;
    private ProgressBar mPbAudio;
    private GifImageView mGiv;

    private CardsTable mContentTable;
    private int mPosition;

    private String mArticleTitle;
    private String mAudioLinks;
    private MediaPlayer mMediaPlayer;
    private boolean isPrepared = false;
    private boolean isCompleted = false;
    /**
     * Starts true so the poll shows the play icon before anything is loaded; set false whenever
     * playback is requested, so the poll can tell buffering from a user pause.
     */
    private boolean isPaused = true;
    /**
     * Written in onPause and consumed once in onResume to restore playback after the fragment
     * comes back.
     */
    private boolean isPlayingBeforePause = false;
    /**
     * Unlike Fragment.isVisible(), this is set by visibleConditions and cleared by
     * swipeConditions, so each open is paired with at most one close report.
     */
    private boolean isVisible = false;
    /**
     * Stays null when the card has no images.
     */
    private String[] mBannerImages = null;

    /**
     * Created lazily by startStreamServer and nulled by stopStreamServer, so a non-null value
     * means a server is running.
     */
    private StreamServer mStreamServer;
    /**
     * Kept so onDestroyView can remove the exact listener added in setRecyclerView.
     */
    private ViewTreeObserver.OnGlobalLayoutListener mGlobalLayoutListener;
    private File mAudioFile;
    /**
     * Runs the progress poll; onDestroyView clears all its callbacks to end that loop.
     */
    private Handler mHandler = new Handler();
    private List<UnitsTable> mUnitList;

    /**
     * Set when the page becomes visible; swipeConditions subtracts it from the current timestamp
     * to get reading time.
     */
    private long mStartReadTime = 0;

    /**
     * In right-to-left layouts the whole content is mirrored by rotating it 180 degrees around the
     * Y axis; called from onResume and after the list is built.
     */
    private void checkRTL() {
        if (ViewCompat.getLayoutDirection(mLayoutRelative) == ViewCompat.LAYOUT_DIRECTION_RTL) {
            mLayoutRelative.setRotationY(180);
        }
    }

    private void clickViews() {
        // A click listener makes the overlay clickable, so taps while loading are consumed instead
        // of reaching views underneath.
        mLayoutProgress.setOnClickListener(v -> {
        });

        mFabAudio.setOnClickListener(view -> {
            // Taps are ignored while the spinner shows, i.e. while audio is preparing, buffering
            // or downloading.
            if (mPbAudio.getVisibility() == View.GONE) {
                if (!isPrepared) {//Not initialized - set audio obj
                    isPaused = false;
                    setAudio(true, false);
                }

                /*
                 * If currently playing, pause
                 * */
                else if (!isPaused) {
                    isPaused = true;
                    resumePlayback(false);
                }
                /*
                 * If paused, resume
                 * */
                else {
                    isPaused = false;
                    // The stream server is stopped on pause or when the page is hidden, so a saved
                    // file needs it started again before playback; startStreamServer does nothing
                    // if one is already running.
                    if (mAudioFile != null && mAudioFile.exists()) startStreamServer();
                    resumePlayback(true);
                }
            }
        });
    }

    private void initViews(View view) {
        mLayoutRelative = (RelativeLayout) view.findViewById(R.id.layoutRelative);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        mTvEmpty = (TextView) view.findViewById(android.R.id.empty);
        mLayoutProgress = (RelativeLayout) view.findViewById(R.id.layoutProgressbar);
        mFabAudio = (FloatingActionButton) view.findViewById(com.zalrotra.app.R.id.fabAudio);
        mCpbAudio = (CircularProgressBar) view.findViewById(com.zalrotra.app.R.id.cpbAudio);
        mGiv = (GifImageView) view.findViewById(R.id.giv);
        mPbAudio = (ProgressBar) view.findViewById(com.zalrotra.app.R.id.pbAudio);

        // Check if the drawable is not null before attempting to set the color filter
        Drawable drawable = mPbAudio.getIndeterminateDrawable();
        if (drawable != null) {
            drawable.setColorFilter(getResources().getColor(android.R.color.white), PorterDuff.Mode.SRC_IN);
        }

        try {
            // Loads the animated scroll hint; if that fails the error is only logged and the hint
            // stays blank.
            GifDrawable gifFromResource = new GifDrawable(getActivity().getResources(), com.zalrotra.app.R.drawable.scroll);
            mGiv.setImageDrawable(gifFromResource);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * The unit list is cast to Serializable for the bundle, so the caller must pass a List type
     * that implements it or the cast throws ClassCastException.
     */
    public static IOTArticleFragment newInstance(int position, CardsTable object,
                                                 List<UnitsTable> unitsModelList) {
        IOTArticleFragment fragment = new IOTArticleFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(POSITION, position);
        bundle.putSerializable(IOT_ARTICLE, object);
        bundle.putSerializable(KEYSTORE, (Serializable) unitsModelList);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Plays the saved file through the app's local stream URL; any previous player is released
     * first so only one exists, and prepare() blocks until the source is ready.
     */
    private void playAudioFromStream(final boolean startPlayback) {

        try {
            if (mMediaPlayer != null) {
                mMediaPlayer.release();
            }
            mMediaPlayer = new MediaPlayer();
            mMediaPlayer.setDataSource(HTApplication.getAppContext().getStreamUrl());
            mMediaPlayer.prepare();

            mMediaPlayer.setOnPreparedListener(mp -> {
                isPrepared = true;
                if (startPlayback) {
                    resumePlayback(true);
                }
            });

            // Marks the track finished so the poll pins the ring at 100; a later tap sees isPaused
            // true and calls resumePlayback(true), which starts the finished track again.
            mMediaPlayer.setOnCompletionListener(mp -> {
                isPaused = true;
                isCompleted = true;
                mFabAudio.setImageResource(com.zalrotra.app.R.drawable.ic_media_play);
            });

            // Returning true marks the error as handled, so MediaPlayer does not also call the
            // completion listener; the UI drops back to the play state.
            mMediaPlayer.setOnErrorListener((mp, what, extra) -> {
                resumePlayback(false);
                return true;
            });

        } catch (IOException e) {
            e.printStackTrace();
            // A bad data source lands here and the button is reset to play instead of leaving the
            // spinner up.
            resumePlayback(false);
        }
    }

    /**
     * Starts the player when playNow is true, otherwise pauses it; nothing happens without a
     * player. Start is skipped if already playing or if this page is not both visible and the
     * pager's current page, so hidden pages never play. The keep-screen-on flag is added on start
     * and cleared on pause, and isCompleted is reset so the poll shows progress again.
     */
    private void resumePlayback(boolean playNow) {
        try {
            if (mMediaPlayer != null) {
                isCompleted = false;
                if (playNow) {
                    // Check if media player is already running
                    if (!mMediaPlayer.isPlaying() && getUserVisibleHint() && isVisible()) {
                        mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                        isPaused = false;
                        mMediaPlayer.start();
                        mPbAudio.setVisibility(View.GONE);
                        mFabAudio.setImageResource(com.zalrotra.app.R.drawable.ic_media_pause);
                    }
                } else {
                    if (mMediaPlayer.isPlaying()) {
                        mMediaPlayer.pause();
                    }
                    mPbAudio.setVisibility(View.GONE);
                    isPaused = true;
                    mActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                    mFabAudio.setImageResource(com.zalrotra.app.R.drawable.ic_media_play);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Picks the audio source: a saved file at the storage path is played through the stream
     * server; a missing file is queued for download when the host is in offline-download mode and
     * isDownload is false; otherwise the remote link is streamed. Example: no saved file, offline
     * mode on, first tap → download queued, and onComplete later calls back with isDownload true.
     */
    private void setAudio(final boolean startPlayback, boolean isDownload) {
        if (mAudioLinks != null && !mAudioLinks.isEmpty()) {
            String extension = HTUtils.getAudioExtension(mAudioLinks);
            String filePath = HTUtils.getAudioStoragePath(mContentTable.refid, extension);

            // With no storage path nothing is loaded and the button stays as it was.
            if (filePath != null) {
                mAudioFile = new File(filePath);
                if (mAudioFile.exists()) {
                    startStreamServer();
                    playAudioFromStream(startPlayback);

                } else {
                    // Spinner shown and icon cleared while the file downloads or the stream
                    // prepares.
                    mPbAudio.setVisibility(View.VISIBLE);
                    mFabAudio.setImageResource(0);
                    if (mActivity != null && mActivity.isDownloadOffline && !isDownload) {
                        // Reuses the stored audio record for this card if one exists, otherwise
                        // starts a new one, then refreshes all its fields before saving.
                        DownloadObjectTable downloadObject = DownloadObjectTable.getDownloadObject(mContentTable.refid, "audio");
                        if (downloadObject == null) {
                            downloadObject = new DownloadObjectTable();
                        }

                        downloadObject.refId = mContentTable.refid;
                        downloadObject.name = mContentTable.refid;
                        downloadObject.objectType = "audio";
                        downloadObject.url = mAudioLinks;
                        downloadObject.courseRefId = mActivity.mCourseRefId;
                        downloadObject.parentRefId = mContentTable.getParent();
                        downloadObject.timeStamp = HTUtils.getTimeStamp();
                        downloadObject.isDownloaded = false;
                        downloadObject.extension = extension;
                        downloadObject.save();

                        // Passing this as listener makes the service call onComplete when the file
                        // is ready.
                        DownloadService.getInstance().download(downloadObject, false, mActivity.mUserObject, this);

                    } else {
                        // Also reached from onComplete with isDownload true, so a file still
                        // missing after its download is streamed instead of being queued again.
                        try {
                            if (mMediaPlayer != null) {
                                mMediaPlayer.release();
                            }
                            mMediaPlayer = new MediaPlayer();
                            // The link gets the query text from HTUtils.getAQ appended;
                            // prepareAsync returns at once and the prepared listener below starts
                            // playback.
                            mMediaPlayer.setDataSource(mAudioLinks + HTUtils.getAQ(mActivity, mActivity.mUserObject));
                            mMediaPlayer.prepareAsync();

                            mMediaPlayer.setOnPreparedListener(mp -> {
                                isPrepared = true;
                                if (startPlayback) {
                                    resumePlayback(true);
                                }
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
                            resumePlayback(false);
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // The host must be a UnitActivity; other hosts are rejected with a ClassCastException
            // carrying the activity's class name.
            mActivity = (UnitActivity) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(((Activity) context).getLocalClassName() + " must implement OnButtonClickListener");
        }
    }

    @Override
    public void onComplete(DownloadObjectTable downloadObjectTable) {
        // Called when the download finishes; isDownload true stops setAudio from queuing the same
        // file again.
        setAudio(true, true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(com.zalrotra.app.R.layout.fragment_iot_article, container, false);
        // Arguments must come from newInstance; reading them here fails if the fragment was
        // created without a bundle.
        mPosition = getArguments().getInt(POSITION);
        mContentTable = (CardsTable) getArguments().getSerializable(IOT_ARTICLE);
        mUnitList = (List<UnitsTable>) getArguments().getSerializable(KEYSTORE);

        initViews(view);
        clickViews();
        // Runs after initViews because its onPreExecute shows mLayoutProgress, which must already
        // be bound.
        new UnitDataAsyncTask().execute();

        return view;
    }

    @Override
    public void onDestroyView() {
        // Removes the layout listener while the view still exists, so it does not outlive the
        // RecyclerView.
        if (mRecyclerView != null && mGlobalLayoutListener != null) {
            mRecyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(mGlobalLayoutListener);
            mGlobalLayoutListener = null;
        }
        super.onDestroyView();
        // Releasing the player and resetting isPrepared means the next tap rebuilds audio through
        // setAudio; clearing the handler stops the progress poll from reposting itself.
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
        }
        mMediaPlayer = null;
        isPrepared = false;
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Only the current visible page records whether it was playing; every page stops its
        // stream server regardless.
        if (getUserVisibleHint() && isVisible()) {
            isPlayingBeforePause = !isPaused;
            resumePlayback(false);
        }
        stopStreamServer();
        GAHelper.events(mActivity, "activity_pause", "user_action", TAG, null);
    }

    @Override
    public void onResume() {
        super.onResume();
        checkRTL();
        //OverText image open
        if (isVisible() && getUserVisibleHint()) {
            if (mContentTable != null && mActivity.isActiveToPosition) {
                visibleConditions();
                mActivity.visibleIOT(mPosition);
            }
        }

        // Read and cleared at once so a later resume without a fresh pause does not restart audio.
        boolean wasPlaying = isPlayingBeforePause;
        isPlayingBeforePause = false;
        if (isVisible() && getUserVisibleHint() && wasPlaying) {
            // A non-null mAudioFile means setAudio found a storage path earlier, so the server
            // stopped in onPause is started again.
            if (mAudioLinks != null && mAudioFile != null && !mAudioLinks.isEmpty()) {
                startStreamServer();
            }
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
     * The pager calls this when the page becomes or stops being current. Becoming current logs an
     * open event, scrolls to the top, rewinds prepared audio to the start without playing, and
     * marks the read start time. Leaving hides the progress ring, pauses audio, stops the server
     * and reports the swipe.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (isVisible() && isVisibleToUser) {
            try {
                String[] eventParams = {mActivity.mCourseRefId, mContentTable.getParent(), mContentTable.getRefid()};
                GAHelper.events(mActivity, "image_over_text_open", "user_action",
                        mContentTable.refid, eventParams);
                if (mRecyclerView != null && mRecyclerView.getLayoutManager() != null) {
                    mRecyclerView.getLayoutManager().smoothScrollToPosition(mRecyclerView, null, 0);
                }
                if (mMediaPlayer != null && isPrepared) {
                    mCpbAudio.setProgress(0);
                    mCpbAudio.setVisibility(View.VISIBLE);
                    mMediaPlayer.seekTo(0);
                }
            } catch (Exception e) {
            }
            visibleConditions();
        } else {
            if (mAudioLinks != null && !mAudioLinks.isEmpty()) {
                mCpbAudio.setVisibility(View.GONE);
            }
            resumePlayback(false);
            stopStreamServer();
            if (mContentTable != null) {
                // When the host flag is false this exit is not counted as a swipe; the flag is set
                // true so later exits are.
                if (mActivity.isActiveToPosition) {
                    swipeConditions();
                } else {
                    mActivity.isActiveToPosition = true;
                }
            }
        }
    }

    /**
     * Loads card fields off the main thread and builds the list on completion; the fields it
     * writes are read in onPostExecute.
     */
    private class UnitDataAsyncTask extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            mLayoutProgress.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... strings) {
            mAudioLinks = mContentTable.getAudio();
            mArticleTitle = mContentTable.getTitle();

            if (mContentTable.getImages() != null && mContentTable.getImages().length() > 0) {
                // Images are joined with "__,__", so "a.png__,__b.png" gives two banner entries.
                mBannerImages = mContentTable.getImages().split("__,__");
            }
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
     * Builds the list and adapter, the scroll hint, the audio controls, the empty text and the
     * progress poll, all from the fields the task filled in.
     */
    private void setRecyclerView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(mActivity);
        layoutManager.setOrientation(RecyclerView.VERTICAL);

        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(layoutManager);
        IOTArticleAdapter adapter = new IOTArticleAdapter(mActivity, mArticleTitle, mUnitList, mBannerImages, mContentTable);
        mRecyclerView.setAdapter(adapter);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // canScrollVertically(1) false means the list is at its bottom, so the scroll hint
                // is hidden.
                if (!recyclerView.canScrollVertically(1)) {
                    mGiv.setVisibility(View.GONE);
                } else {
                    mGiv.setVisibility(View.VISIBLE);
                }
            }
        });

        if (mRecyclerView != null && mRecyclerView.getLayoutManager() != null) {
            mRecyclerView.getLayoutManager().smoothScrollToPosition(mRecyclerView, null, 0);

            // Also checked on every layout, so content short enough to need no scrolling hides the
            // hint before any scroll happens.
            mGlobalLayoutListener =
                    () -> {
                        if (mRecyclerView.canScrollVertically(1)) {
                            mGiv.setVisibility(View.VISIBLE);
                        } else {
                            mGiv.setVisibility(View.GONE);
                        }
                    };
            mRecyclerView.getViewTreeObserver().addOnGlobalLayoutListener(mGlobalLayoutListener);

        }

        // Button and ring appear only when the card has an audio link.
        if (mAudioLinks != null && !mAudioLinks.isEmpty()) {
            mFabAudio.show();
            mCpbAudio.setVisibility(View.VISIBLE);

        } else {
            mFabAudio.hide();
            mCpbAudio.setVisibility(View.GONE);
        }

        // The empty text shows only when the adapter has no items.
        if (adapter.getItemCount() == 0) {
            mTvEmpty.setVisibility(View.VISIBLE);
        } else {
            mTvEmpty.setVisibility(View.GONE);
        }

        // runOnUiThread runs the first pass at once on the main thread; each pass then reposts
        // itself through mHandler every 1000 ms until onDestroyView clears the handler.
        if (!mActivity.isFinishing() && mAudioLinks != null && !mAudioLinks.isEmpty()) {
            // Updates the audio progress every second
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (mMediaPlayer != null) {
                            if (!isCompleted) {
                                if (mMediaPlayer.isPlaying()) {
                                    // Integer division happens before the float conversion, so the
                                    // value is a whole percent: 45000 ms of 180000 ms gives
                                    // 4500000 / 180000 = 25.
                                    float val = (mMediaPlayer.getCurrentPosition() * 100) / mMediaPlayer.getDuration();
                                    mCpbAudio.setProgress(val);
                                } else {
                                    // Not playing and not paused means playback was requested but
                                    // is still preparing or buffering, so the spinner shows
                                    // instead of an icon.
                                    if (isPaused) {
                                        mPbAudio.setVisibility(View.GONE);
                                        mFabAudio.setImageResource(com.zalrotra.app.R.drawable.ic_media_play);
                                    } else {
                                        mPbAudio.setVisibility(View.VISIBLE);
                                        mFabAudio.setImageResource(0);
                                    }
                                }
                            } else {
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
     * Does nothing if a server is already running; on IOException the field stays null and only
     * the error is logged.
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
     * Nulling the field lets the next startStreamServer build a fresh server.
     */
    private void stopStreamServer() {
        if (mStreamServer != null) {
            mStreamServer.stop();
            mStreamServer = null;
        }
    }

    /**
     * Reports only if visibleConditions ran since the last report; time is now minus
     * mStartReadTime, passed to the host with this page position and sent with the close event.
     */
    private void swipeConditions() {
        if (isVisible) {
            isVisible = false;
            long time = HTUtils.getTimeStamp() - mStartReadTime;
            mActivity.swipeUnit(mPosition, time);
            String[] eventParams = {mActivity.mCourseRefId, mContentTable.getParent(), mContentTable.refid};
            GAHelper.events(mActivity, "image_over_text_close", "user_action",
                    mContentTable.refid, eventParams);
        }
    }

    /**
     * Marks the start of reading and arms swipeConditions for one close report.
     */
    private void visibleConditions() {
        mStartReadTime = HTUtils.getTimeStamp();
        isVisible = true;
    }


}
