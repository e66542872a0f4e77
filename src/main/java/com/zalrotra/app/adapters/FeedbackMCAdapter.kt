/*
 * Lists the given strings as option buttons. The button at selectedPos gets the select drawable
 * and white text, and every other button gets the deselect drawable and the disabled text color. A
 * tap passes the position and its string to the listener. selectedPos is only read here, so the
 * caller must update it and rebind for the styling to move.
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

class FeedbackMCAdapter(var context: Context, private var feedbackItemClickListener: OnFeedbackItemClickListener, private var items: Array<String>) : RecyclerView.Adapter<FeedbackMCAdapter.ViewHolder>() {

    /**
     * -1 matches no index, so all buttons begin deselected.
     */
    var selectedPos: Int = -1

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Both branches set the background and the text color because a recycled holder may still
        // carry the other state from an earlier bind.
        if(selectedPos == position) {
            holder.btn.background = context.resources.getDrawable(R.drawable.btn_feedback_mc_btn_select)
            holder.btn.setTextColor(context.resources.getColor(android.R.color.white))
        } else {
            holder.btn.background = context.resources.getDrawable(R.drawable.btn_feedback_mc_btn_deselect)
            holder.btn.setTextColor(context.resources.getColor(R.color.colorFeedbackMCTextDisable))
        }

        holder.btn.text = items[position]
        // Reset on each bind so the click carries this bind's position and string.
        holder.btn.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                feedbackItemClickListener.onClick(position, items[position])
            }
        })
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.item_feedback_mc_recycler, parent, false)
        return ViewHolder(v)
    }
    class ViewHolder(v: View) : RecyclerView.ViewHolder(v) {
        internal var btn: Button

        init {
            btn = v.findViewById(R.id.option)
        }
    }

}
