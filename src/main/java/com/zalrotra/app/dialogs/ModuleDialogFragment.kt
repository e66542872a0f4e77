/*
 * Shows a modal dialog on a bare, transparent window with an image, a title, a subtitle and an OK
 * button that closes it. newInstance packs the three values into the fragment arguments, and
 * onCreate unpacks them into fields. onCreateDialog removes the window title and background,
 * onCreateView inflates the layout, and onViewCreated binds the fields to the views and wires the
 * button. The arguments bundle is the only place the fields get their values.
 */
package com.zalrotra.app.dialogs

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageView
import androidx.fragment.app.DialogFragment
import com.zalrotra.app.R
import com.zalrotra.app.views.HTRegularTextButton
import com.zalrotra.app.views.HTRegularTextView
import com.zalrotra.app.views.HTSemiBoldTextView

class ModuleDialogFragment : DialogFragment() {
    /**
     * Nullable so the image is set only when onCreate saw arguments; getInt yields 0 for a missing
     * key, so any present bundle makes this non-null.
     */
    private var mImage: Int? = null
    private lateinit var mTitle: String
    private lateinit var mSubTitle: String
    /**
     * Bundle keys that newInstance and onCreate must share for the values to round-trip.
     */
    private val IMAGE = "image"
    private val TITLE = "title"
    private val SUB_TITLE = "subtitle"

    companion object {
        @JvmStatic
        fun newInstance(image: Int, title: String, subTitle: String) =
            ModuleDialogFragment().apply {
                // Arguments are kept by the framework when the fragment is recreated, so onCreate
                // reads the same values back after a configuration change.
                arguments = Bundle().apply {
                    putInt(IMAGE, image)
                    putString(TITLE, title)
                    putString(SUB_TITLE, subTitle)
                }
            }
    }

    private fun onClickViews() {
        requireView().findViewById<HTRegularTextButton>(R.id.btnOk).setOnClickListener {
            dismiss()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Set here because the style must be in place before onCreateDialog builds the dialog.
        setStyle(STYLE_NO_TITLE, R.style.ModuleDialogStyle)
        arguments?.let {
            mImage = it.getInt(IMAGE)
            mTitle = it.getString(TITLE) ?: ""
            mSubTitle = it.getString(SUB_TITLE) ?: ""
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // requestFeature has to run before any content is attached, and the dialog has none yet at
        // this point.
        dialog.window?.requestFeature(Window.FEATURE_NO_TITLE)
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        return dialog
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_dialog_module, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Skipped when onCreate saw no arguments, which leaves the layout's own image.
        mImage?.let {
            requireView().findViewById<ImageView>(R.id.ivDialog).setImageResource(it)
        }
        requireView().findViewById<HTSemiBoldTextView>(R.id.tvTitle).text = mTitle
        requireView().findViewById<HTRegularTextView>(R.id.tvSubTitle).text = mSubTitle

        // Runs after the view exists, since onClickViews relies on requireView, which throws while
        // no view is attached.
        onClickViews()
    }

}
