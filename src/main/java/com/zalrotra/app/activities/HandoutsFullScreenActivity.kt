/*
 * Shows one handout passed in the launching intent full screen: a zoomable bitmap, an animated GIF
 * or a video, chosen by the handout's type and extension. A file already on local storage is
 * preferred. Otherwise the content loads from its URL and a download record is saved, with a
 * download also started for images and GIFs. Local video files are played through a StreamServer
 * whose URL the video view reads, while remote video goes straight to the view. The field
 * mMediaPlayer is set only once preparation finishes, and the play button, seek bar, lifecycle
 * callbacks and resumePlayback all act on it, so controls do nothing before then.
 */
package com.zalrotra.app.activities

import android.app.Activity
import android.content.pm.ActivityInfo
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.media.MediaPlayer
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.view.WindowManager
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.davemorrissey.labs.subscaleview.ImageSource
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView
import com.zalrotra.app.HTApplication
import com.zalrotra.app.R
import com.zalrotra.app.analytics.GAHelper
import com.zalrotra.app.dbmodels.DownloadObjectTable
import com.zalrotra.app.dbmodels.NewHandoutsTable
import com.zalrotra.app.listeners.VideoPlaybackListener
import com.zalrotra.app.objects.UserObject
import com.zalrotra.app.server.StreamServer
import com.zalrotra.app.utils.DownloadService
import com.zalrotra.app.utils.HTUtils
import com.zalrotra.app.utils.UserObjectSerializer
import com.zalrotra.app.views.HTVideoView

import java.io.File
import java.io.IOException

import timber.log.Timber

/**
 * Implements VideoPlaybackListener so the video view can call onSurfaceAvailable and restart setup
 * once its surface exists.
 */
class HandoutsFullScreenActivity : Activity(), VideoPlaybackListener {
    private var mCourseName: String? = null
    private var mCourseRefId: String? = null
    private var mNodeRefId: String? = null
    private var mNodeName: String? = null
    /**
     * Never null after onCreate returns normally, because onCreate finishes the activity when the
     * extra is missing.
     */
    private var mHandouts: NewHandoutsTable?  = null
    private var mImageView: SubsamplingScaleImageView? = null
    private var mGIFView: ImageView? = null
    private var mVideoLayout: RelativeLayout? = null
    private var mLayoutProgress: RelativeLayout? = null
    private var mMediaControllerLayout: RelativeLayout? = null
    private var mCurrentTimeView: TextView? = null
    private var mTotalTimeView: TextView? = null
    private var mPlayBtn: ImageButton? = null
    private var mVideoSeekBar: SeekBar? = null
    /**
     * Created while the activity is constructed on the main thread, so the progress updater it
     * reschedules runs on the UI thread.
     */
    private val mHandler = Handler()
    /**
     * Stays null until a prepared callback assigns it; resumePlayback and the seek bar listener do
     * nothing while it is null.
     */
    private var mMediaPlayer: MediaPlayer? = null
    private var mVideoView: HTVideoView? = null
    private var mStreamServer: StreamServer? = null
    /**
     * Position in milliseconds passed to seekTo after preparation; nothing in this class assigns
     * it, so it stays 0 and playback starts at the beginning.
     */
    private var mDuration: Int = 0
    /**
     * Read only by the remote-video prepared callback; nothing in this class sets it to false.
     */
    private var mPlayOnStart: Boolean = true
    /**
     * Used as the screen label in every analytics event this activity sends.
     */
    private var TAG = HandoutsFullScreenActivity::class.java.simpleName
    private var mUserObject: UserObject? = null
    /**
     * True when the user paused or the video completed, so lifecycle and surface callbacks must
     * not restart playback on their own.
     */
    private var isPaused = false
    /**
     * Set once a prepared callback has run; onResume resumes playback only after this.
     */
    private var isPrepared = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_handouts_full_screen)
        mCourseName = intent.getStringExtra("course_name")
        mCourseRefId = intent.getStringExtra("course_id")
        mNodeRefId = intent.getStringExtra("node_id")
        mNodeName = intent.getStringExtra("node_name")
        // The handout arrives as a serialized object; if it is missing there is nothing to show,
        // so the activity closes before touching any view.
        mHandouts = intent.getSerializableExtra("handouts") as NewHandoutsTable?
        if (mHandouts == null) {
            finish()
            return
        }
        mUserObject = UserObjectSerializer.getSerializedObject(this)
        // Order matters: views must be found before listeners are attached and before setData
        // makes one of them visible.
        initViews()
        clickViews()
        setData()
    }

    private fun initViews() {
        mImageView = findViewById(com.zalrotra.gfi.R.id.iv)
        mGIFView = findViewById(R.id.gif)
        mVideoLayout = findViewById(R.id.videoViewLayout)
        mVideoView = findViewById(R.id.videoView)
        mLayoutProgress = findViewById(com.zalrotra.gfi.R.id.layoutProgressbar)
        mMediaControllerLayout = findViewById(R.id.layoutMediaController)
        mPlayBtn = findViewById(R.id.bottom_pause)
        mVideoSeekBar = findViewById(R.id.bottom_seekbar)
        mTotalTimeView = findViewById(R.id.bottom_time)
        mCurrentTimeView = findViewById(R.id.bottom_time_current)
    }

    private fun clickViews() {
        // Swallows clicks so they do not reach the views beneath the progress overlay
        mLayoutProgress?.setOnClickListener {

        }
        // Returning false leaves the touch unconsumed, so each touch only flashes the controller
        // and the view still gets the event.
        mVideoView?.setOnTouchListener { _, _ ->
            animateController()
            false
        }
        // Uses the view's own playing state to decide the direction and records it in isPaused,
        // which onResume and onSurfaceAvailable check before restarting.
        mPlayBtn?.setOnClickListener {
            if(mVideoView!!.isPlaying){
                isPaused = true
                resumePlayback(false)
            }else{
                isPaused = false
                resumePlayback(true)
            }
        }
    }

    /**
     * Makes the controller visible, plays the fade animation, then hides it and restores alpha to
     * 1 so the next touch starts from full opacity.
     */
    private fun animateController() {
        val fadeOut = AnimationUtils.loadAnimation(this, R.anim.video_controller_anim)
        fadeOut.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {}
            override fun onAnimationRepeat(animation: Animation) {}
            override fun onAnimationEnd(animation: Animation) {
                mMediaControllerLayout?.alpha = 1f
                mMediaControllerLayout?.visibility = View.GONE
            }
        })
        mMediaControllerLayout?.visibility = View.VISIBLE
        mMediaControllerLayout?.startAnimation(fadeOut)
    }

    override fun onPause() {
        super.onPause()
        // Pauses before the stream server is stopped, so the player is not left reading from a
        // server that has gone.
        resumePlayback(false)
        // The field is cleared, so a later setVideo call, for example from onSurfaceAvailable,
        // builds a new server.
        stopStreamServer()
        GAHelper.events(this, "activity_pause", "user_action", TAG, null)
    }

    override fun onResume() {
        super.onResume()
        // Resumes only if a player exists and the user had not paused, so a video the user stopped
        // stays stopped after returning to the app.
        if(isPrepared && !isPaused)
            resumePlayback(true)
        GAHelper.events(this, "activity_resume", "user_action", TAG, null)
    }

    /**
     * Called when the video surface is (re)created; setup reruns only if nothing is playing and
     * the user had not paused.
     */
    override fun onSurfaceAvailable() {
        if(mVideoView?.isPlaying == false && !isPaused)
            setVideo()
    }

    /**
     * Handout types other than these two leave every content view hidden.
     */
    private fun setData() {
        if(mHandouts?.type == "handouts_image") {
            if(mHandouts?.extension == ".gif")
                setGif()
            else
                setImage()
        } else if(mHandouts?.type == "handouts_video") {
            setVideo()
        }
    }

    private fun setVideo() {
        // Only the video branch forces landscape; images and GIFs keep the default orientation.
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        mVideoLayout?.visibility = View.VISIBLE
        mLayoutProgress?.visibility = View.VISIBLE
        try {
            mVideoView?.setDataSource(this, Uri.parse(""))
        } catch (e: IOException) {
            e.printStackTrace()
        }
        mVideoView?.isLooping = false
        mVideoView?.setVideoPlaybackListener(this)
        // Listener is attached before any player exists; it checks mMediaPlayer on each change.
        setSeekBar()

        val path = HTUtils.getHandoutsVideoStoragePath(mHandouts?.refid, mHandouts?.extension)
        // A null path skips both loading and listener setup, leaving the progress overlay showing.
        path?.let {
            val file = File(it)
            if(file.exists()) {
                try {
                    // A failure here is only logged, so no source is set on this branch and the
                    // later prepareAsync acts on whatever source the view already had.
                    startStreamServer(file)
                    playVideoFromStream()
                } catch (e: Exception) {
                    Timber.e(e.toString())
                }
            } else {
                // The query string from HTUtils.getAQ is appended to the handout URL to build the
                // remote source.
                mVideoView?.setDataSource(this, Uri.parse(mHandouts?.url + HTUtils.getAQ(this, mUserObject)))
                // Looks up any existing record for this refid and type so that it is updated
                // instead of duplicated; a new one is created when none exists.
                var downloadObject: DownloadObjectTable? = DownloadObjectTable.getDownloadObject(mHandouts?.refid, "handouts_video")
                if (downloadObject == null)
                    downloadObject = DownloadObjectTable()
                downloadObject.courseRefId = mHandouts?.parent
                downloadObject.name = mHandouts?.refid
                downloadObject.timeStamp = HTUtils.getTimeStamp()
                downloadObject.url = mHandouts?.url
                downloadObject.objectType = "handouts_video"
                // Marked not downloaded each time, because the file was not found on disk.
                downloadObject.isDownloaded = false
                downloadObject.extension = mHandouts?.extension
                downloadObject.save()
            }
            try {
                // This prepare runs on both branches, so a local file is prepared here and again
                // inside playVideoFromStream, and whichever callback fires last sets mMediaPlayer.
                mVideoView?.prepareAsync(MediaPlayer.OnPreparedListener { mp ->
                    mMediaPlayer = mp
                    isPrepared = true
                    if (mPlayOnStart) resumePlayback(true)
                    mMediaPlayer?.seekTo(mDuration)
                    mLayoutProgress?.visibility = View.GONE
                    mTotalTimeView?.text = HTUtils.getReadableTime(mp.duration)
                    // The seek bar counts whole seconds: a 125400 ms video gives a maximum of 125,
                    // and the time label shows the full duration.
                    mVideoSeekBar?.max = mp.duration / 1000
                })
                mVideoView?.setOnCompletionListener { _ ->
                    isPaused = true
                    mPlayBtn?.setBackgroundResource(R.drawable.ic_media_play)
                    window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
                }
                mVideoView?.setOnErrorListener { _, _, _ ->
                    mLayoutProgress?.visibility = View.GONE
                    resumePlayback(false)
                    // Returning true marks the error as handled, so MediaPlayer does not go on to
                    // call the completion listener.
                    true
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

    }

    private fun setSeekBar() {
        mVideoSeekBar?.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                if (mMediaPlayer != null) {
                    if (fromUser) {
                        // Seek bar units are seconds, so a drag to 42 seeks to 42000 ms; changes
                        // set by code are ignored, so the once-a-second updater does not cause
                        // seeks.
                        mMediaPlayer?.seekTo(progress * 1000)
                    }
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {
            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {
            }
        })
    }

    /**
     * Plays a local file through the stream server started just before; the view reads the URL the
     * application context exposes.
     */
    private fun playVideoFromStream() {
        try {
            mVideoView?.setDataSource(HTApplication.getAppContext().streamUrl)
            mVideoView?.prepareAsync(MediaPlayer.OnPreparedListener { mp ->
                mMediaPlayer = mp
                isPrepared = true
                mMediaPlayer?.seekTo(mDuration)
                resumePlayback(true)
                mLayoutProgress?.visibility = View.GONE
                mTotalTimeView?.text = HTUtils.getReadableTime(mp.duration)
                mVideoSeekBar?.max = mp.duration / 1000

                // Skips starting the updater while the activity is finishing, so no callbacks are
                // posted for a closing screen.
                if (!isFinishing) {
                    // Updates the current time and seek bar once a second
                    runOnUiThread(object : Runnable {
                        override fun run() {
                            try {
                                if (mMediaPlayer != null) {
                                    val mCurrentPosition = if (mMediaPlayer != null) mMediaPlayer!!.currentPosition else 0
                                    mCurrentTimeView?.text = HTUtils.getReadableTime(if (mMediaPlayer != null) mMediaPlayer!!.currentPosition else 0)
                                    // A position of 83500 ms sets the seek bar to 83 and the label
                                    // to the readable form of 83500.
                                    mVideoSeekBar?.progress = mCurrentPosition / 1000
                                }
                                // An exception thrown before this line is swallowed by the empty
                                // catch, and then no further update is scheduled.
                                mHandler.postDelayed(this, 1000)
                            } catch (e: Exception) {
                            }

                        }
                    })
                }
            })
            mVideoView?.setOnCompletionListener(MediaPlayer.OnCompletionListener { _ ->
                isPaused = true
                resumePlayback(false)
            })
            mVideoView?.setOnErrorListener { _, _, _ ->
                mLayoutProgress?.visibility = View.GONE
                resumePlayback(false)
                true
            }

        } catch (e: IOException) {
            e.printStackTrace()
        }

    }

    private fun startStreamServer(videoFile: File) {
        // Creates a server only when none exists; a failed constructor is printed and leaves the
        // field null.
        if (mStreamServer == null) {
            try {
                mStreamServer = StreamServer(videoFile, mHandouts?.url, mUserObject?.userRefId)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    private fun stopStreamServer() {
        if (mStreamServer != null) {
            mStreamServer?.stop()
            mStreamServer = null
        }
    }

    /**
     * Local GIFs load without disk caching, while remote ones cache the decoded resource; both
     * show a placeholder until loaded.
     */
    private fun setGif() {
        mGIFView?.visibility = View.VISIBLE
        val file = HTUtils.getHandoutsGifStoragePath(mHandouts?.refid, mHandouts?.extension)
        val f = File(file)
        val url = HTUtils.getGlideUrl(mHandouts?.url, mUserObject)
        // The storage path comes from the refid and extension, so a GIF saved under that path is
        // loaded from disk here on later openings.
        if(f.exists()) {
            Glide.with(this).asGif().load(f)
                    .apply(RequestOptions()
                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                            .placeholder(R.drawable.module_default_placeholder))
                    .into(mGIFView!!)

        } else {
            Glide.with(this).asGif().load(url)
                    .apply(RequestOptions()
                            .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                            .placeholder(R.drawable.module_default_placeholder))
                    .into(mGIFView!!)

            // A record is saved and a download queued only if the application's GIF URL validator
            // accepts the URL; otherwise the GIF is only shown.
            if(HTApplication.getInstance().mGIFUrlValidator.validate(mHandouts?.url)) {
                var downloadObject: DownloadObjectTable? = DownloadObjectTable.getDownloadObject(mHandouts?.refid, "handouts_gif")
                if (downloadObject == null)
                    downloadObject = DownloadObjectTable()
                downloadObject.courseRefId = mHandouts?.parent
                downloadObject.name = mHandouts?.refid
                downloadObject.timeStamp = HTUtils.getTimeStamp()
                downloadObject.url = mHandouts?.url
                downloadObject.objectType = "handouts_gif"
                downloadObject.isDownloaded = false
                downloadObject.extension = mHandouts?.extension
                downloadObject.save()

                // The download is started right after saving the record so both share the same
                // object.
                DownloadService.getInstance().download(downloadObject, false, mUserObject, null)
            }
        }
    }

    /**
     * Loads a bitmap into the zoomable view; a local file is tried first and the URL is the
     * fallback.
     */
    private fun setImage() {
        mImageView?.visibility = View.VISIBLE
        val file = HTUtils.getHandoutsImageStoragePath(mHandouts?.refid, mHandouts?.extension)
        val f = File(file)
        val url = HTUtils.getGlideUrl(mHandouts?.url, mUserObject)
        if(f.exists()) {
            Glide.with(this).asBitmap().load(f)
                    .apply(RequestOptions()
                            .placeholder(R.drawable.unit_default_placeholder)
                            .diskCacheStrategy(DiskCacheStrategy.NONE))
                    .into( object : SimpleTarget<Bitmap>() {
                        // When the local file cannot be decoded, the same image is requested from
                        // the URL, with decoded results cached on disk.
                        override fun onLoadFailed(errorDrawable: Drawable?) {
                            super.onLoadFailed(errorDrawable)
                            Glide.with(this@HandoutsFullScreenActivity).asBitmap().load(url)
                                    .apply(RequestOptions()
                                            .placeholder(R.drawable.unit_default_placeholder)
                                            .diskCacheStrategy(DiskCacheStrategy.RESOURCE))
                                    .into( object : SimpleTarget<Bitmap>(){
                                        override fun onResourceReady(bitmap: Bitmap, transition: Transition<in Bitmap>?) {
                                            // The isImageLoaded check prevents a late result from
                                            // replacing an image the view has already shown.
                                            if (!mImageView!!.isImageLoaded) {
                                                mImageView?.setImage(ImageSource.bitmap(bitmap))
                                            }
                                        }
                                    })
                        }

                        override fun onResourceReady(bitmap: Bitmap, transition: Transition<in Bitmap>?) {
                            if (!mImageView!!.isImageLoaded) {
                                mImageView?.setImage(ImageSource.bitmap(bitmap))
                            }
                        }
                    })

        }
        else {
            // The remote-only path sets the bitmap with no isImageLoaded check.
            Glide.with(this).asBitmap().load(url).into( object : SimpleTarget<Bitmap>(){
                override fun onResourceReady(bitmap: Bitmap, transition: Transition<in Bitmap>?) {
                    mImageView?.setImage(ImageSource.bitmap(bitmap))
                }
            })

            // Same record upsert as for GIFs, filed under "handouts_image", and done only for URLs
            // the image validator accepts.
            if(HTApplication.getInstance().mImageUrlValidator.validate(mHandouts?.url)) {
                var downloadObject: DownloadObjectTable? = DownloadObjectTable.getDownloadObject(mHandouts?.refid, "handouts_image")
                if(downloadObject == null)
                    downloadObject = DownloadObjectTable()
                downloadObject.courseRefId = mHandouts?.parent
                downloadObject.name = mHandouts?.refid
                downloadObject.timeStamp = HTUtils.getTimeStamp()
                downloadObject.url = mHandouts?.url
                downloadObject.objectType = "handouts_image"
                downloadObject.isDownloaded = false
                downloadObject.extension = mHandouts?.extension
                downloadObject.save()

                DownloadService.getInstance().download(downloadObject, false, mUserObject, null)
            }
        }
    }

    /**
     * Starts or pauses the shared player and keeps the play icon and keep-screen-on flag in step
     * with it. It does nothing before preparation, and any exception thrown by the player is
     * swallowed.
     */
    private fun resumePlayback(start: Boolean) {
        try {
            if (mMediaPlayer != null) {
                if (start) {
                    // Starting is skipped when already playing, so repeated calls from onResume
                    // and prepared callbacks do not restart anything.
                    if (!mMediaPlayer!!.isPlaying) {
                        mMediaPlayer?.start()
                        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
                        mPlayBtn?.setBackgroundResource(R.drawable.ic_media_pause)
                    }
                } else {
                    // Pausing happens only if the player is playing, while the icon and
                    // keep-screen-on flag are reset either way.
                    if (mMediaPlayer!!.isPlaying)
                        mMediaPlayer?.pause()
                    mPlayBtn?.setBackgroundResource(R.drawable.ic_media_play)
                    window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
                }
            }
        } catch (e: Exception) {

        }

    }

    override fun onStart() {
        super.onStart()
        GAHelper.events(this, "activity_start", "user_action", TAG, null)
    }

    override fun onStop() {
        super.onStop()
        GAHelper.events(this, "activity_stop", "user_action", TAG, null)
    }

    override fun onDestroy() {
        // Removes the pending progress updater so it stops running once the activity is gone.
        mHandler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

}
