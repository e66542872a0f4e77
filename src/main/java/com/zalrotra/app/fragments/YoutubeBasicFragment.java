/*
 * Shows one unit card as a video above a scrolling list of unit entries, with a bookmark toggle
 * and time-on-card reporting to the hosting UnitActivity. onCreateView reads the arguments packed
 * by newInstance, wires the views and listeners, then UnitDataAsyncTask decides off the main
 * thread whether the link is a YouTube URL before setRecyclerView builds the list. YouTube links
 * play in a child YouTubePlayerSupportFragment whose player is stored on the activity; other links
 * play in HTVideoView, either from a local file through StreamServer or from the remote URL, which
 * can also be queued for download. setUserVisibleHint drives the page lifecycle: showing the page
 * starts the read timer (and YouTube playback), hiding it tears the player down and reports the
 * elapsed time. The flags isPrepared and isPaused, the shared mMediaPlayer and the activity's
 * mYTPlayer decide what each play, pause or resume call does.
 */
package com.zalrotra.app.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerSupportFragment;
import com.zalrotra.app.HTApplication;
import com.zalrotra.app.R;
import com.zalrotra.app.activities.FullscreenVideoActivity;
import com.zalrotra.app.activities.UnitActivity;
import com.zalrotra.app.adapters.VideoBasicArticleAdapter;
import com.zalrotra.app.analytics.GAHelper;
import com.zalrotra.app.dbmodels.CardsTable;
import com.zalrotra.app.dbmodels.DownloadObjectTable;
import com.zalrotra.app.dbmodels.UnitsTable;
import com.zalrotra.app.server.StreamServer;
import com.zalrotra.app.utils.DownloadService;
import com.zalrotra.app.utils.HTUtils;
import com.zalrotra.app.views.HTVideoView;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.List;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

import timber.log.Timber;

/**
 * The type Youtube basic fragment.
 */
public class YoutubeBasicFragment extends BaseUnitFragment {
    /**
     * The Tag.
     */
    private final String TAG = YoutubeBasicFragment.class.getSimpleName();
    /**
     * Bundle keys written by newInstance and read back in onCreateView; KEYSTORE carries the unit
     * list shown in the RecyclerView.
     */
    private static final String POSITION = "position";
    private static final String ARTICLE = "article";
    private static final String KEYSTORE = "keystore";

    /**
     * Stays null until setRecyclerView runs after the async load, so setVideoView uses it as the
     * sign that data is ready before starting YouTube.
     */
    private VideoBasicArticleAdapter adapter;
    private ImageView mIvBookmark, mViewThumbnail;
    private RelativeLayout mLayoutProgress, mLayoutVideoProgress, mLayoutRelative, mLayoutMediaController;
    private HTVideoView mVideoView;
    private ImageButton mBtnPlay, mBtnVideoFullScreen;
    private TextView mTvTotalTime, mTvCurrenTime, mTvVideoTitle, mTvEmpty;
    private RecyclerView mRecyclerView;
    private UnitActivity mActivity;
    private CardsTable mContentTable;
    /**
     * mDuration is the start offset in milliseconds passed to seekTo when a player becomes
     * prepared; it is 0 until the fullscreen activity returns a position.
     */
    private int mPosition, mDuration = 0;
    /**
     * Set by visibleConditions and subtracted from the end time in swipeConditions.
     */
    private long mStartReadTime = 0;
    /**
     * isPrepared tells onPlayPause whether to load the video first; stopStreamServer,
     * setRecyclerView and onActivityResult reset it. isPaused records a user pause, and
     * isActivityResult keeps onResume from re-showing the controls after the fullscreen screen was
     * opened.
     */
    private boolean isPrepared = false, isPaused = false, isActivityResult = false;
    /**
     * isYoutube is decided in doInBackground; isSwipe makes swipeConditions report at most once
     * per visible period.
     */
    private boolean isYoutube = false, isSwipe = false;
    private List<UnitsTable> mUnitList;
    /**
     * The YouTube video id extracted from the link, loaded once the player initialises.
     */
    private String YOUTUBE_VIDEO_CODE, mVideoLinks, mArticleTitle;
    private YouTubePlayerSupportFragment youTubePlayerSupportFragment;
    private FrameLayout mFrameYoutubeLayout;
    private MediaPlayer mMediaPlayer;
    /**
     * Created with no Looper argument, so it binds to the thread that constructs the fragment; it
     * runs the once-a-second progress loop and is cleared in onDestroyView and onActivityResult.
     */
    private Handler mHandler = new Handler();
    private GifImageView mGiv;
    private SeekBar mSeekBar;
    /**
     * Local storage path for this card's video; whether it exists chooses between local streaming
     * and the remote URL.
     */
    private File mVideoFile = null;
    /**
     * Non-null only between startStreamServer and stopStreamServer; stopping it also clears
     * isPrepared.
     */
    private StreamServer mStreamServer;
    /**
     * Kept so onDestroyView can remove the exact listener that setRecyclerView added.
     */
    private ViewTreeObserver.OnGlobalLayoutListener mGlobalLayoutListener;

    /**
     * Instantiates a new Youtube basic fragment.
     */
    public YoutubeBasicFragment() {
        //default constructor
    }

    /**
     * New instance youtube basic fragment.
     *
     * @param position the position
     * @param table    the table
     * @param tables   the tables
     * @return the youtube basic fragment
     */
    public static YoutubeBasicFragment newInstance(int position, CardsTable table, List<UnitsTable> tables) {
        // The unit list is cast to Serializable, so a List implementation that does not implement
        // it throws ClassCastException here.
        YoutubeBasicFragment fragment = new YoutubeBasicFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(POSITION, position);
        bundle.putSerializable(ARTICLE, table);
        bundle.putSerializable(KEYSTORE, (Serializable) tables);
        fragment.setArguments(bundle);
        return fragment;
    }


    private void initView(View view) {
        mIvBookmark = view.findViewById(R.id.ivBookmark);
        mLayoutRelative = view.findViewById(com.zalrotra.gfi.R.id.layoutRelative);
        mLayoutMediaController = view.findViewById(R.id.layoutMediaController);
        mSeekBar = view.findViewById(R.id.seekBar);
        mVideoView = view.findViewById(R.id.videoView);
        mRecyclerView = view.findViewById(com.zalrotra.gfi.R.id.recyclerView);
        mGiv = view.findViewById(com.zalrotra.gfi.R.id.giv);
        mViewThumbnail = view.findViewById(R.id.viewThumbnail);
        mBtnVideoFullScreen = view.findViewById(R.id.btnVideoFullScreen);
        mBtnPlay = view.findViewById(R.id.btnPause);
        mTvEmpty = view.findViewById(android.R.id.empty);
        mTvVideoTitle = view.findViewById(R.id.tvVideoTitle);
        mTvTotalTime = view.findViewById(R.id.tvTotalTime);
        mTvCurrenTime = view.findViewById(R.id.tvCurrentTime);
        mFrameYoutubeLayout = view.findViewById(R.id.frameYoutube);
        mLayoutVideoProgress = view.findViewById(R.id.layoutVideoProgressbar);
        mLayoutProgress = view.findViewById(com.zalrotra.gfi.R.id.layoutProgressbar);
        // The loading overlay stays up until UnitDataAsyncTask.onPostExecute hides it.
        mLayoutProgress.setVisibility(View.VISIBLE);

        try {
            // Animated scroll hint; if decoding throws IOException the hint view is left without
            // an image.
            GifDrawable gifFromResource = new GifDrawable(getActivity().getResources(), R.drawable.scroll);
            mGiv.setImageDrawable(gifFromResource);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void checkRTL() {
        // Mirrors the container in right-to-left layouts; setRotationY sets an absolute angle, so
        // the repeated calls from onResume and onPostExecute do not stack.
        if (ViewCompat.getLayoutDirection(mLayoutRelative) == ViewCompat.LAYOUT_DIRECTION_RTL) {
            mLayoutRelative.setRotationY(180);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        checkRTL();
        // Restarts the read timer only for the page the user is on, once content is loaded and the
        // activity's isActiveToPosition flag is set.
        if (isVisible() && getUserVisibleHint() && mContentTable != null && mActivity.isActiveToPosition) {
            visibleConditions();
            mActivity.visibleVideoBasic(mPosition);
        }
        if (isVisible() && getUserVisibleHint() && isPrepared) {
            // Re-shows the controls only for a prepared non-YouTube video with a link, and not
            // when returning from the fullscreen screen.
            if (!isActivityResult && mVideoLinks != null && mVideoFile != null) {
                if (!mVideoLinks.isEmpty()) {
                    mLayoutMediaController.setVisibility(View.VISIBLE);
                }
            }
        }
        GAHelper.events(mActivity, "activity_resume", "user_action", TAG, null);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // The host must be a UnitActivity; any other host fails here with a
            // ClassCastException.
            this.mActivity = (UnitActivity) context;
        } catch (final ClassCastException e) {
            throw new ClassCastException(((Activity) context).getLocalClassName() + " must implement OnButtonClickListener");
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Playback is paused only for the page on screen, while the stream server is stopped for
        // every page so a later tap prepares again.
        if (getUserVisibleHint() && isVisible()) {
            resumePlayback(false);
        }
        stopStreamServer();
        GAHelper.events(mActivity, "activity_pause", "user_action", TAG, null);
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
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // isVisible() is false until the view is attached, so a hint delivered before onCreateView
        // takes the hidden branch.
        if (isVisible() && isVisibleToUser) {
            // Analytics parameters are the course, the parent and this card's ref id.
            String[] params = new String[]{mActivity.mCourseRefId, mContentTable.getParent(), mContentTable.refid};
            GAHelper.events(mActivity, "video_with_text_open", "user_action", mContentTable.refid, params);
            visibleConditions();
            try {
                // Only YouTube starts automatically when the page is shown; a direct video waits
                // for a tap through onPlayPause, and exceptions here are swallowed.
                if (isYoutube) {
                    setVideoView();
                }
            } catch (Exception e) {
                //null callback
            }
        } else {
            // Hiding the page removes the YouTube child fragment and releases the shared player;
            // any exception is logged instead of thrown.
            if (youTubePlayerSupportFragment != null) {
                try {
                    getChildFragmentManager().beginTransaction()
                            .remove(getChildFragmentManager().findFragmentById(R.id.frameYoutube)).commit();
                    if (mActivity.mYTPlayer != null)
                        mActivity.mYTPlayer.release();
                } catch (Exception ex) {
                    Timber.d(ex);
                }
            }
            resumePlayback(false);
            stopStreamServer();
            // When the activity's isActiveToPosition flag is false, the first hide sets it back to
            // true instead of reporting time.
            if (mContentTable != null) {
                if (mActivity.isActiveToPosition) {
                    swipeConditions();
                } else {
                    mActivity.isActiveToPosition = true;
                }
            }
        }
    }

    /**
     * YouTube setup waits until the adapter exists; otherwise the local file is streamed when
     * present, else the remote URL is played and optionally queued for offline download.
     */
    private void setVideoView() {
        if (isYoutube) {
            if (adapter != null) {
                setYoutubeVideo();
            }
        } else {
            if (mVideoLinks != null && !mVideoLinks.isEmpty()) {
                final String extension = HTUtils.getVideoExtension(mVideoLinks);
                final String path = HTUtils.getVideoStoragePath(mContentTable.refid, extension);
                // A null storage path stops playback setup entirely, leaving mVideoFile unchanged.
                if (path == null) return;

                mVideoFile = new File(path);
                // Controls hide and the loader shows until the prepared or error callback runs;
                // onPlayPause ignores taps while the loader is visible.
                mLayoutMediaController.setVisibility(View.GONE);
                mLayoutVideoProgress.setVisibility(View.VISIBLE);
                if (mVideoFile.exists()) {
                    try {
                        startStreamServer();
                        playVideoFromStream();
                    } catch (Exception ex) {
                        Timber.e(ex.toString());
                    }
                } else {
                    if (mVideoLinks != null && mVideoLinks.length() != 0) {
                        try {
                            // The URL is the stored link with the result of HTUtils.getAQ
                            // appended.
                            Uri uri = Uri.parse(mVideoLinks + HTUtils.getAQ(mActivity, mActivity.mUserObject));
                            mVideoView.setDataSource(mActivity, uri);
                            // On prepare: seek to mDuration, start, hide the loader and thumbnail,
                            // then set the seek bar in whole seconds, e.g. a 95,400 ms video gives
                            // a max of 95.
                            mVideoView.prepareAsync(new MediaPlayer.OnPreparedListener() {
                                @Override
                                public void onPrepared(MediaPlayer mp) {
                                    mMediaPlayer = mp;
                                    isPrepared = true;
                                    mMediaPlayer.seekTo(mDuration);
                                    resumePlayback(true);
                                    mLayoutVideoProgress.setVisibility(View.GONE);
                                    mViewThumbnail.setVisibility(View.GONE);
                                    mTvTotalTime.setText(HTUtils.getReadableTime(mp.getDuration()));
                                    mSeekBar.setMax(mp.getDuration() / 1000);
                                    if (mActivity != null && !mActivity.isFinishing())
                                        mActivity.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                try {
                                                    if (mMediaPlayer != null) {
                                                        // Seconds match the seek bar units; the text label
                                                        // uses the raw milliseconds.
                                                        int mCurrentPosition = mMediaPlayer.getCurrentPosition() / 1000;
                                                        mTvCurrenTime.setText(HTUtils.getReadableTime(mMediaPlayer.getCurrentPosition()));
                                                        mSeekBar.setProgress(mCurrentPosition);
                                                    }
                                                    mHandler.postDelayed(this, 1000);
                                                } catch (Exception e) {
                                                    //null callback
                                                }
                                            }
                                        });
                                }
                            });
                            // Marking the video paused sends the next tap through the resume
                            // branch of onPlayPause.
                            mVideoView.setOnCompletionListener(mp -> {
                                isPaused = true;
                                resumePlayback(false);
                            });
                            // Returning true reports every error as handled. This path does not
                            // pause; it hides the loading overlay so a later tap can try again.
                            mVideoView.setOnErrorListener((mp, what, extra) -> {
                                mLayoutVideoProgress.setVisibility(View.GONE);
                                return true;
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // Queue the video for offline download
                        if (mActivity != null && mActivity.isDownloadOffline) {
                            DownloadObjectTable obj = DownloadObjectTable.getDownloadObject(mContentTable.refid,
                                    "video");
                            if (obj == null) {
                                obj = new DownloadObjectTable();
                            }
                            obj.name = mContentTable.getRefid();
                            obj.objectType = "video";
                            obj.url = mVideoLinks;
                            obj.courseRefId = mActivity.mCourseRefId;
                            obj.parentRefId = mContentTable.getParent();
                            obj.timeStamp = HTUtils.getTimeStamp();
                            obj.isDownloaded = false;
                            obj.extension = extension;
                            obj.save();
                            // Hands the saved record to DownloadService with the current user.
                            DownloadService.getInstance().download(obj, false, mActivity.mUserObject, null);
                        }
                    }
                }
            }
        }
    }

    /**
     * Three cases: not prepared loads the video; playing and not user-paused pauses; otherwise
     * resumes. For YouTube mMediaPlayer is null, so the toggle depends on isPaused alone.
     */
    private void onPlayPause() {
        if (mLayoutVideoProgress.getVisibility() != View.VISIBLE) {
            if (!isPrepared) {
                setVideoView();
            } else if (!isPaused && (mMediaPlayer == null || mMediaPlayer.isPlaying())) {
                isPaused = true;
                resumePlayback(false);
            } else {
                isPaused = false;
                resumePlayback(true);
            }
        }
    }

    /**
     * Play video from stream.
     */
    private void playVideoFromStream() {
        try {
            // Reads from the URL returned by getStreamUrl, which is why startStreamServer is
            // called before this method.
            mVideoView.setDataSource(HTApplication.getAppContext().getStreamUrl());
            // Same prepare steps as the remote path, plus hiding the main loading overlay.
            mVideoView.prepareAsync(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mMediaPlayer = mp;
                    isPrepared = true;
                    mMediaPlayer.seekTo(mDuration);
                    resumePlayback(true);
                    mLayoutVideoProgress.setVisibility(View.GONE);
                    mViewThumbnail.setVisibility(View.GONE);
                    mLayoutProgress.setVisibility(View.GONE);
                    mTvTotalTime.setText(HTUtils.getReadableTime(mp.getDuration()));
                    mSeekBar.setMax(mp.getDuration() / 1000);
                    if (mActivity != null && !mActivity.isFinishing())
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    if (mMediaPlayer != null) {
                                        int mCurrentPosition = mMediaPlayer.getCurrentPosition() / 1000;
                                        mTvCurrenTime.setText(HTUtils.getReadableTime(mMediaPlayer.getCurrentPosition()));
                                        mSeekBar.setProgress(mCurrentPosition);
                                    }
                                    mHandler.postDelayed(this, 1000);
                                } catch (Exception e) {
                                    //null callback
                                }
                            }
                        });
                }
            });
            mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    isPaused = true;
                    resumePlayback(false);
                }
            });
            // Unlike the remote path, an error here also pauses, which restores the play icon and
            // controls.
            mVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    mLayoutVideoProgress.setVisibility(View.GONE);
                    resumePlayback(false);
                    return true;
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * true plays, false pauses; the screen stays on only while playing. The YouTube branch leaves
     * the button and controls alone, and any exception is swallowed, so calls made before the
     * activity or player exist have no effect.
     */
    private void resumePlayback(boolean isPlayOrPause) {
        try {
            if (isYoutube) {
                if (mActivity.mYTPlayer != null) {
                    if (isPlayOrPause) {
                        if (!mActivity.mYTPlayer.isPlaying()) {
                            mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                            mActivity.mYTPlayer.play();
                            isPrepared = true;
                        }
                    } else {
                        if (mActivity.mYTPlayer.isPlaying()) {
                            mActivity.mYTPlayer.pause();
                        }
                        mActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                    }
                }
            } else {
                if (mMediaPlayer != null) {
                    if (isPlayOrPause) {
                        // Returning early keeps an already playing video from being restarted or
                        // re-flagged.
                        if (mMediaPlayer.isPlaying()) return;
                        mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                        mMediaPlayer.start();
                        mBtnPlay.setBackgroundResource(R.drawable.ic_media_pause);
                        mLayoutMediaController.setVisibility(View.GONE);
                    } else {
                        if (mMediaPlayer.isPlaying()) {
                            mMediaPlayer.pause();
                        }
                        mActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                        mBtnPlay.setBackgroundResource(R.drawable.ic_media_play);
                        mLayoutMediaController.setVisibility(View.VISIBLE);
                    }
                }
            }
        } catch (Exception ex) {
            //null callback
        }
    }

    /**
     * Stop stream server.
     */
    private void stopStreamServer() {
        // Clearing isPrepared makes the next play tap rebuild the server through setVideoView.
        if (mStreamServer != null) {
            mStreamServer.stop();
            mStreamServer = null;
            isPrepared = false;
        }
    }

    /**
     * Start stream server.
     */
    private void startStreamServer() {
        // At most one server is kept; if construction throws, the field stays null and the
        // exception is only printed.
        if (mStreamServer == null) {
            try {
                mStreamServer = new StreamServer(mVideoFile, mVideoLinks,
                        mActivity.mUserObject.getUserRefId());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void clickViews() {
        // Each tap flips the selected state and icon, then saves the new bookmark flag to the
        // card.
        mIvBookmark.setOnClickListener(view -> {
            if (mIvBookmark.isSelected()) {
                mIvBookmark.setSelected(false);
                mIvBookmark.setImageResource(R.drawable.unbookmark);
                unBookMark();
            } else {
                mIvBookmark.setSelected(true);
                mIvBookmark.setImageResource(R.drawable.bookmark);
                bookMark();
            }
        });

        // An empty click listener makes the overlay clickable, so taps on it are consumed instead
        // of reaching the views below.
        mLayoutProgress.setOnClickListener(view -> {
            //null callback
        });

        // Returning false lets the video view's own touch handling continue after the toggle.
        mVideoView.setOnTouchListener((view, motionEvent) -> {
            onPlayPause();
            return false;
        });

        mBtnPlay.setOnClickListener(view -> onPlayPause());

        // Fullscreen is offered only after a MediaPlayer exists; it receives the current and total
        // positions in milliseconds and returns the new position to onActivityResult.
        mBtnVideoFullScreen.setOnClickListener(view -> {
            if (mMediaPlayer != null) {
                isActivityResult = true;
                Intent i = new Intent(mActivity, FullscreenVideoActivity.class);
                i.putExtra("video_links", mVideoLinks);
                i.putExtra("refid", mContentTable.refid);
                i.putExtra("user_refid", mActivity.mUserObject.userRefId);
                i.putExtra("current_duration", mMediaPlayer.getCurrentPosition());
                i.putExtra("max_duration", mMediaPlayer.getDuration());
                startActivityForResult(i, 0);
            }
        });

        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Seek bar units are seconds, so progress 42 seeks to 42,000 ms; the fromUser
                // check skips the timer's own progress updates.
                if (mMediaPlayer != null && fromUser) {
                    mMediaPlayer.seekTo(progress * 1000);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                //null callback
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                //null callback
            }
        });
    }

    /**
     * Sets data.
     */
    private void setData() {
        try {
            mVideoView.setDataSource(mActivity, Uri.parse(""));
        } catch (IOException e) {
            e.printStackTrace();
        }
        // With looping off the completion listener fires, leaving the video in the paused state.
        mVideoView.setLooping(false);

        // Async
        new UnitDataAsyncTask().execute();
    }

    /**
     * Builds the unit list and the scroll hint, which is shown only while the list can still
     * scroll down.
     */
    private void setRecyclerView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(mActivity);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(layoutManager);
        adapter = new VideoBasicArticleAdapter(mActivity, mUnitList);
        mRecyclerView.setAdapter(adapter);

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (!recyclerView.canScrollVertically(1)) {
                    mGiv.setVisibility(View.GONE);
                } else {
                    mGiv.setVisibility(View.VISIBLE);
                }
            }
        });

        if (mRecyclerView != null && mRecyclerView.getLayoutManager() != null) {
            mRecyclerView.getLayoutManager().smoothScrollToPosition(mRecyclerView, null, 0);
            // Scroll state only changes on user scrolls, so the layout listener re-checks after
            // every layout pass, including the first one with items.
            mGlobalLayoutListener = () -> {
                if (mRecyclerView.canScrollVertically(1)) {
                    mGiv.setVisibility(View.VISIBLE);
                } else {
                    mGiv.setVisibility(View.GONE);
                }
            };
            mRecyclerView.getViewTreeObserver().addOnGlobalLayoutListener(mGlobalLayoutListener);
        }

        // Non-YouTube cards show the native player, its controls and a placeholder image until
        // playback starts.
        if (!isYoutube) {
            mFrameYoutubeLayout.setVisibility(View.GONE);
            mVideoView.setVisibility(View.VISIBLE);
            mLayoutMediaController.setVisibility(View.VISIBLE);
            setThumbnailView();
        }
        // Ensures the first tap goes through setVideoView.
        isPrepared = false;
    }

    private void setThumbnailView() {
        mViewThumbnail.setVisibility(View.VISIBLE);
        // The placeholder is loaded with no animation and no disk cache.
        Glide.with(mActivity)
                .load(R.drawable.unit_default_placeholder)
                .apply(new RequestOptions().dontAnimate().diskCacheStrategy(DiskCacheStrategy.NONE))
                .into(mViewThumbnail);
    }

    /**
     * Sets book mark.
     */
    private void setBookMark() {
        // Makes the icon and selected state match the stored flag, which the bookmark click
        // handler relies on to decide the direction of the toggle.
        if (mContentTable.is_bookmark()) {
            mIvBookmark.setSelected(true);
            mIvBookmark.setImageResource(R.drawable.bookmark);
        } else {
            mIvBookmark.setSelected(false);
            mIvBookmark.setImageResource(R.drawable.unbookmark);
        }
    }

    /**
     * Un book mark.
     */
    private void unBookMark() {
        // Both bookmark paths write the same sync status before saving the card.
        mContentTable.set_bookmark(false);
        mContentTable.setBookmark_sync_status("false");
        mContentTable.save();
    }

    /**
     * Book mark.
     */
    private void bookMark() {
        mContentTable.set_bookmark(true);
        mContentTable.setBookmark_sync_status("false");
        mContentTable.save();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_yt_video_basic, container, false);
        // Arguments must have been set through newInstance; the list cast is unchecked.
        mPosition = getArguments().getInt(POSITION);
        mContentTable = (CardsTable) getArguments().getSerializable(ARTICLE);
        mUnitList = (List<UnitsTable>) getArguments().getSerializable(KEYSTORE);

        initView(view);

        clickViews();

        // Bookmark
        if (!mActivity.mEvaluation) {
            mIvBookmark.setVisibility(View.VISIBLE);
            setBookMark();
        }

        // SetData
        setData();
        return view;
    }

    /**
     * Helper method to visible conditions
     */
    private void visibleConditions() {
        // Marks the start of a visible period and arms swipeConditions.
        mStartReadTime = HTUtils.getTimeStamp();
        isSwipe = true;
    }

    /**
     * Helper method to call swipeUnit(position, duration) of UnitActivity
     */
    private void swipeConditions() {
        // Reports elapsed time once per visible period, e.g. start 1000 and end 46000 pass 45000
        // to swipeUnit, in the units HTUtils.getTimeStamp returns.
        if (isSwipe) {
            isSwipe = false;
            long mEndReadTime = HTUtils.getTimeStamp();
            mActivity.swipeUnit(mPosition, (mEndReadTime - mStartReadTime));
            String[] params = new String[]{mActivity.mCourseRefId, mContentTable.getParent(), mContentTable.refid};
            GAHelper.events(mActivity, "video_with_text_close", "user_action", mContentTable.refid, params);
        }
    }

    /**
     * Each call replaces the frame's child with a new player fragment. On success the player is
     * stored on the activity, a fullscreen exit forces portrait, and the video loads only if the
     * page is still visible; on failure a toast explains why.
     */
    private void setYoutubeVideo() {
        mFrameYoutubeLayout.setVisibility(View.VISIBLE);
        youTubePlayerSupportFragment = YouTubePlayerSupportFragment.newInstance();
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.replace(R.id.frameYoutube, youTubePlayerSupportFragment);
        transaction.commit();

        youTubePlayerSupportFragment.initialize(getActivity().getString(R.string.developer_key),
                new YouTubePlayer.OnInitializedListener() {
                    @Override
                    public void onInitializationSuccess(YouTubePlayer.Provider player, final YouTubePlayer youTubePlayer,
                                                        boolean wasRestored) {
                        // A restored player is left as it is.
                        if (!wasRestored) {
                            mActivity.mYTPlayer = youTubePlayer;
                            mActivity.mYTPlayer.setPlayerStyle(YouTubePlayer.PlayerStyle.DEFAULT);
                            mActivity.mYTPlayer.setOnFullscreenListener(new YouTubePlayer.OnFullscreenListener() {
                                @Override
                                public void onFullscreen(boolean b) {
                                    mActivity.isYTFullScreen = b;
                                    if (!b) {
                                        mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                                    }
                                }
                            });

                            if (isVisible() && YoutubeBasicFragment.this.getUserVisibleHint()) {
                                mActivity.mYTPlayer.loadVideo(YOUTUBE_VIDEO_CODE);
                                mActivity.mYTPlayer.play();
                                isPrepared = true;
                            }
                        }
                    }

                    @Override
                    public void onInitializationFailure(YouTubePlayer.Provider player, YouTubeInitializationResult error) {
                        String message = error.toString();
                        // Recoverable errors show a fixed message about the missing service;
                        // others show the error text.
                        if (error.isUserRecoverableError()) {
                            HTUtils.showToastMessage(mActivity, getResources().getString(R.string.err_service_missing_yt));
                        } else {
                            HTUtils.showToastMessage(mActivity, message);
                        }
                    }
                });
    }

    @Override
    public void onDestroyView() {
        // The listener is removed before the view goes away, and the handler is cleared so the
        // progress loop stops updating detached views.
        if (mRecyclerView != null && mGlobalLayoutListener != null) {
            mRecyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(mGlobalLayoutListener);
            mGlobalLayoutListener = null;
        }
        super.onDestroyView();
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Async task
     */
    private class UnitDataAsyncTask extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            mLayoutProgress.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... params) {
            // Runs on a worker thread and only reads the card, setting isYoutube and the video id
            // that onPostExecute relies on.
            mVideoLinks = mContentTable.getVideo();
            if (mVideoLinks != null && mVideoLinks.length() > 0 && HTUtils.isYoutubeUrl(mVideoLinks)) {
                isYoutube = true;
                YOUTUBE_VIDEO_CODE = HTUtils.getYouTubeVideoIdFromUrl(mVideoLinks);
            }
            mArticleTitle = mContentTable.getTitle();
            return null;
        }

        @Override
        protected void onPostExecute(String feed) {
            if (mArticleTitle != null && mArticleTitle.length() != 0) {
                mTvVideoTitle.setText(mArticleTitle);
            }
            mLayoutProgress.setVisibility(View.GONE);

            // SetRecyclerView
            setRecyclerView();

            // A page that is already visible starts YouTube here, because its visibility hint may
            // have come before the data was ready.
            if (isVisible() && YoutubeBasicFragment.this.getUserVisibleHint() && isYoutube) {
                setVideoView();
            }
            checkRTL();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Stops the progress loop and shows the position returned by the fullscreen screen, in
        // seconds on the seek bar.
        if (data != null) {
            mHandler.removeCallbacksAndMessages(null);
            mDuration = data.getIntExtra("current_duration", 0);
            mTvCurrenTime.setText(HTUtils.getReadableTime(mDuration));
            mSeekBar.setProgress(mDuration / 1000);
        }
        // Forces the next tap to prepare again, which seeks to the returned mDuration.
        isPrepared = false;
    }
}
