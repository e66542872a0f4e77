/*
 * Shows a full-height bottom sheet about a certificate, with a certificate GIF played once, a
 * fixed message and a button that closes it. newInstance puts a program reference id into the
 * arguments. setupDialog builds the sheet only when arguments exist, reusing the rating bottom
 * sheet layout. Its behavior callback snaps any drag back to expanded and dismisses once hidden.
 * Peek height is set to the screen height, and outside touches do not cancel it.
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

class ViewCertificateBottomSheetFragment : BottomSheetDialogFragment() {
    //OBJECTS
    private var mBehavior: BottomSheetBehavior<View>? = null

    override fun onDestroyView() {
        super.onDestroyView()
    }

    @SuppressLint("RestrictedApi")
    override fun setupDialog(dialog: Dialog, style: Int) {
        super.setupDialog(dialog, style)

        // The content view, behavior, message and GIF are all set only inside this block, so none
        // of them is applied when arguments is null.
        arguments?.apply {
            getString(PROGRAM_REFID)


            val view  = View.inflate(context, R.layout.fragment_rating_bottom_sheet, null)
            val btnThanks = view.findViewById<Button>(R.id.btnThanks)
            val tvTitle = view.findViewById<TextView>(com.zalrotra.gfi.R.id.tvTitle)
            val tvMsg = view.findViewById<TextView>(R.id.tvMsg)
            val giv = view.findViewById<GifImageView>(com.zalrotra.gfi.R.id.giv)

            activity?.apply {
                // The message is replaced only while the fragment has an activity; otherwise the
                // layout's own text remains.
                tvMsg.text = resources.getString(R.string.show_certificate_msg)
            }

            //click event
            btnThanks.setOnClickListener { dismiss() }
            val layoutParams = dialog.window?.attributes
            layoutParams?.dimAmount = 0.0f
            dialog.window?.attributes = layoutParams
            dialog.window?.addFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND)
            dialog.setContentView(view)
            val mBottomSheetBehaviorCallback = object : BottomSheetBehavior.BottomSheetCallback() {
                override fun onStateChanged(bottomSheet: View, newState: Int) {
                    if (newState == BottomSheetBehavior.STATE_DRAGGING) {
                        // Snapping every drag back to expanded keeps the sheet from being dragged
                        // shut; only reaching the hidden state dismisses it.
                        mBehavior?.state = BottomSheetBehavior.STATE_EXPANDED
                    } else if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                        dismiss()
                    }
                }

                override fun onSlide(bottomSheet: View, slideOffset: Float) {}
            }
            // The parent is the sheet container that setContentView above creates, so this lookup
            // must follow that call.
            mBehavior = BottomSheetBehavior.from((view.parent as View))
            mBehavior?.setBottomSheetCallback(mBottomSheetBehaviorCallback)
            (view.parent as View).setBackgroundColor(resources.getColor(android.R.color.transparent))

            //peek height
            val displayMetrics = DisplayMetrics()
            // With no activity the metrics keep their default zero fields, which makes the peek
            // height 0.
            activity?.windowManager?.defaultDisplay?.getMetrics(displayMetrics)
            val height = displayMetrics.heightPixels
            mBehavior?.peekHeight = height


            //LOAD GIF
            try {
                val gifFromResource = GifDrawable(resources, R.drawable.certificate)
                gifFromResource.setLoopCount(1)

                //SET GIF DRAWABLE
                giv.setImageDrawable(gifFromResource)
            } catch (e: IOException) {
                // If the GIF fails to load, the error is only logged and the sheet still appears
                // without the animation.
                e.printStackTrace()
            }
            dialog.setCanceledOnTouchOutside(false)
        }
    }

    companion object{
        /**
         * newInstance writes the argument under this key and setupDialog reads it back; the
         * private setter leaves only the companion able to change it.
         */
        var PROGRAM_REFID = "program_refid"
            private set
        fun newInstance(programRefId :String): ViewCertificateBottomSheetFragment{
            val viewCertificateBottomSheetFragment = ViewCertificateBottomSheetFragment()
            val args = Bundle()
            args.putString(PROGRAM_REFID, programRefId)
            viewCertificateBottomSheetFragment.arguments = args
            return viewCertificateBottomSheetFragment
        }
    }
}
