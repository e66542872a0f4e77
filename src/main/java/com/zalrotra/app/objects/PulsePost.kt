/*
 * Serializable feed post that Gson maps to JSON keys; feed_type is a lateinit field that must be
 * set before use, the text fields and content are nullable, and filters defaults to an empty
 * PulsePostFilters.
 */
package com.zalrotra.app.objects

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class PulsePost : Serializable {

    @SerializedName("feed_type")
    lateinit var feedType: String

    @SerializedName("title")
    var title: String? = null

    @SerializedName("text")
    var text: String? = null

    @SerializedName("parent")
    var parent: String? = null

    @SerializedName("content")
    var content: FeedObject.Content? = null

    @SerializedName("filters")
    var filters: PulsePostFilters = PulsePostFilters()

}
