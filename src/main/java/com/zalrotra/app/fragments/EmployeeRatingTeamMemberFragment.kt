/*
 * Shows the employees of a drive in a two-column grid and marks the ones that already have a
 * rating for the host activity's current frequency number. DataAsyncTask reads the employee list
 * off the main thread and then builds the grid and adapter. EmployeeRatingAsyncTask reads the
 * ratings and merges the rated employee ids into a map that the adapter shares. The host must be
 * EmployeeRatingDetailsActivity, and its isDriveDownload flag decides whether the list loads at
 * once. Otherwise the grid waits for onProgress, where 100 builds it and -1 shows the activity's
 * empty message.
 */
package com.zalrotra.app.fragments

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.os.AsyncTask
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout

import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.zalrotra.app.R
import com.zalrotra.app.activities.EmployeeRatingDetailsActivity
import com.zalrotra.app.adapters.TeamMembersAdapter
import com.zalrotra.app.dbmodels.DriveEmployeeTable
import com.zalrotra.app.dbmodels.EmployeeRatingTable
import com.zalrotra.app.listeners.OnProgressUpdate
import com.zalrotra.app.views.HTRegularTextView
import com.zalrotra.app.views.MedalSpacingItemDecoration

import java.util.ArrayList
import java.util.HashMap

class EmployeeRatingTeamMemberFragment : BaseFragment(), OnProgressUpdate {

    private val POSITION = "position"
    private var mActivity: EmployeeRatingDetailsActivity? = null
    private var mEmployeeList: MutableList<DriveEmployeeTable> = ArrayList()
    private var mAdapter: TeamMembersAdapter? = null
    /**
     * Maps employee_refid to true when that employee has a rating; entries are only ever added,
     * never removed, and the adapter is handed this same map instance.
     */
    private var mEmployeeRatingHashMap: HashMap<String, Boolean> = HashMap()

    /**
     * Creating the fragment this way stores the page position in its arguments under the
     * "position" key.
     */
    fun newInstance(position: Int): EmployeeRatingTeamMemberFragment {
        val f = EmployeeRatingTeamMemberFragment()
        val b = Bundle()
        b.putInt(POSITION, position)
        f.arguments = b
        return f
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        try {
            // The host must be EmployeeRatingDetailsActivity; any other host fails here with a
            // ClassCastException that names the host class.
            mActivity = context as EmployeeRatingDetailsActivity
        } catch (e: ClassCastException) {
            throw ClassCastException((context as Activity).localClassName + " must implement OnButtonClickListener")
        }

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? = inflater.inflate(R.layout.fragment_employee_rating_team_member, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Check DRIVE was downloaded or not
        if (mActivity!!.isDriveDownload)
            // When the drive is not downloaded yet, the grid is built later from onProgress
            // instead.
            DataAsyncTask().execute()
    }

    override fun onResume() {
        super.onResume()
        if (isVisible && userVisibleHint) {
            setListener(this)
        }
        // Ratings are reloaded on every resume, so the marks are refreshed each time the fragment
        // comes back to the foreground.
        EmployeeRatingAsyncTask().execute()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)

        if (isVisible && isVisibleToUser) {
            setListener(this)
            // The empty-list check keeps the employees and ratings from reloading each time the
            // page becomes visible again after a successful load.
            if (mEmployeeList.size == 0 && mActivity!!.isDriveDownload) {
                DataAsyncTask().execute()
                //load ratings
                EmployeeRatingAsyncTask().execute()
            }
        }
    }

    override fun onProgress(progress: Int) {
        when {
            // A value of 100 or more means loading finished, so the grid is built and the ratings
            // are fetched for it.
            progress >= 100 -> {
                setRecyclerView()
                // load ratings
                EmployeeRatingAsyncTask().execute()
                view?.findViewById<HTRegularTextView>(android.R.id.empty)?.visibility = View.GONE
            }
            // -1 reports a failed load and shows the activity's mEmpty text in place of the grid.
            progress == -1 -> {
                view?.findViewById<HTRegularTextView>(android.R.id.empty)?.text = mActivity!!.mEmpty
                view?.findViewById<HTRegularTextView>(android.R.id.empty)?.visibility = View.VISIBLE
            }
            else -> view?.findViewById<HTRegularTextView>(android.R.id.empty)?.visibility = View.GONE
        }
    }

    /**
     * Mirrors the layout horizontally with a 180 degree Y rotation in right-to-left locales; it
     * returns silently when the view is not created yet.
     */
    private fun checkRTL() {
        val layoutRelative = view?.findViewById<RelativeLayout>(R.id.layoutRelative) ?: return
        if (ViewCompat.getLayoutDirection(layoutRelative) == ViewCompat.LAYOUT_DIRECTION_RTL) {
            layoutRelative.rotationY = 180f
        }
    }

    @SuppressLint("StaticFieldLeak")
    private inner class DataAsyncTask : AsyncTask<String, String, String>() {

        override fun doInBackground(vararg params: String): String? {

            // Replaces the field with the list read in the background, rather than filling the
            // existing list.
            mEmployeeList = DriveEmployeeTable.getEmployeeOfDrive(mActivity?.mDriveRefId)
            return null
        }

        override fun onPostExecute(result: String?) {
            // Runs on the main thread after the read, so the views can be touched here.
            setRecyclerView()
            mActivity?.checkRTL()
            checkRTL()
        }
    }

    private fun setRecyclerView() {
        if (mActivity != null && !mActivity!!.isFinishing) {
            // With no employees, the method returns before an adapter is made, so mAdapter can
            // stay null and a later ratings task only fills the map.
            if (mEmployeeList.size <= 0) {
                // set empty view
                view?.findViewById<HTRegularTextView>(android.R.id.empty)?.text = mActivity!!.resources.getString(R.string.no_team_members)
                view?.findViewById<HTRegularTextView>(android.R.id.empty)?.visibility = View.VISIBLE
                return
            } else {
                view?.findViewById<HTRegularTextView>(android.R.id.empty)?.visibility = View.GONE
            }
            val spanCount = 2 // 2 columns
            val spacing = 50
            val includeEdge = true
            val mLayoutManager = GridLayoutManager(activity!!, spanCount)

            // A new adapter is built on each call, but it always shares mEmployeeRatingHashMap, so
            // ratings merged later still reach it.
            mAdapter = TeamMembersAdapter(mActivity!!, mActivity!!.mUserObject!!, mActivity!!.mDriveFreqNo, mEmployeeList, mEmployeeRatingHashMap)
            val recyclerView = view?.findViewById<RecyclerView>(R.id.recyclerView)
            if (recyclerView != null)
                recyclerView.setHasFixedSize(true)
            if (recyclerView != null)
                recyclerView.layoutManager = mLayoutManager
            // This method can run more than once, so the spacing decoration is added only once;
            // adding it again would stack the gaps.
            if (recyclerView != null && recyclerView.itemDecorationCount == 0)
                recyclerView.addItemDecoration(MedalSpacingItemDecoration(spanCount, spacing, includeEdge))
            if (recyclerView != null)
                recyclerView.adapter = mAdapter
        }
    }

    @SuppressLint("StaticFieldLeak")
    private inner class EmployeeRatingAsyncTask : AsyncTask<String, String, String>() {

        /**
         * Results are gathered in a map owned by the task and merged only in onPostExecute, so the
         * shared map is changed on the main thread alone.
         */
        private val mLoadedRatings = HashMap<String, Boolean>()

        override fun doInBackground(vararg params: String): String? {

            // get drive ratings
            val lstRatings = EmployeeRatingTable.getRatings(mActivity?.mDriveRefId, mActivity!!.mDriveFreqNo)
            for (dto in lstRatings) {
                mLoadedRatings[dto.employee_refid] = true
            }

            return null
        }

        override fun onPostExecute(result: String?) {
            // putAll merges into the existing map, keeping entries from earlier loads.
            mEmployeeRatingHashMap.putAll(mLoadedRatings)
            mAdapter?.employeeRatingHashMap = mEmployeeRatingHashMap
            mAdapter?.notifyDataSetChanged()
        }
    }

}
