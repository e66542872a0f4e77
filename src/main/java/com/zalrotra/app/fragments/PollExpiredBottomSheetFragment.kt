/*
 * Shows a bottom sheet telling the user a poll has expired. The sheet has the poll type inserted
 * into a string resource, an alert GIF that plays once, and an OK button that dismisses it.
 * newInstance stores the type in the arguments, and setupDialog reads it back to build the whole
 * view. If the arguments are absent, nothing is built, so instances are expected to come from
 * newInstance.
 */
package com.zalrotra.app.fragments

import android.annotation.SuppressLint
import android.app.Dialog
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.TextView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.zalrotra.app.R
import pl.droidsonroids.gif.GifDrawable
import pl.droidsonroids.gif.GifImageView
import java.io.IOException

class PollExpiredBottomSheetFragment : BottomSheetDialogFragment() {

    /**
     * The behavior of the sheet's container; it is assigned in setupDialog once the content is
     * attached, and the state callback reads it.
     */
    private var mBehavior: BottomSheetBehavior<View>? = null

    companion object {
        /**
         * Bundle key for the poll type string that setupDialog reads back.
         */
        val TYPE = "type"
        fun newInstance(type: String): PollExpiredBottomSheetFragment {
            val fragment = PollExpiredBottomSheetFragment()
            val args = Bundle()
            args.putString(TYPE, type)
            fragment.arguments = args
            return fragment
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    @SuppressLint("RestrictedApi")
    override fun setupDialog(dialog: Dialog, style: Int) {
        super.setupDialog(dialog, style)
        // When the arguments are missing, the dialog keeps the default setup from super with no
        // content view.
        val args = arguments
        if (args != null) {
            val type = args.getString(TYPE)
            var params: WindowManager.LayoutParams? = null
            val contentView =
                View.inflate(context, R.layout.fragment_poll_expired_bottom_sheet, null)

            val btnOk: Button = contentView.findViewById(com.zalrotra.gfi.R.id.btnOk)
            val tvMsg: TextView = contentView.findViewById(R.id.tvMsg)
            val gifImageView: GifImageView = contentView.findViewById(com.zalrotra.gfi.R.id.giv)
            // The type argument fills the placeholder in poll_expired_alert_msg.
            val str: String = resources.getString(R.string.poll_expired_alert_msg, type)
            tvMsg.text = String.format(str)
            btnOk.setOnClickListener {
                dismiss()
            }
            if (dialog.window != null) {
                params = dialog.window!!.attributes
            }
            // A dim amount of 0 leaves the screen behind the sheet undimmed; the window then also
            // requests blur behind.
            if (params != null) params.dimAmount = 0f
            if (dialog.window != null) dialog.window!!.attributes = params
            if (dialog.window != null) {
                dialog.window!!.addFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND)
            }
            // The content has to be attached here first, because contentView.parent, used for the
            // behavior lookup below, is only set once the dialog holds the view.
            dialog.setContentView(contentView)

            val callback: BottomSheetBehavior.BottomSheetCallback =
                object : BottomSheetBehavior.BottomSheetCallback() {

                    override fun onStateChanged(bottomSheet: View, newState: Int) {

                        // Dragging snaps the sheet back to expanded; hiding it closes the dialog
                        if (newState == BottomSheetBehavior.STATE_DRAGGING) {
                            // Any drag is answered by forcing the expanded state, so the user
                            // cannot pull the sheet partway down.
                            mBehavior?.state = BottomSheetBehavior.STATE_EXPANDED
                        } else if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                            dismiss()
                        }
                    }

                    override fun onSlide(bottomSheet: View, slideOffset: Float) {
                    }
                }

            // The parent is the sheet container supplied by BottomSheetDialog, which carries the
            // BottomSheetBehavior that from() looks up.
            mBehavior = BottomSheetBehavior.from((contentView.parent as View))
            mBehavior!!.setBottomSheetCallback(callback)
            val parent: View = contentView.parent as View
            // The container is made transparent so that only the inflated layout's own background
            // shows.
            parent.setBackgroundColor(resources.getColor(android.R.color.transparent))

            val displayMetrics = DisplayMetrics()
            activity?.windowManager?.defaultDisplay?.getMetrics(displayMetrics)
            val screenHeight = displayMetrics.heightPixels
            // The peek height equals the display height in pixels, so the sheet opens fully
            // expanded; on a 1920-pixel-tall display it is 1920. With no activity, the metrics
            // stay at 0 and so does the peek height.
            mBehavior!!.peekHeight = screenHeight

            var gifDrawable: GifDrawable?
            try {
                gifDrawable = GifDrawable(resources, R.drawable.alert_failed)
                // A loop count of 1 plays the animation once and then stops on its last frame.
                gifDrawable!!.loopCount = 1
                gifImageView.setImageDrawable(gifDrawable)
            } catch (e: IOException) {
                e.printStackTrace()
            }
            // Outside touches do not close the sheet; the OK button or reaching the hidden state
            // dismisses it.
            dialog.setCanceledOnTouchOutside(false)
        }
    }
}
