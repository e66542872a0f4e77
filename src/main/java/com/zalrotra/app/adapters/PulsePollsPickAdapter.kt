/*
 * Shows an array of poll choices as tappable text cells. Each cell's background cycles through the
 * first five POLLS_RATING_COLORS by position, so position 7 uses index 2. A tap stores the
 * position in selectedPosition, redraws every row with notifyDataSetChanged, and then passes the
 * position to the OnItemClickListener. A null array gives zero items.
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
import com.zalrotra.app.constants.HTConstants
import com.zalrotra.app.listeners.OnItemClickListener

class PulsePollsPickAdapter(private val context: Context, private val valuesList: Array<String>?, private var selectedPosition: Int, private val onItemClickListener: OnItemClickListener) : RecyclerView.Adapter<PulsePollsPickAdapter.VHData>() {
    override fun getItemCount(): Int {
        return if (valuesList != null) valuesList.size else 0
    }

    override fun onBindViewHolder(holder: VHData, position: Int) {
        if (valuesList == null) return
        val value = valuesList[position] ?: return
        // The modulo keeps the index between 0 and 4 however many values there are, so colors
        // repeat from the sixth cell on.
        val bgColor = ContextCompat.getColor(context, HTConstants.POLLS_RATING_COLORS[position % 5])
        holder.tvPick.setText(value)
        holder.tvPick.setBackgroundColor(bgColor)
        // Each bind sets a new listener that captures this bind's position, so a recycled view
        // reports the position it was last bound to.
        holder.tvPick.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                selectedPosition = position
                notifyDataSetChanged()
                onItemClickListener.onClick(position)
            }
        })
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VHData {
        val view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_pulse_pick, parent, false)
        return VHData(view)
    }

    /**
     * Holds the one TextView of a row, found once when the row is inflated.
     */
    class VHData(view: View) : RecyclerView.ViewHolder(view) {
        internal var tvPick: TextView

        init {
            tvPick = view.findViewById<View>(R.id.tvPick) as TextView
        }
    }
}
