/*
 * Post filter holder with a user list and a GroupObject, both created empty.
 */
package com.zalrotra.app.objects

import java.io.Serializable

class PulsePostFilters : Serializable {
    var users: ArrayList<String> = ArrayList()
    var filters: GroupObject = GroupObject()
}
