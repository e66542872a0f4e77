/*
 * Support request that Gson serializes as description, subject and optional attachments; both
 * lateinit strings must be set before they are read.
 */
package com.zalrotra.app.objects

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class PostSupportRequest : Serializable {
    @SerializedName("description")
    lateinit var description: String

    @SerializedName("subject")
    lateinit var subject: String

    @SerializedName("attachments")
    var attachments: Array<String>? = null
}
