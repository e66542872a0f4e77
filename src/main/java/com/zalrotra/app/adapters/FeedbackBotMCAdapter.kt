/*
 * Shows multiple-choice options as buttons, highlighting the option at selectedPos and reporting
 * taps through OnFeedbackItemClickListener with the option's index and text. A selectedPos of -1
 * highlights nothing. The adapter never changes selectedPos itself on a click, so the caller must
 * set it and refresh the rows for the highlight to move.
 */
package com.zalrotra.app.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button

import androidx.recyclerview.widget.RecyclerView

import com.zalrotra.app.R
import com.zalrotra.app.listeners.OnFeedbackItemClickListener

class FeedbackBotMCAdapter(
    var context: Context,
    private var feedbackItemClickListener: OnFeedbackItemClickListener,
    private var items: Array<String>
) : RecyclerView.Adapter<FeedbackBotMCAdapter.ViewHolder>() {
    var selectedPos = -1

    class ViewHolder(v: View) : RecyclerView.ViewHolder(v) {
        internal var btn: Button = v.findViewById(R.id.option)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: ViewHolder, b: Int) {
        // Every bind resets both the background and the text colour, so a recycled button never
        // keeps a stale highlight.
        if (selectedPos == b) {
            holder.btn.background = context.resources.getDrawable(R.drawable.btn_feedback_mc_btn_select)
            holder.btn.setTextColor(context.resources.getColor(android.R.color.white))
        } else {
            holder.btn.background = context.resources.getDrawable(R.drawable.btn_bot_mc_btn_deselect)
            holder.btn.setTextColor(context.resources.getColor(R.color.colorBotMCTextDisable))
        }

        holder.btn.text = items[b]
        // The click lambda captures the position it was bound with, so the index reported is the
        // one from this bind.
        holder.btn.setOnClickListener { feedbackItemClickListener.onClick(b, items[b]) }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.item_bot_mc_recycler, parent, false
            )
        )
    }
}
