/*
 * Click listener singleton whose handler ignores every click it receives.
 */
package com.zalrotra.app.activities

import android.view.View

object HomeActivityClickViews3 : View.OnClickListener {
    override fun onClick(view: View) {}

}
