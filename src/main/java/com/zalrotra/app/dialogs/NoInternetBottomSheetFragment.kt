/*
 * Shows a bottom sheet held fully expanded at screen height that plays an alert GIF once and
 * notifies the hosting activity when it closes. setupDialog builds everything. It inflates the
 * content and wires the OK button, clears the window dim and adds a blur flag, then sets the
 * content. After that it attaches a behaviour callback to the sheet's container. Closing by the
 * button and the sheet reaching the hidden state both dismiss and call onClick on the activity
 * when it implements OnClickSimpleListener. The behaviour can only be looked up after
 * setContentView, because it lives on the container the content is placed into.
 */
package com.zalrotra.app.dialogs

import android.annotation.SuppressLint
import android.app.Dialog
import android.util.DisplayMetrics
import android.view.View
import android.view.WindowManager
import android.widget.Button
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.zalrotra.app.R
import com.zalrotra.app.listeners.OnClickSimpleListener
import java.io.IOException
import pl.droidsonroids.gif.GifDrawable
import pl.droidsonroids.gif.GifImageView

class NoInternetBottomSheetFragment : BottomSheetDialogFragment() {

    /**
     * Kept so the callback can push the sheet back to expanded; null until setupDialog attaches
     * it.
     */
    private var mBehavior: BottomSheetBehavior<View>? = null

    companion object {
        fun newInstance() = NoInternetBottomSheetFragment()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    @SuppressLint("RestrictedApi")
    override fun setupDialog(dialog: Dialog, style: Int) {
        super.setupDialog(dialog, style)

        val contentView = View.inflate(context, R.layout.fragment_no_internet_bottom_sheet, null)
        val btnOk = contentView!!.findViewById<Button>(com.zalrotra.gfi.R.id.btnOk)
        val gifAlertFailed = contentView.findViewById<GifImageView>(com.zalrotra.gfi.R.id.giv)

        btnOk.setOnClickListener {
            dismiss()

            // The host is told only if it implements the listener; any other activity just sees
            // the sheet close.
            if (activity != null && activity is OnClickSimpleListener) {
                val listener: OnClickSimpleListener = activity as OnClickSimpleListener
                listener.onClick()
            }
        }

        // The attributes are changed and then assigned back through the setter, so the window
        // applies the zero dim.
        var params = dialog.window?.attributes
        params?.dimAmount = 0f
        dialog.window?.attributes = params
        dialog.window?.addFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND)

        dialog.setContentView(contentView)

        val mBottomSheetBehaviorCallback: BottomSheetBehavior.BottomSheetCallback = object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                // Every drag is answered by asking the behaviour for the expanded state again,
                // which keeps pulling the sheet back up.
                if (newState == BottomSheetBehavior.STATE_DRAGGING) {
                    mBehavior?.state = BottomSheetBehavior.STATE_EXPANDED
                } else if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                    dismiss()
                    if (activity != null && activity is OnClickSimpleListener) {
                        var listener: OnClickSimpleListener = activity as OnClickSimpleListener
                        listener.onClick()
                    }
                }
            }

            override fun onSlide(bottomSheet: View, slideOffset: Float) {

            }
        }

        // contentView.parent exists only once setContentView above has placed the content in the
        // sheet container.
        mBehavior = BottomSheetBehavior.from(contentView.parent as View)
        mBehavior?.setBottomSheetCallback(mBottomSheetBehaviorCallback)

        (contentView.parent as View).setBackgroundColor(resources.getColor(android.R.color.transparent))

        // With no activity the metrics keep their zero defaults, so the peek height becomes 0.
        val displayMetrics = DisplayMetrics()
        activity?.let {
            it.windowManager?.defaultDisplay?.getMetrics(displayMetrics)
        }

        val mHeight = displayMetrics.heightPixels

        // Peeking at the full display height makes the collapsed sheet show everything; on a
        // display 1920 pixels tall the peek height is 1920.
        mBehavior?.peekHeight = mHeight

        try {
            var alertFailedGifDrawable = GifDrawable(resources, R.drawable.alert_failed)
            // A loop count of 1 plays the animation once and stops. If decoding throws
            // IOException, the trace is printed and the view keeps its inflated content.
            alertFailedGifDrawable.loopCount = 1
            gifAlertFailed.setImageDrawable(alertFailedGifDrawable)
        } catch (e: IOException) {
            e.printStackTrace()
        }

        // Touches outside the sheet are ignored, so it closes through the button or by being
        // hidden.
        dialog.setCanceledOnTouchOutside(false)
    }
}
