package com.zalrotra.app.activities

import android.content.Intent
import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import com.zalrotra.app.utils.Prefs
import com.zalrotra.app.utils.UserObjectSerializer

/**
 * Launcher. Shows nothing itself: it sends the user to consent, onboarding, login, the first-sync
 * screen or home, in that order of gates, and finishes.
 */
class SplashActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val prefs = Prefs.with(applicationContext)
        // Consent and onboarding store their flag themselves; consent comes back here.
        if (!prefs.getBoolean("is_consent", false)) {
            startActivity(Intent(this, ConsentActivity::class.java))
        } else if (!prefs.getBoolean("is_onboarding", false)) {
            startActivity(Intent(this, OnboardingActivity::class.java))
        } else {
            val userObject = UserObjectSerializer.getSerializedObject(this)
            // Logout keeps the stored user with isLogout set, so both mean nobody is signed in.
            if (userObject == null || userObject.isLogout) {
                startActivity(Intent(this, LoginActivity::class.java))
            } else {
                // isUserSync is set by the first-sync screen and cleared when progress is saved
                // offline, so the first-sync screen runs until the server has everything.
                val target = if (userObject.isUserSync) HomeActivity::class.java else SyncSplashActivity::class.java
                val next = Intent(this, target)
                // Push taps come with refid/tab; home reads them as notification_refid/notification_tab.
                next.putExtra("notification_refid", intent.getStringExtra("refid"))
                next.putExtra("notification_tab", intent.getStringExtra("tab"))
                next.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                startActivity(next)
            }
        }
        finish()
    }
}
