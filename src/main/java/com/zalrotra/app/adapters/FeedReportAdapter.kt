/*
 * Lists the report reasons from the feed_report_array string resource as tappable rows, with at
 * most one row selected. Tapping a row stores its position in selectedPosition and rebinds all
 * rows. Only the selected row gets the highlight colour, and the rest are transparent. Outside
 * code can read selectedPosition, but only the constructor or a tap sets it, and -1 means nothing
 * is selected.
 */
package com.zalrotra.app.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.zalrotra.app.R

class FeedReportAdapter(
    var context: Context,
    selectedPosition: Int = -1
) : RecyclerView.Adapter<FeedReportAdapter.VHData>() {

    var selectedPosition: Int = -1
        private set

    init {
        this.selectedPosition = selectedPosition
    }

    /**
     * The array is read from resources on every call.
     */
    override fun getItemCount(): Int {
        return context.resources.getStringArray(R.array.feed_report_array).size
    }

    override fun onBindViewHolder(holder: VHData, position: Int) {

        val reason = context.resources.getStringArray(R.array.feed_report_array)[position]

        holder.tvReport.text = reason

        holder.tvReport.setOnClickListener {
            // Uses the position captured when this row was bound.
            selectedPosition = position
            notifyDataSetChanged()
        }

        val bg = if (selectedPosition == position)
            ContextCompat.getColor(context, R.color.colorChatSelfBg)
        else
            ContextCompat.getColor(context, android.R.color.transparent)

        holder.tvReport.setBackgroundColor(bg)

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VHData {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_feed_report, parent, false)
        return VHData(view)
    }

    class VHData(view: View) : RecyclerView.ViewHolder(view) {
        internal var tvReport: TextView = view.findViewById(R.id.tvMsg)
    }

}
