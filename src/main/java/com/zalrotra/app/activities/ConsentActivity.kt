/*
 * Shows a consent screen: it plays a GIF once and renders the terms sentence with bold text and
 * two tappable links. On Continue it records consent in Prefs and hands over to SplashActivity.
 */
package com.zalrotra.app.activities

import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.method.LinkMovementMethod
import android.text.style.StyleSpan
import android.text.style.UnderlineSpan
import android.view.View

import androidx.appcompat.app.AppCompatActivity

import com.zalrotra.app.R
import com.zalrotra.app.utils.HTUtils
import com.zalrotra.app.utils.Prefs
import com.zalrotra.app.views.HTBoldTextView
import com.zalrotra.app.views.HTRegularTextButton

import java.io.IOException

import pl.droidsonroids.gif.GifDrawable
import pl.droidsonroids.gif.GifImageView

class ConsentActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_consent)

        try {
            val gifDrawable = GifDrawable(resources, R.drawable.consent)
            // Plays the animation once; if the drawable cannot be loaded, the IOException is
            // printed and the screen works without the image.
            gifDrawable.setLoopCount(1)
            val pic: GifImageView = findViewById(R.id.giv)
            pic.setImageDrawable(gifDrawable)
        } catch (e: IOException) {
            e.printStackTrace()
        }

        // Every span position comes from indexOf on the string resource, so the text must contain
        // "Continue", "e'", "Terms" and "Privacy". A missing one gives -1, which setSpan rejects
        // by throwing. Only the first match of each is used.
        val clickableString = SpannableStringBuilder(resources.getString(R.string.terms))
        // Bold runs from "Continue" through the e of the first "e'", ending just before the
        // apostrophe.
        clickableString.setSpan(StyleSpan(Typeface.BOLD), clickableString.indexOf("Continue"),
            clickableString.indexOf("e'") + 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
        // The Terms link and underline cover exactly its five letters, while the Privacy link and
        // underline run from "Privacy" to the end of the text.
        clickableString.setSpan(
            HTUtils.getClickableSpan(this, "https://app.example/terms-and-conditions", false),
            clickableString.indexOf("Terms"), clickableString.indexOf("Terms") + 5,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        clickableString.setSpan(UnderlineSpan(), clickableString.indexOf("Terms"),
            clickableString.indexOf("Terms") + 5, 0)
        clickableString.setSpan(
            HTUtils.getClickableSpan(this, "https://app.example/privacy-policy", false),
            clickableString.indexOf("Privacy"), clickableString.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        clickableString.setSpan(UnderlineSpan(), clickableString.indexOf("Privacy"),
            clickableString.length, 0)

        val clickableSentence = findViewById<HTBoldTextView>(R.id.tvTerms)
        clickableSentence.text=clickableString
        // LinkMovementMethod is what lets the clickable spans receive taps.
        clickableSentence.movementMethod = LinkMovementMethod.getInstance()

        val continueBtn=findViewById<HTRegularTextButton>(R.id.btnContinue)
        continueBtn.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // The consent flag is saved before SplashActivity starts, and finish() takes this
                // screen off the back stack.
                Prefs.with(applicationContext).save("is_consent", true)

                val intent = Intent(this@ConsentActivity, SplashActivity::class.java)
                startActivity(intent)
                finish()
            }
        })

    }

}
