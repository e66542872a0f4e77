/*
 * Shows a modal dialog with no title on a transparent window, built from
 * fragment_dialog_notification and closed by tapping the ivClose image. onCreateDialog removes the
 * title and background before any content exists. onCreateView inflates the layout, and
 * onViewCreated wires the close tap once the view is attached.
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

class NoInternetDialogFragment : DialogFragment() {

    private fun onClickViews() {
        requireView().findViewById<ImageView>(R.id.ivClose).setOnClickListener {
            dismiss()
        }
    }

    companion object {
        @JvmStatic
        fun newInstance() = NoInternetDialogFragment()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog: Dialog = super.onCreateDialog(savedInstanceState)
        // Done on the freshly built dialog because requestFeature must come before content is
        // added.
        dialog.window?.requestFeature(Window.FEATURE_NO_TITLE)
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        return dialog
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_dialog_notification, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Wired here rather than earlier because requireView throws until onCreateView has
        // returned a view.
        onClickViews()
    }

}
