/*
 * Shows a non-cancelable confirmation dialog with an animated tick that plays once and a continue
 * button that dismisses it. onCreateDialog strips the title and background, and onCreateView
 * inflates the layout. onViewCreated then loads the GIF and wires the button; both use
 * requireView, so they must run after the view exists.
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

import androidx.fragment.app.DialogFragment

import com.zalrotra.app.R
import com.zalrotra.app.views.HTSemiBoldTextView

import java.io.IOException

import pl.droidsonroids.gif.GifDrawable
import pl.droidsonroids.gif.GifImageView

class FeedbackSuccessDialogFragment : DialogFragment() {


    private fun loadGif() {
        try {
            // Decodes the GIF from resources; on IOException the trace is printed and the dialog
            // shows without the animation.
            val gif = GifDrawable(resources, R.drawable.rating_completion_tick)
            // A loop count of 1 plays the tick once and then stops.
            gif.setLoopCount(1)
            requireView().findViewById<GifImageView>(R.id.giv).setImageDrawable(gif)
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    private fun onClickViews() {
        requireView().findViewById<HTSemiBoldTextView>(R.id.btnContinue).setOnClickListener {
            dismiss()
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // The window feature must be requested before content is added, which is why this is done
        // while the dialog is created.
        dialog.window?.requestFeature(Window.FEATURE_NO_TITLE)
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        this.isCancelable = false
        return inflater.inflate(R.layout.fragment_dialog_feedback_success, container, false)
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        loadGif()
        onClickViews()
    }


    companion object {

        @JvmStatic
        fun newInstance(): FeedbackSuccessDialogFragment {
            return FeedbackSuccessDialogFragment()
        }
    }
}
