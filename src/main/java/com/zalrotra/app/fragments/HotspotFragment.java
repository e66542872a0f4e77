/*
 * Shows one hotspot card inside a UnitActivity pager: a background image or GIF with tappable
 * circles drawn over it, an optional audio track and a bookmark toggle. onCreateView reads the
 * arguments built by newInstance and starts HotspotDataAsyncTask, which pulls images, title and
 * audio link from the card. Its onPostExecute then reads the image size, starts a one-second audio
 * progress loop and loads the picture. Once the bitmap is laid out, the global layout listener
 * turns each UnitsTable JSON record into a HotSpotObject in image pixels, and a gesture detector
 * maps taps to popup text by list index. Assets that are not on disk are queued with
 * DownloadService, whose onComplete callback re-runs audio or image setup, while the visibility
 * callbacks pause audio, stop the local StreamServer and report reading time to the activity.
 */
package com.zalrotra.app.fragments;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.view.ViewCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.davemorrissey.labs.subscaleview.ImageSource;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.zalrotra.app.HTApplication;
import com.zalrotra.app.R;
import com.zalrotra.app.activities.UnitActivity;
import com.zalrotra.app.analytics.GAHelper;
import com.zalrotra.app.dbmodels.CardsTable;
import com.zalrotra.app.dbmodels.DownloadObjectTable;
import com.zalrotra.app.dbmodels.UnitsTable;
import com.zalrotra.app.listeners.DownloadAssetsServiceListener;
import com.zalrotra.app.objects.HotSpotObject;
import com.zalrotra.app.server.StreamServer;
import com.zalrotra.app.utils.DownloadService;
import com.zalrotra.app.utils.HTUtils;
import com.zalrotra.app.views.HotSpotView;
import com.mikhaellopez.circularprogressbar.CircularProgressBar;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.map.ObjectMapper;

import timber.log.Timber;

/**
 * Implements DownloadAssetsServiceListener so that the audio and image downloads it queues with
 * itself as listener call back into onComplete.
 */
public class HotspotFragment extends BaseUnitFragment implements DownloadAssetsServiceListener {
    private CardsTable mContentTable;
    private TextView mTvTitle;
    private String mTitle;
    private ImageView mGifView;
    private HotSpotView mHotSpotView;
    /**
     * One record per hotspot: getData holds the JSON for the circle, getTitle its label and
     * getContent its popup text.
     */
    private List<UnitsTable> mUnitList;
    /**
     * Kept parallel with mPopupList: the popup text at index i belongs to the hotspot at index i.
     * Both lists are created in doInBackground and refilled by setHotspot.
     */
    private List<HotSpotObject> mHotSpotObjectList;
    private RelativeLayout mLayoutProgress, mLayoutRelative;
    private FloatingActionButton mFabAudio;
    /**
     * Any previous instance is released through releaseMediaPlayer before a new player is
     * assigned.
     */
    private MediaPlayer mMediaPlayer;
    /**
     * Remote audio URL from the card. When it is null or empty the audio button is hidden and
     * setAudio returns at once.
     */
    private String mAudioLinks;
    private File mAudioFile;
    /**
     * Serves mAudioFile to the player through the application's stream URL. It is created lazily
     * by startStreamServer and dropped on pause and when the page is hidden.
     */
    private StreamServer mStreamServer;
    private ViewTreeObserver.OnGlobalLayoutListener mGlobalLayoutListener;
    private CircularProgressBar mCpbAudio;
    private ProgressBar mPbAudio;
    /**
     * isPrepared means the current player can start; isCompleted pins the progress ring at 100
     * until the next play or pause; isPaused starts true and mirrors the button state; isVisible
     * marks a timed reading period between visibleConditions and swipeConditions.
     */
    private boolean isPrepared = false, isCompleted = false, isPaused = true, isVisible = false;
    private List<String> mPopupList;
    private int mPosition;
    private UnitActivity mActivity;
    /**
     * Image list of the card. Only index 0 is displayed, but setImageDimensions queues a download
     * for every entry.
     */
    private String[] mBannerImages = null;
    /**
     * isDownloadListener is true while the image downloads queued by setImageDimensions are
     * pending, and it suppresses the error toast in setImage. isShowAlert remembers a failed load
     * so that setUserVisibleHint retries once the page is shown.
     */
    private boolean isDownloadListener = false, isShowAlert = false;
    /**
     * Captured in onPause so that onResume only restarts audio that was actually playing.
     */
    private boolean isPlayingBeforePause = false;
    private long mStartReadTime = 0;
    /**
     * Image size divided by 100, which is the number of pixels per percent. Both stay 0 until
     * known, and setImage does not load a local image while either is 0.
     */
    private double mImageWidth, mImageHeight;

    private ImageView mIvBookmark;
    private final String TAG = HotspotFragment.class.getSimpleName();

    /**
     * Drives the audio progress loop. Its callbacks are cleared before the data task is rerun and
     * again in onDestroyView.
     */
    private Handler mHandler = new Handler();
    private static final String POSITION = "position";
    private static final String HOTSPOT = "hotspot";
    private static final String KEYSTORE = "keystore";

    public HotspotFragment() {
        // Required empty public constructor
    }

    /**
     * The list is cast to Serializable for the Bundle, so a List implementation that is not
     * Serializable fails here with ClassCastException.
     */
    public static HotspotFragment newInstance(int position, CardsTable table, List<UnitsTable> keystore) {
        HotspotFragment mFragment = new HotspotFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(POSITION, position);
        bundle.putSerializable(HOTSPOT, table);
        bundle.putSerializable(KEYSTORE, (Serializable) keystore);
        mFragment.setArguments(bundle);
        return mFragment;
    }


    /**
     * Persists the bookmark on the card row, saving the sync status string "false" along with the
     * flag. unBookMark does the same with the flag cleared.
     */
    private void bookMark() {
        mContentTable.set_bookmark(true);
        mContentTable.setBookmark_sync_status("false");
        mContentTable.save();
    }

    /**
     * Mirrors the whole layout for right-to-left locales by rotating it 180 degrees around the Y
     * axis. It only ever sets the rotation, and it runs on every resume and after the data loads.
     */
    private void checkRTL() {
        if (ViewCompat.getLayoutDirection(mLayoutRelative) == ViewCompat.LAYOUT_DIRECTION_RTL) {
            mLayoutRelative.setRotationY(180);
        }
    }

    private void clickViews() {
        // The selected state of the icon is the toggle state: each tap flips it, swaps the
        // drawable and saves the matching flag.
        mIvBookmark.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mIvBookmark.isSelected()) {
                    mIvBookmark.setSelected(false);
                    mIvBookmark.setImageResource(R.drawable.unbookmark);
                    unBookMark();
                } else {
                    mIvBookmark.setSelected(true);
                    mIvBookmark.setImageResource(R.drawable.bookmark);
                    bookMark();
                }
            }
        });

        mLayoutProgress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Consumes taps on the progress overlay
            }
        });
        mFabAudio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps are ignored while the spinner is visible, that is, while audio is
                // downloading or buffering.
                if (mPbAudio.getVisibility() == View.GONE) {
                    // An unprepared player (never set up, or released) goes through setAudio,
                    // which picks a local or remote source and asks it to play.
                    if (!isPrepared) {
                        setAudio(true, false);
                    } else {
                        if (isPaused) {
                            isPaused = false;
                            // The stream server is stopped on pause and whenever the page is
                            // hidden, so it has to be restarted before a locally stored file can
                            // be played again.
                            if (mAudioFile != null && mAudioFile.exists()) startStreamServer();
                            resumePlayback(true);
                        } else {
                            isPaused = true;
                            resumePlayback(false);
                        }
                    }
                }
            }
        });

    }

    /**
     * Hides the loading overlay and records the failure in isShowAlert so the load is retried when
     * the page becomes visible. The toast only appears if the page is the one on screen now.
     */
    private void errorImage() {
        mLayoutProgress.setVisibility(View.GONE);
        isShowAlert = true;
        if (getUserVisibleHint()) {
            showAlert();
        }
    }

    private void initViews(View view) {
        mIvBookmark = view.findViewById(R.id.ivBookmark);
        mTvTitle = view.findViewById(com.zalrotra.gfi.R.id.tvTitle);
        mGifView = view.findViewById(R.id.ivGif);
        mHotSpotView = view.findViewById(R.id.vHotSpot);
        mLayoutProgress = view.findViewById(com.zalrotra.gfi.R.id.layoutProgressbar);
        mLayoutRelative = view.findViewById(com.zalrotra.gfi.R.id.layoutRelative);
        mFabAudio = view.findViewById(R.id.fabAudio);
        mCpbAudio = view.findViewById(R.id.cpbAudio);
        mPbAudio = view.findViewById(R.id.pbAudio);
        // Tints the indeterminate spinner white, but only when it has a drawable to tint.
        if (mPbAudio.getIndeterminateDrawable() != null) {
            mPbAudio.getIndeterminateDrawable().setColorFilter(getResources().getColor(android.R.color.white), PorterDuff.Mode.SRC_IN);
        }
    }

    /**
     * Plays the downloaded file through the local StreamServer URL held by the application.
     * prepare() is synchronous, so the player is ready when the call returns. An IOException from
     * setDataSource or prepare is printed and ends the method.
     */
    private void playAudioFromStream(boolean isPlay) {
        try {
            releaseMediaPlayer();
            mMediaPlayer = new MediaPlayer();
            mMediaPlayer.setDataSource(HTApplication.getAppContext().getStreamUrl());
            mMediaPlayer.prepare();

            mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    isPrepared = true;
                    if (isPlay) {
                        resumePlayback(true);
                    }
                }
            });
            // Marking the track paused and completed makes the progress loop show 100, and the
            // next resumePlayback clears isCompleted again.
            mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    isPaused = true;
                    isCompleted = true;
                    mFabAudio.setImageResource(R.drawable.ic_media_play);
                }
            });
            // Returning true tells MediaPlayer the error is handled, so the completion listener is
            // not called after it. The UI only switches to the paused state.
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

    /**
     * With isPlay true, starts the player, keeps the screen on and shows the pause icon; with
     * false, pauses, clears keep-screen-on and shows the play icon. It does nothing when there is
     * no player. A start request on a player that is already playing returns before any flag
     * changes. Exceptions from an unusable player are logged and leave the UI as it was.
     */
    private void resumePlayback(boolean isPlay) {
        try {
            if (mMediaPlayer != null) {
                isCompleted = false;
                if (isPlay) {
                    if (mMediaPlayer.isPlaying()) {
                        return;
                    }
                    mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                    isPaused = false;
                    mMediaPlayer.start();
                    mPbAudio.setVisibility(View.GONE);
                    mFabAudio.setImageResource(R.drawable.ic_media_pause);
                } else {
                    if (mMediaPlayer.isPlaying()) {
                        mMediaPlayer.pause();
                    }
                    isPaused = true;
                    mPbAudio.setVisibility(View.GONE);
                    mActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                    mFabAudio.setImageResource(R.drawable.ic_media_play);
                }
            }
        } catch (Exception e) {
            Timber.e(e, "Playback state change failed");
        }
    }

    /**
     * Clearing isPrepared sends the next button tap back through setAudio so a new player is
     * built.
     */
    private void releaseMediaPlayer() {
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        isPrepared = false;
    }

    /**
     * Chooses the audio source. If the local file exists, it plays through the stream server. If
     * not, and the activity's fetch mode is empty or "download" and this is not a download
     * callback, it queues a download and returns. In every other case it streams the remote URL.
     * For example, with mode "download", no file and isDownload false, the download is queued;
     * onComplete later calls setAudio(true, true), which plays the file if it now exists and
     * otherwise streams, with no second download.
     */
    private void setAudio(boolean isPlay, boolean isDownload) {

        if (mAudioLinks == null || mAudioLinks.isEmpty()) {
            return;
        }
        String extension = HTUtils.getAudioExtension(mAudioLinks);
        String storagePath = HTUtils.getAudioStoragePath(mContentTable.refid, extension);
        if (storagePath == null) {
            return;
        }
        mAudioFile = new File(storagePath);

        if (mAudioFile.exists()) {
            startStreamServer();
            if (mStreamServer != null) {
                playAudioFromStream(isPlay);
            }
        } else {
            // The spinner replaces the button icon while waiting. The progress loop or
            // resumePlayback(true) hides it again.
            mPbAudio.setVisibility(View.VISIBLE);
            mFabAudio.setImageResource(0);
            if (mActivity != null) {
                if ((mActivity.mCourseAvFetch == null || mActivity.mCourseAvFetch.length() == 0 || mActivity.mCourseAvFetch.equalsIgnoreCase("download")) && !isDownload) {
                    // Reuses the row stored under this refid and type "audio" when there is one,
                    // so a repeated request updates that row and does not add another.
                    DownloadObjectTable utilityTable = DownloadObjectTable.getDownloadObject(mContentTable.refid, "audio");
                    if (utilityTable == null) {
                        utilityTable = new DownloadObjectTable();
                    }
                    utilityTable.refId = mContentTable.refid;
                    utilityTable.name = mContentTable.refid;
                    utilityTable.objectType = "audio";
                    utilityTable.url = mAudioLinks;
                    utilityTable.courseRefId = mActivity.mCourseRefId;
                    utilityTable.parentRefId = mContentTable.getParent();
                    utilityTable.timeStamp = HTUtils.getTimeStamp();
                    utilityTable.isDownloaded = false;
                    utilityTable.extension = extension;
                    utilityTable.save();
                    // Passing this as listener routes completion back to onComplete, which calls
                    // setAudio with isDownload true.
                    DownloadService.getInstance().download(utilityTable, false, mActivity.mUserObject, this);
                    return;
                }
            }
            try {
                HTUtils.getGlideUrl(mAudioLinks, mActivity.mUserObject);
                releaseMediaPlayer();
                mMediaPlayer = new MediaPlayer();
                // The query string from getAQ is appended directly to the remote audio URL.
                mMediaPlayer.setDataSource(mAudioLinks + HTUtils.getAQ(mActivity, mActivity.mUserObject));
                // prepareAsync returns at once. isPrepared becomes true only in onPrepared, which
                // also starts playback when isPlay was requested.
                mMediaPlayer.prepareAsync();

                mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        isPrepared = true;
                        if (isPlay) {
                            resumePlayback(true);
                        }
                    }
                });
                mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        isPaused = true;
                        isCompleted = true;
                        mFabAudio.setImageResource(R.drawable.ic_media_play);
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

    /**
     * Makes the icon and its selected state match the saved flag, so the first toggle flips the
     * right way.
     */
    private void setBookMark() {
        if (mContentTable.is_bookmark()) {
            mIvBookmark.setSelected(true);
            mIvBookmark.setImageResource(R.drawable.bookmark);
        } else {
            mIvBookmark.setSelected(false);
            mIvBookmark.setImageResource(R.drawable.unbookmark);
        }
    }

    private void setGestureDetector() {
        // onSingleTapConfirmed waits until a tap cannot become a double tap, so gestures used for
        // zooming the image do not open popups.
        final GestureDetector gestureDetector = new GestureDetector(mActivity, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // Converts view coordinates into source-image pixels, the same space that
                // setHotspot puts the circle centres in. The result is null while no image is
                // ready, and then nothing is hit.
                PointF sCoord = mHotSpotView.viewToSourceCoord(e.getX(), e.getY());
                if (sCoord != null) {
                    int i = 0;
                    for (HotSpotObject objects : mHotSpotObjectList) {
                        // A tap counts as a hit when its squared distance to the centre is at most
                        // 4·rad², that is, within twice the radius. For example, with rad 20 and
                        // centre (300, 200), a tap at (330, 220) gives 900 + 400 = 1300 ≤ 1600,
                        // which is a hit. The first match in list order wins.
                        if (((double) sCoord.x - objects.getLeft()) * ((double) sCoord.x - objects.getLeft()) +
                                ((double) sCoord.y - objects.getTop()) * ((double) sCoord.y - objects.getTop()) <=
                                objects.getRad() * objects.getRad() * 4.0) {
                            // The loop counter i is the shared index into mPopupList.
                            showPopup(mPopupList.get(i));
                            return true;
                        }
                        i++;
                    }
                }
                return true;
            }
        });

        mHotSpotView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return gestureDetector.onTouchEvent(event);
            }
        });
    }

    /**
     * Runs on every global layout pass, so both lists are cleared first to avoid duplicates.
     * Stored left and top are percentages of the image; multiplying them by the per-percent size
     * gives pixels. For a 1200×800 bitmap the sizes are 12 and 8, so left 25 and top 50 become
     * (300, 400). A record whose JSON fails to parse throws before either add and is skipped in
     * both lists, which keeps their indexes aligned.
     */
    private void setHotspot(double mWidth, double mHeight) {

        ObjectMapper objectMapper = new ObjectMapper();
        String data;
        mHotSpotObjectList.clear();
        mPopupList.clear();
        for (UnitsTable table : mUnitList) {
            data = table.getData();
            try {
                HotSpotObject object = objectMapper.readValue(data, HotSpotObject.class);
                object.setLeft((float) (object.getLeft() * mWidth));
                object.setTop((float) (object.getTop() * mHeight));
                // Scales the stored alpha value by 100 before it is passed to the view.
                object.setAlpha(object.getAlpha() * 100.0);
                object.setTextColor(object.getTextColor());
                // A missing or non-positive radius falls back to 20 source pixels.
                if (object.getRad() <= 0) {
                    object.setRad(20.0);
                }
                object.setBg(object.getBg());
                object.setRad(object.getRad());
                final String popupText = table.getContent();
                object.setLabel(table.getTitle());
                String popupMessage = "";
                if (popupText != null && popupText.length() > 0) {
                    // Only the text before the first "__,__" separator is shown in the popup. With
                    // no content the popup message is empty.
                    String[] remaining = popupText.split("__,__");
                    if (remaining.length > 0) {
                        popupMessage = remaining[0];
                    }
                }
                mPopupList.add(popupMessage);
                mHotSpotObjectList.add(object);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Hands the circles to the view and rebuilds the tap detector so that it reads the
        // refreshed lists.
        mHotSpotView.setCircle(mHotSpotObjectList);
        setGestureDetector();

    }

    /**
     * Loads the first banner entry. A still image is read from disk into the zoomable hotspot
     * view. A GIF goes to the plain image view, from disk if present and otherwise from the
     * network while a copy downloads. The overlay is hidden at the end of every path that reaches
     * it, including those that load nothing.
     */
    private void setImage() {
        if (mActivity == null) {
            return;
        }

        if (mBannerImages != null && mBannerImages.length != 0) {
            String storagePath;
            if (HTApplication.getInstance().mImageUrlValidator.validate(mBannerImages[0])) {
                String extension = HTUtils.getImageExtension(mBannerImages[0]);
                storagePath = HTUtils.getImageStoragePath(mContentTable.refid + "_0", extension);
                if (storagePath != null) {
                    File mImageFile = new File(storagePath);

                    if (mImageFile.exists()) {
                        // Needs the sizes from setImageDimensions. While they are 0 nothing is
                        // loaded here, and a later onComplete call retries.
                        if (mImageWidth != 0 && mImageHeight != 0) {
                            mLayoutProgress.setVisibility(View.GONE);
                            if (storagePath != null && isAdded()) {
                                mHotSpotView.setVisibility(View.VISIBLE);
                                // The file is already local, so Glide is told not to cache it on
                                // disk.
                                Glide.with(this)
                                        .asBitmap()
                                        .load(mImageFile)
                                        .apply(new RequestOptions()
                                                .placeholder(R.drawable.unit_default_placeholder)
                                                .diskCacheStrategy(DiskCacheStrategy.NONE))
                                        .into(new SimpleTarget<Bitmap>() {
                                            @Override
                                            public void onResourceReady(@NonNull Bitmap bitmap, Transition<? super Bitmap> transition) {
                                                // The isImageLoaded guard stops repeated calls, such
                                                // as one per finished download, from replacing an
                                                // image already shown. The sizes are recomputed from
                                                // the decoded bitmap so that hotspot pixels match
                                                // what the view displays.
                                                if (!mHotSpotView.isImageLoaded()) {
                                                    mImageWidth = (double) bitmap.getWidth() / 100;
                                                    mImageHeight = (double) bitmap.getHeight() / 100;
                                                    mHotSpotView.setImage(ImageSource.bitmap(bitmap));
                                                    mHotSpotView.setMaxScale(4);
                                                    // Hotspots are built only after the view has laid
                                                    // out with the image. The listener is removed in
                                                    // onDestroyView.
                                                    mGlobalLayoutListener = new MyGlobalListenerClass();
                                                    mHotSpotView.getViewTreeObserver().addOnGlobalLayoutListener(mGlobalLayoutListener);
                                                }
                                            }

                                            @Override
                                            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                                                super.onLoadFailed(errorDrawable);
                                                mLayoutProgress.setVisibility(View.GONE);
                                                isShowAlert = true;
                                                if (getUserVisibleHint()) {
                                                    showAlert();
                                                }
                                            }
                                        });
                            }
                        }
                    } else {
                        // While the downloads queued by setImageDimensions are pending, the
                        // missing file is expected and no error is shown.
                        if (!isDownloadListener) {
                            errorImage();
                        }
                    }
                } else {
                    if (!isDownloadListener) {
                        errorImage();
                    }
                }
            } else {
                if (HTApplication.getInstance().mGIFUrlValidator.validate(mBannerImages[0])) {
                    String extension = HTUtils.getGifExtension(mBannerImages[0]);
                    storagePath = HTUtils.getGIFStoragePath(mContentTable.refid + "_0", extension);
                    if (storagePath != null) {
                        File file = new File(storagePath);
                        mHotSpotView.setVisibility(View.GONE);
                        mGifView.setVisibility(View.VISIBLE);

                        if (file.exists()) {
                            Glide.with(mActivity)
                                    .asGif()
                                    .load(file)
                                    .apply(new RequestOptions()
                                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                                            .placeholder(R.drawable.unit_default_placeholder))
                                    .into(mGifView);
                        } else {
                            // The remote GIF is shown at once with Glide's resource cache, while a
                            // copy is queued for later offline use. The null listener means this
                            // download never reaches onComplete.
                            GlideUrl url = HTUtils.getGlideUrl(mBannerImages[0], mActivity.mUserObject);

                            Glide.with(this)
                                    .asGif()
                                    .load(url)
                                    .apply(new RequestOptions()
                                            .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                                            .placeholder(R.drawable.unit_default_placeholder))
                                    .into(mGifView);
                            if (HTApplication.getInstance().mGIFUrlValidator.validate(mBannerImages[0])) {
                                DownloadObjectTable gifUtilityTable = DownloadObjectTable.getDownloadObject(mContentTable.refid + "_0", "gif");
                                if (gifUtilityTable == null) {
                                    gifUtilityTable = new DownloadObjectTable();
                                }
                                gifUtilityTable.objectType = "gif";
                                gifUtilityTable.name = mContentTable.refid + "_0";
                                gifUtilityTable.url = mBannerImages[0];
                                gifUtilityTable.refId = mContentTable.refid;
                                gifUtilityTable.parentRefId = mContentTable.getParent();
                                gifUtilityTable.courseRefId = mContentTable.getProgram_id();
                                gifUtilityTable.timeStamp = HTUtils.getTimeStamp();
                                gifUtilityTable.isDownloaded = false;
                                gifUtilityTable.extension = extension;
                                gifUtilityTable.save();
                                DownloadService.getInstance().download(gifUtilityTable, false, mActivity.mUserObject, null);
                            }
                        }
                    }
                }
            }
        }
        mLayoutProgress.setVisibility(View.GONE);
    }

    /**
     * Reads only the image bounds, so no pixels are allocated, and stores the pixels per percent:
     * a 1200×800 file gives 12.0 and 8.0. If the file is missing, it queues every banner entry
     * once, with isDownloadListener guarding against requeueing. Any exception is logged at debug
     * level and swallowed.
     */
    private void setImageDimensions() {
        try {
            if (mBannerImages == null || mBannerImages.length == 0) {
                return;
            }

            String extension = HTUtils.getImageExtension(mBannerImages[0]);
            String storagePath = HTUtils.getImageStoragePath(mContentTable.refid + "_0", extension);
            if (storagePath == null) {
                return;
            }

            File mImageFile = new File(storagePath);

            if (mImageFile.exists()) {
                // Read only the bounds to get the image size
                BitmapFactory.Options bmOptions = new BitmapFactory.Options();
                bmOptions.inJustDecodeBounds = true;
                String path = HTUtils.getImageStoragePath(mContentTable.refid + "_0", extension);
                BitmapFactory.decodeFile(path, bmOptions);
                int photoH = bmOptions.outHeight;
                int photoW = bmOptions.outWidth;
                mImageWidth = (double) photoW / 100;
                mImageHeight = (double) photoH / 100;
            } else {
                if (!isDownloadListener) {
                    isDownloadListener = true;
                    // Each entry is saved under refid plus "_" plus its index. Index 0 gives the
                    // "_0" name that setImage and this method look for on disk.
                    for (int i = 0; i < mBannerImages.length; i++) {
                        DownloadObjectTable downloadObject = null;
                        if (HTApplication.getAppContext().mImageUrlValidator.validate(mBannerImages[i])) {
                            String imageExtension = HTUtils.getImageExtension(mBannerImages[i]);
                            downloadObject = DownloadObjectTable.getDownloadObject(mContentTable.refid + "_" + i, "image");
                            if (downloadObject == null) {
                                downloadObject = new DownloadObjectTable();
                            }
                            downloadObject.refId = mContentTable.refid;
                            downloadObject.name = mContentTable.refid + "_" + i;
                            downloadObject.objectType = "image";
                            downloadObject.url = mBannerImages[i];
                            downloadObject.courseRefId = mActivity.mCourseRefId;
                            downloadObject.parentRefId = mContentTable.getParent();
                            downloadObject.timeStamp = HTUtils.getTimeStamp();
                            downloadObject.isDownloaded = false;
                            downloadObject.extension = imageExtension;
                            downloadObject.save();
                            // Every queued download reports to onComplete, which rereads the sizes
                            // and retries setImage.
                            DownloadService.getInstance().download(downloadObject, false, mActivity.mUserObject, this);
                        } else if (HTApplication.getAppContext().mGIFUrlValidator.validate(mBannerImages[i])) {
                            String imageExtension = HTUtils.getGifExtension(mBannerImages[i]);
                            downloadObject = DownloadObjectTable.getDownloadObject(mContentTable.refid + "_" + i, "gif");
                            if (downloadObject == null) {
                                downloadObject = new DownloadObjectTable();
                            }
                            downloadObject.refId = mContentTable.refid;
                            downloadObject.name = mContentTable.refid + "_" + i;
                            downloadObject.objectType = "gif";
                            downloadObject.url = mBannerImages[i];
                            downloadObject.courseRefId = mActivity.mCourseRefId;
                            downloadObject.parentRefId = mContentTable.getParent();
                            downloadObject.timeStamp = HTUtils.getTimeStamp();
                            downloadObject.isDownloaded = false;
                            downloadObject.extension = imageExtension;
                            downloadObject.save();
                            DownloadService.getInstance().download(downloadObject, false, mActivity.mUserObject, this);
                        }
                    }
                }
            }
        } catch (Exception e) {
            Timber.d(e.toString());
        }
    }

    /**
     * Fetches the host activity again if onAttach has not set it, and only shows the toast while
     * the fragment is attached.
     */
    private void showAlert() {
        if (mActivity == null) {
            mActivity = (UnitActivity) getActivity();
        }
        if (getActivity() != null) {
            HTUtils.showToastMessage(mActivity, mActivity.getResources().getString(R.string.err_hotspot));
        }
    }

    /**
     * Builds a dialog from a custom layout with a fixed hotspot title and the given text. Its OK
     * button closes the dialog. Nothing is shown when there is no activity.
     */
    private void showPopup(String message) {
        if (mActivity == null) {
            return;
        }
        AlertDialog.Builder mBuilder = new AlertDialog.Builder(mActivity);
        View mView = mActivity.getLayoutInflater().inflate(R.layout.layout_band_popup, null);
        mBuilder.setView(mView);
        final AlertDialog mAlertDialog = mBuilder.create();
        TextView mPopUpTitle = mView.findViewById(R.id.popupTitle);
        TextView mPopupText = mView.findViewById(R.id.popupMsg);
        Button mBtnOk = mView.findViewById(R.id.okBtn);
        mPopUpTitle.setText(mActivity.getResources().getString(R.string.hotspot_title));

        mPopupText.setText(message);
        mBtnOk.setOnClickListener(view -> mAlertDialog.dismiss());
        mAlertDialog.show();
    }

    /**
     * Does nothing if a server already exists. A constructor failure is logged and leaves the
     * field null, and setAudio then skips local playback.
     */
    private void startStreamServer() {
        if (mStreamServer == null) {
            try {
                mStreamServer = new StreamServer(mAudioFile, mAudioLinks, mActivity.mUserObject.getUserRefId());
            } catch (IOException e) {
                Timber.e(e, "Stream server failed to start");
            }
        }
    }

    private void stopStreamServer() {
        if (mStreamServer != null) {
            mStreamServer.stop();
            mStreamServer = null;
        }
    }

    /**
     * Reports reading time once per visible period: isVisible is cleared first, so a second hide
     * reports nothing. The elapsed value is now minus the start, in getTimeStamp units; a start of
     * 1000 and a now of 6000 report 5000.
     */
    private void swipeConditions() {
        if (isVisible) {
            isVisible = false;
            long mCurrentTime = HTUtils.getTimeStamp();
            mActivity.swipeUnit(mPosition, mCurrentTime - mStartReadTime);
            GAHelper.events(mActivity, "hotspot_close", "user_action", mContentTable.refid, new String[]{mActivity.mCourseRefId, mContentTable.getParent(), mContentTable.refid});
        }
    }

    private void unBookMark() {
        mContentTable.set_bookmark(false);
        mContentTable.setBookmark_sync_status("false");
        mContentTable.save();
    }

    private void visibleConditions() {
        // Starts the reading timer and opens the period that swipeConditions closes and reports.
        mStartReadTime = HTUtils.getTimeStamp();
        isVisible = true;
    }

    /**
     * The fragment only works inside UnitActivity. Any other host turns the cast failure into a
     * ClassCastException that names the activity class.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            mActivity = (UnitActivity) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(((Activity) context).getLocalClassName() + " must implement");
        }
    }

    /**
     * Called once per finished download that listed this fragment. Audio goes back through
     * setAudio with isDownload true so it is not requeued. Any other type rereads the sizes,
     * clears the pending flag so later missing files report errors, and reloads the image; the
     * isImageLoaded check stops a second load.
     */
    @Override
    public void onComplete(DownloadObjectTable utilityTable) {
        if (utilityTable.objectType != null && utilityTable.objectType.length() != 0 && utilityTable.objectType.equalsIgnoreCase("audio")) {
            setAudio(true, true);
        } else {
            setImageDimensions();
            isDownloadListener = false;
            setImage();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_hotspot, container, false);

        // Arguments are read here, so the fragment must be created through newInstance.
        // getArguments() is null otherwise.
        mPosition = getArguments().getInt(POSITION);
        mContentTable = (CardsTable) getArguments().getSerializable(HOTSPOT);
        mUnitList = (List<UnitsTable>) getArguments().getSerializable(KEYSTORE);

        initViews(view);
        clickViews();
        // The bookmark icon is made visible only outside evaluation mode.
        if (!mActivity.mEvaluation) {
            mIvBookmark.setVisibility(View.VISIBLE);
            setBookMark();
        }
        // Heavy setup runs in HotspotDataAsyncTask; this method only wires the views.
        new HotspotDataAsyncTask().execute();
        return view;
    }

    @Override
    public void onDestroyView() {
        // Removing the listener stops setHotspot from running against a view that is being torn
        // down.
        if (mHotSpotView != null && mGlobalLayoutListener != null) {
            mHotSpotView.getViewTreeObserver().removeOnGlobalLayoutListener(mGlobalLayoutListener);
            mGlobalLayoutListener = null;
        }
        super.onDestroyView();
        // Stops the one-second progress loop before the player it polls is released.
        mHandler.removeCallbacksAndMessages(null);
        releaseMediaPlayer();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Only the page the user sees records whether audio was playing. The stream server is
        // stopped for every page regardless.
        if (getUserVisibleHint()) {
            if (isVisible()) {
                isPlayingBeforePause = !isPaused;
                resumePlayback(false);
            }
        }
        stopStreamServer();
        GAHelper.events(mActivity, "activity_pause", "user_action", TAG, null);
    }

    @Override
    public void onResume() {
        super.onResume();
        checkRTL();
        if (isVisible()) {
            if (getUserVisibleHint()) {
                if (mContentTable != null) {
                    // Reading time and the activity's visibleHotspot are only started when the
                    // activity's isActiveToPosition flag allows it.
                    if (mActivity.isActiveToPosition) {
                        visibleConditions();
                        mActivity.visibleHotspot(mPosition);
                    }
                }
            }
        }
        // Read and clear the flag so that one pause and resume pair restarts audio at most once.
        boolean wasPlaying = isPlayingBeforePause;
        isPlayingBeforePause = false;
        if (isVisible()) {
            if (getUserVisibleHint()) {
                if (wasPlaying) {
                    // The server is restarted only when an audio link and file path are known.
                    // resumePlayback does nothing if there is no player.
                    if (mAudioLinks != null && !mAudioLinks.isEmpty() && mAudioFile != null) {
                        startStreamServer();
                    }
                    resumePlayback(true);
                }
            }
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

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisible() && isVisibleToUser) {
            try {
                GAHelper.events(mActivity, "hotspot_open", "user_action", mContentTable.refid, new String[]{mActivity.mCourseRefId, mContentTable.getParent(), mContentTable.refid});
                if (isShowAlert) {
                    isShowAlert = false;
                    // Removes the running progress loop first, because onPostExecute posts a new
                    // one and two loops would otherwise run together.
                    mHandler.removeCallbacksAndMessages(null);
                    new HotspotDataAsyncTask().execute();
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
                if (mActivity.isActiveToPosition) {
                    swipeConditions();
                } else {
                    mActivity.isActiveToPosition = Boolean.TRUE;
                }
            }
        }
    }

    /**
     * doInBackground only reads card fields and creates fresh lists. onPreExecute and
     * onPostExecute run on the UI thread and do all the view work, showing and then hiding the
     * overlay.
     */
    private class HotspotDataAsyncTask extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... voids) {
            if (mContentTable.getImages() != null && mContentTable.getImages().length() > 0) {
                // The card stores its images joined by "__,__". With no images mBannerImages stays
                // null, and both image methods return without action.
                mBannerImages = mContentTable.getImages().split("__,__");
            }
            mTitle = mContentTable.getTitle();
            mAudioLinks = mContentTable.getAudio();
            // New lists replace the old ones on each run, so setHotspot always fills the current
            // pair.
            mPopupList = new ArrayList<String>();
            mHotSpotObjectList = new ArrayList<HotSpotObject>();
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            if (mBannerImages != null && mBannerImages.length != 0) {
                setImageDimensions();
            }
            if (mTitle == null || mTitle.length() == 0) {
                mTvTitle.setVisibility(View.GONE);
            } else {
                mTvTitle.setText(mTitle);
                mTvTitle.setVisibility(View.VISIBLE);
            }

            if (mAudioLinks == null || mAudioLinks.isEmpty()) {
                mFabAudio.hide();
                mCpbAudio.setVisibility(View.GONE);
            } else {
                mFabAudio.show();
                mCpbAudio.setVisibility(View.VISIBLE);
            }

            // The progress loop's first tick runs immediately, and each tick reposts itself on
            // mHandler after 1000 ms until the callbacks are removed. While playing, it shows the
            // percent; the integer product is divided before the float conversion, so 15000 of
            // 60000 ms gives 1500000 / 60000 = 25. When paused, it shows the play icon. Otherwise
            // it is buffering and the spinner shows.
            if (!mActivity.isFinishing()) {
                if (mAudioLinks != null && !mAudioLinks.isEmpty()) {
                    // Updates the audio progress once a second
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                if (mMediaPlayer != null) {
                                    if (!isCompleted) {
                                        if (mMediaPlayer.isPlaying()) {
                                            float per = mMediaPlayer.getCurrentPosition() * 100 / mMediaPlayer.getDuration();
                                            mCpbAudio.setProgress(per);
                                        } else if (isPaused) {
                                            mPbAudio.setVisibility(View.GONE);
                                            mFabAudio.setImageResource(R.drawable.ic_media_play);
                                        } else {
                                            mPbAudio.setVisibility(View.VISIBLE);
                                            mFabAudio.setImageResource(0);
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

            // Runs after setImageDimensions so that local image sizes are already known when the
            // image is loaded.
            setImage();
            checkRTL();
        }

        @Override
        protected void onPreExecute() {
            mLayoutProgress.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Fires on every layout pass of the view tree, not only the first, which is why setHotspot
     * clears its lists before refilling them.
     */
    class MyGlobalListenerClass implements ViewTreeObserver.OnGlobalLayoutListener {
        @Override
        public void onGlobalLayout() {
            setHotspot(mImageWidth, mImageHeight);
        }

    }
}
