package com.zalrotra.app.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.RatingBar
import android.widget.TextView

import androidx.fragment.app.DialogFragment

import com.zalrotra.app.R
import com.zalrotra.app.dbmodels.ProgramFeedbackTable
import com.zalrotra.app.dbmodels.ProgramTable
import com.zalrotra.app.utils.HTUtils
import com.zalrotra.app.utils.WebSocketManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * Program feedback prompt of the module screens, offered once a feedback-enabled program is
 * complete. The answer (rating, what was liked, what could be better) is stored as a
 * ProgramFeedbackTable row, which keeps the module screens from asking again and goes up with the
 * sync ("program_feedback"): at once on the socket, else with the next sync.
 */
class FeedbackDialogFragment : DialogFragment() {

    private var mProgramRefId: String = ""
    private var mRbRating: RatingBar? = null
    private var mEtLiked: EditText? = null
    private var mEtImprove: EditText? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        isCancelable = false
        mProgramRefId = arguments?.getString(PROGRAM_REFID) ?: ""
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_dialog_program_feedback, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mRbRating = view.findViewById(R.id.rbRating)
        mEtLiked = view.findViewById(R.id.etLiked)
        mEtImprove = view.findViewById(R.id.etImprove)
        val tvProgramName = view.findViewById<TextView>(R.id.tvProgramName)

        GlobalScope.launch {
            val programName = ProgramTable.getProgram(mProgramRefId)?.name
            GlobalScope.launch(Dispatchers.Main) { tvProgramName.text = programName }
        }

        view.findViewById<Button>(R.id.btnLater).setOnClickListener { dismissAllowingStateLoss() }
        view.findViewById<Button>(R.id.btnSubmit).setOnClickListener { submit() }
    }

    private fun submit() {
        val rating = mRbRating?.rating ?: 0f
        // A rating is required; the two texts may stay empty.
        if (rating <= 0f) {
            HTUtils.showAlertMessage(activity, resources.getString(R.string.err_feedback_rating))
            return
        }
        val feedback = ProgramFeedbackTable()
        feedback.programRefId = mProgramRefId
        feedback.rating = rating
        feedback.liked = mEtLiked?.text?.toString()?.trim()
        feedback.improve = mEtImprove?.text?.toString()?.trim()
        feedback.timestamp = HTUtils.getTimeStamp()
        // "false" (not NULL) so that getUnsyncData, which tests sync_status != 'true', picks it up.
        feedback.sync_status = "false"

        val context = activity?.applicationContext
        GlobalScope.launch {
            ProgramFeedbackTable.delete(mProgramRefId)
            feedback.save()
            WebSocketManager.sendProgramFeedback(feedback)
            GlobalScope.launch(Dispatchers.Main) {
                if (context != null) HTUtils.showToastMessage(context, context.getString(R.string.feedback_success))
            }
        }
        dismissAllowingStateLoss()
    }

    companion object {
        private const val PROGRAM_REFID = "program_refid"

        @JvmStatic
        fun newInstance(programRefId: String?): FeedbackDialogFragment {
            val fragment = FeedbackDialogFragment()
            val args = Bundle()
            args.putString(PROGRAM_REFID, programRefId)
            fragment.arguments = args
            return fragment
        }
    }
}
