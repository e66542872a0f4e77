package com.zalrotra.app.fragments.home

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.google.android.material.tabs.TabLayout
import com.zalrotra.app.R
import com.zalrotra.app.activities.HomeActivity
import com.zalrotra.app.adapters.TopicsAdapter
import com.zalrotra.app.apis.APIManager
import com.zalrotra.app.dbmodels.TopicTable
import com.zalrotra.app.listeners.DataManagerListener
import com.zalrotra.app.viewModels.TopicViewModel

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * Topics tab of HomeActivity. The list comes from the activity's TopicViewModel, which
 * HomeActivity fills after its topics call; a pull to refresh makes that call again from here.
 * Its "Chats" page hosts the inbox threads (InboxFragment, fed by HomeActivity.getThreadsQuantumApi):
 * the push tab "chat" opens this tab.
 */
class TopicsFragment : Fragment() {

    private var mTopicViewModel: TopicViewModel? = null
    private var mAdapter: TopicsAdapter? = null

    companion object {
        @JvmStatic
        fun newInstance(): TopicsFragment {
            return TopicsFragment()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Scoped to the activity, so HomeActivity's updates reach this tab.
        mTopicViewModel = activity?.let { ViewModelProvider(it).get(TopicViewModel::class.java) }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_topics, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val recyclerView = view.findViewById<RecyclerView>(R.id.recyclerView)
        val swipeRefreshLayout = view.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)

        mAdapter = TopicsAdapter(requireContext(), mTopicViewModel?.topicTable?.value)
        recyclerView.setHasFixedSize(true)
        recyclerView.layoutManager = LinearLayoutManager(requireContext())
        recyclerView.adapter = mAdapter

        swipeRefreshLayout.setOnRefreshListener { refreshTopics() }

        // Chats page: the inbox list as a child fragment, its threads fetched by the activity.
        val inboxContainer = view.findViewById<View>(R.id.inboxContainer)
        if (childFragmentManager.findFragmentById(R.id.inboxContainer) == null) {
            childFragmentManager.beginTransaction().replace(R.id.inboxContainer, InboxFragment.newInstance()).commit()
        }
        (activity as? HomeActivity)?.getThreadsQuantumApi()
        view.findViewById<TabLayout>(R.id.tabLayout).addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                val chats = tab.position == 1
                swipeRefreshLayout.visibility = if (chats) View.GONE else View.VISIBLE
                inboxContainer.visibility = if (chats) View.VISIBLE else View.GONE
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {}

            override fun onTabReselected(tab: TabLayout.Tab) {}
        })

        // Every emission stops the spinner and replaces the list.
        mTopicViewModel?.topicTable?.observe(viewLifecycleOwner, Observer { topics ->
            swipeRefreshLayout.isRefreshing = false
            mAdapter?.topicsList = topics
        })
    }

    private fun refreshTopics() {
        val activity = activity ?: return
        APIManager.getTopicsApi(activity, object : DataManagerListener {
            override fun onSuccess(response: Any?) {
                loadTopics()
            }

            override fun onError(error: Any?) {
                loadTopics()
            }
        })
    }

    private fun loadTopics() {
        // Read off the main thread, then posted to the view model on it.
        GlobalScope.launch {
            val topics = TopicTable.getAllTopics()?.let { ArrayList(it) }
            GlobalScope.launch(Dispatchers.Main) {
                mTopicViewModel?.setTopicTable(topics)
            }
        }
    }
}
