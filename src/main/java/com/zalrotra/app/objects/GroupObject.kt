/*
 * Group data with nullable id, name, program counts and thumbnail, all null by default.
 */
package com.zalrotra.app.objects

class GroupObject {
    var refid: String? = null
    var name: String? = null

    var programCount: Int? = null
    var programCompletedCount: Int? = null
    var newProgramCount: Int? = null

    var thumbnail: String? = null
}
