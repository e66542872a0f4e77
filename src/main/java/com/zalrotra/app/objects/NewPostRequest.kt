/*
 * Serializable post request; kind and body are lateinit, so reading either before it is set
 * throws.
 */
package com.zalrotra.app.objects

import java.io.Serializable

class NewPostRequest : Serializable {
    lateinit var kind: String
    lateinit var body: String
}
