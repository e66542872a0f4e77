/*
 * Shows a survey-completion screen that greets the user by first name, plays a tick GIF once and
 * closes through the activity's back handling. onViewCreated reads the name from the stored user
 * object and wires the close button. The GIF loads only when the fragment is shown and marked
 * visible to the user, checked from onResume and setUserVisibleHint so either order works.
 * isGifLoaded keeps it to one load, and in right-to-left layouts onResume mirrors the root layout.
 */
package com.zalrotra.app.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import com.zalrotra.app.R
import com.zalrotra.app.utils.UserObjectSerializer
import com.zalrotra.app.views.HTRegularTextView
import com.zalrotra.app.views.HTSemiBoldTextView
import pl.droidsonroids.gif.GifDrawable
import pl.droidsonroids.gif.GifImageView
import java.io.IOException

class SurveyCompletionFragment : Fragment() {
    private var isGifLoaded : Boolean = false

    companion object{
        fun newInstance(): SurveyCompletionFragment {
            return SurveyCompletionFragment()
        }

    }

    override fun onResume() {
        super.onResume()
        checkRTL()

        // The GIF loads here only if the user-visible hint was already set before the view was
        // shown.
        if (this.isVisible && this.userVisibleHint && !isGifLoaded) {
            loadGif()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_survey_completion, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Without an attached activity the greeting stays unset, but the close button is still
        // wired below.
        activity?.let {
            val serializedObject =  UserObjectSerializer.getSerializedObject(it)

            // Splitting on a single space and taking index 0 keeps the text before the first
            // space, so "first last" gives "first", and a name with no spaces comes back whole.
            var name : String? = serializedObject.userName?.split(" ")?.get(0)

            if (name == null) {
                name = serializedObject.userName
            }

            requireView().findViewById<HTRegularTextView>(R.id.tvUser).text = String.format(resources.getString(R.string.survey_success, name))
        }

        clickViews()
    }

    private fun checkRTL() {
        when(ViewCompat.getLayoutDirection(requireView().findViewById(R.id.layoutRelative))){
            ViewCompat.LAYOUT_DIRECTION_RTL -> {
                // The root is turned 180 degrees around Y to mirror it for right-to-left layouts,
                // and only when it is not already at that angle.
                if(requireView().findViewById<RelativeLayout>(R.id.layoutRelative) == null || (requireView().findViewById(R.id.layoutRelative) as RelativeLayout).rotationY != 180f)
                    requireView().findViewById<RelativeLayout>(R.id.layoutRelative).rotationY = 180f
            }
        }
    }

    private fun clickViews() {
        requireView().findViewById<HTSemiBoldTextView>(R.id.btnClose)?.setOnClickListener {
            // Closing goes through the activity's back handling instead of removing this fragment
            // directly.
            activity?.onBackPressed()
        }

    }

    private fun loadGif() {
        //LOAD GIF
        try {
            val gifFromResource = GifDrawable(resources, R.drawable.rating_completion_tick)
            gifFromResource.setLoopCount(1)

            //SET GIF DRAWABLE
            val topImageVew = requireView().findViewById<GifImageView>(R.id.giv)
            topImageVew.setImageDrawable(gifFromResource)
            // The flag is set only after the drawable is attached, so a load that throws can be
            // retried on the next visibility event.
            isGifLoaded = true

        } catch (e: IOException) {
            e.printStackTrace()
        }

    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Before the view is shown isVisible is false, so a hint that arrives early leaves loading
        // to onResume.
        if (this.isVisible && isVisibleToUser && !isGifLoaded) {
            loadGif()
        }
    }

}
