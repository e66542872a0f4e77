/*
 * Search result holding a nullable page number and name.
 */
package com.zalrotra.app.objects

class SearchPdfObject {
    var page: Int? = null
    var name: String? = null
}
