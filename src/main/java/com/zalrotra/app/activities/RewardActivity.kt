/*
 * Shows the user's coins, gems, certificates and badge after a reward, counting each number up
 * from the old value passed in the Intent to the current one. onCreate reads those old values and
 * starts a background task, which loads the stored user object, works out the coins still needed
 * for the next badge and whether the rank moved, reconciles the certificate count with the local
 * table, and saves the object back. Once the task is done, updateUI fills the views and bounces
 * the layout. When that bounce ends, the counters run and the badge fades in. The button opens the
 * leaderboard only if the rank changed, and always closes this screen.
 */
package com.zalrotra.app.activities

import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Intent
import android.os.AsyncTask
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.zalrotra.app.R
import com.zalrotra.app.dbmodels.BadgesTypeTable
import com.zalrotra.app.dbmodels.CertificateGrantTable
import com.zalrotra.app.dbmodels.LeaderboardTable
import com.zalrotra.app.objects.UserObject
import com.zalrotra.app.utils.UserObjectSerializer
import kotlinx.android.synthetic.main.activity_reward.*

/**
 * Show what reward user have achieved
 */
class RewardActivity : BaseActivity() {

    private lateinit var mNodeRefId: String
    private var mOldCoins = 0
    private var mOldGems = 0
    private var mOldCertificates = 0
    private var mOldRank = 0
    private lateinit var mUserObject: UserObject
    // Set on the background thread and read on the UI thread only after onPostExecute, so the
    // value is ready by the time the counters run.
    private var mCertificateCount = 0
    // Coins still missing for the next badge. It stays 0 when checkNextBadge finds none, and 0
    // hides the next-badge message.
    private var mNextBadgeCoin = 0
    private var isRankChanged: Boolean = false
    private var mOldLeaderBoardList = ArrayList<LeaderboardTable>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_reward)

        mNodeRefId = intent.getStringExtra("node_id")
        mOldCoins = intent.getIntExtra("old_coins", 0)
        mOldGems = intent.getIntExtra("old_gems", 0)
        mOldCertificates = intent.getIntExtra("old_certificates", 0)
        mOldRank = intent.getIntExtra("old_rank", 0)
        if (intent.hasExtra("old_leaderboard"))
            // Without this extra the list stays empty, and that empty list is what gets forwarded
            // to the leaderboard.
            mOldLeaderBoardList = intent.getSerializableExtra("old_leaderboard") as ArrayList<LeaderboardTable>

        onClickViews()
        // mUserObject is lateinit and is only assigned in doInBackground, so nothing that reads it
        // may run before onPostExecute.
        DataAsyncTask().execute()

        setInitImages()
    }

    private fun setInitImages() {
        //load bg image
        // dontAnimate() shows the drawable at once, without Glide's transition.
        Glide.with(this).load(R.drawable.ic_reward_bg)
                .apply(RequestOptions().dontAnimate())
                .into(ivBg)

        //load coin icon
        Glide.with(this).load(R.drawable.ic_module_coin)
                .apply(RequestOptions().dontAnimate())
                .into(ivCoins)

        //load gems icon
        Glide.with(this).load(R.drawable.ic_gems_count)
                .apply(RequestOptions().dontAnimate())
                .into(ivGems)

        //load certificates icon
        Glide.with(this).load(R.drawable.ic_certificates_count)
                .apply(RequestOptions().dontAnimate())
                .into(ivCertificate)
    }

    override fun onStart() {
        // Set before super.onStart(), so the value is already in place when the base onStart runs.
        downSyncEnabled = false
        super.onStart()
    }

    @SuppressLint("StaticFieldLeak")
    private inner class DataAsyncTask : AsyncTask<String, String, String>() {
        override fun doInBackground(vararg params: String?): String? {
            mUserObject = UserObjectSerializer.getSerializedObject(this@RewardActivity)
            val nextBadgeObject = BadgesTypeTable.checkNextBadge(mUserObject.userCoins)
            if (nextBadgeObject != null)
                // Example: the next badge needs 500 coins and the user has 320, which gives 180.
                mNextBadgeCoin = nextBadgeObject.coins - mUserObject.userCoins

            //check rank is changed or not
            if (mOldRank != mUserObject.myRank) {
                // mOldRank defaults to 0 when the extra is missing, so any stored rank other than
                // 0 counts as changed.
                isRankChanged = true
            }

            val allCertificates = CertificateGrantTable.getAllCertificates()
            val localSize = allCertificates?.size ?: 0
            var isSynchronized = false
            if (!mUserObject.num_certificates.isNullOrEmpty()) {
                try {
                    // The stored count is replaced by the local one only when it is not larger.
                    // Stored "3" with local 5 becomes "5"; stored "7" with local 5 stays "7".
                    if ((mUserObject.num_certificates?.toInt() ?: 0) <= localSize) {
                        mUserObject.num_certificates = localSize.toString()
                    }
                    // Reached whether or not the count was replaced. A value that toInt cannot
                    // parse throws first, leaving the flag false.
                    isSynchronized = true
                } catch (e: Exception) { }
            }

            // missing or unparsable count falls back to the local certificate count
            if (!isSynchronized) {
                mUserObject.num_certificates = localSize.toString()
            }

            // Writes the reconciled certificate count back before the UI reads it.
            UserObjectSerializer.serializeObject(this@RewardActivity, mUserObject)

            mCertificateCount = mUserObject.num_certificates?.toInt() ?: 0

            return null
        }

        override fun onPostExecute(result: String?) {
            super.onPostExecute(result)
            // Skips the UI update if the screen is closing. isDestroyed only exists from API 17,
            // which is why the version check comes first.
            if (isFinishing || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && isDestroyed))
                return
            updateUI()
        }
    }

    private fun updateUI() {
        btnTap.text = resources.getString(R.string.btn_next_module)
        btnTap.visibility = View.VISIBLE

        tvUserName.text = mUserObject.userName

        //set old counts; textAnimate() increases them to the new values
        tvCoins.text = "$mOldCoins"
        tvGems.text = "$mOldGems"
        tvCertificate.text = "$mOldCertificates"

        val badgeName = mUserObject.userBadgeName
        // Shows the badge icon in the tap color only for a non-empty name; otherwise shows the
        // no-badge icon and text.
        if (!badgeName.isNullOrEmpty() && badgeName!!.isNotEmpty()) {
            Glide.with(this).load(R.drawable.ic_badge)
                    .apply(RequestOptions().dontAnimate())
                    .into(ivBadge)

            tvBadgeName.setTextColor(resources.getColor(R.color.colorBtnTap))
            tvBadgeName.text = badgeName
        } else {
            Glide.with(this).load(R.drawable.ic_no_badge)
                    .apply(RequestOptions().dontAnimate())
                    .into(ivBadge)

            tvBadgeName.setTextColor(resources.getColor(R.color.colorCongratulations))
            tvBadgeName.text = resources.getString(R.string.no_badge)
        }

        // A positive gap shows the message with the coin count filled into the string resource.
        if (mNextBadgeCoin > 0) {
            tvNextBadgeMsg.text = resources.getString(R.string.next_badge, mNextBadgeCoin)
            tvNextBadgeMsg.visibility = View.VISIBLE
        } else
            tvNextBadgeMsg.visibility = View.GONE

        //layout textAnimation
        val layoutAnim = AnimationUtils.loadAnimation(this@RewardActivity, R.anim.bounce_animation)
        layoutReward.startAnimation(layoutAnim)
        layoutAnim.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationRepeat(animation: Animation?) {}
            override fun onAnimationEnd(animation: Animation?) {
                // The counters and the badge fade wait until the layout bounce has finished.
                textAnimate()
            }

            override fun onAnimationStart(animation: Animation?) {}

        })
    }

    private fun textAnimate() {

        // Each counter animates only when the new value is larger. Otherwise the old value set in
        // updateUI stays on screen.
        if (mOldCoins < mUserObject.userCoins)
            animateCoins()

        if (mOldGems < mUserObject.userGems)
            animateGems()

        if (mOldCertificates < mCertificateCount)
            animateCertificates()

        // Fades the badge name in after a 1000 ms delay over 200 ms, then starts the badge icon
        // bounce.
        tvBadgeName.animate().alpha(1f).withEndAction {
            startBadgeAnimation()
        }.setStartDelay(1000).setDuration(200)

        if (mNextBadgeCoin > 0)
            // Fades in on the same timing as the badge name, but only when the message was made
            // visible.
            tvNextBadgeMsg.animate().alpha(1f).setStartDelay(1000).setDuration(200)
    }


    private fun startBadgeAnimation() {
        val badgeIconAnim = AnimationUtils.loadAnimation(this, R.anim.bounce_animation)
        ivBadge.startAnimation(badgeIconAnim)
        badgeIconAnim.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationRepeat(animation: Animation?) {}
            override fun onAnimationEnd(animation: Animation?) {}

            override fun onAnimationStart(animation: Animation?) {
                // The icon becomes fully opaque as soon as its bounce begins.
                ivBadge.alpha = 1f
            }
        })
    }


    private fun animateCertificates() {
        val animator = ValueAnimator()
        // Runs from the old value to the new one over 1000 ms; each update writes the current
        // value into the text view.
        animator.setObjectValues(mOldCertificates, mCertificateCount)
        animator.duration = 1000
        animator.addUpdateListener { animation->
            tvCertificate?.text = animation.animatedValue.toString()
        }
        animator.start()
    }

    private fun animateCoins() {
        val animator = ValueAnimator()
        // Same counter as the certificate one, but from the old coins to the user's current coins.
        animator.setObjectValues(mOldCoins, mUserObject.userCoins)
        animator.duration = 1000
        animator.addUpdateListener { animation->
            tvCoins?.text = animation.animatedValue.toString()
        }
        animator.start()
    }

    private fun animateGems() {
        val animator = ValueAnimator()
        // Same counter again, from the old gems to the user's current gems.
        animator.setObjectValues(mOldGems, mUserObject.userGems)
        animator.duration = 1000
        animator.addUpdateListener { animation->
            tvGems?.text = animation.animatedValue.toString()
        }
        animator.start()
    }



    private fun onClickViews() {

        btnTap.setOnClickListener {
            // Passes the old rank and old list on so the leaderboard screen has the values from
            // before the change. The reward screen finishes either way.
            if (isRankChanged) {
                val intent = Intent(this, LeaderBoardActivityV2::class.java)
                intent.putExtra("old_rank", mOldRank)
                intent.putExtra("old_leaderboard", mOldLeaderBoardList)
                startActivity(intent)
            }
            finish()
        }
    }
}
