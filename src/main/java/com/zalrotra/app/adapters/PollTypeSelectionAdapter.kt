/*
 * Lists each entry of the poll_types string array as one text row, with no click handling or
 * state.
 */
package com.zalrotra.app.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.zalrotra.app.R

class PollTypeSelectionAdapter(var context: Context) : RecyclerView.Adapter<PollTypeSelectionAdapter.VHData>() {


    override fun getItemCount(): Int {

        // The array is read again on every call, so the row count always matches its length.
        return context.resources.getStringArray(R.array.poll_types).size
    }

    override fun onBindViewHolder(holder: VHData, position: Int) {
        // Indexes the same array as getItemCount, so every position is in range.
        val pollType=  context.resources.getStringArray(R.array.poll_types)[position]
        holder.tvType.text=pollType
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VHData {
        // create a new view
        val v =
            LayoutInflater.from(parent.context)
                .inflate(
                    R.layout.item_poll_type_selector,
                    parent,
                    false
                )

        return VHData(v)
    }

    class VHData(view: View) : RecyclerView.ViewHolder(view) {
        internal var tvType: TextView = view.findViewById(R.id.tvType)


    }
}
