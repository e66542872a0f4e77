/*
 * Shows a full-height bottom sheet dialog with a success GIF that plays once and a button that
 * closes it. setupDialog inflates the layout, leaves the window behind undimmed with a blur flag,
 * then binds a BottomSheetBehavior to the content's parent. That behavior snaps any drag back to
 * expanded and dismisses the sheet once it is hidden. Peek height is the screen height, and
 * outside touches are ignored.
 */
package com.zalrotra.app.fragments

import android.annotation.SuppressLint
import android.app.Dialog
import android.util.DisplayMetrics
import android.view.View
import android.view.WindowManager
import android.widget.Button
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.zalrotra.app.R
import pl.droidsonroids.gif.GifDrawable
import pl.droidsonroids.gif.GifImageView
import java.io.IOException

class RatingBottomSheetFragment : BottomSheetDialogFragment() {
    //OBJECTS
    private var mBehavior: BottomSheetBehavior<View>? = null

    //DEFAULT FUNCTIONS
    override fun onDestroyView() {
        super.onDestroyView()
    }

    @SuppressLint("RestrictedApi")
    override fun setupDialog(dialog: Dialog, style: Int) {
        super.setupDialog(dialog, style)
        val view = View.inflate(context, R.layout.fragment_rating_bottom_sheet, null)
        val btnThanks = view.findViewById<Button>(R.id.btnThanks)


        //click event
        btnThanks.setOnClickListener { dismiss() }
        val layoutParams = dialog.window?.attributes
        // The edited attributes only take effect once they are written back to the window on the
        // next line.
        layoutParams?.dimAmount = 0.0f
        dialog.window?.attributes = layoutParams
        dialog.window?.addFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND)
        dialog.setContentView(view)
        val mBottomSheetBehaviorCallback = object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                // Forcing STATE_EXPANDED on every drag stops the user from pulling the sheet down;
                // reaching the hidden state is what dismisses it.
                if (newState == BottomSheetBehavior.STATE_DRAGGING) {
                    mBehavior?.state = BottomSheetBehavior.STATE_EXPANDED
                } else if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                    dismiss()
                }
            }

            override fun onSlide(bottomSheet: View, slideOffset: Float) {}
        }
        // view.parent exists only after setContentView above, so this lookup must stay below that
        // call.
        mBehavior = BottomSheetBehavior.from((view.parent as View))
        mBehavior?.setBottomSheetCallback(mBottomSheetBehaviorCallback)
        (view.parent as View).setBackgroundColor(resources.getColor(android.R.color.transparent))

        //peek height
        val displayMetrics = DisplayMetrics()
        // With no activity, displayMetrics keeps its default zero fields, so the peek height
        // becomes 0.
        activity?.windowManager?.defaultDisplay?.getMetrics(displayMetrics)
        val height = displayMetrics.heightPixels
        mBehavior?.peekHeight = height


        //LOAD GIF
        try {
            val gifFromResource = GifDrawable(resources, R.drawable.rating_success_gif)
            gifFromResource.setLoopCount(1)

            //SET GIF DRAWABLE
            val gifImageView = view.findViewById<GifImageView>(com.zalrotra.gfi.R.id.giv)
            gifImageView.setImageDrawable(gifFromResource)
        } catch (e: IOException) {
            // A failed GIF load is only logged, and the sheet still shows without the animation.
            e.printStackTrace()
        }
        dialog.setCanceledOnTouchOutside(false)
    }

}
