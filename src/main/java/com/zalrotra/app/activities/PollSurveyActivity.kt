/*
 * Shows one poll, or every poll of a survey, in a pager with swiping turned off, and stores the
 * user's chosen answers in local tables. onCreate reads the user and the "refid" extra, then
 * getData loads the rows on a background coroutine and builds a map of saved answer ids, with 0
 * for unanswered. It then hands the rows and the map to the pager adapter on the main thread.
 * Pages call back through the selection listener: selectValue records choices, getButtonText and
 * getValues read the shared map, and gotoNext advances, saves or finishes. onBack returns
 * RESULT_OK and adds the refid once savePolls has run.
 */
package com.zalrotra.app.activities

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.graphics.PorterDuff
import android.os.Bundle
import com.zalrotra.app.R
import com.zalrotra.app.adapters.PollsSurveyViewPagerAdapter
import com.zalrotra.app.dbmodels.PollsSurveyTable
import com.zalrotra.app.dbmodels.PollsSurveyUserTable
import com.zalrotra.app.dbmodels.PollsValueTable
import com.zalrotra.app.listeners.OnPollsSelectionListener
import com.zalrotra.app.objects.ExceptionLogsObject
import com.zalrotra.app.objects.PollsValueSelectObject
import com.zalrotra.app.objects.UserObject
import com.zalrotra.app.utils.ExceptionLogs
import com.zalrotra.app.utils.HTUtils
import com.zalrotra.app.utils.SwipeDirection
import com.zalrotra.app.utils.UserObjectSerializer
import kotlinx.android.synthetic.main.activity_poll_survey.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class PollSurveyActivity: BaseActivity(), OnPollsSelectionListener {

    private val TAG = PollSurveyActivity::class.java.simpleName

    private lateinit var mUserObject: UserObject
    private lateinit var mPollsSurveyRefId: String
    /**
     * The row for the opened refid. When getPollsSurvey returns null, mPollsList stays empty and
     * the pager gets no pages.
     */
    private var mPollsSurvey: PollsSurveyTable? = null
    /**
     * Choices made in this session, keyed by poll refid. savePolls writes rows only for the polls
     * that have an entry here.
     */
    private var mPollsValueHashMap: HashMap<String, PollsValueSelectObject> = HashMap()
    /**
     * Answer value_id per poll refid, seeded from stored user rows and then overwritten by
     * selectValue, where 0 means no answer. The adapter receives this same map.
     */
    private var mPollsSurveyUserHashMap: HashMap<String, Int> = HashMap()
    private var mViewPagerAdapter: PollsSurveyViewPagerAdapter? = null
    private var mPollsList = ArrayList<PollsSurveyTable>()
    /**
     * True when the opened row's type_name is "survey". It switches button text and gotoNext
     * between multi-page and single-poll behaviour.
     */
    private var isSurvey: Boolean = false
    /**
     * Set at the end of savePolls and read by onBack to decide whether the refid goes back to the
     * caller.
     */
    private var isSuccess: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_poll_survey)

        // mUserObject must be set before setToolbar and setColorTheme read it.
        mUserObject = UserObjectSerializer.getSerializedObject(this)
        mPollsSurveyRefId = intent.getStringExtra("refid")

        clickViews()
        setToolbar()
        setColorTheme()
        getData()
    }

    override fun onBackPressed() {
        onBack()
    }

    private fun clickViews() {
        ivBack.setOnClickListener {
            onBack()
        }
    }

    private fun getData() {
        GlobalScope.launch {

            mPollsSurvey = PollsSurveyTable.getPollsSurvey(mPollsSurveyRefId)
            if(mPollsSurvey != null) {
                if(mPollsSurvey?.type_name == "survey") {
                    isSurvey = true
                    val polls = PollsSurveyTable.getPolls(mPollsSurveyRefId)
                    if(!polls.isNullOrEmpty()) {
                        // The survey's polls replace the empty starting list. If getPolls returns
                        // null or empty, the list stays empty.
                        mPollsList = polls as ArrayList<PollsSurveyTable>
                    }
                } else {
                    // A plain poll becomes a one-item list, so the loop below and the adapter
                    // handle both cases the same way.
                    mPollsList.add(mPollsSurvey!!)
                }
            }

            // Example: a survey with three polls, one answered earlier with value_id 7, gives the
            // map {a=7, b=0, c=0}.
            for (item in mPollsList) {
                val pollsObjects = PollsSurveyUserTable.getPolls(item.refid, item.freq_no)
                if(pollsObjects != null) {
                    mPollsSurveyUserHashMap[item.refid!!] = pollsObjects.value_id
                } else {
                    mPollsSurveyUserHashMap[item.refid!!] = 0
                }
            }


            // Called after the map is filled so the adapter starts with the saved answers.
            setViewPager()

        }
    }

    private fun onBack() {
        val resultIntent = Intent()
        if(isSuccess) {
            resultIntent.putExtra("refid", mPollsSurveyRefId)
        }
        this.setResult(Activity.RESULT_OK, resultIntent)
        this.finish()
    }

    /**
     * Runs on its own coroutine, so gotoNext carries on without waiting for the writes. Example:
     * three polls with choices on two gives two user rows with sync_status "false", two polls
     * marked completed, and the opened row marked completed.
     */
    private fun savePolls() {
        GlobalScope.launch {
            val mPolls = ArrayList<PollsSurveyUserTable>()

            for (item in mPollsList) {
                val pollsValue = mPollsValueHashMap[item.refid]
                if (pollsValue != null) {
                    val pollsSurvey = PollsSurveyUserTable()
                    pollsSurvey.value_id = pollsValue.value_id!!
                    pollsSurvey.freq_no = item.freq_no
                    pollsSurvey.refid = item.refid
                    pollsSurvey.parent_refid = item.parent_refid
                    pollsSurvey.timestamp = pollsValue.user_timestamp!!
                    pollsSurvey.sync_status = "false"
                    pollsSurvey.type_name = item.type_name
                    pollsSurvey.save()

                    mPolls.add(pollsSurvey)

                    item.completed = true
                    item.save()
                }
            }

            // For a single poll, mPollsSurvey is the same object as the list item, so it is saved
            // a second time here.
            mPollsSurvey?.completed = true
            mPollsSurvey?.save()


            isSuccess = true
        }
    }


    private fun setColorTheme() {
        val theme = mUserObject.theme
        // Each colour is parsed in its own try block, so a bad navBarColor value does not stop the
        // item colour from being applied. Parse failures are logged as non-fatal.
        try {
            if(theme?.navBarColor != null) {
                val color = Color.parseColor(theme.navBarColor)
                toolbar.setBackgroundColor(color)
                HTUtils.setStatusBarColor(this,color)
            }
        } catch (error: Exception) {
            val exceptionLogs = ExceptionLogsObject()
            exceptionLogs.failure_key = "navbar color"
            exceptionLogs.reason = "navbar color is not correct color value"
            exceptionLogs.stackTrace = error
            exceptionLogs.className = TAG
            ExceptionLogs.nonFatalLogs(exceptionLogs)
        }

        try {
            if(theme.navBarItemColor != null) {
                val color = Color.parseColor(theme.navBarItemColor)
                tvToolbar.setTextColor(color)
                ivBack.setColorFilter(color)
                val unwrappedDrawable = toolbar.navigationIcon
                unwrappedDrawable?.setColorFilter(color, PorterDuff.Mode.SRC_ATOP)
            }
        } catch (error: Exception) {
            val exceptionLogs = ExceptionLogsObject()
            exceptionLogs.failure_key = "navbar item color"
            exceptionLogs.reason = "navbar item color is not correct color value"
            exceptionLogs.stackTrace = error
            exceptionLogs.className = TAG
            ExceptionLogs.nonFatalLogs(exceptionLogs)
        }
    }

    private fun setToolbar() {
        // The title falls back from orgName to org, then to the app name.
        val org_name = mUserObject.orgName
        if(org_name.isNullOrEmpty()) {
            val org = mUserObject.org
            tvToolbar.text = if(!org.isNullOrEmpty()) {
                org
            } else "${resources.getString(R.string.app_name)}"
            setSupportActionBar(toolbar)
        } else {
            tvToolbar.text = mUserObject.orgName
            setSupportActionBar(toolbar)
        }
    }


    private fun setViewPager() {
        // getData calls this from a background coroutine, so the view work is moved to the main
        // dispatcher.
        GlobalScope.launch(Dispatchers.Main) {
            mViewPagerAdapter = PollsSurveyViewPagerAdapter(supportFragmentManager, isSurvey, mPollsList, mPollsSurveyUserHashMap)
            viewPager.adapter = mViewPagerAdapter
            // Pages change only through gotoNext and gotoPrevious.
            viewPager.setAllowedSwipeDirection(SwipeDirection.none)
        }
    }

    override fun selectValue(pollRefId: String, value: PollsValueTable) {
        val mPollsValueObject = PollsValueSelectObject()
        mPollsValueObject.value_id = value.value_id
        // Keeps both maps in step: the value map drives what pages show, and the select map holds
        // what savePolls will write, with the time of the choice.
        val timestamp = HTUtils.getTimeStamp()!!
        mPollsValueObject.user_timestamp = timestamp
        mPollsSurveyUserHashMap[pollRefId] = value.value_id
        mPollsValueHashMap[pollRefId] = mPollsValueObject
    }

    override fun getButtonText(position: Int, pollRefId: String): String {
        // In a survey, position count minus 2 is treated as the last question. Example: with count
        // 5, position 3 shows done if answered or submit if not, and every other position shows
        // next. An answer counts as given when its value is not 0.
        if(isSurvey) {
            return if(position == mViewPagerAdapter?.count?.minus(2)) {
                val value = mPollsSurveyUserHashMap[pollRefId]
                if(value != 0) {
                    return resources.getString(R.string.poll_done)
                } else {
                    resources.getString(R.string.btn_submit)
                }
            } else {
                resources.getString(R.string.btn_next)
            }
        } else {
            val value = mPollsSurveyUserHashMap[pollRefId]
            return if(value != 0) {
                return resources.getString(R.string.poll_done)
            } else {
                resources.getString(R.string.btn_submit)
            }
        }
    }

    override fun getCompletedUserCount(): Int {
        // Falls back to 0 when the row is missing or has no count.
        return mPollsSurvey?.completed_users?:0
    }

    override fun getValues(pollRefId: String): Int {
        return mPollsSurveyUserHashMap[pollRefId]?:0
    }

    override fun gotoNext(position: Int, pollRefId: String) {
        if(isSurvey) {
            // At the last question, the activity finishes if the survey is missing or already
            // completed. Otherwise saving starts and the pager still moves one page on.
            if (position == mViewPagerAdapter?.count?.minus(2)) {
                if (mPollsSurvey == null || mPollsSurvey!!.completed) {
                    onBack()
                    return
                } else {
                    savePolls()
                }
            }

            viewPager.setCurrentItem(viewPager.currentItem + 1, true)
        } else {
            // A single poll never changes page: it either finishes or saves.
            if (mPollsSurvey == null || mPollsSurvey!!.completed) {
                onBack()
            } else {
                savePolls()
            }
        }
    }

    override fun gotoPrevious() {
        viewPager.setCurrentItem(viewPager.currentItem - 1, true)
    }


}
