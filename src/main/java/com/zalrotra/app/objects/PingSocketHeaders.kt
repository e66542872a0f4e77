/*
 * Serializable header holder with five nullable strings that Gson maps to JSON keys identical to
 * the property names.
 */
package com.zalrotra.app.objects

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class PingSocketHeaders : Serializable {

    @SerializedName("u")
    var u: String? = null

    @SerializedName("c")
    var c: String? = null

    @SerializedName("o")
    var o: String? = null

    @SerializedName("dev")
    var dev: String? = null

    @SerializedName("acc")
    var acc: String? = null
}
