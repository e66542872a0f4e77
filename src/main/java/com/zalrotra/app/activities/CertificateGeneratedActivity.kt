/*
 * Shows a congratulation screen titled with the saved user's name, tints the status bar from the
 * saved theme, and starts the pulsator. The OK button closes it.
 */
package com.zalrotra.app.activities

import android.graphics.Color
import android.os.Bundle

import com.zalrotra.app.R
import com.zalrotra.app.utils.HTUtils
import com.zalrotra.app.utils.UserObjectSerializer

import kotlinx.android.synthetic.main.activity_certificate_generated.*

class CertificateGeneratedActivity : BaseActivity() {


	private fun setColorTheme() {
		val userObject = UserObjectSerializer.getSerializedObject(this)
		val theme = userObject?.theme
		try {
			// A null theme or color skips tinting, and an unparseable color is caught, leaving the
			// bar unchanged.
			theme?.navBarColor?.apply {
				HTUtils.setStatusBarColor(this@CertificateGeneratedActivity, Color.parseColor(theme.navBarColor))
			}
		} catch (e: Exception) {}
	}


	private fun setOnClickViews() {
		btnOk.setOnClickListener { finish() }
	}


	override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_certificate_generated)

        val userObject = UserObjectSerializer.getSerializedObject(this)
        // The user name is passed as the format argument for congratulations_username.
        tvTitle.text = resources.getString(R.string.congratulations_username, userObject.userName)
        setOnClickViews()
        setColorTheme()
        pulsator.start()
    }


}
