/*
 * Shows a full-height bottom sheet, which the user cannot drag down or back out of, listing
 * feedback content for one module reference id passed in the fragment arguments. setupDialog
 * inflates the layout, reads the id, locks the sheet expanded, colors the toolbar from the stored
 * user object and starts a background task. That task loads the ContentTable rows for the id and,
 * for each row, its KeyStoreTable rows keyed by object_refid. Back on the main thread it hides the
 * progress overlay and builds the RecyclerView, or dismisses the sheet when either collection is
 * empty. Item clicks move the list forward by code, since user scrolling is turned off.
 */
package com.zalrotra.app.fragments

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.DialogInterface
import android.graphics.Color
import android.os.AsyncTask
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.KeyEvent
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.zalrotra.app.adapters.FeedbackAdapter
import com.zalrotra.app.dbmodels.ContentTable
import com.zalrotra.app.dbmodels.KeyStoreTable
import com.zalrotra.app.listeners.OnItemClickListener
import com.zalrotra.app.objects.ExceptionLogsObject
import com.zalrotra.app.objects.UserObject
import com.zalrotra.app.utils.ExceptionLogs
import com.zalrotra.app.utils.UserObjectSerializer
import com.zalrotra.app.views.DisableScrollLinearLayoutManager
import com.zalrotra.app.views.DiscussionQuestionDividerItemDecoration
import com.zalrotra.gfi.R
import java.util.ArrayList
import java.util.HashMap

class FeedbackBottomSheetFragment : BottomSheetDialogFragment(), OnItemClickListener {

    private var TAG = FeedbackBottomSheetFragment::class.simpleName

    /**
     * Bundle key written by newInstance and read back in setupDialog.
     */
    private val REFID = "module_refid"
    private var mModuleRefId: String? = null
    private var mContentTableList: ArrayList<ContentTable> = arrayListOf()
    /**
     * Maps each content row's object_refid to its key-store rows; filled in doInBackground and
     * passed to FeedbackAdapter.
     */
    private var mKeyStoreTablesList: HashMap<String, List<KeyStoreTable>> = HashMap()
    private var mAdapter: FeedbackAdapter? = null
    private var mOnItemClickListener: OnItemClickListener? = null
    private var mBehavior: BottomSheetBehavior<View>? = null

    private var mRecyclerView: RecyclerView? = null
    private var mLayoutProgress: RelativeLayout? = null
    private var mToolbar: Toolbar? = null
    private var mTvToolbar: TextView? = null

    private var mUserObject: UserObject? = null

    private fun clickViews() {
        // An empty click listener makes the progress overlay consume taps, so views underneath
        // can't be touched while loading.
        mLayoutProgress?.setOnClickListener { }
    }

    private fun initViews(contentView: View) {
        mRecyclerView = contentView.findViewById(R.id.recyclerView)
        mLayoutProgress = contentView.findViewById(R.id.layoutProgressbar)
        mToolbar = contentView.findViewById(R.id.toolbar)
        mTvToolbar = contentView.findViewById(R.id.tvToolbar)
    }

    private fun setColorTheme() {
        // Without a serialized user object the toolbar keeps its layout colors.
        mUserObject = UserObjectSerializer.getSerializedObject(activity)
        if (mUserObject == null) return
        val theme = mUserObject!!.theme

        // Each color gets its own try, so a malformed navBarColor still lets navBarItemColor be
        // applied; Color.parseColor throws on unrecognized strings, and that is logged as
        // non-fatal.
        try {
            if (theme.navBarColor != null)
                mToolbar?.setBackgroundColor(Color.parseColor(theme.navBarColor))
        } catch (e: Exception) {
            ExceptionLogs.nonFatalLogs(
                ExceptionLogsObject().apply {
                    failure_key = "navbar color"
                    reason = "navbar color is not correct color value"
                    stackTrace = e
                    className = TAG
                }
            )
        }
        try {
            if (theme.navBarItemColor != null) {
                val mNavItemColor = Color.parseColor(theme.navBarItemColor)
                mTvToolbar?.setTextColor(mNavItemColor)
            }
        } catch (e: Exception) {
            ExceptionLogs.nonFatalLogs(
                ExceptionLogsObject().apply {
                    failure_key = "navbar item color"
                    reason = "navbar item color is not correct color value"
                    stackTrace = e
                    className = TAG
                }
            )
        }

    }

    override fun dismiss() {
        super.dismiss()
    }

    fun newInstance(refId: String): FeedbackBottomSheetFragment {
        val fragment = FeedbackBottomSheetFragment()
        val args = Bundle()
        args.putString(REFID, refId)
        fragment.arguments = args
        return fragment
    }

    override fun onClick(position: Int) {
        // The list only moves through calls like this because the layout manager has user
        // scrolling disabled; a click on position 2 scrolls to position 3.
        mRecyclerView?.scrollToPosition(position + 1)//Scroll to next item
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    private fun setRecyclerView() {
        // An id with no content rows also leaves the map empty, so the sheet closes instead of
        // showing an empty list.
        if (mContentTableList.size > 0 && mKeyStoreTablesList.size > 0) {
            val mSpacing = resources.getDimensionPixelSize(com.zalrotra.app.R.dimen.spacing_feedback)
            mRecyclerView?.setHasFixedSize(true)
            val llManager = DisableScrollLinearLayoutManager(context)
            llManager.orientation = RecyclerView.VERTICAL
            // With user scrolling off, the list advances only through the scrollToPosition calls
            // in the click handlers.
            llManager.setScrollEnabled(false)
            mRecyclerView?.setLayoutManager(llManager)
            // The adapter receives the list and map instances that the task filled.
            mAdapter = FeedbackAdapter(requireContext(), mContentTableList, mKeyStoreTablesList, ArrayList())
            mRecyclerView?.setAdapter(mAdapter)
            mRecyclerView?.addItemDecoration(DiscussionQuestionDividerItemDecoration(mSpacing, false))
        } else {
            dismiss()
        }
    }

    @SuppressLint("RestrictedApi")
    override fun setupDialog(dialog: Dialog, style: Int) {
        super.setupDialog(dialog, style)

        val contentView = View.inflate(context, com.zalrotra.app.R.layout.fragment_feedback_bottom_sheet, null)
        dialog.setContentView(contentView)

        // A missing or empty id dismisses before the behavior, views or task are set up.
        mModuleRefId = arguments!!.getString(REFID)
        if (mModuleRefId == null || mModuleRefId!!.isEmpty()) {
            dismiss()
            return
        }

        val mBottomShetCallback = object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                // A drag is answered by forcing STATE_EXPANDED, so the user can't pull the sheet
                // down; if it still reaches STATE_HIDDEN the fragment is dismissed.
                if (newState == BottomSheetBehavior.STATE_DRAGGING) mBehavior?.state =
                    BottomSheetBehavior.STATE_EXPANDED else if (newState == BottomSheetBehavior.STATE_HIDDEN) dismiss()
            }

            override fun onSlide(bottomSheet: View, slideOffset: Float) {
            }
        }

        // The behavior is taken from contentView's parent, the sheet container the dialog builds,
        // so this must come after setContentView.
        mBehavior = BottomSheetBehavior.from(contentView.parent as View)
        mBehavior?.setBottomSheetCallback(mBottomShetCallback)

        val displayMetrics = DisplayMetrics()
        activity?.windowManager?.defaultDisplay?.getMetrics(displayMetrics)
        val height = displayMetrics.heightPixels
        // Peek height is the full display height, so even the collapsed state covers the screen;
        // on a 1920 px tall display peekHeight becomes 1920.
        mBehavior?.peekHeight = height

        mOnItemClickListener = object : OnItemClickListener {
            override fun onClick(pos: Int) {
                // Highlights the item after the clicked one and scrolls two positions ahead; a
                // click on position 0 selects 1 and scrolls to 2.
                mAdapter?.selectedPos = pos + 1
                mAdapter?.notifyDataSetChanged()
                mRecyclerView?.scrollToPosition(pos + 2)
            }
        }

        // Views must be bound before clickViews, setColorTheme and the task use them.
        initViews(contentView)
        clickViews()
        setColorTheme()
        ContentAsyncTask().execute()

        // With setCanceledOnTouchOutside(false) below, the sheet closes only through dismiss calls
        // in this class or the hidden state.
        dialog.setOnKeyListener(DialogInterface.OnKeyListener { dialog, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                // Consume back presses
                return@OnKeyListener true
            }

            false
        })

        dialog.setCanceledOnTouchOutside(false)
    }

    /**
     * Inner class, so it reads mModuleRefId and writes the fragment's list and map directly
     * instead of passing results through its type parameters.
     */
    @SuppressLint("StaticFieldLeak")
    private inner class ContentAsyncTask : AsyncTask<List<String>, Void?, List<String>?>() {
        protected override fun onPreExecute() {
            super.onPreExecute()
            mLayoutProgress?.visibility = View.VISIBLE
        }

        override fun doInBackground(vararg params: List<String>): List<String>? {
            mContentTableList = ContentTable.getFeedbackListbyId(mModuleRefId) as ArrayList
            for (table in mContentTableList) {
                var list: List<KeyStoreTable>? = KeyStoreTable.getDataById(table.object_refid)
                // A null or empty lookup is stored as an empty list, so each content row's
                // object_refid gets a map entry.
                if (list == null || list.isEmpty()) list = ArrayList()
                mKeyStoreTablesList[table.object_refid] = list
            }
            // Nothing is returned; the loaded data is passed on through the fragment's fields.
            return null
        }

        override fun onPostExecute(responseArr: List<String>?) {
            mLayoutProgress?.visibility = View.GONE
            // onPostExecute runs on the main thread, so the views are touched only here and in
            // onPreExecute, after the data has loaded.
            setRecyclerView()

            super.onPostExecute(responseArr)
        }

    }
}
