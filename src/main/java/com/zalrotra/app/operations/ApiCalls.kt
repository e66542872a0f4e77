/*
 * Wraps three remote fetches (groups, program list and program updates) so that each usable
 * response is written to the local database on a background coroutine before the caller's listener
 * gets onSuccess on the main thread. The group and program fetches first store the response time
 * in the serialized user object. Each of those two is gated by its own in-flight flag, so
 * overlapping calls are dropped. Empty or unexpected responses still report onSuccess(null), so
 * callers cannot tell them apart from a stored result.
 */
package com.zalrotra.app.operations

import android.app.Activity
import com.zalrotra.app.apis.APIManager
import com.zalrotra.app.listeners.DataManagerListener
import com.zalrotra.app.listeners.OnDbListener
import com.zalrotra.app.objects.GroupObjectNew
import com.zalrotra.app.objects.ModuleUnitObjectNew
import com.zalrotra.app.objects.ProgramObjectNew
import com.zalrotra.app.utils.UserObjectSerializer
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

object ApiCalls {
    // Prevent a second request from starting while one is still in flight
    private var isGroupCalled = false
    private var isProgramCalled = false

    fun getGroupsApi(activity: Activity, dataManagerListener: DataManagerListener) {
        // A call made while the flag is set returns without invoking either listener method, so
        // that second caller is never notified.
        if (!isGroupCalled) {
            isGroupCalled = true
            APIManager.getGroupApi(activity, object : DataManagerListener {
                override fun onError(error: Any?) {
                    isGroupCalled = false
                    dataManagerListener.onError()
                }

                override fun onSuccess(response: Any?) {
                    // Only a non-null, non-empty groups list is persisted; for example, an empty
                    // list takes the else branch and reports success without touching storage.
                    if (response is GroupObjectNew && response.data != null && response.data.groups!=null && response.data.groups.isNotEmpty()) {
                        val userObject = UserObjectSerializer.getSerializedObject(activity)
                        // The timestamp is saved before the database write runs, so it stays
                        // updated even if saveGroupData later throws.
                        userObject.groupsApiTimestamp = response.time
                        UserObjectSerializer.serializeObject(activity, userObject)
                        GlobalScope.launch {
                            GroupsData.saveGroupData(response).await()
                            GlobalScope.launch(Dispatchers.Main) {
                                dataManagerListener.onSuccess(null)
                            }
                        }
                    } else dataManagerListener.onSuccess(null)
                    // This runs right after the coroutine is launched, not after the save
                    // finishes, so a new request may start while the previous save is still
                    // running.
                    isGroupCalled = false
                }
            })
        }
    }

    /**
     * There is no in-flight flag here, so concurrent update requests for the same programRefId all
     * proceed.
     */
    fun getProgramUpdateApi(onDbListener: OnDbListener, programRefId:String, diffTimestamp:Long, downloadOffline:Boolean, dataManagerListener: DataManagerListener?)
    {
        APIManager.getProgramUpdateApi(programRefId, diffTimestamp, object:
            DataManagerListener {
            override fun onError(error: Any?) {
                dataManagerListener?.onError()
            }

            override fun onSuccess(response: Any?) {
                if (response is ModuleUnitObjectNew && response.data != null)
                {
                    GlobalScope.launch {
                        // The listener is notified only after this insert's deferred result
                        // completes.
                        ModuleDataNew(onDbListener,response, downloadOffline, true).insertDb().await()
                        GlobalScope.launch(Dispatchers.Main) {
                            dataManagerListener?.onSuccess(null)
                        }
                    }
                }
                else dataManagerListener?.onSuccess(null)
            }
        })
    }

    fun getProgramsApi(
        activity: Activity,
        onDbListener: OnDbListener?,
        dataManagerListener: DataManagerListener
    ) {
        if (!isProgramCalled) {
            isProgramCalled = true
            APIManager.getProgramApi(activity, object : DataManagerListener {
                override fun onError(error: Any?) {
                    isProgramCalled = false
                    dataManagerListener.onError()
                }

                override fun onSuccess(response: Any?) {
                    if (response is ProgramObjectNew && response.data!=null && response.data.isNotEmpty()) {
                        val userObject = UserObjectSerializer.getSerializedObject(activity)
                        userObject.programApiTimestamp = response.time
                        UserObjectSerializer.serializeObject(activity, userObject)
                        GlobalScope.launch {
                            ProgramDataNew(onDbListener, response.data, true).insertDb().await()
                            GlobalScope.launch(Dispatchers.Main) {
                                dataManagerListener.onSuccess(null)
                            }

                        }
                    } else dataManagerListener.onSuccess(null)
                    // Cleared with the same timing as the group flag, before the launched insert
                    // completes.
                    isProgramCalled = false
                }
            })
        }
    }
}
