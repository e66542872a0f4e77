/*
 * Shows one onboarding page: a title and an image, both chosen by a position passed in through
 * newInstance. The position is read in onCreate and also stored as the root view's tag once the
 * view exists.
 */
package com.zalrotra.app.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.Fragment

import com.zalrotra.app.R
import com.zalrotra.app.constants.HTConstants

class HowtoUseFragment : Fragment() {

    private val POSITION = "position"
    /**
     * Stays 0 when no arguments are set, so the first page is shown.
     */
    private var mPosition = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            mPosition = it.getInt(POSITION)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_how, container, false)

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The tag lets code that holds the view read which page it shows.
        view.tag = mPosition
        activity?.let { fragmentActivity ->
            requireView().findViewById<TextView>(R.id.tvTitle)?.let {
                // The position indexes both onboarding_text and ONBOARDING_IMAGES, so it must lie
                // within both. For example, position 2 takes the third entry from each.
                val title = fragmentActivity.resources.getStringArray(R.array.onboarding_text)[mPosition]
                it.text = title ?: "" }
            requireView().findViewById<ImageView>(R.id.ivIcon)?.let { it.setImageResource(HTConstants.ONBOARDING_IMAGES[mPosition]) }

        }


    }

    companion object {

        @JvmStatic
        fun newInstance(position: Int) =
            HowtoUseFragment().apply {
                arguments = Bundle().apply {
                    putInt(POSITION, position)
                }
            }
    }
}
