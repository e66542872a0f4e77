/*
 * Lays out a header row followed by one row per DSPUserTable skill, so the adapter holds one more
 * position than the list. getItemViewType marks position 0 as the header, and onCreateViewHolder
 * inflates the matching layout and holder. onBindViewHolder then offsets item positions by one
 * into the list. The header's details text forwards taps to OnClickSimpleListener, and addSkills
 * swaps in a new list and redraws every row.
 */
package com.zalrotra.app.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.zalrotra.app.R
import com.zalrotra.app.dbmodels.DSPUserTable
import com.zalrotra.app.listeners.OnClickSimpleListener

class FeedbackProfileAdapter(var context: Context, private var skillDSPUserTableList: List<DSPUserTable>, private var onClickSimpleListener: OnClickSimpleListener) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private var TYPE_HEADER = 0
    private val TYPE_ITEM = 1

    private fun isPositionHeader(position: Int): Boolean {
        return position == 0
    }

    /**
     * Keeps the passed list itself rather than a copy. notifyDataSetChanged rebinds all rows, the
     * header included.
     */
    fun addSkills(skillDSPUserTableList: List<DSPUserTable>) {
           this.skillDSPUserTableList = skillDSPUserTableList
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        // The extra position is the header: three skills give four positions, 0 for the header and
        // 1 to 3 for the items.
        return skillDSPUserTableList.size + 1
    }

    override fun getItemViewType(position: Int): Int {
        if (isPositionHeader(position))
            return TYPE_HEADER
        return TYPE_ITEM
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if(holder is VHItem) {
            // Steps back past the header, so position 3 reads list index 2.
            val dspUserTable = skillDSPUserTableList.get(position-1)
            // Each space becomes a line break, so "Team Work" shows on two lines. A null title
            // passes null as the text.
            holder.tvSkillName.text = dspUserTable.title?.replace(" ", "\n")
            // Formats to one decimal place using the default locale, so 3.14 shows as 3.1.
            holder.tvSkillNum.text = String.format("%.1f", dspUserTable.choice)
        } else if(holder is VHHeader) {
            holder.tvHeader.text = context.resources.getText(R.string.feedback_text)
            holder.tvNew.visibility = View.VISIBLE
            holder.tvDetails.visibility = View.VISIBLE
            val dspUserTable = skillDSPUserTableList.get(0)
            // The listener takes no arguments, so the receiver learns only that details was
            // tapped.
            holder.tvDetails.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    if(onClickSimpleListener != null) {
                        onClickSimpleListener.onClick()
                    }
                }
            })
        }

    }

    //inflate your layout and pass it to view holder
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType == TYPE_HEADER) {
            val v = LayoutInflater.from(parent.context).inflate(R.layout.header_feedback_profile, parent, false)
            return VHHeader(v)
        } else if (viewType == TYPE_ITEM) {
            val v = LayoutInflater.from(parent.context).inflate(R.layout.item_feedback_profile, parent, false)
            return VHItem(v)
        }
        // getItemViewType returns only TYPE_HEADER or TYPE_ITEM, so any other viewType ends in
        // this throw.
        throw NullPointerException()
    }

    class VHItem(v: View) : RecyclerView.ViewHolder(v) {
        internal var tvSkillName: TextView
        internal var tvSkillNum: TextView
        internal var ivTriangleUp: ImageView
        internal var ivTriangleDown: ImageView

        init {
            tvSkillName = v.findViewById(R.id.tvSkillName)
            tvSkillNum = v.findViewById(R.id.tvSkillNum)
            ivTriangleUp = v.findViewById(R.id.triangleUp)
            ivTriangleDown = v.findViewById(R.id.triangleDown)
        }
    }

    class VHHeader(v: View) : RecyclerView.ViewHolder(v) {
        internal var tvHeader: TextView
        internal var tvNew: TextView
        internal var tvDetails: TextView
        init {
            tvHeader = v.findViewById(R.id.tvHeader)
            tvNew = v.findViewById(R.id.tvNew)
            tvDetails = v.findViewById(R.id.tvDetails)
        }
    }
}
