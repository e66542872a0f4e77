package com.zalrotra.app.fragments

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.FrameLayout

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

/**
 * Program feedback prompt of the module screens. It hosts the feedback form (FeedbackFormFragment)
 * for the program as a child, stays visible while the form is open, and closes with it.
 */
class FeedbackDialogFragment : DialogFragment() {

    private val FORM_TAG = "feedback_form"

    private val mFormCallbacks = object : FragmentManager.FragmentLifecycleCallbacks() {
        override fun onFragmentDetached(fm: FragmentManager, f: Fragment) {
            // The form was closed (submitted or cancelled); the host goes with it.
            if (f is FeedbackFormFragment && isResumed) dismissAllowingStateLoss()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        isCancelable = false
        childFragmentManager.registerFragmentLifecycleCallbacks(mFormCallbacks, false)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // The host's own window is an invisible frame behind the form's sheet.
        dialog.window?.requestFeature(Window.FEATURE_NO_TITLE)
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.window?.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        return dialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return FrameLayout(inflater.context)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (childFragmentManager.findFragmentByTag(FORM_TAG) == null) {
            val programRefId = arguments?.getString(PROGRAM_REFID) ?: ""
            FeedbackFormFragment().newInstance(programRefId).show(childFragmentManager, FORM_TAG)
        }
    }

    override fun onDestroy() {
        childFragmentManager.unregisterFragmentLifecycleCallbacks(mFormCallbacks)
        super.onDestroy()
    }

    companion object {
        private const val PROGRAM_REFID = "program_refid"

        @JvmStatic
        fun newInstance(programRefId: String?): FeedbackDialogFragment {
            val fragment = FeedbackDialogFragment()
            val args = Bundle()
            args.putString(PROGRAM_REFID, programRefId)
            fragment.arguments = args
            return fragment
        }
    }
}
