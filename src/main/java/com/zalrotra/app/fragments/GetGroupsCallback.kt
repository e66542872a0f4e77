/*
 * Handles the group-list response for the learn screen, and every path ends in
 * fragment.programApi: on failure, on an empty list, and after a successful save. When groups
 * arrive, the groups timestamp is written to the user object on the main thread while a separate
 * coroutine saves the groups. programApi waits only for that save, not for the timestamp update.
 */
package com.zalrotra.app.fragments

import androidx.fragment.app.FragmentActivity
import com.zalrotra.app.objects.GroupObjectNew
import com.zalrotra.app.operations.GroupsData
import com.zalrotra.app.utils.UserObjectSerializer
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

internal class GetGroupsCallback(private val activity: FragmentActivity, private val fragment: LearnFragment) : Callback<GroupObjectNew> {
    override fun onResponse(call: Call<GroupObjectNew>, response: Response<GroupObjectNew>) {
        val responseObject = response.body()
        // A null body, null data, null groups or an empty list all skip both coroutines and call
        // programApi at once.
        if (responseObject?.data?.groups != null && responseObject.data!!.groups!!.isNotEmpty()) {
            GlobalScope.launch(Dispatchers.Main) {
                fragment.mUserObject?.let {
                    it.groupsApiTimestamp = responseObject.time
                    UserObjectSerializer.serializeObject(activity, it)
                    fragment.mUserObjectViewModel?.setUserObject(it)
                }
            }
            GlobalScope.launch {
                GroupsData.saveGroupData(responseObject).await()
                fragment.programApi()
            }
        } else
            fragment.programApi()
    }

    override fun onFailure(call: Call<GroupObjectNew>, t: Throwable) {
        fragment.programApi()
    }
}
