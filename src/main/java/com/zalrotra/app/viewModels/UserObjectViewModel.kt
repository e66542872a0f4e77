/*
 * Shares one UserObject through a LiveData; the setter accepts only non-null objects and must run
 * on the main thread, and observers get each replacement.
 */
package com.zalrotra.app.viewModels

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.zalrotra.app.objects.UserObject

class UserObjectViewModel : ViewModel() {
    private val mUserObject = MutableLiveData<UserObject>()


    fun getUserObject(): MutableLiveData<UserObject> {
        return mUserObject
    }

    fun setUserObject(userObject: UserObject) {
        mUserObject.value = userObject
    }
}
