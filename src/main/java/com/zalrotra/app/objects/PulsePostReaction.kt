/*
 * Serializable reaction body carrying an optional reason under the JSON key reason.
 */
package com.zalrotra.app.objects

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class PulsePostReaction : Serializable {

    @SerializedName("reason")
    var reason: String? = null

}
