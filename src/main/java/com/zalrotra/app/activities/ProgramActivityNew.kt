/*
 * Hosts ProgramFragment for one group given by intent extras. It passes program-loading and sync
 * events into three activity-scoped view models. Each time the activity starts, it fetches
 * programs and begins a silent database sync through SyncDb. SyncDb reports back through the
 * listener methods implemented here, which update the view models, the sync overlay and the stored
 * user's sync flag.
 */
package com.zalrotra.app.activities

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProvider
import com.zalrotra.app.R
import com.zalrotra.app.dbmodels.AnsTable
import com.zalrotra.app.dbmodels.DownloadObjectTable
import com.zalrotra.app.dbmodels.EmployeeRatingTable
import com.zalrotra.app.fragments.home.ProgramFragment
import com.zalrotra.app.listeners.DataManagerListener
import com.zalrotra.app.listeners.OnDbListener
import com.zalrotra.app.listeners.OnSyncGlobalListener
import com.zalrotra.app.listeners.OnSyncListener
import com.zalrotra.app.objects.SyncAllObject
import com.zalrotra.app.operations.ApiCalls
import com.zalrotra.app.operations.SyncDb
import com.zalrotra.app.utils.HTUtils
import com.zalrotra.app.utils.UserObjectSerializer
import com.zalrotra.app.viewModels.LearnViewModel
import com.zalrotra.app.viewModels.ProgressViewModel
import com.zalrotra.app.viewModels.SyncViewModel
import kotlinx.android.synthetic.main.activity_program_new.*
import java.util.ArrayList

class ProgramActivityNew : BaseActivity(), OnSyncGlobalListener, OnDbListener, OnSyncListener {

    private lateinit var mLearnViewModel : LearnViewModel
    private lateinit var mProgressViewModel : ProgressViewModel
    private lateinit var mDataSyncViewModel: SyncViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_program_new)

        // The empty listener takes taps on the sync overlay so the content beneath it does not
        // react while it is shown.
        layoutSyncProgressbar.setOnClickListener{}
        // getStringExtra gives null for an absent extra, and that null is passed to the fragment
        // unchanged.
        val groupRefId = intent.getStringExtra("group_refid")
        val groupName = intent.getStringExtra("group_name")

        val fragment = ProgramFragment.newInstance(groupRefId, groupName)
        supportFragmentManager.beginTransaction().apply{
            replace(R.id.frameLayout, fragment)
            commit()
        }

        // The models are scoped to this activity, so a fragment that asks for them with this
        // activity as owner gets the same instances.
        mLearnViewModel = ViewModelProvider(this).get(LearnViewModel::class.java)
        mProgressViewModel = ViewModelProvider(this).get(ProgressViewModel::class.java)
        mDataSyncViewModel = ViewModelProvider(this).get(SyncViewModel::class.java)
        // Passing the launch intent through here handles an is_terminated flag on first launch the
        // same way as on a later intent. The call must come after the view models exist.
        onNewIntent(intent)
    }

    private fun getProgramsApi() {
        ApiCalls.getProgramsApi(this, this, object : DataManagerListener {
            override fun onSuccess(data: Any?) {
                mLearnViewModel.updateViewList.let {
                    // Each success flips the flag so observers see a change. For example, false
                    // becomes true and true becomes false, while an unset value counts as not
                    // false and becomes false.
                    mLearnViewModel.setUpdateViewList(it?.value == false)
                }
            }

            // A failed fetch is ignored and leaves the list flag as it was.
            override fun onError(data: Any?) {
            }
        })
    }

    override fun onDbProgress(progress: Double) {
        mProgressViewModel.setProgress(progress)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        if (intent.getBooleanExtra("is_terminated", false)) {
            mLearnViewModel.setUpdateViewList(true)
        }
    }

    override fun onStart() {
        super.onStart()
        // Runs on every start, including a return from another screen, so programs and sync are
        // refreshed each time.
        getProgramsApi()
        // Starts a sync with no overlay, not as a logout, and with isCallApi false.
        syncDb(false, false, false)
    }

    override fun setAssetsList(assetsList: ArrayList<DownloadObjectTable>) {
        mProgressViewModel.setAssetsList(assetsList)
    }

    override fun syncApiResponse(isSuccess: Boolean, isLogout: Boolean) {
        // Hides the overlay whether or not this sync showed it.
        layoutSyncProgressbar.visibility = View.GONE
        if (isSuccess) {
            mDataSyncViewModel.setDataSync(true)

            val userObject = UserObjectSerializer.getSerializedObject(this)
            // Saves the sync flag into the stored user object so it lasts beyond this screen.
            userObject!!.isUserSync = true
            UserObjectSerializer.serializeObject(this, userObject)
        } else {
            // The message is chosen by whether a network is available.
            HTUtils.showAlertMessage(this, if (HTUtils.isNetworkAvailable(this)) resources.getString(R.string.err_server_down) else resources.getString(R.string.err_internet_connection))
        }
    }

    override fun syncCheck(isSync: Boolean, isLogout: Boolean, syncAllNewObject: SyncAllObject, articleQuizFGBGTimestampList: ArrayList<Long>,
                           articleQuizRefIdList: ArrayList<String>, bookmarkRefIdList: ArrayList<String>,
                           evaluationRefIdList: ArrayList<String>, moduleRefIdList: ArrayList<String>,
                           messageRefIdList: ArrayList<String>, senderRefIdList: ArrayList<String>,
                           employeeRatingTableList: List<EmployeeRatingTable>,
                           pollRefIdList: ArrayList<String>, ansTableList: List<AnsTable>?, programFeedbackRefIdList : ArrayList<String>) {
        // Only isSync is used here, and the gathered lists are not read.
        mDataSyncViewModel.setDataSync(isSync)
    }

    override fun syncDb(isProgressVisible: Boolean, isLogout: Boolean, isCallApi: Boolean) {

        // The overlay appears only on request and is hidden again in syncApiResponse.
        if (isProgressVisible) layoutSyncProgressbar.visibility = View.VISIBLE
        val syncDb = SyncDb()
        syncDb.sync(isCallApi, isLogout, this)
    }

    override fun updates() {

    }

}
