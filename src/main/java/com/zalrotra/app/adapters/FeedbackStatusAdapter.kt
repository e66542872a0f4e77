/*
 * Shows three fixed status tiles for completed feedback, pending feedback and days remaining. Each
 * tile is a colored count above a label string. The three values arrive through the constructor as
 * ready-made strings and are bound by position: 0 gets the completed count, 1 gets the pending
 * count, and any other position gets the days.
 */
package com.zalrotra.app.adapters

import android.content.Context
import android.graphics.Typeface
import android.text.SpannableString
import android.text.style.RelativeSizeSpan
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.zalrotra.app.R

class FeedbackStatusAdapter(var context: Context, var feedbackCompleted: String, var feedbackPending: String, var days: String) : RecyclerView.Adapter<FeedbackStatusAdapter.VHData>() {

    override fun getItemCount(): Int {
        // Fixed at three to match the three branches in onBindViewHolder. No list backs these
        // rows.
        return 3
    }

    override fun onBindViewHolder(holder: VHData, position: Int) {
        if(position == 0) {
            holder.tvCount.text = feedbackCompleted
            holder.tvCount.setTextColor(context.resources.getColor(R.color.colorEmployeeRatingTab))
            holder.tvType.text = context.resources.getString(R.string.feedback_completed)
        } else if(position == 1) {
            holder.tvCount.text = feedbackPending
            holder.tvCount.setTextColor(context.resources.getColor(R.color.colorTriangleDown))
            holder.tvType.text = context.resources.getString(R.string.feedback_pending)
        } else {
            // When days contains "+", the character at index 2 is made bold and half size; in
            // "10+" that character is the "+". The span offsets are fixed rather than found, so
            // they depend on the "+" being the third character.
            if(days.contains("+")) {
                val sb = SpannableString(days)
                sb.setSpan(StyleSpan(Typeface.BOLD), 2, 3, 0)
                sb.setSpan(RelativeSizeSpan(0.5f), 2, 3, 0)
                // Passing the SpannableString keeps its spans on the displayed text.
                holder.tvCount.setText(sb)
            }else {
                holder.tvCount.text = days
            }
            // The color is set outside the branch so both forms of the days text share it.
            holder.tvCount.setTextColor(context.resources.getColor(R.color.colorTeamProfileLatestRatingDate))
            holder.tvType.text = context.resources.getString(R.string.days_remaining)
        }
    }

    class VHData(v: View) : RecyclerView.ViewHolder(v) {
        internal var tvCount: TextView
        internal var tvType: TextView
        init {
            tvCount = v.findViewById(R.id.tvCount)
            tvType = v.findViewById(com.zalrotra.gfi.R.id.tvType)
        }
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FeedbackStatusAdapter.VHData {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.item_feedback_status, parent, false)
        return FeedbackStatusAdapter.VHData(v)

    }
}
