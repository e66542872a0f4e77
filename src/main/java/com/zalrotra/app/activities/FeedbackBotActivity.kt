/*
 * Runs a chat-style feedback questionnaire for one module. It loads the module's questions and
 * their answer options off the main thread, then shows them one at a time in a list, with an input
 * area that switches between stars, thumbs, multiple choice, emotions and free text according to
 * each question's template. Without the node_id extra, or with no question rows, the screen
 * closes. Each send records an in-memory answer, advances the adapter's selectedPos and, after
 * delays, appends the next question and rebuilds the input; once answers match questions in count,
 * submit saves them all in one database transaction and closes. mSelectedValue is the shared slot
 * that every input template writes and the send button reads and clears.
 */
package com.zalrotra.app.activities

import android.annotation.SuppressLint
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.os.AsyncTask
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.RatingBar
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.activeandroid.ActiveAndroid
import com.zalrotra.app.adapters.FeedbackBotAdapter
import com.zalrotra.app.adapters.FeedbackBotMCAdapter
import com.zalrotra.app.adapters.FeedbackEmotionsAdapter
import com.zalrotra.app.constants.HTConstants
import com.zalrotra.app.dbmodels.ContentTable
import com.zalrotra.app.dbmodels.FeedbackUserTable
import com.zalrotra.app.dbmodels.KeyStoreTable
import com.zalrotra.app.listeners.OnBotStatusChangeListener
import com.zalrotra.app.listeners.OnFeedbackItemClickListener
import com.zalrotra.app.objects.ExceptionLogsObject
import com.zalrotra.app.objects.UserObject
import com.zalrotra.app.utils.ExceptionLogs
import com.zalrotra.app.utils.HTUtils
import com.zalrotra.app.utils.Prefs
import com.zalrotra.app.utils.UserObjectSerializer
import com.zalrotra.app.views.MedalSpacingItemDecoration
import com.zalrotra.app.views.DiscussionQuestionDividerItemDecoration
import com.zalrotra.app.views.FeedbackMCDividerItemDecoration
import com.zalrotra.gfi.R

import java.util.Arrays

class FeedbackBotActivity : HTBaseActivity(), OnBotStatusChangeListener {

    private val TAG = FeedbackBotActivity::class.java.simpleName

    // View
    private var mRecyclerView: RecyclerView? = null
    private var mLayoutInput: RelativeLayout? = null
    private var mLayoutSelection: RelativeLayout? = null
    private var mLayoutProgress: RelativeLayout? = null
    private var mLayoutThumb: RelativeLayout? = null
    private var mLayoutTemplate: RelativeLayout? = null
    private var mVDivider: View? = null
    private var mTvBotName: TextView? = null
    private var mTvBotStatus: TextView? = null
    private var mTvSelected: TextView? = null
    private var mEtSelected: EditText? = null
    private var mIvSelected: ImageView? = null
    private var mIvThumbsUp: ImageView? = null
    private var mIvThumbsDown: ImageView? = null
    private var mIvSend: ImageView? = null
    private var mRatingBarSelected: RatingBar? = null
    private var mRatingBar: RatingBar? = null
    private var mMcRecyclerView: RecyclerView? = null
    private var mEmotionsRecyclerView: RecyclerView? = null
    private var mBtnSubmit: Button? = null

    private var mToolbar: Toolbar? = null

    private var mAdapter: FeedbackBotAdapter? = null

    /**
     * Answers collected so far, one per accepted send, in question order; its size is compared
     * with mContentTableList to detect the last answer, and the same list is handed to the
     * adapter.
     */
    private var mFeedbackList: ArrayList<FeedbackUserTable>? = ArrayList()
    /**
     * Every question row for the module; replaced by the background load and indexed by the
     * adapter's selectedPos to find the current question.
     */
    private var mContentTableList: ArrayList<ContentTable>? = ArrayList()
    /**
     * Questions shown in the chat so far; it starts with the first row only and grows through the
     * adapter's addContent as each next question is revealed.
     */
    private var mContentTableAdapterList: ArrayList<ContentTable>? = ArrayList()

    private var mModuleRefId: String? = null
    /**
     * Set from each row's course_id in turn, so after loading it holds the last row's value.
     */
    private var mCourseRefId: String? = null

    /**
     * Answer options per question, keyed by object_refid; a question without options maps to an
     * empty list rather than being absent.
     */
    private var mKeyStoreTablesList: HashMap<String, List<KeyStoreTable>>? = HashMap()

    /**
     * Pending answer as text: a star count, "1" or "0" for thumbs, a choice label, an emotion
     * value or typed text; empty means there is nothing to record.
     */
    private var mSelectedValue = ""

    private var mUserObject: UserObject? = null

    // Color
    private var mToolbarColor = 0

    private var mToolbarItemColor = 0

    private var mSpacingInPixel = 0

    /**
     * Created in the background load and read by update; null until then.
     */
    private var mItalicFont: Typeface? = null
    private var mLightFont: Typeface? = null

    private var mAvatarName: String? = null
    private var mAvatarGender: String? = null

    /**
     * Send icon tints, read with !! by sendEnable and sendDisable, so initViews must set them
     * before either runs.
     */
    private var mDisableSendColor: Int? = null
    private var mEnableSendColor: Int? = null


    /**
     * The order matters: views are looked up before listeners, theme and clearing touch them, and
     * clearUserInput calls sendDisable, which needs the colors set in initViews; the background
     * load starts last.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_feedback_bot)

        mModuleRefId = intent.getStringExtra("node_id")
        mAvatarName = intent.getStringExtra("avatar_name")
        mAvatarGender = intent.getStringExtra("avatar_gender")

        if (mModuleRefId.isNullOrEmpty()) {
            finish()
            return
        }

        initViews()
        clickViews()
        setColorTheme()
        clearUserInput()
        ContentAsyncTask().execute()
    }

    override fun onBackPressed() {
        // Back press is disabled.
    }

    /**
     * Called through OnBotStatusChangeListener with the bot's status text; the typing status,
     * matched ignoring case, is shown in the italic font and any other status in the light font.
     */
    override fun update(status: String) {

        status.let {
            if (it.equals(resources.getString(R.string.bot_status_typing), true)) {
                mTvBotStatus?.typeface = mItalicFont
            } else {
                mTvBotStatus?.typeface = mLightFont
            }
            mTvBotStatus?.text = it
        }
    }

    /**
     * Reads question rows and their options off the main thread, writing straight into the
     * activity's fields; it always returns null, and onPostExecute checks the fields themselves on
     * the main thread.
     */
    @SuppressLint("StaticFieldLeak")
    private inner class ContentAsyncTask : AsyncTask<List<String>, Void, List<String>>() {

        override fun doInBackground(vararg params: List<String>?): List<String>? {

            mContentTableList = ContentTable.getFeedbackListbyId(mModuleRefId) as ArrayList<ContentTable>

            if (mContentTableList.isNullOrEmpty()) {
                return null
            } else {
                // Only the first question is visible at the start; the rest are appended one by
                // one after each answer.
                mContentTableAdapterList?.add(mContentTableList?.get(0)!!) // add first record in adapter list

                for (contentTable in mContentTableList!!) {
                    mCourseRefId = contentTable.course_id

                    // Key store data of each question
                    val list = KeyStoreTable.getDataById(contentTable.object_refid)
                    // A null or empty lookup is stored as an empty list so each loaded question
                    // has an entry.
                    mKeyStoreTablesList?.put(contentTable.object_refid, if (list.isNullOrEmpty()) ArrayList() else list)
                }

                // Custom fonts.
                mItalicFont = Typeface.createFromAsset(assets, "fonts/opensans-italic.ttf")
                mLightFont = Typeface.createFromAsset(assets, "fonts/opensans-light.ttf")
            }
            return null
        }

        override fun onPostExecute(result: List<String>?) {
            super.onPostExecute(result)

            // With no rows the list is never built, and the screen closes.
            if (!mContentTableList.isNullOrEmpty()) {
                setRecyclerView()
            } else {
                finish()
            }
        }
    }

    /**
     * Builds the chat list and schedules the first input. The early finish needs both conditions:
     * a list is empty and no course id was found; an empty list with a course id set does not
     * close the screen.
     */
    private fun setRecyclerView() {
        // Finishing the activity if module entry or course ref id not found.
        if (mContentTableList.isNullOrEmpty() || mKeyStoreTablesList.isNullOrEmpty()) {
            if (mCourseRefId.isNullOrEmpty()) {
                finish()
                return
            }
        }

        mTvBotName?.text = mAvatarName
        mTvBotStatus?.text = resources.getString(R.string.bot_status_online)

        mTvBotName?.setTextColor(mToolbarItemColor)
        mTvBotStatus?.setTextColor(mToolbarItemColor)

        // Local spacing for the chat divider, separate from mSpacingInPixel, which spaces the
        // multiple-choice grid.
        val spacingInPixel = resources.getDimensionPixelSize(R.dimen.spacing_feedback)
        mRecyclerView?.setHasFixedSize(true)
        val linearLayoutManager = LinearLayoutManager(this)
        linearLayoutManager.orientation = LinearLayoutManager.VERTICAL
        mRecyclerView?.layoutManager = linearLayoutManager

        // One false flag per question, handed to the adapter.
        val notesList = BooleanArray(mContentTableList?.size!!)
        Arrays.fill(notesList, false)

        mAdapter = FeedbackBotAdapter(this, mToolbarColor, mToolbarItemColor, notesList, mContentTableAdapterList!!, mKeyStoreTablesList!!, mFeedbackList!!)
        mRecyclerView?.adapter = mAdapter
        mRecyclerView?.addItemDecoration(DiscussionQuestionDividerItemDecoration(spacingInPixel, false))
        // When the list's bottom edge moves up, as when the keyboard opens, the last item is
        // scrolled into view 100 ms later.
        mRecyclerView?.addOnLayoutChangeListener { v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom ->
            if (bottom < oldBottom) {
                mRecyclerView?.postDelayed({ mAdapter?.let { mRecyclerView?.smoothScrollToPosition(it.itemCount - 1) } }, 100)
            }
        }

        // The input area for the current question appears 3 s after the list is set up;
        // selectedPos must be non-null by then.
        Handler().postDelayed({ userInput(mAdapter?.selectedPos!!) }, 3000)

    }

    /**
     * Shows the answer widget for the question at position in mContentTableList. The template is
     * matched ignoring case against five names; an empty or unknown template leaves the input area
     * as clearUserInput left it, hidden.
     */
    private fun userInput(position: Int) {

        val contentTable = mContentTableList?.get(position)
        val templateString = contentTable?.template

        // If templateString empty then return
        if (templateString.isNullOrEmpty()) {
            return
        }

        // Initialize a temporary array.
        var values = emptyArray<String>()

        //  ********************* Template logic: ************************

        // 1. Ratings (Star)
        if (templateString.equals("Stars", true)) {
            mLayoutThumb?.visibility = View.GONE
            mMcRecyclerView?.visibility = View.GONE
            mEmotionsRecyclerView?.visibility = View.GONE
            mEtSelected?.visibility = View.GONE
            mTvSelected?.visibility = View.GONE
            mIvSelected?.visibility = View.GONE
            mRatingBar?.rating = 0f
            mRatingBar?.visibility = View.VISIBLE
            mRatingBarSelected?.visibility = View.INVISIBLE
            mLayoutTemplate?.visibility = View.VISIBLE

            // Tint the stars below Lollipop
            var stars: Drawable?
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                try {
                    stars = mRatingBar?.progressDrawable
                    if (stars != null) {
                        DrawableCompat.setTint(stars, ContextCompat.getColor(this, R.color.colorRatingBar))
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            }
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                try {
                    stars = mRatingBarSelected?.progressDrawable
                    if (stars != null) {
                        DrawableCompat.setTint(stars, ContextCompat.getColor(this, R.color.colorRatingBar))
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            }

            // A rating of 4.0 gives "4" and a preview bar of 4 stars at rating 4; a rating of 0
            // hides the preview and greys out send.
            mRatingBar?.onRatingBarChangeListener = RatingBar.OnRatingBarChangeListener { ratingBar, rating, fromUser ->
                if (rating > 0) {
                    val ratingStar = rating.toInt()
                    mSelectedValue = "" + ratingStar
                    mRatingBarSelected?.numStars = ratingStar
                    mRatingBarSelected?.rating = rating
                    mRatingBarSelected?.visibility = View.VISIBLE

                    sendEnable()

                } else {
                    mRatingBarSelected?.visibility = View.INVISIBLE

                    sendDisable()
                }
            }

        } else if (templateString.equals("thumbs", true)) { // 2. THUMBS
            mRatingBar?.visibility = View.GONE
            mMcRecyclerView?.visibility = View.GONE
            mEmotionsRecyclerView?.visibility = View.GONE
            mEtSelected?.visibility = View.GONE
            mTvSelected?.visibility = View.GONE
            mRatingBarSelected?.visibility = View.GONE
            mIvSelected?.visibility = View.VISIBLE
            mLayoutThumb?.visibility = View.VISIBLE
            mLayoutTemplate?.visibility = View.VISIBLE

            mIvThumbsDown!!.setImageResource(R.drawable.ic_thumbs_down_disable)
            mIvThumbsUp!!.setImageResource(R.drawable.ic_thumbs_up_disable)


            // Thumbs up
            mIvThumbsUp?.setOnClickListener {
                if (!mIvThumbsUp!!.isSelected) {
                    mSelectedValue = 1.toString()
                    mIvSelected?.setImageResource(R.drawable.ic_thumbs_up_enable)
                    mIvThumbsUp!!.setImageResource(R.drawable.ic_thumbs_up_enable)
                    mIvThumbsDown!!.setImageResource(R.drawable.ic_thumbs_down_disable)

                    sendEnable()
                }
            }

            // Thumbs down
            mIvThumbsDown?.setOnClickListener {

                if (!mIvThumbsDown!!.isSelected) {
                    mSelectedValue = 0.toString()
                    mIvSelected?.setImageResource(R.drawable.ic_thumbs_down_enable)
                    mIvThumbsDown!!.setImageResource(R.drawable.ic_thumbs_down_enable)
                    mIvThumbsUp!!.setImageResource(R.drawable.ic_thumbs_up_disable)

                    sendEnable()
                }
            }

        } else if (templateString.equals("multiple_choice", true)) { // 3. Multiple Choice
            mLayoutThumb?.visibility = View.GONE
            mRatingBar?.visibility = View.GONE
            mEmotionsRecyclerView?.visibility = View.GONE
            mEtSelected?.visibility = View.GONE
            mIvSelected?.visibility = View.GONE
            mRatingBarSelected?.visibility = View.GONE

            mTvSelected?.visibility = View.VISIBLE
            mMcRecyclerView?.visibility = View.VISIBLE
            mLayoutTemplate?.visibility = View.VISIBLE

            val keyValueList = mKeyStoreTablesList!![contentTable?.object_refid]

            if (keyValueList != null) {
                for (keyStoreTable in keyValueList) {
                    val sectionName = keyStoreTable.section_name
                    if (!sectionName.isNullOrEmpty() && sectionName.equals("multiple_choice", true)) {
                        if (!keyStoreTable.keyvalue.isNullOrEmpty()) {
                            values = HTUtils.convertStringToArray(keyStoreTable.keyvalue)
                        }
                    }
                }
            }

            // With no options the method returns before any adapter is attached to the choice
            // grid.
            if (values.isNullOrEmpty()) {
                return
            }

            // Declared before the listener so the lambda can reach the adapter assigned below; a
            // tap stores and shows the label, then marks that cell as selected.
            var adapter: FeedbackBotMCAdapter? = null
            val feedbackOnItemClickListener = OnFeedbackItemClickListener { itemPosition, value ->
                mSelectedValue = value

                mTvSelected?.text = value

                adapter?.selectedPos = itemPosition
                adapter?.notifyDataSetChanged()

                sendEnable()
            }
            mMcRecyclerView?.setHasFixedSize(true)
            // Options are laid out two per row.
            val gridLayoutManager = GridLayoutManager(this, 2)
            mMcRecyclerView?.layoutManager = gridLayoutManager
            adapter = FeedbackBotMCAdapter(this, feedbackOnItemClickListener, values)
            mMcRecyclerView?.adapter = adapter

        } else if (templateString.equals("emotions", true)) { // 4. Emotions
            mLayoutThumb?.visibility = View.GONE
            mRatingBar?.visibility = View.GONE
            mEtSelected?.visibility = View.GONE
            mMcRecyclerView?.visibility = View.GONE
            mTvSelected?.visibility = View.GONE
            mRatingBarSelected?.visibility = View.GONE

            mEmotionsRecyclerView?.adapter = null
            mIvSelected?.visibility = View.VISIBLE
            mEmotionsRecyclerView?.visibility = View.VISIBLE
            mLayoutTemplate?.visibility = View.VISIBLE

            var adapter: FeedbackEmotionsAdapter? = null

            val feedbackOnItemClickListener = OnFeedbackItemClickListener { itemPosition, value ->
                mSelectedValue = HTConstants.EMOTIONS_VALUES[itemPosition]

                mIvSelected?.setImageResource(HTConstants.EMOTIONS_IMAGES_ACTIVE[itemPosition])

                adapter?.selectedPos = itemPosition
                adapter?.notifyDataSetChanged()

                sendEnable()
            }

            mEmotionsRecyclerView?.setHasFixedSize(true)
            val gridLayoutManager = GridLayoutManager(this, 5)
            mEmotionsRecyclerView?.layoutManager = gridLayoutManager
            adapter = FeedbackEmotionsAdapter(this, feedbackOnItemClickListener)
            mEmotionsRecyclerView?.adapter = adapter

        } else if (templateString.equals("text", true)) { // 5. Text
            mLayoutTemplate?.visibility = View.GONE
            mEtSelected?.visibility = View.VISIBLE
            mEtSelected?.requestFocus()
            mTvSelected?.visibility = View.GONE
            mIvSelected?.visibility = View.GONE
            mRatingBarSelected?.visibility = View.GONE

            HTUtils.openKeyboard(this, mEtSelected)
        }

    }

    /**
     * Looks up every view and sets one-time decoration and colors. Decorations are added here once
     * because userInput re-runs for every question and would otherwise add them again each time.
     */
    private fun initViews() {

        mRecyclerView = findViewById(R.id.recyclerView)
        mLayoutInput = findViewById(R.id.layoutInput)
        mLayoutSelection = findViewById(R.id.layoutSelection)
        mLayoutProgress = findViewById(R.id.layoutProgressbar)
        mLayoutThumb = findViewById(R.id.layoutThumb)
        mLayoutTemplate = findViewById(R.id.layoutTemplate)
        mVDivider = findViewById(R.id.vDivider)
        mMcRecyclerView = findViewById(R.id.mcRecyclerView)
        mEmotionsRecyclerView = findViewById(R.id.emotionsRecyclerView)
        mRatingBar = findViewById(R.id.ratingBar)
        mRatingBarSelected = findViewById(R.id.ratingBarSelected)
        mEtSelected = findViewById(R.id.etSelected)
        mTvBotName = findViewById(R.id.tvBotName)
        mTvBotStatus = findViewById(R.id.tvBotAction)
        mTvSelected = findViewById(R.id.tvSelected)
        mIvSelected = findViewById(R.id.ivSelected)
        mIvThumbsUp = findViewById(R.id.ivThumbsUp)
        mIvThumbsDown = findViewById(R.id.ivThumbsDown)
        mIvSend = findViewById(R.id.ivSend)
        mBtnSubmit = findViewById(R.id.btnSubmit)

        mToolbar = findViewById(R.id.toolbar)

        mRatingBarSelected?.onRatingBarChangeListener = null

        mSpacingInPixel = resources.getDimensionPixelSize(R.dimen.spacing_resume)
        mMcRecyclerView?.addItemDecoration(FeedbackMCDividerItemDecoration(mSpacingInPixel))

        // 20 dp, converted to pixels, separates the five emotion columns.
        val mcSpacingInPixel = HTUtils.dpToPx(20, this)
        mEmotionsRecyclerView?.addItemDecoration(MedalSpacingItemDecoration(5, mcSpacingInPixel, true))

        // Send button color enable and disable
        mEnableSendColor = resources.getColor(R.color.colorBotSendBtnEnable)
        mDisableSendColor = resources.getColor(R.color.colorBotSendBtnDisable)

        mEtSelected?.addTextChangedListener(textWatcher)

        // Send starts greyed out until an answer is chosen.
        sendDisable()
    }

    /**
     * Wires the send and submit buttons; send is the only path that records answers and advances
     * questions.
     */
    private fun clickViews() {

        // An empty click listener makes the progress overlay consume taps, so views beneath it do
        // not react while saving.
        mLayoutProgress?.setOnClickListener { }

        // Update list on click sent button
        mIvSend?.setOnClickListener {

            // Hide keyboard
            HTUtils.closeKeyboard(this)

            // The current question is the row at the adapter's selectedPos; with no adapter yet
            // the click does nothing more.
            val contentTable = mContentTableList?.get(mAdapter?.selectedPos ?: return@setOnClickListener)

            // For the text template the typed text becomes the answer, and the field is hidden
            // whether or not it is empty.
            if (mEtSelected?.visibility == View.VISIBLE) {
                mSelectedValue = mEtSelected?.text.toString()
                mEtSelected?.visibility = View.GONE
            }

            // An empty answer records nothing, so a send with nothing chosen only closes the
            // keyboard.
            if (mSelectedValue.isNotEmpty()) {

                clearUserInput()

                // Each answer is kept as an unsaved, unsynced row linked to its question, module
                // and course; nothing is written until submit.
                val feedbackUserTable = FeedbackUserTable()
                feedbackUserTable.refid = contentTable?.object_refid
                feedbackUserTable.parent_refid = mModuleRefId
                feedbackUserTable.timestamp = HTUtils.getTimeStamp()
                feedbackUserTable.course_refid = mCourseRefId
                feedbackUserTable.value = mSelectedValue
                feedbackUserTable.isSync = false
                mFeedbackList?.add(feedbackUserTable)

                // selectedPos now points at the next question, which the delayed steps below rely
                // on.
                mAdapter?.selectedPos = mAdapter?.selectedPos!!.plus(1)

                mAdapter?.notifyDataSetChanged()
                mRecyclerView?.scrollToPosition(mAdapter?.itemCount!!.minus(1))

                mSelectedValue = ""

                // Example with 3 questions: after the second answer 3 differs from 2, so the next
                // question is appended after 2 s and its input built after 4 s; after the third
                // answer the sizes match, so the input area gives way to the submit button.
                if (!(mContentTableList?.size == mFeedbackList?.size)) {
                    Handler().postDelayed({

                        // Add next question
                        mAdapter?.let { it.addContent(mContentTableList?.get(it.selectedPos!!)!!) }

                        mAdapter?.notifyDataSetChanged()

                        // Move to last of the list
                        mRecyclerView?.scrollToPosition(mAdapter?.itemCount!!.minus(1))

                    }, 2000)

                    Handler().postDelayed({ userInput(mAdapter?.selectedPos!!) }, 4000)

                } else {
                    mAdapter?.notifyDataSetChanged()
                    mLayoutSelection?.visibility = View.GONE
                    mVDivider?.visibility = View.GONE
                    mBtnSubmit?.visibility = View.VISIBLE
                }
            }
        }

        // When click on submit button
        mBtnSubmit?.setOnClickListener {
            SubmitAsyncTask().execute()
        }

    }

    /**
     * Resets the preview widgets and hides the template area with INVISIBLE, so it keeps its
     * space; it runs at start and after each accepted send, before the next userInput rebuilds the
     * area.
     */
    private fun clearUserInput() {
        mTvSelected?.text = ""
        mEtSelected?.setText("")
        mIvSelected?.setImageResource(0)
        mRatingBarSelected?.numStars = 0
        mTvSelected?.visibility = View.VISIBLE
        mLayoutTemplate?.visibility = View.INVISIBLE

        // Disable send button
        sendDisable()
    }

    /**
     * Shows the progress overlay, saves every collected answer in one ActiveAndroid transaction,
     * then hides the overlay and closes the screen.
     */
    @SuppressLint("StaticFieldLeak")
    private inner class SubmitAsyncTask : AsyncTask<String, Int, String>() {

        override fun onPreExecute() {
            super.onPreExecute()
            mLayoutProgress?.visibility = View.VISIBLE
        }

        override fun doInBackground(vararg params: String?): String? {

            // If any save throws, endTransaction runs without setTransactionSuccessful and the
            // database transaction is rolled back; the exception then leaves the task.
            ActiveAndroid.beginTransaction()
            try {

                for (feedbackUserTable in mFeedbackList!!) {
                    feedbackUserTable.save()
                }

                // The preference is removed only after all saves finish without throwing.
                Prefs.with(this@FeedbackBotActivity).remove("feedback_bot_refid")

                ActiveAndroid.setTransactionSuccessful()

            } finally {
                ActiveAndroid.endTransaction()
            }
            return null
        }

        override fun onPostExecute(result: String?) {
            super.onPostExecute(result)
            mLayoutProgress?.visibility = View.GONE

            finish()
        }
    }

    /**
     * Only the icon tint changes; the send click still runs and relies on an empty mSelectedValue
     * to record nothing.
     */
    private fun sendDisable() {
        mIvSend?.setColorFilter(mDisableSendColor!!)
    }

    /**
     * Ties the send tint to the text field only while it is visible; text changes while the field
     * is hidden leave the tint alone.
     */
    private val textWatcher = object : TextWatcher {
        override fun afterTextChanged(editable: Editable) {}
        override fun beforeTextChanged(charSequence: CharSequence, start: Int, count: Int, after: Int) {}

        override fun onTextChanged(string: CharSequence, start: Int, before: Int, count: Int) {
            if (string.isNotEmpty()) {

                if (mEtSelected?.visibility == View.VISIBLE) {
                    sendEnable()
                }

            } else {

                if (mEtSelected?.visibility == View.VISIBLE) {
                    sendDisable()
                }
            }
        }
    }

    private fun sendEnable() {
        mIvSend?.setColorFilter(mEnableSendColor!!)
    }

    /**
     * Applies theme colors from the stored user object; with no user object both colors keep their
     * default of 0.
     */
    private fun setColorTheme() {
        mUserObject = UserObjectSerializer.getSerializedObject(this)

        if (mUserObject == null) {
            return
        }

        val theme = (mUserObject as UserObject).theme

        // A bad nav bar color is logged as non-fatal and the remaining styling in this block is
        // skipped; the item color is parsed in its own try, so one bad value does not stop the
        // other.
        try {
            if (theme.navBarColor != null) {
                mToolbar?.setBackgroundColor(Color.parseColor(theme.navBarColor))

                mToolbarColor = Color.parseColor(theme.navBarColor)
                HTUtils.setStatusBarColor(this, mToolbarColor)

                mBtnSubmit?.setTextColor(mToolbarColor)
                // If the button's background is not a GradientDrawable the cast throws into the
                // same catch and is logged with the color message.
                val gradientDrawable = mBtnSubmit?.background as GradientDrawable
                gradientDrawable.setStroke(resources.getDimension(R.dimen.twodp).toInt(), mToolbarColor)
            }

        } catch (e: Exception) {
            val exceptionLogsObject = ExceptionLogsObject()
            exceptionLogsObject.failure_key = "navbar color"
            exceptionLogsObject.reason = "navbar color is not correct color value"
            exceptionLogsObject.stackTrace = e
            exceptionLogsObject.className = TAG
            ExceptionLogs.nonFatalLogs(exceptionLogsObject)
        }

        try {
            if (theme.navBarItemColor != null) {
                mToolbarItemColor = Color.parseColor(theme.navBarItemColor)
            }

        } catch (e: Exception) {
            val exceptionLogsObject = ExceptionLogsObject()
            exceptionLogsObject.failure_key = "navbar item color"
            exceptionLogsObject.reason = "navbar item color is not correct color value"
            exceptionLogsObject.stackTrace = e
            exceptionLogsObject.className = TAG
            ExceptionLogs.nonFatalLogs(exceptionLogsObject)
        }
    }
}
