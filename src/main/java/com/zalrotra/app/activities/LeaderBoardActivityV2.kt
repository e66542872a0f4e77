/*
 * Shows a leaderboard in a RecyclerView, first with the previous list and rank passed in the
 * intent, then with the current list read from the local leaderboard table. onCreate reads the
 * extras, applies the theme colors, wires the back and swipe actions and builds the adapter. After
 * a two-second delay a background task loads the new list and finds the user's new rank and
 * positions. Its onPostExecute calls setRecyclerView again, which then updates the existing
 * adapter instead of creating one. The task writes the shared rank, position and list fields
 * before onPostExecute reads them on the UI thread.
 */
package com.zalrotra.app.activities

import android.annotation.SuppressLint
import android.graphics.Color
import android.os.AsyncTask
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.view.animation.DecelerateInterpolator
import androidx.recyclerview.widget.LinearLayoutManager
import com.zalrotra.app.R
import com.zalrotra.app.adapters.LeaderBoardAdapter
import com.zalrotra.app.dbmodels.LeaderboardTable
import com.zalrotra.app.objects.ExceptionLogsObject
import com.zalrotra.app.objects.UserObject
import com.zalrotra.app.utils.ExceptionLogs
import com.zalrotra.app.utils.HTUtils
import com.zalrotra.app.utils.OnSwipeTouchListener
import com.zalrotra.app.utils.UserObjectSerializer
import com.zalrotra.app.views.AvatarPlaceholder
import com.zalrotra.app.views.shimmer.ShimmerFrameLayout
import kotlinx.android.synthetic.main.activity_leaderboard_v2.*

class LeaderBoardActivityV2 : BaseActivity() {
    private var TAG = LeaderBoardActivityV2::class.simpleName
    private lateinit var mUserObject: UserObject
    private var mToolbarColor: Int = 0
    private var mItemColor: Int = 0
    private var isLeaderBoardMenu = false
    private var mNewRank: Int = 0
    private var mOldRank: Int = 0
    private var mAdapter: LeaderBoardAdapter? = null
    private var mOldLeaderBoardList: ArrayList<LeaderboardTable> = ArrayList()
    private var mLeaderBoardList: ArrayList<LeaderboardTable> = ArrayList()

    // One-based indexes of the current user's row in the old and new lists. They stay 1 if the
    // user is not found in a list.
    private var mOldPosition: Int = 1
    private var mNewPosition: Int = 1

    private fun onClickView(){
        ivBack?.setOnClickListener {
            onBackPressed()
        }

        // A left swipe on the shimmer layout acts the same as the back button.
        shimmerLayout.setOnTouchListener(object : OnSwipeTouchListener(this){
            override fun onSwipeLeft() {
                super.onSwipeLeft()
                onBackPressed()
            }
        })
    }

    // Each color is parsed in its own try block, so a bad nav bar color does not stop the item
    // color from being applied. A null or unparsable value leaves that color field at 0, and the
    // adapter still receives the 0.
    private fun setColorTheme(){
        // This must run before setRecyclerView, because mUserObject is lateinit and is read there.
        mUserObject = UserObjectSerializer.getSerializedObject(this)
        val theme = mUserObject.theme
        try {
            if(theme.navBarColor!=null){
                mToolbarColor = Color.parseColor(theme.navBarColor)
                toolbar?.setBackgroundColor(mToolbarColor)
                HTUtils.setStatusBarColor(this, mToolbarColor)
            }


        }catch (e:Exception){
            ExceptionLogs.nonFatalLogs(ExceptionLogsObject().apply {
                failure_key = "navbar color"
                reason = "navbar color is not correct color value"
                stackTrace = e
                className = TAG
            })
        }

        try {
            if(theme.navBarItemColor!=null){
                mItemColor = Color.parseColor(theme.navBarItemColor)
                tvToolbar?.setTextColor(mItemColor)
                ivBack?.setColorFilter(mItemColor)

            }


        }catch (e:Exception){
            ExceptionLogs.nonFatalLogs(ExceptionLogsObject().apply {
                failure_key = "navbar item color"
                reason = "navbar item color is not correct color value"
                stackTrace = e
                className = TAG
            })
        }
    }

    private fun setRecyclerView(){
       // The first call, from onCreate, builds the adapter from the old list and old rank. The
       // later call, from onPostExecute, finds the adapter already set and swaps in the new data.
       if (mAdapter==null){
           val placeholder = AvatarPlaceholder(mUserObject.userName,40,true)
           val mLayoutManager = LinearLayoutManager(this)
           mAdapter = LeaderBoardAdapter(this,mUserObject,mOldRank,mToolbarColor,mItemColor,placeholder,mOldLeaderBoardList)
           recyclerView.setHasFixedSize(true)
           recyclerView.layoutManager = mLayoutManager
           recyclerView.adapter = mAdapter
           shimmerLayout.animate().alpha(1f).setInterpolator(DecelerateInterpolator()).setDuration(1000).start()
           shimmerLayout.duration = 3000
           shimmerLayout.setAngle(ShimmerFrameLayout.MaskAngle.CW_180)
           shimmerLayout.startShimmerAnimation()
       }else{
           mAdapter?.setLeaderBoard(mLeaderBoardList,mNewRank)
           // The positions are the one-based counts from the background scan. For example, a user
           // third in the old list and first in the new one gives a move from 3 to 1, and the full
           // refresh follows.
           mAdapter?.notifyItemMoved(mOldPosition,mNewPosition)
           mAdapter?.notifyDataSetChanged()
       }


    }


    override fun onBackPressed() {
        super.onBackPressed()
        // The slide-out transition is used only when the screen was not opened from the
        // leaderboard menu.
        if (!isLeaderBoardMenu){
            overridePendingTransition(R.anim.slide_out_bottom,R.anim.slide_in_bottom)
        }
    }
    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_leaderboard_v2)
        isLeaderBoardMenu = intent.getBooleanExtra("is_leaderboard_menu",false)
        mOldRank = intent.getIntExtra("old_rank",0)
        // Without this extra the old list stays empty, so the first display has no rows.
        if(intent.hasExtra("old_leaderboard")) {
            mOldLeaderBoardList = intent.getSerializableExtra("old_leaderboard") as ArrayList<LeaderboardTable>
        }

        if(isLeaderBoardMenu){
            shimmerLayout.visibility = View.GONE
            ivBack.setImageResource(R.drawable.ic_arrow_back)
        }else{
            ivBack.setImageResource(R.drawable.ic_down)
        }
        setColorTheme()
        onClickView()
        setRecyclerView()
        // Waits 2000 ms so the old standings are shown before the fresh ones replace them.
        Handler().postDelayed({
            LeaderBoardDbAsync().execute()
        },2000)
    }

    override fun onStart() {
        // The flag is set before super.onStart(), so the base class already sees it as false
        // during its own start.
        downSyncEnabled=false
        super.onStart()
    }

    @SuppressLint("StaticFieldLeak")
    private inner class LeaderBoardDbAsync : AsyncTask<String, String, String>() {
        /**
         * Scans the new list, then the old one, matching the user's ref id without regard to case.
         * Each scan stops at the first match, and i counts from 1, so a match at index 0 records
         * position 1. If there is no match in the new list, mNewRank keeps its earlier value.
         */
        override fun doInBackground(vararg params: String?): String? {

            mLeaderBoardList = LeaderboardTable.getAllBoard() as ArrayList<LeaderboardTable>
            var i = 1
            for(board in mLeaderBoardList){
                if(board.user_refid.equals(mUserObject.userRefId,ignoreCase = true)){
                    mNewRank = board.rank
                    mNewPosition = i
                    break
                }
               i++
            }

            i = 1
            for(board in mOldLeaderBoardList){
                if(board.user_refid.equals(mUserObject.userRefId,ignoreCase = true)){
                    mOldPosition = i
                    break
                }
                i++
            }

            return null
        }

        /**
         * Hides the progress bar and re-enters setRecyclerView, which now takes the update branch.
         */
        override fun onPostExecute(result: String?) {
            layoutProgressbar.visibility = View.GONE
            setRecyclerView()
        }

    }
}
