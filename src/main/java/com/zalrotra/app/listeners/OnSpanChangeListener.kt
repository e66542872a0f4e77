/*
 * Callback passing the DSPTable whose span changed.
 */
package com.zalrotra.app.listeners

import com.zalrotra.app.dbmodels.DSPTable

interface OnSpanChangeListener {
    fun spanChanged(drive: DSPTable)
}
