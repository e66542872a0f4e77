/*
 * Shows a pager of rating pages for one employee within a drive, then saves the ratings that were
 * given and sends them out. onCreate reads the employee and drive identifiers from the launching
 * Intent and applies the stored user's theme colours. It then starts DataAsyncTask, which loads
 * skills, their parameters and their parameter values off the main thread into the list and map
 * fields. The task's onPostExecute builds the pager adapter from those fields. Each rating arrives
 * through onClick and is kept in mEmployeeRatingHashMap. When the last parameter is rated,
 * SaveRatingsAsyncTask persists every kept rating and passes the list to WebSocketManager.
 */
package com.zalrotra.app.activities

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.AsyncTask
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout

import androidx.appcompat.widget.Toolbar
import androidx.viewpager.widget.ViewPager

import com.zalrotra.app.R
import com.zalrotra.app.adapters.RatingViewPagerAdapter
import com.zalrotra.app.analytics.GAHelper
import com.zalrotra.app.dbmodels.DSPTable
import com.zalrotra.app.dbmodels.EmployeeRatingTable
import com.zalrotra.app.dbmodels.ParameterValueTable
import com.zalrotra.app.objects.ExceptionLogsObject
import com.zalrotra.app.objects.UserObject
import com.zalrotra.app.utils.ExceptionLogs
import com.zalrotra.app.utils.HTUtils
import com.zalrotra.app.utils.SwipeDirection
import com.zalrotra.app.utils.UserObjectSerializer
import com.zalrotra.app.utils.WebSocketManager
import com.zalrotra.app.views.CustomViewPager
import com.zalrotra.app.views.HTBoldTextView
import com.zalrotra.app.views.HTRegularTextView

class RatingActivity : BaseActivity() {
    private val TAG = RatingActivity::class.simpleName
    /**
     * Set only by setColorTheme, and only when a serialized user object exists; otherwise it stays
     * null.
     */
    var mUserObject :UserObject? = null
    private var mParameterList : MutableList<DSPTable> = ArrayList()
    /**
     * Parallel to mParameterList: each entry is the 1-based position of that parameter among the
     * kept parameters of its skill. For example, skill A keeping p1 and p2 and skill B keeping p3
     * gives [1, 2, 1].
     */
    private var mParameterCountList : MutableList<Int> = ArrayList()
    private var mViewPager: CustomViewPager? = null
    /**
     * Keyed by parameter refid alone, so a refid that appears under two skills keeps the entry
     * from the skill processed last.
     */
    private var mParameterValueHashMap : HashMap<String, List<ParameterValueTable>> = HashMap()
    private var mParameterSkillHashMap : HashMap<String, DSPTable> = HashMap()
    private var mSkillsList : MutableList<DSPTable> = ArrayList()
    /**
     * Keyed by the rating's refid concatenated with its parent_refid, so rating the same parameter
     * again replaces the earlier entry.
     */
    var mEmployeeRatingHashMap : HashMap<String, EmployeeRatingTable> = HashMap()
    var mEmployeeRefId: String? = null
    var mEmployeeName: String? = null
    var mEmployeeFirstName: String? = null
    var mEmployeePic: String? = null
    var mDriveRefId: String? = null
    /**
     * Falls back to 0 when the launching Intent has no "drive_freq_no" extra.
     */
    var mDriveFreqNo: Int= 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_rating)
        mEmployeeRefId = intent.getStringExtra("user_refid")
        mEmployeeName = intent.getStringExtra("user_name")
        mEmployeeFirstName = intent.getStringExtra("user_first_name")
        mEmployeePic = intent.getStringExtra("user_pic")
        mDriveRefId = intent.getStringExtra("refid")
        mDriveFreqNo = intent.getIntExtra("drive_freq_no", 0)
        // The id comes from the com.zalrotra.gfi R class; a null lookup result stays null, and
        // every later use goes through a safe call or a null check.
        mViewPager = findViewById(com.zalrotra.gfi.R.id.viewPager) as CustomViewPager?

        clickViews()
        setColorTheme()
        // The pager is not built here; it is set up only when this task reaches onPostExecute on
        // the main thread.
        DataAsyncTask().execute()
    }

    /**
     * Mirrors the pager horizontally when the locale resource reports 180. Setting the same
     * rotation again changes nothing, so calling this from both onPostExecute and onResume is
     * harmless.
     */
    private fun checkRTL() {
        if (resources.getInteger(R.integer.locale_mirror_flip) == 180) {
            mViewPager?.rotationY = 180f
        }
    }

    private fun clickViews() {
        val ivBack = findViewById<ImageView>(R.id.ivBack)
        ivBack?.setOnClickListener { onBack() }
        val mLayoutProgress = findViewById<RelativeLayout>(R.id.layoutProgressbar)
        // Swallow clicks so the views behind the progress overlay stay untouchable
        mLayoutProgress?.setOnClickListener { }
    }

    /**
     * Each colour is parsed in its own try block, so an unparsable navBarColor is logged without
     * stopping navBarItemColor from being applied. Color.parseColor throws on strings it cannot
     * read. With no serialized user, the theme is left untouched.
     */
    private fun setColorTheme() {
        val userObject = UserObjectSerializer.getSerializedObject(this)
        if (userObject != null) {
            mUserObject = userObject
            val theme = userObject.theme
            try {
                if (theme.navBarColor != null) {
                    val navBarColor = Color.parseColor(theme.navBarColor)
                    HTUtils.setStatusBarColor(this@RatingActivity, navBarColor)
                    val toolbar = findViewById<Toolbar>(R.id.toolbar)
                    toolbar?.setBackgroundColor(navBarColor)
                }
            } catch (e: Exception) {
                val exceptionLogsObject = ExceptionLogsObject()
                exceptionLogsObject.failure_key = "navbar color"
                exceptionLogsObject.reason = "navbar color is not correct color value"
                exceptionLogsObject.stackTrace = e
                exceptionLogsObject.className = TAG
                ExceptionLogs.nonFatalLogs(exceptionLogsObject)
            }
            try {
                if (theme.navBarItemColor != null) {
                    val navBarItemColor = Color.parseColor(theme.navBarItemColor)
                    val tvToolbar = findViewById<HTRegularTextView>(R.id.tvToolbar)
                    tvToolbar?.setTextColor(navBarItemColor)
                    val ivBack = findViewById<ImageView>(R.id.ivBack)
                    ivBack?.setColorFilter(navBarItemColor)
                }
            } catch (e: Exception) {
                val exceptionLogsObject = ExceptionLogsObject()
                exceptionLogsObject.failure_key = "navbar item color"
                exceptionLogsObject.reason = "navbar item color is not correct color value"
                exceptionLogsObject.stackTrace = e
                exceptionLogsObject.className = TAG
                ExceptionLogs.nonFatalLogs(exceptionLogsObject)
            }
        }
    }

    /**
     * Inner task holding a reference to the activity. It fills the activity's list and map fields
     * from the background thread, and those fields are read only after it completes.
     */
    @SuppressLint("StaticFieldLeak")
    private inner class DataAsyncTask : AsyncTask<String, String, String>() {
        /**
         * Runs on the main thread before doInBackground; the overlay also swallows clicks while
         * loading.
         */
        override fun onPreExecute() {
            val layoutProgressbar = findViewById<RelativeLayout>(R.id.layoutProgressbar)
            layoutProgressbar?.visibility = View.VISIBLE
        }

        /**
         * The params are ignored and null is returned. mSkillsList is replaced, while the
         * parameter list, count list and both maps are only appended to.
         */
        override fun doInBackground(vararg params: String): String? {
            mSkillsList = DSPTable.getSkills(mDriveRefId)
            if(mSkillsList.size > 0){
                for(skillObject in mSkillsList){
                    var count : Int = 0
                    val parameterList = DSPTable.getParameter(skillObject.refid, mDriveRefId)
                    if(parameterList.size > 0){
                        val iterator=parameterList.iterator()
                        while (iterator.hasNext()){
                            val parameterObject = iterator.next()
                            val parameterValueList = ParameterValueTable.getValue(parameterObject.refid, skillObject.refid, mDriveRefId)
                            // Parameters without any rating values are skipped
                            if(parameterValueList != null && parameterValueList.size !=0)
                            {
                                // Counts only the parameters that are kept, so positions have no
                                // gaps: if a skill's parameters have 3, 0 and 2 values, the count
                                // list gets 1 and 2.
                                count++
                                mParameterCountList.add(count)
                                mParameterList.add(parameterObject)
                                mParameterValueHashMap.put(parameterObject.refid,parameterValueList)
                                mParameterSkillHashMap.put(parameterObject.refid,skillObject)
                            }
                            else{
                                iterator.remove()
                            }

                        }
                    }
                }

            }
            return  null
        }

        /**
         * Order matters: the adapter must exist before checkRTL mirrors the pager, and the overlay
         * is hidden last.
         */
        override fun onPostExecute(result: String?) {
            setupViewPager()
            checkRTL()
            val layoutProgressbar = this@RatingActivity.findViewById<RelativeLayout>(R.id.layoutProgressbar)
            layoutProgressbar?.visibility = View.GONE
        }
    }

    /**
     * With at least one kept parameter, this builds the adapter and hides the empty view.
     * Otherwise it hides the pager and shows android.R.id.empty. Swiping starts fully locked, so
     * leaving the first page depends on onClick advancing currentItem.
     */
    private fun setupViewPager() {
        if (mParameterList.size > 0) {
            val pagerAdapter = RatingViewPagerAdapter(supportFragmentManager, this, mParameterCountList, mParameterList, mParameterSkillHashMap, mParameterValueHashMap, mSkillsList)
            mViewPager?.adapter = pagerAdapter
            mViewPager?.visibility = View.VISIBLE
            findViewById<HTBoldTextView>(android.R.id.empty)?.visibility = View.GONE
            mViewPager?.setAllowedSwipeDirection(SwipeDirection.none)
            mViewPager?.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

                }

                // Swiping is only allowed in both directions once the current parameter has been rated
                override fun onPageSelected(position: Int) {
                    // A page whose index equals the parameter count lies past the last parameter
                    // and has no parameter entry, so swiping is locked there.
                    if (position == mParameterList.size) {
                        mViewPager?.setAllowedSwipeDirection(SwipeDirection.none)
                    } else {
                        val parameterObject = this@RatingActivity.mParameterList[position]
                        // This lookup matches only if a rating's refid and parent_refid equal the
                        // parameter's, because onClick builds its key from the rating object.
                        val employeeRatingObject=mEmployeeRatingHashMap.get(parameterObject.refid+parameterObject.parent_refid)
                        if (employeeRatingObject == null) {
                            mViewPager?.setAllowedSwipeDirection(SwipeDirection.left)
                        } else
                        {
                            mViewPager?.setAllowedSwipeDirection(SwipeDirection.all)
                        }
                    }
                }

                override fun onPageScrollStateChanged(state: Int) {

                }
            })
        }
        else{
            this@RatingActivity.mViewPager?.visibility = View.GONE
            findViewById<HTBoldTextView>(android.R.id.empty)?.visibility = View.VISIBLE
        }
    }
    /**
     * The rating is stored before the save task starts, so the background loop sees it. With 3
     * parameters, a rating on page index 2 starts the save and then moves the pager to index 3.
     */
    fun onClick(ratingObject: EmployeeRatingTable) {
        mEmployeeRatingHashMap.put(ratingObject.refid + ratingObject.parent_refid, ratingObject)
        // Rating the last page again starts another save of all kept ratings.
        if (mViewPager != null && mViewPager!!.currentItem == mParameterList.size - 1) {
            SaveRatingsAsyncTask().execute()
        }
        if (mViewPager != null)
            mViewPager!!.currentItem = mViewPager!!.currentItem + 1
    }
    @SuppressLint("StaticFieldLeak")
    private inner class SaveRatingsAsyncTask : AsyncTask<String, String, String>() {

        override fun doInBackground(vararg params: String): String? {

            val ratingList = ArrayList<EmployeeRatingTable>()
            // Walks mParameterList in page order, so ratingList follows page order and leaves out
            // unrated parameters.
            for (parameterObject in mParameterList) {
                var employeeRatingObject = mEmployeeRatingHashMap.get(parameterObject.refid + parameterObject.parent_refid)
                if (employeeRatingObject != null) {
                    // A rating without an id is copied field by field into a new
                    // EmployeeRatingTable, and that copy is saved. The object added to ratingList
                    // is still the original, which is not saved itself.
                    if (employeeRatingObject.id == null) {
                        val employeeRatingTable = EmployeeRatingTable()
                        employeeRatingTable.refid = employeeRatingObject.refid
                        employeeRatingTable.drive_refid = employeeRatingObject.drive_refid
                        employeeRatingTable.parent_refid = employeeRatingObject.parent_refid
                        employeeRatingTable.employee_refid = employeeRatingObject.employee_refid
                        employeeRatingTable.sync_status = employeeRatingObject.sync_status
                        employeeRatingTable.timestamp = employeeRatingObject.timestamp
                        employeeRatingTable.type_name = employeeRatingObject.type_name
                        employeeRatingTable.type_id = employeeRatingObject.type_id
                        employeeRatingTable.value = employeeRatingObject.value
                        employeeRatingTable.template = employeeRatingObject.template
                        employeeRatingTable.description = employeeRatingObject.description
                        employeeRatingTable.freq_no = employeeRatingObject.freq_no
                        employeeRatingTable.save()
                    } else {
                        employeeRatingObject.save()
                    }
                    ratingList.add(employeeRatingObject)
                }
            }
            // Nothing is sent when no parameter has a rating.
            if (ratingList.size > 0) {
                WebSocketManager.sendRating(ratingList)
            }
            return null

        }
    }

    /**
     * Each lifecycle callback sends one analytics event tagged with the class name.
     */
    override fun onPause() {
        super.onPause()
        GAHelper.events(this, "activity_pause", "user_action", TAG, null)
    }

    override fun onResume() {
        super.onResume()
        checkRTL()
        GAHelper.events(this, "activity_resume", "user_action", TAG, null)
    }

    override fun onStart() {
        super.onStart()
        GAHelper.events(this, "activity_start", "user_action", TAG, null)
    }

    override fun onStop() {
        super.onStop()
        GAHelper.events(this, "activity_stop", "user_action", TAG, null)
    }

    override fun onBackPressed() {
        onBack()
    }

    /**
     * Both the back button and ivBack end here, returning RESULT_OK with an empty Intent whether
     * or not any rating was saved.
     */
    fun onBack() {
        val intent = Intent()
        setResult(Activity.RESULT_OK, intent)
        finish()
    }
}
