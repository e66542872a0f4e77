/*
 * Shows a dialog with no title and a transparent window background that plays an alert GIF once
 * and closes when OK is tapped. onCreateDialog sets up the window first. onViewCreated then loads
 * the GIF and wires the button, and both use requireView, so they only work once the layout has
 * been inflated.
 */
package com.zalrotra.app.fragments

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.Button

import androidx.fragment.app.DialogFragment

import com.zalrotra.app.R

import java.io.IOException

import pl.droidsonroids.gif.GifDrawable
import pl.droidsonroids.gif.GifImageView

class EngagementErrorDialogFragment : DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // requestFeature has to be called before the dialog's content is set, which is why it is
        // done here and not after the view is created.
        dialog.window?.requestFeature(Window.FEATURE_NO_TITLE)
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        return dialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? = inflater.inflate(R.layout.fragment_dialog_engagement_error, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        loadGif()
        onClickViews()
    }

    private fun loadGif() {
        try {
            val gifFromResource = GifDrawable(resources, R.drawable.alert_failed)
            // A loop count of 1 plays the animation once and stops on its last frame.
            gifFromResource.loopCount = 1
            requireView().findViewById<GifImageView>(R.id.giv).setImageDrawable(gifFromResource)
        } catch (e: IOException) {
            // If the GIF cannot be read, the dialog still shows, just without the animation.
            e.printStackTrace()
        }
    }

    private fun onClickViews() {
        requireView().findViewById<Button>(R.id.btnOk).setOnClickListener { dismiss() }
    }

    companion object {

        @JvmStatic
        fun newInstance(): EngagementErrorDialogFragment {
            val fragment = EngagementErrorDialogFragment()
            return fragment
        }
    }
}
