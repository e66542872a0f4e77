/*
 * Shows the user's probes that are not yet completed in a RecyclerView, colored from the user's
 * theme. onCreate gets two view models scoped to the activity and loads a user object through
 * UserObjectSerializer. onViewCreated starts observing the user object and the probe list, applies
 * the theme and shows a progress overlay. Each probe list emission and each onResume runs
 * setRecyclerView, which filters the list, builds or refreshes the adapter, switches between the
 * list and the empty layout, and hides the overlay.
 */
package com.zalrotra.app.fragments.home

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.graphics.PorterDuff
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager

import com.zalrotra.app.R
import com.zalrotra.app.adapters.ProbeAdapter
import com.zalrotra.app.dbmodels.ProbeTable
import com.zalrotra.app.objects.ExceptionLogsObject
import com.zalrotra.app.objects.UserObject
import com.zalrotra.app.utils.ExceptionLogs
import com.zalrotra.app.utils.UserObjectSerializer
import com.zalrotra.app.viewModels.ProbeViewModel
import com.zalrotra.app.viewModels.UserObjectViewModel
import com.zalrotra.app.views.DiscussionQuestionDividerItemDecoration

import kotlinx.android.synthetic.main.fragment_engagement.view.*

class EngagementFragment : Fragment() {

    private val TAG = EngagementFragment::class.simpleName
    // Holds the latest list from the probe view model and is replaced by its filtered copy in
    // setRecyclerView; it is null until the first emission.
    private var mProbeList: MutableList<ProbeTable>? = null
    // Built on the first setRecyclerView call that has an activity; later calls only hand the new
    // list to setList.
    private var mAdapter: ProbeAdapter? = null
    private var mUserObjectViewModel: UserObjectViewModel? = null
    private var mProbeViewModel: ProbeViewModel? = null
    // Set in onCreate from the serializer and overwritten by each non-null view model emission;
    // reading it before either of these throws.
    private lateinit var mUserObject: UserObject


    // Null emissions are ignored, so the last known user object stays in place.
    private val mUserObjectObserver: Observer<UserObject> = Observer {
        if (it != null) mUserObject = it
    }

    // Each color string goes through Color.parseColor, which throws on values it can't parse. Each
    // color has its own try block, so a bad nav bar color doesn't stop the progress bar tint.
    private fun setColorTheme() {
        val theme = mUserObject.theme
        if (theme != null) {
            try {
                theme.navBarColor?.let {
                    val color = Color.parseColor(theme.navBarColor)
                    requireView().layoutRoot.setBackgroundColor(color)
                    requireView().recyclerView.setBackgroundColor(color)
                }
            } catch (e: Exception) {
                // The parse failure is reported as a non-fatal log tagged with this class name,
                // and the screen keeps its default background.
                val logsObject = ExceptionLogsObject().apply {
                    failure_key = "navbar color"
                    reason = "navbar color is not correct color value"
                    stackTrace = e
                    className = TAG
                }
                ExceptionLogs.nonFatalLogs(logsObject)
            }
            try {
                theme.navBarItemColor?.let {
                    val color = Color.parseColor(it)
                    if (requireView().progressBar?.indeterminateDrawable != null) {
                        // SRC_IN keeps the spinner's shape and fills its pixels with the theme
                        // color.
                        requireView().progressBar?.indeterminateDrawable?.setColorFilter(
                            color,
                            PorterDuff.Mode.SRC_IN
                        )
                    }
                }
            } catch (e: Exception) {

            }
        }
    }

    private fun setRecyclerView() {
        // Only probes that are not completed yet are shown
        mProbeList = mProbeList?.filter {
            !it.completed
        }?.toMutableList()
        if (mAdapter == null) {
            activity?.let {
                mAdapter = ProbeAdapter(it as AppCompatActivity, mProbeList)
                val layoutManager = LinearLayoutManager(it)
                requireView().recyclerView.setHasFixedSize(true)
                requireView().recyclerView.layoutManager = layoutManager
                requireView().recyclerView.adapter = mAdapter

                // The count check keeps only one spacing decoration on the list.
                if (requireView().recyclerView != null && requireView().recyclerView.itemDecorationCount == 0) {
                    val topSpacingItemDecoration =
                        it.resources.getDimensionPixelSize(R.dimen.spacing_engagement)
                    requireView().recyclerView.addItemDecoration(
                        DiscussionQuestionDividerItemDecoration(
                            topSpacingItemDecoration,
                            true
                        )
                    )
                }
            }
        } else {
            mAdapter?.setList(mProbeList)
        }
        // For example, an emission of three probes that are all completed filters down to an empty
        // list, so the empty layout replaces the list.
        if (!mProbeList.isNullOrEmpty()) {
            requireView().recyclerView.visibility = View.VISIBLE
            requireView().layoutEmpty.visibility = View.GONE
        } else {
            requireView().recyclerView.visibility = View.GONE
            requireView().layoutEmpty.visibility = View.VISIBLE
        }
        // The overlay is hidden whether or not any probes remain.
        requireView().layoutProgressbar.visibility = View.GONE
    }

    companion object {
        @JvmStatic
        fun newInstance() =
            EngagementFragment()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only an OK result for request 103 that carries data triggers a redraw; the adapter's
        // list isn't replaced.
        if (requestCode == 103 && resultCode == Activity.RESULT_OK) {
            data?.let {
                mAdapter?.notifyDataSetChanged()
            }
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With the activity as owner, these view models are shared with the activity; without an
        // activity they stay null and onViewCreated registers no observers.
        mUserObjectViewModel = activity?.run { ViewModelProvider(this).get(UserObjectViewModel::class.java) }
        mProbeViewModel = activity?.run { ViewModelProvider(this).get(ProbeViewModel::class.java) }
        activity?.let {
            mUserObject = UserObjectSerializer.getSerializedObject(it) }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_engagement, container, false)
    }

    override fun onResume() {
        super.onResume()
        // Before the first emission, mProbeList is null, so this shows the empty layout.
        setRecyclerView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Swallows clicks so they don't reach the views below the progress overlay
        requireView().layoutProgressbar.setOnClickListener { }
        mUserObjectViewModel?.getUserObject()?.observe(viewLifecycleOwner, mUserObjectObserver)
        // LiveData delivers only once the owner is started, so this first pass uses the theme of
        // the serializer-loaded object.
        setColorTheme()
        mProbeViewModel?.probeTable?.observe(viewLifecycleOwner, Observer {
            mProbeList = it
            setRecyclerView()
        })
        // onResume follows and calls setRecyclerView, which hides the overlay again.
        requireView().layoutProgressbar.visibility = View.VISIBLE
    }
}
