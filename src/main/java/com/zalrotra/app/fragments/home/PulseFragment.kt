/*
 * Shows a scrollable feed of FeedTable posts and keeps it in sync with a PulseViewModel held by
 * the activity. onCreate fetches both view models and the starting UserObject, and onViewCreated
 * then reads them. Each list the LiveData emits stops the refresh spinner, replaces mFeedList and
 * goes through setRecyclerView. setRecyclerView builds the adapter once and only updates it
 * afterwards, then calls setVideoUrl, which resolves video URLs off the main thread and merges
 * them into a map shared with the adapter. The more-options callbacks open child dialogs or call
 * APIManager, and on success they edit the matching local FeedTable row and redraw the list.
 */
package com.zalrotra.app.fragments.home

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.zalrotra.app.R
import com.zalrotra.app.activities.HomeActivity
import com.zalrotra.app.adapters.PulseFeedAdapter
import com.zalrotra.app.apis.APIManager
import com.zalrotra.app.dbmodels.FeedTable
import com.zalrotra.app.fragments.PulseFeedDeleteDialogFragment
import com.zalrotra.app.fragments.PulseFeedReportDialogFragment
import com.zalrotra.app.fragments.PulseMoreOptionsFragment
import com.zalrotra.app.listeners.DataManagerListener
import com.zalrotra.app.listeners.OnFabListener
import com.zalrotra.app.listeners.OnPulseMoreListener
import com.zalrotra.app.objects.UserObject
import com.zalrotra.app.utils.HTUtils
import com.zalrotra.app.utils.UserObjectSerializer
import com.zalrotra.app.viewModels.PulseViewModel
import com.zalrotra.app.viewModels.UserObjectViewModel
import com.zalrotra.app.views.HTBoldTextView
import com.zalrotra.app.views.PulseDividerItemDecoration
import im.ene.toro.PlayerSelector
import im.ene.toro.widget.Container
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * Receives the more-options, report, unreport and delete callbacks through OnPulseMoreListener,
 * because the adapter is given this fragment as its listener.
 */
class PulseFragment : Fragment(),OnPulseMoreListener {
    /**
     * Created on the first non-empty list and reused after that; it also serves as the Container's
     * cacheManager.
     */
    @JvmField
    internal var mFeedAdapter: PulseFeedAdapter? = null
    /**
     * Holds the last list emitted by the view model; the report and delete callbacks search and
     * change this same list.
     */
    private var mFeedList: ArrayList<FeedTable>? = null
    private var mPulseViewModel: PulseViewModel? = null
    /**
     * Set in onCreate and replaced by the UserObject observer; it supplies the theme colour, the
     * FAB flag and the video query suffix.
     */
    private lateinit var mUserObject: UserObject
    private var mUserObjectViewModel: UserObjectViewModel? = null
    /**
     * Maps a feed refid to its resolved video URL. It grows across list updates and is cleared
     * only when a list has no video feeds.
     */
    @JvmField
    internal var mFeedVideoUrlList: HashMap<String, String> = HashMap()
    /**
     * Applied to the Container only when the adapter is first built.
     */
    internal var selector: PlayerSelector = PlayerSelector.DEFAULT
    /**
     * Compared in onActivityResult to decide whether to scroll back to the top.
     */
    private val PULSE_POST_REQUEST_CODE = 103

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val activity = activity
        if (activity != null) {
            // Sets the primary colour as the default, so a missing or unparseable theme colour
            // still leaves the spinner coloured.
            requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).setColorSchemeColors(ContextCompat.getColor(activity, R.color.colorPrimary))
        }

        // Color.parseColor throws on a malformed string; the catch keeps the default colour
        // instead of crashing view setup.
        try {
            if (mUserObject.theme.navBarColor != null) {
                val color = Color.parseColor(mUserObject.theme.navBarColor)
                requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).setColorSchemeColors(color)
            }
        } catch (e: Exception) {
        }

        // A pull only asks HomeActivity to reload feeds; the spinner is turned off by the feed
        // observer when new data arrives.
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                val activity = activity
                if (activity != null) {
                    if (activity is HomeActivity) {
                        activity.getFeeds()
                    }
                }
            }
        })

        //Observe User Object
        if (mUserObjectViewModel != null) {
            val liveUserObject: LiveData<UserObject>? = mUserObjectViewModel!!.getUserObject()
            if (liveUserObject != null) {
                // Tied to viewLifecycleOwner, so the observer is removed with the view. Null
                // emissions are ignored and the previous user is kept.
                liveUserObject.observe(viewLifecycleOwner, Observer<UserObject> { userObject ->
                    if (userObject != null) {
                        mUserObject = userObject
                    }
                })
            }
        }

        //Observe feed list
        if (mPulseViewModel != null) {
            val liveFeedTable: LiveData<ArrayList<FeedTable>>? = mPulseViewModel!!.feedTable
            if (liveFeedTable != null) {
                // Every emission, including one with the same data, re-runs setRecyclerView.
                liveFeedTable.observe(viewLifecycleOwner, Observer<ArrayList<FeedTable>> { dbFeedList ->
                    requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).setRefreshing(false)
                    mFeedList = dbFeedList
                    setRecyclerView()
                })
            }
        }
    }

    private fun setRecyclerView() {
        // Skips work once the fragment is detached, because the body needs the activity, resources
        // and the view.
        if (!isAdded)
            return

        // The body runs in a new coroutine on the main thread, so it executes after the current
        // dispatch, not inline.
        GlobalScope.launch(Dispatchers.Main) {
            val activity = activity
            if (activity != null) {
                if (!mFeedList.isNullOrEmpty()) {
                    // First non-empty list: wires up the layout manager, adapter, cache manager
                    // and player selector in one pass.
                    if (mFeedAdapter == null) {
                        val mLayoutManager = LinearLayoutManager(activity)
                        mFeedAdapter = PulseFeedAdapter(activity, mFeedList, mFeedVideoUrlList, mUserObject, this@PulseFragment)
                        requireView().findViewById<Container>(R.id.recyclerView).setHasFixedSize(true)
                        requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager = mLayoutManager
                        requireView().findViewById<Container>(R.id.recyclerView).adapter = mFeedAdapter
                        requireView().findViewById<Container>(R.id.recyclerView).cacheManager = mFeedAdapter
                        requireView().findViewById<Container>(R.id.recyclerView).setPlayerSelector(selector)
                    } else {
                        // Later lists only swap the data. cacheManager is assigned again each
                        // time.
                        mFeedAdapter?.setData(mFeedList)
                        requireView().findViewById<Container>(R.id.recyclerView).cacheManager = mFeedAdapter
                    }

                    requireView().findViewById<Container>(R.id.recyclerView).visibility = View.VISIBLE
                    // Called after the list is shown so that URLs are resolved for whatever list
                    // was just bound.
                    setVideoUrl()
                    requireView().findViewById<HTBoldTextView>(R.id.tvEmpty).visibility = View.GONE

                    // The observer fires many times, and without this check each emission would
                    // add another divider and stack the spacing.
                    if (requireView().findViewById<RecyclerView>(R.id.recyclerView).itemDecorationCount == 0) {
                        val bottomPadding: Int = resources.getDimensionPixelSize(R.dimen._10sdp)
                        requireView().findViewById<Container>(R.id.recyclerView).addItemDecoration(PulseDividerItemDecoration(bottomPadding))
                    }
                } else {
                    // A null or empty list still reaches the adapter, so stale rows are cleared
                    // before the empty text is shown.
                    mFeedAdapter?.setData(mFeedList)
                    requireView().findViewById<Container>(R.id.recyclerView).visibility = View.GONE
                    requireView().findViewById<HTBoldTextView>(R.id.tvEmpty).visibility = View.VISIBLE
                }

                // Runs in both branches, so FAB visibility follows isPulseEnabled even when the
                // feed is empty.
                if (activity is OnFabListener) {
                    activity.fabVisibility(mUserObject.isPulseEnabled)
                }
            }
        }
    }

    // Resolves playable URLs for video feeds in the background, then hands them to the adapter on the main thread
    private fun setVideoUrl() {
        // Only feeds with a non-empty video field need URL resolution.
        val filteredList = mFeedList?.filter { it.video.isNullOrEmpty().not() }

        // With no video feeds, the cached URLs are dropped and no coroutine is started.
        if (filteredList.isNullOrEmpty()) {
            mFeedVideoUrlList.clear()
            return
        }

        val activity = activity
        if(activity != null) {
            // A snapshot for the background loop to read, so it never reads the map that the main
            // thread writes.
            val knownUrls = HashMap(mFeedVideoUrlList)
            GlobalScope.launch {
                val resolvedUrls = HashMap<String, String>()
                for (FeedTable in filteredList) {
                    // Resolves each refid at most once per pass and skips refids cached earlier.
                    // For refs A, B, A with A already cached, only B is resolved.
                    if (knownUrls[FeedTable.refid].isNullOrEmpty() && resolvedUrls[FeedTable.refid].isNullOrEmpty()) {
                        // The request URL is the feed's video plus the suffix from getAQPulse;
                        // refid must be non-null here because of the !! operator.
                        resolvedUrls[FeedTable.refid!!] = HTUtils.getFinalURL(FeedTable.video.plus(HTUtils.getAQPulse(activity, mUserObject)))
                    }
                }

                // Merging and notifying on the main thread keeps every write to mFeedVideoUrlList
                // on one thread.
                GlobalScope.launch(Dispatchers.Main) {
                    mFeedVideoUrlList.putAll(resolvedUrls)
                    mFeedAdapter?.setFeedVideoUrl(mFeedVideoUrlList)
                }
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Scrolls to the top only for this request code with RESULT_OK and a non-null result
        // Intent.
        if(requestCode == PULSE_POST_REQUEST_CODE)
        {
            if(resultCode == Activity.RESULT_OK)
            {
                if(data != null) {
                    requireView().findViewById<RecyclerView>(R.id.recyclerView)?.scrollToPosition(0)
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Scoped to the activity, so this fragment shares its view model instances with the host
        // activity.
        mUserObjectViewModel = activity?.run {
            ViewModelProvider(this).get(UserObjectViewModel::class.java)
        }

        activity?.let {
            // Gives mUserObject a value before any view code reads it; the observer can replace it
            // later.
            mUserObject = UserObjectSerializer.getSerializedObject(it)
        }

        mPulseViewModel = activity?.run {
            ViewModelProvider(this).get(PulseViewModel::class.java)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_pulse, container, false)
    }

    companion object {
        @JvmStatic
        fun newInstance() = PulseFragment()
    }

    /**
     * Opens the options sheet as a child fragment, passing the flags unchanged.
     */
    override fun showMoreOptions(refId: String, isReport: Boolean, myFlag: Boolean, isDelete: Boolean) {
        val newFragment = PulseMoreOptionsFragment.newInstance(refId,isReport,myFlag,isDelete)
        newFragment.show(childFragmentManager, newFragment.tag)
    }

    /**
     * Sends a flag reaction with the chosen reason.
     */
    override fun onReport(refId: String, reason: String) {
        APIManager.postReaction(refId, APIManager.Reaction.flag.toString(), reason, object: DataManagerListener {
            override fun onError(error: Any?) {
                val activity = activity
                activity?.let {
                    // The error text depends on connectivity: with a network the server is
                    // reported as down, otherwise the internet error is shown.
                    HTUtils.showAlertMessage(activity, if(HTUtils.isNetworkAvailable(activity)) activity.resources.getString(R.string.err_server_down) else activity.resources.getString(R.string.err_internet_connection) )
                }
            }
            override fun onSuccess(response: Any?) {
                val activity = activity
                activity?.let {
                    HTUtils.showToastMessage(activity, "Reported Successfully")
                }
                // Finds the row by a case-insensitive refid match, marks it flagged, saves it and
                // redraws the whole list. Nothing changes if no row matches.
                val feedAT = mFeedList?.firstOrNull{ it.refid.equals(refId,true)}
                feedAT?.myFlag = true
                feedAT?.save()
                mFeedAdapter?.notifyDataSetChanged()
            }
        })
    }

    /**
     * Mirrors onReport: deletes the flag reaction and, on success, clears myFlag on the matching
     * row.
     */
    override fun onUnreport(refId: String) {
        APIManager.deleteReaction(refId, APIManager.Reaction.flag.toString(), object: DataManagerListener {
            override fun onError(error: Any?) {
                val activity = activity
                activity?.let {
                    HTUtils.showAlertMessage(activity, if(HTUtils.isNetworkAvailable(activity)) activity.resources.getString(R.string.err_server_down) else activity.resources.getString(R.string.err_internet_connection) )
                }
            }
            override fun onSuccess(response: Any?) {
                val activity = activity
                activity?.let {
                    HTUtils.showToastMessage(activity, "Unreported Successfully")
                }
                val feedAT = mFeedList?.firstOrNull{ it.refid.equals(refId,true)}
                feedAT?.myFlag = false
                feedAT?.save()
                mFeedAdapter?.notifyDataSetChanged()
            }
        })
    }

    /**
     * Opens the report dialog for this refid as a child of this fragment.
     */
    override fun onReportConfirm(refId: String) {
        val newFragment = PulseFeedReportDialogFragment.newInstance(refId)
        newFragment.show(childFragmentManager, newFragment.tag)
    }

    /**
     * Deletes the post on the server. The local row is changed only in onSuccess.
     */
    override fun onDelete(refId: String) {
        APIManager.deleteFeed(refId, object: DataManagerListener {
            override fun onError(error: Any?) {
                val activity = activity
                activity?.let {
                    HTUtils.showAlertMessage(activity, if(HTUtils.isNetworkAvailable(activity)) activity.resources.getString(R.string.err_server_down) else activity.resources.getString(R.string.err_internet_connection) )
                }
            }
            override fun onSuccess(response: Any?) {
                val feedObj = mFeedList?.firstOrNull{ it.refid.equals(refId,true)}
                // Deletes the stored row first, then removes the same object from the in-memory
                // list, so the database and the list stay in step.
                feedObj?.delete()
                feedObj?.let{ mFeedList!!.remove(it)}
                mFeedAdapter?.setData(mFeedList)
                // Toggles the empty text here because no new list emission is awaited after a
                // delete.
                if(!mFeedList.isNullOrEmpty()) {
                    view?.findViewById<HTBoldTextView>(R.id.tvEmpty)?.visibility = View.GONE
                }else {
                    view?.findViewById<HTBoldTextView>(R.id.tvEmpty)?.visibility = View.VISIBLE
                }
                val activity = activity
                activity?.let {
                    HTUtils.showToastMessage(activity, "Deleted Successfully")
                }
            }
        })
    }

    /**
     * Opens the delete confirmation dialog for this refid as a child of this fragment.
     */
    override fun onDeleteConfirm(refId: String) {
        val newFragment = PulseFeedDeleteDialogFragment.newInstance(refId)
        newFragment.show(childFragmentManager, newFragment.tag)
    }
}
