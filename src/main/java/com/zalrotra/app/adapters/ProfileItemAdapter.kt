/*
 * Shows exactly two profile rows from one item_profile layout: the programs-assigned count at
 * position 0 and the pages-viewed count at position 1. Code outside this class sets both values as
 * strings on programAssigned and pagesViewed, and a null value shows "0". Only the programs row
 * can show tvView and open ProgramAssignedActivity, and only when its value parses to a number
 * above zero.
 */
package com.zalrotra.app.adapters

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.zalrotra.app.R
import com.zalrotra.app.activities.ProgramAssignedActivity

class ProfileItemAdapter(
  var context: Context
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Expected to hold a number as text; a value that does not parse is treated like zero.
     */
    var programAssigned: String? = null
    var pagesViewed: String? = null
    private val TYPE_ITEM = 1

    override fun getItemCount(): Int {
        // pages viewed and program assigned
        return 2
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is VHData) {
            if (position == 0) {
                holder.tvNum.text = programAssigned ?: "0"
                holder.tvTitle.text = context.resources.getString(R.string.profile_program_assigned)
                try {
                    // toInt throws on text such as "abc", and the catch then hides tvView; "3"
                    // parses to 3 and shows it. INVISIBLE keeps the view's space in the layout.
                    if (programAssigned?.toInt() ?: 0 > 0)
                        holder.tvView.visibility = View.VISIBLE
                    else
                        holder.tvView.visibility = View.INVISIBLE
                } catch (e: Exception) {
                    holder.tvView.visibility = View.INVISIBLE
                }
                // toIntOrNull yields null for non-numeric text, so every value that hides tvView
                // also gets no click action.
                if (programAssigned?.toIntOrNull() ?: 0 > 0) {
                    holder.layoutItem.setOnClickListener {
                        try {
                            val intent = Intent(context, ProgramAssignedActivity::class.java)
                            context.startActivity(intent)
                        } catch (e: Exception) {
                        }
                    }
                } else {
                    // Clearing the listener on each rebind stops a holder from keeping the
                    // listener it got while the count was positive.
                    holder.layoutItem.setOnClickListener(null)
                }

            } else if (position == 1) {
                holder.tvNum.text = pagesViewed ?: "0"
                holder.tvTitle.text = context.resources.getString(R.string.profile_pages_viewed)
                holder.tvView.visibility = View.INVISIBLE
            }

        }
    }

    /**
     * Every row uses the same layout, so viewType is not consulted.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val v = LayoutInflater.from(parent.context).inflate(
                R.layout.item_profile, parent, false)
            return VHData(v)
    }

    class VHData (v: View) : RecyclerView.ViewHolder(v) {
        internal var tvNum: TextView = v.findViewById(R.id.tvNum)
        internal var tvTitle: TextView = v.findViewById(R.id.tvTitle)
        internal var tvView: TextView = v.findViewById(R.id.tvView)
        internal var layoutItem: RelativeLayout = v.findViewById(R.id.layoutItem)
    }

    class VHHeader (v: View) : RecyclerView.ViewHolder(v) {
        internal var tvHeader: TextView = v.findViewById(R.id.tvHeader)
    }
}
