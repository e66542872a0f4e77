/*
 * Shows a bottom sheet that reports whether a program's module step and assessment step are
 * complete, for the program id passed in through newInstance arguments. setupDialog inflates the
 * layout and queries ModuleTable on a background coroutine. It then switches to the main thread to
 * style each step's line and icon as success or failure, and reveals the root layout. The sheet is
 * held expanded at full screen height, snaps back when dragged, and closes through the OK button
 * or when hidden.
 */
package com.zalrotra.app.fragments

import android.annotation.SuppressLint
import android.app.Dialog
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.core.content.ContextCompat
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.zalrotra.app.R
import com.zalrotra.app.dbmodels.ModuleTable
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class EarnCertificateBottomSheetFragment : BottomSheetDialogFragment() {

    private var mBehavior: BottomSheetBehavior<View>? = null

    @SuppressLint("RestrictedApi")
    override fun setupDialog(dialog: Dialog, style: Int) {
        super.setupDialog(dialog, style)
        // Setup runs only when arguments exist; without them nothing is inflated or configured. A
        // missing id becomes an empty string before it reaches ModuleTable.
        arguments?.let {
            var program_refid = it.getString(PROGRAM_REFID) ?: ""
            val contentView = View.inflate(context, R.layout.fragment_earn_certificate_bottom_sheet, null)
            val btnOk = contentView.findViewById<Button>(com.zalrotra.gfi.R.id.btnOk)
            val layoutRoot = contentView.findViewById<RelativeLayout>(com.zalrotra.gfi.R.id.layoutRoot)
            val vLine2 = contentView.findViewById<View>(R.id.vLine2)
            val ivAssessment = contentView.findViewById<ImageView>(R.id.ivAssessment)
            val vLine3 = contentView.findViewById<View>(R.id.vLine3)
            val ivModule = contentView.findViewById<ImageView>(R.id.ivModule)
            GlobalScope.launch() {
                // Both queries run one after the other on the background dispatcher; a null or
                // empty result from either is what selects its success styling below.
                val module_Success = ModuleTable.getModuleNonEvaluation(program_refid)
                val assessment_Success = ModuleTable.getModuleEvaluation(program_refid)
                GlobalScope.launch(Dispatchers.Main) {
                    // Step styling needs the activity as a context for colors, so it is skipped if
                    // the fragment is detached, but the root layout is still revealed.
                    activity?.let {
                        // Example: an empty module result gives vLine2 colorEarnSuccess and
                        // ivModule ic_done on earn_success_circle; a result with one entry gives
                        // colorEarnFail, ic_close and earn_fail_circle.
                        if (module_Success.isNullOrEmpty()) {
                            vLine2.setBackgroundColor(ContextCompat.getColor(it, R.color.colorEarnSuccess))
                            ivModule.setBackgroundResource(R.drawable.earn_success_circle)
                            ivModule.setImageResource(R.drawable.ic_done)
                        } else {
                            vLine2.setBackgroundColor(ContextCompat.getColor(it, R.color.colorEarnFail))
                            ivModule.setBackgroundResource(R.drawable.earn_fail_circle)
                            ivModule.setImageResource(R.drawable.ic_close)
                        }
                        if (assessment_Success.isNullOrEmpty()) {
                            vLine3.setBackgroundColor(ContextCompat.getColor(it, R.color.colorEarnSuccess))
                            ivAssessment.setBackgroundResource(R.drawable.earn_success_circle)
                            ivAssessment.setImageResource(R.drawable.ic_done)
                        } else {
                            vLine3.setBackgroundColor(ContextCompat.getColor(it, R.color.colorEarnFail))
                            ivAssessment.setBackgroundResource(R.drawable.earn_fail_circle)
                            ivAssessment.setImageResource(R.drawable.ic_close)
                        }
                    }
                    // Revealed here, after both steps are styled, so the two states appear
                    // together.
                    layoutRoot.visibility = View.VISIBLE
                }
            }



            btnOk.setOnClickListener {
                dismiss()
            }
            // Zero dim removes the shaded backdrop, and the blur flag is added in its place.
            var params = (dialog.window)?.attributes
            params?.dimAmount = 0.0f
            dialog.window?.attributes = params
            dialog.window?.addFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND)
            // Content must be set before BottomSheetBehavior.from below, since the behavior is
            // looked up on contentView's parent, which exists only once the dialog has attached
            // the view.
            dialog.setContentView(contentView)
            val stateChange = object : BottomSheetBehavior.BottomSheetCallback() {

                override fun onStateChanged(bottomSheet: View, newState: Int) {


                    // Dragging snaps the sheet back to expanded; only hiding closes it
                    if (newState == BottomSheetBehavior.STATE_DRAGGING) {
                        mBehavior?.state = BottomSheetBehavior.STATE_EXPANDED
                    } else if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                        dismiss()
                    }
                }

                override fun onSlide(bottomSheet: View, slideOffset: Float) {
                }
            }
            // Kept in the field so the callback can force the state back to expanded.
            mBehavior = BottomSheetBehavior.from(contentView.parent as View)
            mBehavior?.setBottomSheetCallback(stateChange)
            (contentView.parent as View).setBackgroundColor(resources.getColor(android.R.color.transparent))


            // Peek height equals the display height in pixels, for example 2340 on a
            // 2340-pixel-tall screen, so even the collapsed state shows the whole sheet.
            val displayMetrics = DisplayMetrics()
            activity?.windowManager?.defaultDisplay?.getMetrics(displayMetrics)
            val height = displayMetrics.heightPixels
            mBehavior?.setPeekHeight(height)
            // Taps outside the sheet do not cancel it.
            dialog.setCanceledOnTouchOutside(false)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        val PROGRAM_REFID = "program_refid"
        /**
         * Stores the id under PROGRAM_REFID, the key setupDialog reads; creating the fragment here
         * ensures the arguments bundle is present.
         */
        fun newInstance(programRefId: String): EarnCertificateBottomSheetFragment {
            val fragment = EarnCertificateBottomSheetFragment()
            val args = Bundle()
            args.putString(PROGRAM_REFID, programRefId)
            fragment.arguments = args
            return fragment
        }
    }
}
