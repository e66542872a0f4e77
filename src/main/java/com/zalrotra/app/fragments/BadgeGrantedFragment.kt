/*
 * Shows a full-height bottom sheet that plays badge animations one at a time, taken from a list of
 * badge names stored in the fragment's arguments. setupDialog reads the list, inflates the layout,
 * holds the sheet expanded, blocks back presses and outside taps, then starts a SetDataAsync task
 * for index 0. Each task loads the matching GIF and title off the main thread, then shows them,
 * vibrates and plays a sound. When the GIF's single loop ends, the next task starts at position +
 * 1, and the sheet dismisses after the last badge. One MediaPlayer is built lazily, shared by
 * every task and released in onDestroyView.
 */
package com.zalrotra.app.fragments

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.media.MediaPlayer
import android.os.AsyncTask
import android.os.Build
import android.os.Bundle
import android.os.VibrationEffect
import android.os.Vibrator
import android.util.DisplayMetrics
import android.view.KeyEvent
import android.view.View
import android.widget.TextView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.zalrotra.app.R
import com.zalrotra.app.objects.ExceptionLogsObject
import com.zalrotra.app.utils.ExceptionLogs
import pl.droidsonroids.gif.AnimationListener
import pl.droidsonroids.gif.GifDrawable
import pl.droidsonroids.gif.GifImageView

class BadgeGrantedFragment : BottomSheetDialogFragment() {

    private var TAG = BadgeGrantedFragment::class.simpleName
    private val BADGE_LIST = "BADGE_LIST"
    private var mBadgeList = ArrayList<String>()
    private var mBehavior: BottomSheetBehavior<View>? = null

    private var mGifBadge: GifImageView? = null
    private var mTvBadgeType: TextView? = null
    private var mTvBadgeMsg: TextView? = null

    private var isVibrateAvailable = false
    private var mVibrate: Vibrator? = null
    /**
     * Vibration waveform in milliseconds, alternating off and on: start at once, buzz 300, pause
     * 1300, buzz 500; it is passed with repeat -1 so it plays once.
     */
    private val mPattern = longArrayOf(0, 300, 1300, 500)
    private var mMediaPlayer: MediaPlayer? = null


    private fun initViews(contentView: View) {
        mGifBadge = contentView.findViewById(R.id.gifBadge)
        mTvBadgeType = contentView.findViewById(R.id.tvBadgeType)
        mTvBadgeMsg = contentView.findViewById(R.id.tvBadgeMsg)
    }

    /**
     * Builds the player only when none exists, so calling it from every task loads the asset once;
     * any exception is reported through ExceptionLogs under the key "sound" instead of being
     * thrown.
     */
    private fun setMediaPlayer() {
        if (mMediaPlayer == null) {
            try {
                val descriptor = context?.assets?.openFd("sounds/badge_grant.mp3")
                val startOffset = descriptor?.startOffset
                val length = descriptor?.length
                // Both values are null when context or descriptor is null; in that case no player
                // is created.
                if (startOffset != null && length != null) {
                    mMediaPlayer = MediaPlayer()
                    mMediaPlayer?.setDataSource(descriptor.fileDescriptor, startOffset, length)
                    mMediaPlayer?.prepare()
                }
                descriptor?.close()
            } catch (e: Exception) {
                val exceptionLog = ExceptionLogsObject()
                exceptionLog.failure_key = "sound"
                exceptionLog.reason = e.toString()
                exceptionLog.stackTrace = e
                exceptionLog.className = TAG
                ExceptionLogs.nonFatalLogs(exceptionLog)
            }
        }
    }

    fun addBadges(badgesList: ArrayList<String>) {
        mBadgeList.addAll(badgesList)
    }

    override fun dismiss() {
        super.dismiss()
    }

    /**
     * Puts the list under BADGE_LIST in a new fragment's arguments, which is where setupDialog
     * reads it.
     */
    fun newInstance(badgeList: ArrayList<String>): BadgeGrantedFragment {
        val fragment = BadgeGrantedFragment()
        val bundle = Bundle()
        bundle.putStringArrayList(BADGE_LIST, badgeList)
        fragment.arguments = bundle
        return fragment
    }

    /**
     * Nulling the reference after release lets setMediaPlayer build a fresh player if one is
     * needed again.
     */
    override fun onDestroyView() {
        mMediaPlayer?.release()
        mMediaPlayer = null
        super.onDestroyView()
    }

    @SuppressLint("RestrictedApi")
    override fun setupDialog(dialog: Dialog, style: Int) {
        super.setupDialog(dialog, style)
        // A missing or empty list closes the sheet at once, before any view is inflated.
        mBadgeList = arguments?.getStringArrayList(BADGE_LIST) ?: ArrayList()
        if (mBadgeList.isEmpty()) {
            dismiss()
            return
        }

        // Inflate and attach the content view
        val contentView = View.inflate(context, R.layout.fragment_badge_grant, null)
        dialog.setContentView(contentView)

        mVibrate = context?.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
        // The flag is read in onPostExecute so that devices without a vibrator skip vibration.
        isVibrateAvailable = mVibrate?.hasVibrator() ?: false

        val mBottomSheetCallBack: BottomSheetBehavior.BottomSheetCallback = object :
            BottomSheetBehavior.BottomSheetCallback() {
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                when (newState) {
                    BottomSheetBehavior.STATE_DRAGGING -> {
                        // Keep the sheet from being dragged away
                        mBehavior?.state = BottomSheetBehavior.STATE_EXPANDED
                    }
                    BottomSheetBehavior.STATE_COLLAPSED -> {
                        // Do nothing
                    }
                    BottomSheetBehavior.STATE_SETTLING -> {
                        // Do nothing
                    }
                    // A hidden sheet also dismisses the fragment.
                    BottomSheetBehavior.STATE_HIDDEN -> {
                        dismiss()
                    }
                }
            }

            override fun onSlide(bottomSheet: View, slideOffset: Float) {}
        }

        // The behavior belongs to the dialog's sheet container, the content view's parent, so this
        // must run after setContentView.
        mBehavior = BottomSheetBehavior.from(contentView.parent as View)
        mBehavior?.setBottomSheetCallback(mBottomSheetCallBack)

        // Transparent background behind the sheet
        (contentView.parent as View).setBackgroundColor(
            resources.getColor(android.R.color.transparent)
        )

        // To take full screen height
        val dm = DisplayMetrics()
        activity?.windowManager?.defaultDisplay?.getMetrics(dm)
        val height = dm.heightPixels
        // Peek height equals the screen height, so even the collapsed state shows the whole sheet;
        // for example, a 1920 px display gives peekHeight 1920.
        mBehavior?.peekHeight = height

        // Swallow the back key so the dialog stays open
        dialog.setOnKeyListener { _, keyCode, _ -> keyCode == KeyEvent.KEYCODE_BACK }
        // With back consumed and outside touches ignored, the sheet closes only through dismiss
        // calls from the badge sequence or the hidden state.
        dialog.setCanceledOnTouchOutside(false)

        initViews(contentView)
        val mSetDataAsync = SetDataAsync()
        mSetDataAsync.position = 0
        mSetDataAsync.execute()
    }

    /**
     * Each instance handles a single index; position must be set before execute, and every step in
     * the chain creates a new task because an AsyncTask runs only once.
     */
    private inner class SetDataAsync : AsyncTask<String, String, String>() {

        var position = 0
        private var gifDrawable: GifDrawable? = null
        private var badgeType: String? = null

        override fun onPreExecute() {
            mTvBadgeType?.visibility = View.GONE
            mTvBadgeMsg?.visibility = View.GONE
        }

        override fun doInBackground(vararg params: String?): String? {
            setMediaPlayer()
            // Names match case-insensitively. Any other name leaves gifDrawable null, so that
            // badge is skipped; for example, ["Gold", "platinum"] plays gold, then platinum is the
            // last item and the sheet closes.
            if (mBadgeList[position].equals("bronze", true)) {
                gifDrawable = GifDrawable(resources, R.drawable.bronze_badge)
                badgeType = resources.getString(R.string.badge_granted_bronze)
            } else if (mBadgeList[position].equals("silver", true)) {
                gifDrawable = GifDrawable(resources, R.drawable.silver_badge)
                badgeType = resources.getString(R.string.badge_granted_silver)
            } else if (mBadgeList[position].equals("gold", true)) {
                gifDrawable = GifDrawable(resources, R.drawable.gold_badge)
                badgeType = resources.getString(R.string.badge_granted_gold)
            }
            // One loop makes onAnimationCompleted fire once, which drives the move to the next
            // badge.
            gifDrawable?.loopCount = 1
            return null
        }

        override fun onPostExecute(result: String?) {
            // Without a drawable this badge is skipped: the next one starts, or the sheet closes
            // after the last.
            if (gifDrawable == null) {
                if (position == mBadgeList.size - 1) {
                    dismiss()
                } else {
                    val mSetDataAsync = SetDataAsync()
                    mSetDataAsync.position = position + 1
                    mSetDataAsync.execute()
                }
                return
            }

            gifDrawable?.addAnimationListener(object : AnimationListener {
                override fun onAnimationCompleted(loopNumber: Int) {
                    // For a list of size 3, positions 0 and 1 start the next task, and position 2
                    // dismisses.
                    if (position == mBadgeList.size - 1) {
                        dismiss()
                        return
                    }
                    val mSetDataAsync = SetDataAsync()
                    mSetDataAsync.position = position + 1
                    mSetDataAsync.execute()
                }
            })

            // Views are changed only here, on the main thread, after doInBackground has prepared
            // the drawable and text.
            mGifBadge?.setImageDrawable(gifDrawable)
            mTvBadgeType?.text = badgeType
            mTvBadgeType?.visibility = View.VISIBLE
            mTvBadgeMsg?.visibility = View.VISIBLE

            if (isVibrateAvailable) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    mVibrate?.vibrate(VibrationEffect.createWaveform(mPattern, -1))
                } else {
                    // Before API 26 the long-array overload takes the same pattern and repeat
                    // value.
                    mVibrate?.vibrate(mPattern, -1)
                }
            }
            // The same shared player is started for each badge shown; it is null, and no sound
            // plays, if loading failed.
            mMediaPlayer?.start()
        }
    }
}
