/*
 * Shows a completion screen with a tick GIF that plays once and a continue button that calls back
 * into the hosting RatingActivity. The GIF loads lazily, only when the fragment is both shown and
 * marked visible to the user. That is checked from onResume and from setUserVisibleHint, so it
 * works whichever happens last, and isGifLoaded stops a second load. onResume also mirrors the
 * root layout under right-to-left direction.
 */
package com.zalrotra.app.fragments

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import com.zalrotra.app.R
import com.zalrotra.app.activities.RatingActivity
import com.zalrotra.app.views.HTSemiBoldTextView
import pl.droidsonroids.gif.GifDrawable
import pl.droidsonroids.gif.GifImageView
import java.io.IOException

class RatingCompletionFragment : Fragment() {
    private val POSITION = "position"
    private var mPosition = 0
    private var mActivity: RatingActivity? = null
    private var isGifLoaded : Boolean = false

    /**
     * This is called on an existing instance and returns a new fragment whose arguments carry the
     * position under the "position" key.
     */
    fun newInstance(position : Int): RatingCompletionFragment{
        val rateFragment = RatingCompletionFragment()
        val bundle = Bundle()
        bundle.putInt(POSITION, position)
        rateFragment.arguments = bundle
        return rateFragment
    }


    override fun onResume() {
        super.onResume()
        checkRTL()

        // isVisible is true only once the view is attached and shown, so the GIF starts here if
        // the visibility hint was already set earlier.
        if (this.isVisible && this.userVisibleHint && !isGifLoaded) {
            loadGif()
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        try {
            mActivity = context as RatingActivity
        } catch (e: ClassCastException) {
            // A host that is not a RatingActivity fails at attach time, with the activity's class
            // name in the message.
            throw ClassCastException((context as Activity).localClassName + " must implement OnButtonClickListener")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_rating_completion, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // arguments!! throws when the fragment was built without the arguments newInstance
        // supplies.
        mPosition = arguments!!.getInt(POSITION)

        clickViews()
    }

    private fun checkRTL() {
        when(ViewCompat.getLayoutDirection(requireView().findViewById(R.id.layoutRelative))){
            ViewCompat.LAYOUT_DIRECTION_RTL -> {
                // Rotating the root 180 degrees around Y mirrors it for right-to-left layouts; the
                // rotation check skips resetting it on later resumes.
                if(requireView().findViewById<RelativeLayout>(R.id.layoutRelative) == null || (requireView().findViewById(R.id.layoutRelative) as RelativeLayout).rotationY != 180f)
                    requireView().findViewById<RelativeLayout>(R.id.layoutRelative).rotationY = 180f
            }
        }
    }

    private fun clickViews() {
        requireView().findViewById<HTSemiBoldTextView>(R.id.btnContinue)?.setOnClickListener {
            mActivity?.onBack()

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
            // The flag is set only after the drawable is attached, so after a failed load a later
            // visibility event can try again.
            isGifLoaded = true

        } catch (e: IOException) {
            e.printStackTrace()
        }

    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // The hint can arrive before the view exists, when isVisible is still false; loading then
        // waits for onResume.
        if (this.isVisible && isVisibleToUser && !isGifLoaded) {
            loadGif()
        }
    }

}
