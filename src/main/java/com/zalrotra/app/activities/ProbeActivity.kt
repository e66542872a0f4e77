/*
 * Shows the polls of one probe page by page and sends the user's answers to the server. Polls come
 * from the local database, and the API is called once if none are stored yet. Fragments report
 * choices through the listener callbacks into two maps keyed by poll refid. Pressing Next on the
 * last poll saves one row per answered poll, marks the probe completed and posts a sync. Since
 * selectValue and saveUserPolls both read mPollsList, getPolls must have filled it first.
 */
package com.zalrotra.app.activities

import android.content.Intent
import android.graphics.Color
import android.graphics.PorterDuff
import android.os.Bundle
import android.view.View
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.zalrotra.app.BuildConfig
import com.zalrotra.app.R
import com.zalrotra.app.adapters.ProbeSurveyViewPagerAdapter
import com.zalrotra.app.apis.APIManager
import com.zalrotra.app.dbmodels.PollsTable
import com.zalrotra.app.dbmodels.ProbePollsUserTable
import com.zalrotra.app.dbmodels.ProbeTable
import com.zalrotra.app.listeners.DataManagerListener
import com.zalrotra.app.listeners.OnProbePollsSelectionListener
import com.zalrotra.app.objects.ExceptionLogsObject
import com.zalrotra.app.objects.ProbeDetailsObject
import com.zalrotra.app.objects.ProbePollsValueSelectObject
import com.zalrotra.app.objects.SocketSyncObject
import com.zalrotra.app.objects.SyncAllObject
import com.zalrotra.app.objects.SyncAllSplash
import com.zalrotra.app.objects.UserObject
import com.zalrotra.app.operations.ProbeDetails
import com.zalrotra.app.utils.ApiRequestUtils
import com.zalrotra.app.utils.ExceptionLogs
import com.zalrotra.app.utils.HTUtils
import com.zalrotra.app.utils.SurveySyncUtil
import com.zalrotra.app.utils.SwipeDirection
import com.zalrotra.app.utils.UserObjectSerializer

import kotlinx.android.synthetic.main.activity_probe.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class ProbeActivity : AppCompatActivity(), OnProbePollsSelectionListener {

    private val TAG = ProbeActivity::class.simpleName

    /**
     * Holds per poll refid the String typed for free-text polls or the Int index for other
     * templates. It is given to the pager adapter and read back through getSelectedValue.
     */
    var mPollsSurveyUserHashMap = HashMap<String, Any>()
    var mViewPagerAdapter : ProbeSurveyViewPagerAdapter? = null

    private lateinit var mProbeRefId : String
    private var mPollsList : List<PollsTable>? = null
    /**
     * Holds the full selection per poll refid (value, index and user timestamp), which
     * saveUserPolls turns into database rows.
     */
    private var mPollsValueHashMap = HashMap<String, ProbePollsValueSelectObject>()

    private lateinit var mUserObject: UserObject
    /**
     * Limits the probe-details call to one per activity instance, so an empty result after the API
     * call does not start another request.
     */
    private var isApiCalled = false

    /**
     * instantiate the objects
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_probe)

        mUserObject = UserObjectSerializer.getSerializedObject(this@ProbeActivity)
        // The activity requires a "refid" string extra; without it the !! throws here and onCreate
        // fails.
        mProbeRefId = intent.getStringExtra("refid")!!

        setToolbar()
        setColorTheme()
        clickViews()

        // The database read runs in a background coroutine, and getPolls switches to Main itself
        // for the view work.
        GlobalScope.launch {
            getPolls()
        }

    }

    /**
     * click the views here
     */
    private fun clickViews(){
        ivBack.setOnClickListener {
          gotoBack()
        }

        //just a dummy click so that click event will not go below of this layout
        layoutProgressbar.setOnClickListener {

        }
    }

    /**
     * get polls from Db
     */
    private fun getPolls(){
        mPollsList = PollsTable.getPolls(mProbeRefId)

        // A null list does nothing. An empty list calls the API only the first time. A non-empty
        // list builds the adapter, so three stored polls show at once without any request.
        if(mPollsList != null && mPollsList!!.isEmpty() && !isApiCalled){
            probeDetailsApi()
        }
        else if(mPollsList != null && mPollsList!!.isNotEmpty()){
            val polls = mPollsList!!
            GlobalScope.launch(Dispatchers.Main) {
                mViewPagerAdapter = ProbeSurveyViewPagerAdapter(
                    supportFragmentManager, polls, mPollsSurveyUserHashMap
                )
                viewPager.adapter = mViewPagerAdapter

                // With swiping disabled, pages change only through gotoNext and gotoPrevious, so
                // the save on the last poll cannot be skipped by swiping.
                viewPager.setAllowedSwipeDirection(SwipeDirection.none)
            }
        }
    }

    /**
     * API to get probe details by IDs sync
     */
    private fun probeDetailsApi(){
        // The flag is set before the request, so the onError path, which calls getPolls again,
        // cannot start a second request.
        isApiCalled = true
        APIManager.getProbeDetailsApi(
            mProbeRefId,
            object: DataManagerListener {
                override fun onSuccess(response: Any?) {
                    // A response of any other type becomes null through the safe cast, and that
                    // null is still passed on to savePolls.
                    val c = response as? ProbeDetailsObject
                    savePolls(c)
                }

                override fun onError(error: Any?) {
                    GlobalScope.launch {
                        getPolls()
                    }
                }
            }
        )
    }

    /**
     * save Polls to Db after success API response
     */
    private fun savePolls(c : ProbeDetailsObject?){
        GlobalScope.launch {
            // The database is read again after saving so that newly stored polls reach the pager;
            // if it is still empty, isApiCalled stops another fetch.
            ProbeDetails.savePolls(c)
            getPolls()
        }
    }

    /**
     * save the User selected polls to db for the particular polls
     */
    private fun saveUserPolls(){
        GlobalScope.launch {
            val mPollsUserList = ArrayList<ProbePollsUserTable>()
            val mPollsUserSurveyList = ArrayList<SocketSyncObject.PollsSurveys>()
            val mPollsRefIdList = ArrayList<String>()

            //save each poll to the database
            mPollsList?.forEach { poll ->
                val mPollsObject = mPollsValueHashMap.get(poll.refid)
                // Every poll's refid goes into this list, including polls the user left
                // unanswered.
                mPollsRefIdList.add(poll.refid)
                mPollsObject.let {
                    // Only answered polls get a row, and a missing index is stored as -1.
                    if (mPollsObject != null) {
                        val mUserPollObject = ProbePollsUserTable()
                        mUserPollObject.index = mPollsObject.index?:-1
                        mUserPollObject.value = mPollsObject.value
                        mUserPollObject.refid = poll.refid
                        mUserPollObject.parent_refid = poll.parent
                        mUserPollObject.timestamp = mPollsObject.user_timestamp
                        // The row is saved as unsynced before the request, so it stays in the
                        // database even if the sync fails.
                        mUserPollObject.sync_status = "false"
                        mUserPollObject.save()

                        mPollsUserList.add(mUserPollObject)

                        //calculate the poll survey for the particular poll
                        val mPollUserSurveySync =
                            SurveySyncUtil.surveySync(mUserPollObject)
                        mPollsUserSurveyList.add(mPollUserSurveySync)
                    }
                }
            }

            // The probe is marked completed whether or not any answer was given and before the
            // sync result is known.
            val probe = ProbeTable.getProbe(mProbeRefId)
            probe?.completed = true
            probe?.save()

            // With no answered polls nothing is posted, and only the overlay is removed.
            if(mPollsUserSurveyList.isNotEmpty()){
                val mInfo = SyncAllObject.Info()
                mInfo.surveys = mPollsUserSurveyList

                val mSyncAllObject = SyncAllObject(
                    mUserObject.userRefId,
                    this@ProbeActivity.packageName,
                    BuildConfig.VERSION_CODE.toString(),
                    mInfo
                )

                // This object carries the poll refids to updateSyncDbAsync after a successful
                // sync.
                val mSyncAllResponseObject = SyncAllSplash()
                mSyncAllResponseObject.pollRefIdList = mPollsRefIdList
                //sync all the polls info to the server
                syncApi(mSyncAllObject, mSyncAllResponseObject)
            }
            else{
                hideProgressbar()
            }
        }
    }

    /**
     * set the required theme here
     */
    private fun setColorTheme(){
        val mTheme = mUserObject.theme

        // Color.parseColor throws IllegalArgumentException on an unparseable string. Each color
        // has its own try, so a bad navbar color still lets the item color apply, and failures are
        // only logged as non-fatal.
        try {
            mTheme?.navBarColor.let {
                if (mTheme?.navBarColor != null) {
                    val color = Color.parseColor(mTheme.navBarColor)
                    toolbar.setBackgroundColor(color)
                    HTUtils.setStatusBarColor(this@ProbeActivity, color)
                }
            }
        } catch (e : Exception) {
            val mExLog = ExceptionLogsObject()
            mExLog.failure_key = "navbar color"
            mExLog.reason = "navbar color is not correct color value"
            mExLog.stackTrace = e
            mExLog.className = TAG
            ExceptionLogs.nonFatalLogs(mExLog)
        }

        try {
            mTheme?.navBarItemColor.let {
                if (mTheme?.navBarItemColor != null) {
                    val color = Color.parseColor(mTheme.navBarItemColor)
                    tvToolbar.setTextColor(color)
                    ivBack.setColorFilter(color)
                    toolbar.navigationIcon?.let { it.setColorFilter(color, PorterDuff.Mode.SRC_ATOP) }
                }
            }
        } catch (e : Exception) {
            val mExLog = ExceptionLogsObject()
            mExLog.failure_key = "navbar item color"
            mExLog.reason = "navbar item color is not correct color value"
            mExLog.stackTrace = e
            mExLog.className = TAG
            ExceptionLogs.nonFatalLogs(mExLog)
        }
    }

    /**
     * Set toolbar according to the user organisation here
     */
    private fun setToolbar(){
        // The title uses orgName if it is non-empty, then org, then the app name.
        if(mUserObject.orgName != null && mUserObject.orgName.length > 0){
            tvToolbar.text = mUserObject.orgName
            setSupportActionBar(toolbar)
        }
        else{
            val mUserOrgName = mUserObject.org
            tvToolbar.text = if(mUserOrgName != null && mUserOrgName.length > 0) mUserObject.org else resources.getString(R.string.app_name)
            setSupportActionBar(toolbar)
        }
    }

    /**
     * Services API Calls
     */
    private fun syncApi(syncAllObject: SyncAllObject, syncAllSplash: SyncAllSplash){
        APIManager.postSyncApi(
            this@ProbeActivity,
            syncAllObject,
            object: DataManagerListener {
                override fun onSuccess(response: Any?) {
                    GlobalScope.launch {
                        //update the db after sync data from the server
                        ApiRequestUtils.updateSyncDbAsync(syncAllSplash).await()
                        hideProgressbar()
                    }
                }

                override fun onError(error: Any?) {
                    // On failure the saved rows keep sync_status "false" and the probe stays
                    // completed; only the toast and the overlay change.
                    Toast.makeText(
                        this@ProbeActivity, "Sync failed!", Toast.LENGTH_LONG
                    ).show()
                    hideProgressbar()
                }
            }
        )
    }

    /**
     * hide the progressbar here on the Main Thread
     */
    internal fun hideProgressbar(){
        // Callers run on background coroutines, so the view change is posted to Main.
        GlobalScope.launch(Dispatchers.Main) {
            layoutProgressbar.visibility = View.GONE
        }
    }

    /**
     *  Interface call backs to fragments here
     */
    override fun getButtonText(position: Int, pollRefId: String): String {
        // Position count - 2 is treated as the last poll. With count 4, position 2 gets Submit,
        // and gotoNext from there moves on to the page at 3.
        return if (mViewPagerAdapter != null && position == mViewPagerAdapter!!.count - 2) {
            resources.getString(R.string.btn_submit)
        }
        else {
            resources.getString(R.string.btn_next)
        }
    }

    override fun getSelectedValue(pollRefId: String): Any? {
        // The result is an Int index, a free-text String, or null when the poll has no selection
        // yet.
        return mPollsSurveyUserHashMap.get(pollRefId)
    }

    override fun gotoNext(position: Int, pollRefId: String) {
        //show the progressbar if it is last poll

        if(mViewPagerAdapter != null && position == mViewPagerAdapter!!.count - 2){
            // The overlay's empty click listener swallows touches while the save and sync run in
            // the background.
            layoutProgressbar.visibility = View.VISIBLE
            saveUserPolls()
        }
        // The page advances right away, even on the last poll, without waiting for saveUserPolls
        // to finish.
        viewPager.setCurrentItem(viewPager.currentItem + 1, true)
    }

    override fun gotoPrevious() {
        viewPager.setCurrentItem(viewPager.currentItem-1, true)
    }

    /**
     *  Call backs from viewpager here for each position.
     */
    override fun selectValue(pollRefId: String, value: String, index: Int) {
        val mProbePollObject = ProbePollsValueSelectObject()
        mProbePollObject.value = value
        mProbePollObject.index = index

        val mProbePollTimeStamp = HTUtils.getTimeStamp()
        mProbePollObject.user_timestamp = mProbePollTimeStamp

        val mPoll = mPollsList?.firstOrNull { it.refid == pollRefId }
        // The template check ignores case, so "Free-Text" also stores the typed value instead of
        // the index.
        if(mPoll?.template != null && mPoll.template.equals("free-text", true)){
            mPollsSurveyUserHashMap.put(pollRefId, value)
        }
        else {
            mPollsSurveyUserHashMap.put(pollRefId, index)
        }
        // A new selection for the same poll replaces the earlier one, including its timestamp.
        mPollsValueHashMap.put(pollRefId, mProbePollObject)
    }

    /**
     * go back to homeActivity
     */
    private fun gotoBack(){
        val mHomeIntent = Intent(this@ProbeActivity, HomeActivity::class.java)
        // finish() ends this activity, so answers still held only in memory are dropped.
        mHomeIntent.putExtra("go_to_probe_tab", true)
        startActivity(mHomeIntent)
        finish()
    }

    /**
     * system back button press
     */
    override fun onBackPressed() {
        // The system back button goes through gotoBack, so it starts HomeActivity with the same
        // extra instead of only closing the screen.
        gotoBack()
    }

}
