/*
 * Shows the result screen after a user finishes a module, either a plain module or a quiz-based
 * evaluation. onCreate reads the ids, the user's earlier coin, gem, certificate and rank values
 * and, for evaluations, the selected answers, cards and correct options from the Intent, then
 * starts one of two AsyncTasks. Off the main thread, the task loads the module and program rows,
 * raises stored progress, scores the quiz, awards gems and coins, runs the certificate, badge and
 * rank predictions and posts a sync of the module. Its onPostExecute then fills the pass or fail
 * layout from fields the task set, mainly mNodeTable, mPercentage and isPass. The button forwards
 * the earlier values to RewardActivity only after a pass, and always closes this screen.
 */
package com.zalrotra.app.activities

import android.annotation.SuppressLint
import android.content.Intent
import android.os.AsyncTask
import android.os.Bundle
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.Toast

import androidx.core.content.ContextCompat

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.zalrotra.app.BuildConfig
import com.zalrotra.app.R
import com.zalrotra.app.analytics.GAHelper
import com.zalrotra.app.apis.APIManager
import com.zalrotra.app.dbmodels.AnsTable
import com.zalrotra.app.dbmodels.ArticleQuizUpdateTable
import com.zalrotra.app.dbmodels.CardsTable
import com.zalrotra.app.dbmodels.LeaderboardTable
import com.zalrotra.app.dbmodels.ModuleTable
import com.zalrotra.app.dbmodels.NewEvaluationTable
import com.zalrotra.app.dbmodels.OptionsTable
import com.zalrotra.app.dbmodels.ProgramTable
import com.zalrotra.app.listeners.DataManagerListener
import com.zalrotra.app.objects.SocketSyncObject
import com.zalrotra.app.objects.SyncAllObject
import com.zalrotra.app.objects.SyncAllSplash
import com.zalrotra.app.objects.UserObject
import com.zalrotra.app.utils.ApiRequestUtils
import com.zalrotra.app.utils.BadgePrediction
import com.zalrotra.app.utils.CertificatePredict
import com.zalrotra.app.utils.HTUtils
import com.zalrotra.app.utils.LeaderBoardPrediction
import com.zalrotra.app.utils.QuizTimer
import com.zalrotra.app.utils.UserObjectSerializer
import com.zalrotra.app.utils.WebSocketManager

import kotlinx.android.synthetic.main.activity_completion.*
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import timber.log.Timber

class CompletionActivity : BaseActivity() {

    /**
     * Loaded from UserObjectSerializer in onCreate; coin and gem awards change it and write it
     * back, and a successful sync marks it synced again.
     */
    private lateinit var mUserObject: UserObject
    private val TAG = CompletionActivity::class.java.simpleName

    // Serializable objects
    private var mQuizSelectList: HashMap<String, List<ArticleQuizUpdateTable>> = HashMap()
    /**
     * Cards of the evaluation in order; getPercentage counts entries of type "quiz" here to size
     * each question's share of 100.
     */
    private var mContentTableList: ArrayList<CardsTable> = ArrayList()
    /**
     * Correct options keyed by card refid; the size of a card's list is how many of the user's
     * last selections must all be correct.
     */
    private var mContentAnswerTablesList: HashMap<String, List<OptionsTable>> = HashMap()
    /**
     * When false, the quiz is not scored again and the best stored evaluation score is shown
     * instead.
     */
    private var isAllowedRetakes = true

    /**
     * Both tables are loaded in doInBackground, and onPostExecute checks mNodeTable's
     * initialization before any display method reads it.
     */
    private lateinit var mNodeRefId: String
    private lateinit var mNodeTable: ModuleTable
    private lateinit var mProgramRefId: String
    private lateinit var mProgramTable: ProgramTable

    // Coins, Gems, Certificate, Leaderboard
    private var mOldCoins: Int = 0
    /**
     * Carried from the Intent to RewardActivity unchanged; mOldCoins is also used in the
     * rank-change prediction.
     */
    private var mOldGems: Int = 0
    private var mOldCertificates: Int = 0
    private var mOldRank: Int = 0

    /**
     * Selects which task runs and whether the score is shown on a pass.
     */
    private var isNodeEvaluation: Boolean = false
    /**
     * Score from 0 to 100, set only by AssessmentModuleAsyncTask.
     */
    private var mPercentage: Float = 0.0f
    /**
     * Gates the RewardActivity launch in the button listener.
     */
    private var isPass: Boolean = false
    private var mOldLeaderBoardList: ArrayList<LeaderboardTable> = ArrayList()

    private fun checkRTL() {
    }

    /**
     * The click listener is attached before the extras are read, but it reads the fields only at
     * click time, after onCreate has finished.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_completion)

        // Click Listeners
        onClickViews()

        // Values from intent
        mProgramRefId = intent.getStringExtra("course_id")
        mNodeRefId = intent.getStringExtra("node_id")

        mOldCoins = intent.getIntExtra("old_coins", 0)
        mOldGems = intent.getIntExtra("old_gems", 0)
        mOldCertificates = intent.getIntExtra("old_certificates", 0)
        mOldRank = intent.getIntExtra("old_rank", 0)

        isNodeEvaluation = intent.getBooleanExtra("node_evaluation", false)
        mUserObject = UserObjectSerializer.getSerializedObject(this)

        // Without this extra the empty list is forwarded to RewardActivity.
        if (intent.hasExtra("old_leaderboard")) {
            mOldLeaderBoardList = intent.getSerializableExtra("old_leaderboard") as ArrayList<LeaderboardTable>
        }

        // An evaluation needs the serialized quiz data and decides isPass in its task; a plain
        // module is set to pass before its task starts.
        if (isNodeEvaluation) {
            isAllowedRetakes = intent.getBooleanExtra("is_allowed_retakes", true)
            mQuizSelectList = intent.getSerializableExtra("quiz_select") as HashMap<String, List<ArticleQuizUpdateTable>>
            mContentTableList = intent.getSerializableExtra("content_table") as ArrayList<CardsTable>
            mContentAnswerTablesList =
                intent.getSerializableExtra("content_ans_table") as HashMap<String, List<OptionsTable>>

            AssessmentModuleAsyncTask().execute()
        } else {
            isPass = true
            ModuleDataAsyncTask().execute()
        }
    }

    override fun onPause() {
        super.onPause()
        GAHelper.events(this, "activity_pause", "user_action", TAG, null)
    }

    override fun onResume() {
        super.onResume()
        checkRTL()
        GAHelper.events(this, "activity_resume", "user_action", TAG, null)
    }

    /**
     * Set before super.onStart() so the value is already false while the base class's onStart
     * runs.
     */
    override fun onStart() {
        downSyncEnabled = false
        super.onStart()
        GAHelper.events(this, "activity_start", "user_action", TAG, null)
    }

    override fun onStop() {
        super.onStop()
        GAHelper.events(this, "activity_stop", "user_action", TAG, null)
    }

    /**
     * After a pass, RewardActivity gets the module id and the earlier values so it can compare
     * them with the new ones; on a fail the screen just closes.
     */
    private fun onClickViews() {
        btnTap.setOnClickListener {
            if (isPass) {
                val intent = Intent(this, RewardActivity::class.java)
                intent.putExtra("node_id", mNodeRefId)
                intent.putExtra("old_coins", mOldCoins)
                intent.putExtra("old_gems", mOldGems)
                intent.putExtra("old_certificates", mOldCertificates)
                intent.putExtra("old_rank", mOldRank)
                intent.putExtra("old_leaderboard", mOldLeaderBoardList)
                startActivity(intent)
            }
            finish()
        }
    }

    // Percentage
    private fun getPercentage(): Int {

        // Get all quiz questions
        if (mQuizSelectList.size != 0) {
            // Each quiz card is worth 100 divided by the number of quiz cards, for example 4 quiz
            // cards give 25 each; with no quiz cards the score is 0 and nothing is saved or sent.
            var quizQuestions = 0
            for (i in 0 until mContentTableList.size) {
                if (mContentTableList[i].type.equals("quiz", true)) {
                    quizQuestions++
                }
            }

            if (quizQuestions == 0) {
                return 0
            }

            // All correct ans
            var allCorrectAns = 0f

            val perQuestionScore = 100f / quizQuestions

            // Ans list
            val socketQuizList: MutableList<AnsTable> = mutableListOf()

            // For every card, the user's selections are first stored as an answer row and then
            // checked against the correct options.
            mContentTableList.forEach { questionTable ->
                val ansList = mQuizSelectList[questionTable.refid]
                // A row is saved only when at least one selection has a non-empty event_value;
                // retakes comes from mNodeTable, so the module must be loaded before this method
                // runs.
                if (ansList != null && ansList.isNotEmpty()) {
                    val ansTable = AnsTable()
                    ansTable.program_id = mProgramRefId
                    ansTable.parent_refid = mNodeRefId
                    ansTable.card_refid = questionTable.refid
                    ansTable.retakes = mNodeTable.current_take
                    ansTable.timestamp = HTUtils.getTimeStamp()
                    ansTable.sync_status = "false"

                    val answers = ArrayList<String>()
                    ansList.forEach { ans ->
                        if (ans.event_value?.isNotEmpty() == true) {
                            answers.add(ans.event_value.toString())
                        }
                    }
                    if (answers.isNotEmpty()) {
                        ansTable.answers = HTUtils.convertAnsArrayToString(answers.toTypedArray())
                        ansTable.save()
                        socketQuizList.add(ansTable)
                    }
                }


                // Check correct answer
                var isCorrect: Boolean
                val correctAns = mContentAnswerTablesList[questionTable.refid]

                // User selected ans
                if (ansList?.isNotEmpty() == true) {
                    // User ans count should not be less than correct ans count
                    if (ansList.size >= correctAns!!.size) {

                        // Walks backwards over the last correctAns.size selections, and each must
                        // have is_correct set and not "false". trueCount starts at 1, so it passes
                        // correctAns.size only when none fails. Example: two correct options and
                        // selections [A false, B true, C true]: C then B count, trueCount reaches
                        // 3 > 2, and the card scores. If B were false, the loop stops at 2.
                        var index = ansList.size - 1
                        var trueCount = 1
                        for (j in 1..correctAns.size) {
                            isCorrect = ansList[index].is_correct != null
                                    && ansList[index].is_correct?.equals("false", true) != true
                            if (!isCorrect) {
                                break
                            }
                            trueCount++
                            index--
                        }

                        if (trueCount > correctAns.size) {
                            allCorrectAns += perQuestionScore
                        }
                    }
                }
            }

            // Manual sync quiz to ws
            if (socketQuizList.isNotEmpty()) {
                // All saved answers are sent over the WebSocket in one call after the loop.
                WebSocketManager.sendAnswers(socketQuizList)
            }

            // The summed score is rounded, for example 2 of 3 quiz cards gives 66.67 and returns
            // 67.
            return Math.round(allCorrectAns)
        }


        return 0
    }

    /**
     * Skipped while the activity is finishing, so views are not touched after finish().
     */
    private fun displayFail() {
        if (!isFinishing) {
            val color = ContextCompat.getColor(this, R.color.colorFail)
            tvScore.setTextColor(color)
            tvScore.text = "${mPercentage.toInt()}%"
            layoutScore.visibility = View.VISIBLE

            tvTitleMsg.text = resources.getString(R.string.sorry)
            tvUserMsg.visibility=View.GONE
            // The fail layout always shows the score and hides the greeting line.
            tvModuleMsg.text = "${resources.getString(R.string.module_fail_msg)} \"${mNodeTable.name}\""
            btnTap.text = resources.getString(R.string.ass_success_btn)

            layoutRoot.visibility = View.VISIBLE
            Glide.with(this).load(R.drawable.ic_completion_failed).apply(RequestOptions().dontAnimate())
                .into(iv)

            val animation = AnimationUtils.loadAnimation(this, R.anim.completion_icon_animation)
            iv.startAnimation(animation)
        }
    }

    private fun displayPass() {
        if (!isFinishing) {
            tvUserMsg.setTextColor(resources.getColor(R.color.colorDone))
            tvScore.setTextColor(resources.getColor(R.color.colorDone))

            // A plain module has no score, so the score row is shown only for evaluations.
            if (isNodeEvaluation) {
                tvScore.text = "${mPercentage.toInt()}%"
                layoutScore.visibility = View.VISIBLE
            } else {
                layoutScore.visibility = View.GONE
            }

            tvTitleMsg.text = "${resources.getString(R.string.congratulation)}!"
            tvUserMsg.text = "${resources.getString(R.string.great_job)} ${mUserObject.userName}!"
            tvModuleMsg.text = "${resources.getString(R.string.module_pass_msg)} '${mNodeTable.name}'"
            btnTap.text = resources.getString(R.string.btn_tap)

            layoutRoot.visibility = View.VISIBLE
            Glide.with(this).load(R.drawable.ic_completion_success).apply(RequestOptions().dontAnimate())
                .into(iv)

            val animation = AnimationUtils.loadAnimation(this, R.anim.completion_icon_animation)
            iv.startAnimation(animation)
        }
    }

    /**
     * The coins are added both to the module row and to the user object, and isUserSync is cleared
     * until a sync succeeds.
     */
    private fun updateCoins(coins: Int) {
        mNodeTable.user_coins = mNodeTable.user_coins + coins
        mNodeTable.save()

        mUserObject.userCoins += coins
        mUserObject.isUserSync = false
        UserObjectSerializer.serializeObject(this, mUserObject)
    }

    /**
     * Nothing is sent when the module has an empty parent. The refids recorded in SyncAllSplash
     * are passed on to updateSyncDbAsync after a successful post; the evaluation refid is listed
     * only when evaluation rows were supplied.
     */
    private fun sendModules(evaluationTableList: List<NewEvaluationTable>?) {
        if (mNodeTable.parent.isNotEmpty()) {

            val nodeList: ArrayList<SocketSyncObject.Node> = ArrayList()
            nodeList.add(
                WebSocketManager.getModule(mNodeTable, evaluationTableList)
            )

            val info = SyncAllObject.Info()
            info.nodes = nodeList
            info.user = WebSocketManager.getUser()

            val syncObject =
                SyncAllObject(mUserObject.userRefId, packageName, BuildConfig.VERSION_CODE.toString(), info)
            val syncAllSplash = SyncAllSplash()
            syncAllSplash.moduleRefIdList = arrayListOf(mNodeTable.refid)

            if (evaluationTableList?.isNotEmpty() == true) {
                syncAllSplash.evaluationRefIdList = arrayListOf(mNodeTable.refid)
            }
            syncApi(syncObject, syncAllSplash)
        }
    }

    /**
     * On success a GlobalScope coroutine marks the user synced, waits for the database update and
     * then hides the progress bar; on error a toast is shown and the bar is hidden at once.
     */
    private fun syncApi(syncAllObject: SyncAllObject, syncAllSplash: SyncAllSplash) {
        APIManager.postSyncApi(this, syncAllObject, object : DataManagerListener {
            override fun onSuccess(response: Any?) {
                GlobalScope.launch {
                    mUserObject.isUserSync = true
                    UserObjectSerializer.serializeObject(this@CompletionActivity, mUserObject)

                    val sync: Deferred<Unit> = ApiRequestUtils.updateSyncDbAsync(syncAllSplash)
                    sync.await()

                    hideProgressbar()
                }
            }

            override fun onError(error: Any?) {
                Toast.makeText(this@CompletionActivity, "Sync failed!", Toast.LENGTH_LONG).show()
                hideProgressbar()
            }
        })
    }

    /**
     * Called from background coroutines, so it switches to the main dispatcher before touching the
     * view.
     */
    fun hideProgressbar() {
        GlobalScope.launch(Dispatchers.Main) {
            layoutProgressbar.visibility = View.GONE
        }
    }

    /**
     * An inner class so the background work can read and set the activity's fields; the database
     * and sync calls run in doInBackground, off the main thread.
     */
    @SuppressLint("StaticFieldLeak")
    private inner class ModuleDataAsyncTask : AsyncTask<String, String, String>() {
        override fun doInBackground(vararg params: String?): String? {
            QuizTimer.getInstance().cancelTimer()

            // If the module or program row is missing, the task stops early and the later steps
            // are skipped.
            mNodeTable = ModuleTable.getModule(mNodeRefId) ?: return null
            mProgramTable = ProgramTable.getProgram(mNodeTable.parent) ?: return null

            var modulePercentage = 0f
            try {
                modulePercentage = mNodeTable.progress
            } catch (e: Exception) {
                Timber.d("numberFormatException" + e.toString())
            }

            // Get total module
            var totalModules = 1
            // With random selection on and a non-zero set size, the set size is the total;
            // otherwise the child count is used.
            try {
                totalModules =
                    if (mNodeTable.random_enabled && mNodeTable.random_set != 0)
                        mNodeTable.random_set
                    else
                        mNodeTable.children
            } catch (e: Exception) {
                Timber.d("numberFormatException" + e.toString())
            }

            // Find child module done
            val moduleDoneVal = ArticleQuizUpdateTable.getNodesDatabyParentId(mNodeTable.refid)
            // Each row found for this module counts as one finished child, and a null result
            // counts as none.
            val childModuleDone = moduleDoneVal?.size ?: 0

            // Module progress percentage
            var findModuleProgress = 0f
            try {
                findModuleProgress = HTUtils.getPercentage(childModuleDone, totalModules)
            } catch (e: Exception) {
                Timber.d("numberFormatException" + e.toString())
            }

            // Progress is only ever raised: stored 50 with 75 computed saves 75, while stored 100
            // with 75 computed keeps 100.
            if (modulePercentage < findModuleProgress) {
                mNodeTable.timestamp = HTUtils.getTimeStamp()
                mNodeTable.progress = findModuleProgress
                mNodeTable.sync_status = "false"
                mNodeTable.save()
            }

            // Check if certificate is granted
            if (findModuleProgress >= 100.0f.toFloat() && mProgramTable.certificates)
                CertificatePredict.isCertificateGranted(mProgramTable.refid)


            // Gems
            checkGems()

            // Coins
            updateCoins(mNodeTable.add_coins)

            // Badge
            BadgePrediction.predictBadge()

            // Manual sync module to ws
            sendModules(null)

            // By this point a plain module has awarded a gem, its coins and a badge check and has
            // posted its sync; the return value is ignored by onPostExecute.
            return null
        }

        /**
         * Runs on the main thread; when the module row never loaded there is nothing to show, so
         * the activity closes.
         */
        override fun onPostExecute(result: String?) {
            super.onPostExecute(result)
            if (!this@CompletionActivity::mNodeTable.isInitialized) {
                finish()
                return
            }
            displayPass()
        }
    }

    /**
     * Scores the evaluation, stores the result and awards rewards only when the pass rule is met,
     * in the same background style as the plain-module task.
     */
    @SuppressLint("StaticFieldLeak")
    private inner class AssessmentModuleAsyncTask : AsyncTask<String, String, String>() {
        override fun doInBackground(vararg params: String?): String? {
            QuizTimer.getInstance().cancelTimer()

            // Holds the coins awarded in this run so the rank prediction can leave them out.
            var coins = 0
            mNodeTable = ModuleTable.getModule(mNodeRefId) ?: return null
            mProgramTable = ProgramTable.getProgram(mNodeTable.parent) ?: return null

            // When the allowed number of takes is set and the current take has reached it,
            // progress is forced to 100; otherwise progress is recomputed as for a plain module.
            if (isAllowedRetakes &&
                mNodeTable.allowed_retakes != 0 &&
                mNodeTable.allowed_retakes == mNodeTable.current_take
            ) {
                mNodeTable.timestamp = HTUtils.getTimeStamp()
                mNodeTable.progress = 100.0f
                mNodeTable.sync_status = "false"
                mNodeTable.save()
            } else if (isAllowedRetakes) {
                // Percentage Of Module
                var masteryPercentage = 0f
                try {
                    masteryPercentage = mNodeTable.progress
                } catch (e: Exception) {
                    Timber.d("numberFormatException" + e.toString())
                }

                // Get total module
                var totalModules = 1
                try {
                    totalModules =
                        if (mNodeTable.random_enabled && mNodeTable.random_set != 0)
                            mNodeTable.random_set
                        else
                            mNodeTable.children
                } catch (e: Exception) {
                    Timber.d("numberFormatException" + e.toString())
                }

                // Find child module done
                val moduleDoneVal = ArticleQuizUpdateTable.getNodesDatabyParentId(mNodeTable.refid)
                val childModuleDone = moduleDoneVal.size

                // Module progress percentage
                var findModuleProgress = 0f
                try {
                    findModuleProgress = HTUtils.getPercentage(childModuleDone, totalModules)
                } catch (e: Exception) {
                    Timber.d("numberFormatException" + e.toString())
                }

                // Set progress in module
                if (masteryPercentage < findModuleProgress) {
                    mNodeTable.timestamp = HTUtils.getTimeStamp()
                    mNodeTable.progress = findModuleProgress
                    mNodeTable.sync_status = "false"
                    mNodeTable.save()
                }
            }

            // For Evaluation
            var evaluationTable: NewEvaluationTable? = null
            // With retakes allowed, a new evaluation row records this score and whether it met
            // pass_percentage.
            if (isAllowedRetakes) {
                // Get Percentage
                mPercentage = getPercentage().toFloat()

                // Evaluation
                evaluationTable = NewEvaluationTable()
                evaluationTable.program_id = mNodeTable.parent
                evaluationTable.refid = mNodeRefId
                evaluationTable.timestamp = HTUtils.getTimeStamp()
                evaluationTable.score = mPercentage
                evaluationTable.sync_status = "false"
                evaluationTable.passed = mPercentage >= mNodeTable.pass_percentage
                evaluationTable.save()

                // The module keeps the best score: with a stored 0 or null, or a lower score, the
                // maximum from the evaluation rows replaces it, for example 60 stored and 80 best
                // gives 80.
                if (mNodeTable != null) {
                    val newMaxScore = NewEvaluationTable.getMaxScore(mNodeTable.refid)
                    if (newMaxScore != null && (mNodeTable.score == null || mNodeTable.score == 0f || newMaxScore.score > mNodeTable.score!!.toFloat())) {
                        mNodeTable.timestamp = HTUtils.getTimeStamp()
                        mNodeTable.score = newMaxScore.score
                        mNodeTable.save()
                    }
                }
            } else {
                // Get Max Percentage
                val newMaxScore = NewEvaluationTable.getMaxScore(mNodeRefId)
                // With retakes not allowed, the best stored score is shown, and -1 is treated as
                // 0.
                if (newMaxScore != null) {
                    mPercentage = newMaxScore.score
                }

                if (mPercentage == -1f) {
                    mPercentage = 0f
                }
            }


            // A positive pass_percentage must be met; otherwise any score of 0 or more passes.
            // Each pass awards one gem check, the module's coins and a certificate check.
            if (mNodeTable.pass_percentage > 0) {
                if (mPercentage >= mNodeTable.pass_percentage) {
                    isPass = true

                    // Gems
                    checkGems()

                    // Coins
                    updateCoins(mNodeTable.add_coins)
                    coins = mNodeTable.add_coins

                    // Check if certificate is granted
                    if (mProgramTable.certificates)
                        CertificatePredict.isCertificateGranted(mProgramTable.refid)
                }
            } else {
                if (mPercentage >= 0) {
                    isPass = true

                    // Gems
                    checkGems()

                    // Coins
                    updateCoins(mNodeTable.add_coins)
                    coins = mNodeTable.add_coins

                    // Check if certificate is granted
                    if (mProgramTable.certificates)
                        CertificatePredict.isCertificateGranted(mProgramTable.refid)
                }

            }

            // Manual sync module to ws
            val evaluationTablesList: MutableList<NewEvaluationTable> = mutableListOf()
            // The list stays empty when retakes are not allowed, so no evaluation refid is marked
            // in the sync.
            if (evaluationTable != null) {
                evaluationTablesList.add(evaluationTable)
            }
            // After the sync, the rank prediction gets the coin change without this run's award:
            // old 100, current 130 and 20 awarded gives 10.
            sendModules(evaluationTablesList)

            // Predict rank change
            LeaderBoardPrediction.predictRankChanged(mUserObject.userCoins - mOldCoins - coins)

            return null
        }

        /**
         * isPass was set in doInBackground, so it is read only after the task ends.
         */
        override fun onPostExecute(result: String?) {
            super.onPostExecute(result)
            if (!this@CompletionActivity::mNodeTable.isInitialized) {
                finish()
                return
            }

            if (isPass) {
                displayPass()
            } else {
                displayFail()
            }
        }
    }


    /**
     * With gems enabled for the module, one gem is added unless gem_date compared with the current
     * timestamp returns exactly -1; a null gem_date always grants it. The module row and the user
     * object are both updated and marked for sync.
     */
    private fun checkGems() {
        if (mNodeTable.gem_status) {
            if (mNodeTable.gem_date == null ||
                mNodeTable.gem_date?.compareTo(HTUtils.getTimeStamp()) != -1
            ) {
                mNodeTable.user_gems += 1
                mNodeTable.sync_status = "false"
                mNodeTable.save()

                mUserObject.userGems += 1
                mUserObject.isUserSync = false
                UserObjectSerializer.serializeObject(this, mUserObject)
            }
        }
    }


}
