/*
 * Shows sign-in instructions in a RecyclerView as one header row followed by one numbered row for
 * each entry of the google_instructions string array. Position 0 is the header, and each later
 * position maps to array index position minus one, so getItemCount adds one for the header.
 * onCreateViewHolder picks the layout from getItemViewType, and onBindViewHolder fills the row
 * according to the holder's class.
 */
package com.zalrotra.app.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.zalrotra.app.R

class GoogleSignInInstructionsAdapter(var context: Context): RecyclerView.Adapter<RecyclerView.ViewHolder>() {


private var TYPE_HEADER = 0
private val TYPE_ITEM = 1
private fun isPositionHeader(position: Int): Boolean {
    return position == 0
}

    /**
     * Reads the array on every call; with 5 instructions the count is 6.
     */
    override fun getItemCount(): Int {
        val instuctions = context.resources.getStringArray(R.array.google_instructions)
        val n = instuctions.size
        return n+1
    }

    override fun getItemViewType(position: Int): Int {
        return if (isPositionHeader(position)) {
            TYPE_HEADER
        } else TYPE_ITEM
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if(holder is VHHeader){
            val txt = context.resources.getString(R.string.before_signing_in)
            holder.tvHeader.text = txt
        }
        else if(holder is VHItem){
            // the header takes the first position
            val index = position - 1
            // The shown number is the adapter position itself, so position 3 formats
            // google_instructions_pos with 3 and shows the array entry at index 2.
            holder.tvPosition.text = context.resources?.getString(R.string.google_instructions_pos, position)
            val txt = context.resources.getStringArray(R.array.google_instructions)[index]
            holder.tvText.text = txt

        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
           when {
                   viewType == TYPE_HEADER -> {
                      return VHHeader(LayoutInflater.from(parent.context)
                               .inflate(R.layout.header_google_instructions, parent, false))
                   }
                   viewType == TYPE_ITEM -> {
                        return VHItem(LayoutInflater.from(parent.context)
                                    .inflate(R.layout.item_google_instructions, parent, false))

                   }
                   else -> {
                       // Any view type other than the two defined above throws.
                       throw NullPointerException()

                   }

               }
    }
    /**
     * Looks up the header's text view once, when the holder is created.
     */
    class VHHeader(v: View) : RecyclerView.ViewHolder(v) {
        internal var tvHeader: TextView
        init {
           tvHeader = v.findViewById(R.id.tvHeader)
        }
    }
    /**
     * Caches both text views at creation, so binds only set their text.
     */
    class VHItem(v: View) : RecyclerView.ViewHolder(v) {
        internal var tvText: TextView
        internal var tvPosition: TextView
        init {
            tvText = v.findViewById(R.id.tvText)
            tvPosition = v.findViewById(R.id.tvPosition)
        }
    }


}
