/*
 * Callback that shows an alert for a possibly null PollsSurveyTable.
 */
package com.zalrotra.app.listeners

import com.zalrotra.app.dbmodels.PollsSurveyTable

interface OnExpiredClickListener {

    fun showAlert(pollsSurvey: PollsSurveyTable?)


}
