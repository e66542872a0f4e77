/*
 * Shows one text-over-image article card as a scrolling list, with an optional audio track
 * controlled by a floating play/pause button. onCreateView reads the card and unit list from the
 * arguments, then a background task pulls the title, audio link and banner images before
 * setRecyclerView builds the list and starts a once-per-second ticker that updates the audio
 * progress ring. Audio plays from a local file through a stream server when it has been
 * downloaded; otherwise it is downloaded for offline use or streamed from its link. Visibility
 * changes and lifecycle callbacks pause playback, stop the server and report reading time and
 * analytics events.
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
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.zalrotra.app.HTApplication;
import com.zalrotra.app.activities.UnitActivity;
import com.zalrotra.app.adapters.TOIArticleAdapter;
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

public class TOIArticleFragment extends BaseUnitFragment implements DownloadAssetsServiceListener {

    private final String TAG = TOIArticleFragment.class.getSimpleName();
    private static final String POSITION = "position";
    private static final String IOT_ARTICLE = "iot_article";
    private static final String KEYSTORE = "keystore";

    /**
     * Host activity, set in onAttach; its course id, user object, offline-download flag and
     * isActiveToPosition flag are read throughout.
     */
    private UnitActivity mActivity;

    private int mPosition;
    private CardsTable mContentTable;
    /**
     * Banner image names split from the card's images string; stays null when that string is null
     * or empty.
     */
    private String[] mBannerImages;
    private String mArticleTitle;

    private RelativeLayout mLayoutRelative;
    private RecyclerView mRecyclerView;
    private TextView mTvEmpty;
    private RelativeLayout mLayoutProgress;

    private GifImageView mGiv;

    private MediaPlayer mMediaPlayer;
    private CircularProgressBar mCpbAudio;
    private FloatingActionButton mFabAudio;
    private ProgressBar mPbAudio;

    /**
     * Audio link of the card; null or empty means the audio button and progress ring are hidden.
     */
    private String mAudioLinks;
    private File mAudioFile;

    /**
     * True once a player has reported prepared; while false, a button tap goes through setAudio
     * instead of toggling playback.
     */
    private boolean isPrepared = false;
    /**
     * Set when playback reaches the end so the ticker shows the ring at 100 instead of reading the
     * player position.
     */
    private boolean isCompleted = false;
    /**
     * Starts true so the first tap, once prepared, resumes rather than pauses.
     */
    private boolean isPaused = true;
    /**
     * Set in onPause from !isPaused and consumed once in onResume to restart audio that was
     * playing when the fragment was paused.
     */
    private boolean isPlayingBeforePause = false;

    //For GA
    private boolean isVisible = false;
    private long mStartReadTime;

    private Handler mHandler;
    private List<UnitsTable> mUnitList;

    private StreamServer mStreamServer;
    private ViewTreeObserver.OnGlobalLayoutListener mGlobalLayoutListener;

    public TOIArticleFragment() {
        mHandler = new Handler();
        mStartReadTime = 0;
        mBannerImages = null;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // Hosting in any activity other than UnitActivity fails here with a
            // ClassCastException.
            mActivity = (UnitActivity) context;
        } catch (ClassCastException castException) {
            throw new ClassCastException(((Activity) context).getLocalClassName() + " must implement OnButtonClickListener");
        }
    }

    /**
     * Rotates the layout 180 degrees about the Y axis when it is right-to-left, mirroring it
     * horizontally.
     */
    private void checkRTL() {
        if (ViewCompat.getLayoutDirection(mLayoutRelative) == View.LAYOUT_DIRECTION_RTL) {
            mLayoutRelative.setRotationY(180);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(com.zalrotra.app.R.layout.fragment_toi_article, container, false);
        // The arguments are the ones put in by newInstance; calling this without them fails on the
        // null bundle.
        mPosition = getArguments().getInt(POSITION);
        mContentTable = (CardsTable) getArguments().getSerializable(IOT_ARTICLE);
        mUnitList = (List<UnitsTable>) getArguments().getSerializable(KEYSTORE);
        initViews(view);
        clickViews();
        // The task sets mAudioLinks, mArticleTitle and mBannerImages, which setRecyclerView needs,
        // so the list is built only in onPostExecute.
        new UnitDataAsyncTask().execute();

        return view;
    }

    private void clickViews() {
        // Consumes taps on the loading overlay so they do not reach the views beneath it.
        mLayoutProgress.setOnClickListener(view -> {
            //Do nothing
        });
        mFabAudio.setOnClickListener(view -> {
            // Taps are ignored while the spinner is showing, that is while audio is being
            // downloaded or buffered.
            if (mPbAudio.getVisibility() == View.GONE) {
                if (!isPrepared) setAudio(true, false);
                else {
                    if (!isPaused) {
                        isPaused = true;
                        resumePlayback(false);
                    } else {
                        isPaused = false;
                        // onPause and a hidden page stop the stream server, so it is recreated
                        // before resuming a downloaded file.
                        if (mAudioFile != null && mAudioFile.exists()) startStreamServer();
                        resumePlayback(true);
                    }
                }
            }
        });
    }

    private void initViews(View view) {

        mLayoutRelative = view.findViewById(R.id.layoutRelative);
        mRecyclerView = view.findViewById(R.id.recyclerView);
        mTvEmpty = view.findViewById(android.R.id.empty);
        mLayoutProgress = view.findViewById(R.id.layoutProgressbar);
        mFabAudio = view.findViewById(com.zalrotra.app.R.id.fabAudio);
        mCpbAudio = view.findViewById(com.zalrotra.app.R.id.cpbAudio);
        mGiv = view.findViewById(R.id.giv);
        mPbAudio = view.findViewById(com.zalrotra.app.R.id.pbAudio);

        if (mPbAudio.getIndeterminateDrawable() != null) {
            mPbAudio.getIndeterminateDrawable().setColorFilter(this.getResources().getColor(android.R.color.white), PorterDuff.Mode.SRC_IN);
        }

        try {
            // Loads the animated scroll hint; a failure to decode is only logged and the view
            // stays without an image.
            GifDrawable gifFromResource = new GifDrawable(this.getActivity().getResources(), com.zalrotra.app.R.drawable.scroll);
            mGiv.setImageDrawable(gifFromResource);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private class UnitDataAsyncTask extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mLayoutProgress.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... strings) {
            mAudioLinks = mContentTable.getAudio();
            mArticleTitle = mContentTable.getTitle();
            if (mContentTable.getImages() != null && mContentTable.getImages().length() > 0)
                mBannerImages = mContentTable.getImages().split("__,__");

            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            setRecyclerView();
            checkRTL();
            mLayoutProgress.setVisibility(View.GONE);
        }
    }

    /**
     * Factory that packs the card, the unit list and the page position into the arguments read by
     * onCreateView.
     */
    public static TOIArticleFragment newInstance(int position, CardsTable mUser, List<UnitsTable> keyStoreList) {
        TOIArticleFragment f = new TOIArticleFragment();
        Bundle args = new Bundle();
        args.putSerializable(IOT_ARTICLE, mUser);
        args.putSerializable(KEYSTORE, (Serializable) keyStoreList);
        args.putInt(POSITION, position);
        f.setArguments(args);
        return f;
    }

    /**
     * Plays a downloaded file through the stream URL supplied by the application object, so
     * startStreamServer must run first; any earlier player is released before a new one is made.
     */
    private void playAudioFromStream(final boolean autoPlay) {
        try {
            if (mMediaPlayer != null) mMediaPlayer.release();
            mMediaPlayer = new MediaPlayer();
            mMediaPlayer.setDataSource(HTApplication.getAppContext().getStreamUrl());
            // prepare() blocks until the player is ready; an IOException from the data source or
            // preparation is only logged.
            mMediaPlayer.prepare();

            mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mediaplayer) {
                    isPrepared = true;
                    if (autoPlay) resumePlayback(true);
                }
            });

            mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // End of track shows the play icon and marks completion so the ticker pins the
                    // ring at 100.
                    isPaused = true;
                    isCompleted = true;
                    mFabAudio.setImageResource(com.zalrotra.app.R.drawable.ic_media_play);
                }
            });

            mMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    // Errors pause and return true so the player does not also raise its
                    // completion callback.
                    resumePlayback(false);
                    return true;
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * With true, starts playback only when not already playing and the page is both visible and
     * shown to the user, keeping the screen on; with false, pauses if playing and lets the screen
     * sleep; both reset isCompleted and do nothing without a player.
     */
    private void resumePlayback(boolean resume) {
        try {
            if (mMediaPlayer != null) {
                isCompleted = false;
                if (resume) {
                    if (mMediaPlayer.isPlaying() || !getUserVisibleHint() || !isVisible()) return;
                    mActivity.getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                    isPaused = false;
                    mMediaPlayer.start();
                    mPbAudio.setVisibility(View.GONE);
                    mFabAudio.setImageResource(com.zalrotra.app.R.drawable.ic_media_pause);
                } else {
                    if (mMediaPlayer.isPlaying()) mMediaPlayer.pause();
                    isPaused = true;
                    mPbAudio.setVisibility(View.GONE);
                    mActivity.getWindow().clearFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                    mFabAudio.setImageResource(com.zalrotra.app.R.drawable.ic_media_play);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Resolves the local storage path for the card's audio from its refid and the link's extension
     * and picks a source: an existing file plays through the stream server, otherwise the audio is
     * downloaded when the activity is in offline-download mode, or else streamed straight from its
     * link.
     */
    private void setAudio(boolean autoPlay, boolean isStreamOnly) {
        if (mAudioLinks != null && !mAudioLinks.isEmpty()) {
            String extension = HTUtils.getAudioExtension(mAudioLinks);
            String assetPath = HTUtils.getAudioStoragePath(mContentTable.refid, extension);
            if (assetPath != null) {
                mAudioFile = new File(assetPath);
                if (mAudioFile.exists()) {
                    startStreamServer();
                    playAudioFromStream(autoPlay);
                } else {
                    //Show progress indicator
                    mPbAudio.setVisibility(View.VISIBLE);
                    // Resource 0 clears the button icon while the spinner shows.
                    mFabAudio.setImageResource(0);
                    // isStreamOnly is true when called from onComplete, so a file still missing
                    // after a download is streamed instead of being requested again.
                    if (mActivity != null && mActivity.isDownloadOffline && !isStreamOnly) {
                        // Reuses the stored audio record for this card when one exists, so a
                        // repeated request updates it instead of adding a second one.
                        DownloadObjectTable downloadObjectTable = DownloadObjectTable.getDownloadObject(mContentTable.refid, "audio");
                        if (downloadObjectTable == null)
                            downloadObjectTable = new DownloadObjectTable();

                        downloadObjectTable.name = downloadObjectTable.refId = mContentTable.refid;
                        downloadObjectTable.objectType = "audio";
                        downloadObjectTable.url = mAudioLinks;
                        downloadObjectTable.courseRefId = mActivity.mCourseRefId;
                        downloadObjectTable.parentRefId = mContentTable.getParent();
                        downloadObjectTable.timeStamp = HTUtils.getTimeStamp();
                        downloadObjectTable.isDownloaded = false;
                        downloadObjectTable.extension = extension;
                        downloadObjectTable.save();
                        // This fragment is the download listener; onComplete re-enters setAudio
                        // once the file is saved.
                        DownloadService.getInstance().download(downloadObjectTable, false, mActivity.mUserObject,this);
                    } else {
                        try {
                            if (mMediaPlayer != null) mMediaPlayer.release();
                            mMediaPlayer = new MediaPlayer();
                            // The link gets the query string built by HTUtils.getAQ for the
                            // current user appended.
                            mMediaPlayer.setDataSource(mAudioLinks + HTUtils.getAQ(mActivity, mActivity.mUserObject));
                            // prepareAsync returns at once; playback starts from the prepared
                            // callback when autoPlay is set.
                            mMediaPlayer.prepareAsync();

                            mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                                @Override
                                public void onPrepared(MediaPlayer mediaplayer) {
                                    isPrepared = true;
                                    if (autoPlay) resumePlayback(true);
                                }
                            });

                            mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                @Override
                                public void onCompletion(MediaPlayer mp) {
                                    isPaused = true;
                                    isCompleted = true;
                                    mFabAudio.setImageResource(com.zalrotra.app.R.drawable.ic_media_play);
                                }
                            });

                            mMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                                @Override
                                public boolean onError(MediaPlayer mp, int what, int extra) {
                                    resumePlayback(false);
                                    return true;
                                }
                            });
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    }

    /**
     * Called as pages are swiped: the shown page logs an open event, scrolls to the top, rewinds
     * its audio and starts timing; a hidden page hides the ring, pauses, stops the server and
     * reports reading time.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (isVisible() && isVisibleToUser) {
            try {
                String[] params = {mActivity.mCourseRefId, mContentTable.getParent(), mContentTable.refid};
                GAHelper.events(mActivity, "text_over_image_open", "user_action", mContentTable.refid, params);

                // The list and player may not exist yet when the hint arrives before the view is
                // built; the catch swallows any failure here.
                if (mRecyclerView != null && mRecyclerView.getLayoutManager() != null)
                    mRecyclerView.getLayoutManager().smoothScrollToPosition(mRecyclerView, null, 0);
                if (mMediaPlayer != null && isPrepared) {
                    mCpbAudio.setProgress(0);
                    mCpbAudio.setVisibility(View.VISIBLE);
                    mMediaPlayer.seekTo(0);
                }
            } catch (Exception e) {
                //Do nothing
            }
            visibleConditions();
        } else {
            if (mAudioLinks != null && !mAudioLinks.isEmpty()) {
                mCpbAudio.setVisibility(View.GONE);
            }
            resumePlayback(false);
            stopStreamServer();
            if (mContentTable != null) {
                // The first hide after isActiveToPosition is false only sets it to true without
                // reporting reading time.
                if (mActivity.isActiveToPosition) swipeConditions();
                else mActivity.isActiveToPosition = true;
            }
        }
    }

    /**
     * Builds the vertical list with the article adapter and wires the scroll hint, the audio
     * controls, the empty text and the progress ticker.
     */
    private void setRecyclerView() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mActivity);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(linearLayoutManager);

        TOIArticleAdapter articleAdapter = new TOIArticleAdapter(mActivity, mArticleTitle, mUnitList, mBannerImages,  mContentTable);
        mRecyclerView.setAdapter(articleAdapter);

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // canScrollVertically(1) asks whether more content lies below; at the bottom the
                // scroll hint is hidden.
                if (!recyclerView.canScrollVertically(1)) {
                    mGiv.setVisibility(View.GONE);
                } else {
                    mGiv.setVisibility(View.VISIBLE);
                }
            }
        });

        if (mRecyclerView != null && mRecyclerView.getLayoutManager() != null) {
            mRecyclerView.getLayoutManager().smoothScrollToPosition(mRecyclerView, null, 0);

            // Repeats the check after each layout, so content short enough to fit on screen hides
            // the hint without any scrolling.
            mGlobalLayoutListener = () -> {
                if (mRecyclerView.canScrollVertically(1)) {
                    mGiv.setVisibility(View.VISIBLE);
                } else {
                    mGiv.setVisibility(View.GONE);
                }
            };
            mRecyclerView.getViewTreeObserver().addOnGlobalLayoutListener(mGlobalLayoutListener);
        }

        if (mAudioLinks != null && !mAudioLinks.isEmpty()) {
            mFabAudio.show();
            mCpbAudio.setVisibility(View.VISIBLE);
        } else {
            mFabAudio.hide();
            mCpbAudio.setVisibility(View.GONE);
        }

        // With no items the empty text is shown in place of the list.
        if (articleAdapter.getItemCount() == 0) mTvEmpty.setVisibility(View.VISIBLE);
        else mTvEmpty.setVisibility(View.GONE);

        if (!mActivity.isFinishing()) {
            if (mAudioLinks != null && !mAudioLinks.isEmpty()) {
                // Called from onPostExecute on the main thread, so this runs at once and then
                // reschedules itself every 1000 ms through mHandler until onDestroyView clears it.
                mActivity.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        try {
                            if (mMediaPlayer != null) {
                                if (!isCompleted) {
                                    if (mMediaPlayer.isPlaying()) {
                                        // Percent of the track played: 30000 ms into a 120000 ms
                                        // track gives 3000000 / 120000 = 25.
                                        int progress = (int) ((mMediaPlayer.getCurrentPosition() * 100) / mMediaPlayer.getDuration());
                                        mCpbAudio.setProgress(progress);
                                    } else if (isPaused) {
                                        mPbAudio.setVisibility(View.GONE);
                                        mFabAudio.setImageResource(com.zalrotra.app.R.drawable.ic_media_play);
                                    } else {
                                        mPbAudio.setVisibility(View.VISIBLE);
                                        mFabAudio.setImageResource(0);
                                    }
                                } else mCpbAudio.setProgress(100);
                            }
                            // Rescheduling sits inside the try, so an exception stops the ticker
                            // until the view is rebuilt.
                            mHandler.postDelayed(this, 1000);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        }
    }

    /**
     * Creates the server for the current file and link only when none is running, so repeated
     * calls keep one instance; a creation failure is logged and leaves it null.
     */
    private void startStreamServer() {
        if (mStreamServer == null) {
            try {
                mStreamServer = new StreamServer(mAudioFile, mAudioLinks,mActivity.mUserObject.getUserRefId());
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Stops and drops the server so the next startStreamServer makes a fresh one.
     */
    private void stopStreamServer() {
        if (mStreamServer != null) {
            mStreamServer.stop();
            mStreamServer = null;
        }
    }


    @Override
    public void onResume() {
        super.onResume();

        checkRTL();
        //For GA
        if (isVisible() && getUserVisibleHint() && mContentTable != null && mActivity.isActiveToPosition) {
            visibleConditions();
            mActivity.visibleIOT(mPosition);
        }

        // The saved flag is cleared before use so it restarts playback only once per pause.
        boolean wasPlaying = isPlayingBeforePause;
        isPlayingBeforePause = false;
        if (isVisible() && getUserVisibleHint() && wasPlaying) {
            // The server is only needed when a local file was chosen by setAudio.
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
    public void onPause() {
        super.onPause();
        // Only the page on screen records whether it was playing; the stream server is stopped in
        // every case.
        if (getUserVisibleHint() && isVisible()) {
            isPlayingBeforePause = !isPaused;
            resumePlayback(false);
        }
        stopStreamServer();

        GAHelper.events(mActivity, "activity_pause", "user_action", TAG, null);
    }

    @Override
    public void onStop() {
        super.onStop();

        GAHelper.events(mActivity, "activity_stop", "user_action", TAG, null);
    }

    @Override
    public void onDestroyView() {
        // Detaches the layout listener before the view goes away so it no longer touches the old
        // list.
        if (mRecyclerView != null && mGlobalLayoutListener != null) {
            mRecyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(mGlobalLayoutListener);
            mGlobalLayoutListener = null;
        }
        super.onDestroyView();
        // Cancels the progress ticker and any other posted work.
        mHandler.removeCallbacksAndMessages(null);
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
            // Resetting the flags makes the next button tap prepare a new player through setAudio.
            isPrepared = false;
            isCompleted = false;
        }
    }

    /**
     * Reports reading time once per opening: with a start of 1000 and an end of 6000 from
     * HTUtils.getTimeStamp, swipeUnit receives 5000 for this position.
     */
    private void swipeConditions() {
        if (isVisible) {
            isVisible = false;
            long endTime = HTUtils.getTimeStamp();
            long readTotalTime = endTime - mStartReadTime;
            mActivity.swipeUnit(mPosition, readTotalTime);

            String[] values = {mActivity.mCourseRefId, mContentTable.getParent(), mContentTable.refid};
            GAHelper.events(mActivity, "text_over_image_close", "user_action", mContentTable.refid, values);
        }
    }

    /**
     * Marks the page open and records when reading began, for swipeConditions.
     */
    private void visibleConditions() {
        mStartReadTime = HTUtils.getTimeStamp();
        isVisible = true;
    }

    @Override
    public void onComplete(DownloadObjectTable downloadObjectTable) {
        // Re-runs audio setup after the download finishes, auto-playing and forbidding a second
        // download.
        setAudio(true, true);
    }
}
