/*
 * Shows the user's inbox threads in a pull-to-refresh RecyclerView, and swaps in an empty layout
 * when there are no threads. onCreate takes two activity-scoped view models and a stored user
 * object. onViewCreated observes the user and the thread list; each thread emission stores the
 * list and calls setRecyclerView. setRecyclerView builds the adapter on its first run and
 * afterwards only replaces its list. onResume re-sorts the held list, redraws the adapter and
 * hands any unsynced threads to WebSocketManager.
 */
package com.zalrotra.app.fragments.home

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.zalrotra.app.R
import com.zalrotra.app.activities.HomeActivity
import com.zalrotra.app.adapters.InboxAdapter
import com.zalrotra.app.dbmodels.ThreadInboxTable
import com.zalrotra.app.objects.UserObject
import com.zalrotra.app.utils.InboxThreadComparator
import com.zalrotra.app.utils.UserObjectSerializer
import com.zalrotra.app.utils.WebSocketManager
import com.zalrotra.app.viewModels.InboxViewModel
import com.zalrotra.app.viewModels.UserObjectViewModel
import com.zalrotra.app.views.InboxDividerItemDecoration
import java.util.ArrayList
import java.util.Collections
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class InboxFragment : Fragment() {

    private var mUserObjectViewModel: UserObjectViewModel? = null
    private var mInboxViewModel: InboxViewModel? = null
    /**
     * Set in onCreate only when an activity is attached, then replaced by each non-null observed
     * user; it must be set before setRecyclerView first builds the adapter, because reading an
     * unset lateinit throws.
     */
    private lateinit var mUserObject: UserObject
    private var mAdapter: InboxAdapter? = null
    /**
     * Last list emitted by the threads LiveData; null until the first emission, and the list that
     * onResume sorts.
     */
    private var mThreadTableList: List<ThreadInboxTable>? = null

    companion object {
        @JvmStatic
        fun newInstance(): InboxFragment {
            return InboxFragment()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Scoping to the activity lets these view models be shared with the host activity; both
        // stay null if the fragment has no activity yet.
        mUserObjectViewModel = activity?.let { ViewModelProvider(it).get(UserObjectViewModel::class.java) }
        mInboxViewModel = activity?.let { ViewModelProvider(it).get(InboxViewModel::class.java) }
        activity?.let { mUserObject = UserObjectSerializer.getSerializedObject(it) }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_inbox, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Observing with viewLifecycleOwner removes these observers when the view is destroyed.
        // Null users are ignored, so the previous user object is kept.
        mUserObjectViewModel?.getUserObject()?.observe(viewLifecycleOwner, Observer { user->
            if(user != null){
                this.mUserObject = user
            }
        })

        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)?.setColorSchemeColors(
            resources.getColor(R.color.colorInboxUnread)
        )

        // Only a HomeActivity host is asked to fetch threads; the spinner is then cleared when the
        // next thread list is emitted.
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)?.setOnRefreshListener {
            val activity = this.activity
            if (activity != null && activity is HomeActivity) {
                activity.getThreadsQuantumApi()
            }
        }

        // Each emission, empty ones included, stops the refresh spinner and redraws the list or
        // the empty layout.
        this.mInboxViewModel?.threads?.observe(viewLifecycleOwner, Observer { threadTableList ->
            requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).isRefreshing =
                false
            this.mThreadTableList = threadTableList
            this.setRecyclerView()
        })
    }

    private fun setRecyclerView() {
        // GlobalScope is not tied to the fragment's lifecycle, so the block checks activity and
        // isAdded before touching views.
        GlobalScope.launch(Dispatchers.Main) {
            val activity = this@InboxFragment.activity
            if (activity == null || !isAdded) {
                return@launch
            }

            // The RecyclerView is set up only once, so its layout manager and divider decoration
            // are not added again on later emissions.
            if (this@InboxFragment.mAdapter == null) {
                this@InboxFragment.mAdapter = InboxAdapter(activity, this@InboxFragment.mUserObject, null)
                val linearLayoutManager = LinearLayoutManager(activity)
                requireView().findViewById<RecyclerView>(R.id.recyclerView).setHasFixedSize(true)
                requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager =
                    linearLayoutManager
                requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter =
                    this@InboxFragment.mAdapter
                requireView().findViewById<RecyclerView>(R.id.recyclerView)
                    .addItemDecoration(InboxDividerItemDecoration(activity))

                // A null or empty list shows emptyLayout and hides the RecyclerView; for example,
                // an emission of zero threads leaves only the empty layout visible.
                if (this@InboxFragment.mThreadTableList == null || this@InboxFragment.mThreadTableList!!.isEmpty()) {
                    requireView().findViewById<RelativeLayout>(R.id.emptyLayout).visibility = View.VISIBLE
                    requireView().findViewById<RecyclerView>(R.id.recyclerView)?.visibility = View.GONE
                } else {
                    this@InboxFragment.mAdapter?.setList(this@InboxFragment.mThreadTableList ?: ArrayList())
                    requireView().findViewById<RelativeLayout>(R.id.emptyLayout).visibility = View.GONE
                    requireView().findViewById<RecyclerView>(R.id.recyclerView).visibility = View.VISIBLE
                }
            } else {
                if (this@InboxFragment.mThreadTableList == null || this@InboxFragment.mThreadTableList!!.isEmpty()) {
                    requireView().findViewById<RelativeLayout>(R.id.emptyLayout).visibility = View.VISIBLE
                    requireView().findViewById<RecyclerView>(R.id.recyclerView).visibility = View.GONE
                } else {
                    this@InboxFragment.mAdapter?.setList(this@InboxFragment.mThreadTableList!!)
                    requireView().findViewById<RelativeLayout>(R.id.emptyLayout).visibility = View.GONE
                    requireView().findViewById<RecyclerView>(R.id.recyclerView).visibility = View.VISIBLE
                }
            }

            requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).isRefreshing = false
        }
    }

    override fun onResume() {
        super.onResume()
        // Collections.sort reorders the held list in place, so its underlying list must be
        // mutable; notifyDataSetChanged then redraws the adapter.
        if (this.mThreadTableList != null && !this.mThreadTableList!!.isEmpty()) {
            Collections.sort(this.mThreadTableList!!, InboxThreadComparator())
        }

        this.mAdapter?.notifyDataSetChanged()

        // On each resume, threads marked as unsynced are sent over the WebSocket; a null or empty
        // result sends nothing.
        val threadTableList = ThreadInboxTable.getUnsyncList()
        if (threadTableList != null && !threadTableList.isEmpty()) {
            WebSocketManager.sendInboxMessage(null, threadTableList)
        }
    }
}
