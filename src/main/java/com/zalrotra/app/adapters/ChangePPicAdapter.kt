/*
 * Lists the profile picture change options as a header row followed by one row per icon in
 * HTConstants.CHANGE_PIC. Each option's label is taken from the profile_change_types string array
 * at the same index. The context must implement OnTypeClickListener, and a tap reports the
 * option's index together with the CHANGE_PIC code.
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
import com.zalrotra.app.constants.HTConstants
import com.zalrotra.app.listeners.OnTypeClickListener

class ChangePPicAdapter(var context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var TYPE_HEADER = 0
    private val TYPE_ITEM = 1
    private val CHANGE_PIC = 1

    /**
     * The cast runs at construction, so a context that does not implement the listener throws a
     * ClassCastException right away.
     */
    private var onTypeClickListener: OnTypeClickListener = context as OnTypeClickListener


    class VHHeader(v: View) : RecyclerView.ViewHolder(v) {
        internal var tvHeader: TextView = v.findViewById(R.id.tvHeader)
    }

    class VHItem(v: View) : RecyclerView.ViewHolder(v) {
        internal var ivPicType: ImageView = v.findViewById(R.id.ivPicType)
        internal var tvPicType: TextView = v.findViewById(R.id.tvPicType)
    }

    private fun isPositionHeader(position: Int): Boolean {
        return position == 0
    }

    override fun getItemCount(): Int {
        // One extra row for the header; three options give four rows.
        return HTConstants.CHANGE_PIC.size + 1
    }

    override fun getItemViewType(position: Int): Int {
        return if (isPositionHeader(position))
            TYPE_HEADER
        else
            TYPE_ITEM
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Header rows have nothing to bind.
        if (holder !is VHItem) return

        // Shifts the position by one past the header, so position 1 maps to index 0; the string
        // array needs at least as many entries as CHANGE_PIC.
        holder.ivPicType.setImageResource(HTConstants.CHANGE_PIC[position - 1])
        holder.tvPicType.text = context.resources.getStringArray(R.array.profile_change_types)[position - 1]

        holder.itemView.setOnClickListener { onTypeClickListener.onClick(position - 1, CHANGE_PIC) }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {

        if (viewType == TYPE_HEADER) {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_change_pic_header, parent, false)
            return VHHeader(view)
        }

        if (viewType == TYPE_ITEM) {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_change_pic, parent, false)
            return VHItem(view)
        }

        // Any view type other than header or item throws.
        throw NullPointerException()
    }

}
