/*
 * Mutable holder for a PDF text match, with position, page, text, thumbnail and found flag.
 */
package com.zalrotra.app.utils

class PDFTextLocation {

    var x: Float? = null
    var y: Float? = null
    var page: Int? = null
    var text: String? = null
    var thumbnail: String? = null
    var found = false
}
