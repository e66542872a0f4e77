/*
 * Lists the allowed values of one rating parameter as round buttons and highlights the employee's
 * current value. Tapping a value that is not already selected reports its position to the listener
 * and redraws every row. setRating swaps in a new rating and refreshes the selection.
 */
package com.zalrotra.app.adapters

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zalrotra.app.R
import com.zalrotra.app.dbmodels.EmployeeRatingTable
import com.zalrotra.app.dbmodels.ParameterValueTable
import com.zalrotra.app.listeners.OnItemClickListener

class RatingAdapter(var context: Context, private val parameterValueList: List<ParameterValueTable>, var employeeRating: EmployeeRatingTable?, var onItemClickListener: OnItemClickListener) : RecyclerView.Adapter<RatingAdapter.VHData>() {
    /**
     * Both typefaces are loaded once per adapter, not on every bind.
     */
    private val lightFont = Typeface.createFromAsset(context.assets, "fonts/opensans-light.ttf")
    private val regularFont = Typeface.createFromAsset(context.assets, "fonts/opensans-regular.ttf")

    class VHData(v: View) : RecyclerView.ViewHolder(v) {
        internal var tv = v.findViewById<TextView>(R.id.tv)!!
    }

    override fun getItemCount() = parameterValueList.size

    /**
     * The bound position is captured in the click listener, which works here because every change
     * calls notifyDataSetChanged and rebinds all rows.
     */
    @SuppressLint("RecyclerView")
    override fun onBindViewHolder(holder: VHData, position: Int) {
        val parameterValue = parameterValueList[position]
        // Values match case-insensitively, so a stored "a" selects a displayed "A".
        if (employeeRating != null && employeeRating?.value.equals(parameterValue.value, true)) {
            holder.tv.typeface = regularFont
            holder.tv.setTextColor(context.resources.getColor(android.R.color.white))
            holder.tv.setBackgroundResource(R.drawable.circle_rating_selected)
        } else {
            holder.tv.typeface = lightFont
            holder.tv.setTextColor(context.resources.getColor(R.color.colorTeamProfileLatestRatingDate))
            holder.tv.setBackgroundResource(R.drawable.circle_rating_default)
        }
        holder.tv.text = parameterValue.value
        holder.tv.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                // A tap on the value that is already selected does nothing, so the listener fires
                // only on a real change.
                if (employeeRating != null) {
                    if (employeeRating?.value.equals(parameterValue.value, true)) {
                        return
                    }
                }
                onItemClickListener.onClick(position)
                // The full redraw lets rows pick up any new employeeRating set during the
                // callback.
                notifyDataSetChanged()
            }
        })
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VHData {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.item_rating, parent, false)
        return VHData(v)
    }

    /**
     * Replaces the selected rating and rebinds all rows, so the old highlight clears and the new
     * one shows.
     */
    fun setRating(employeeRating: EmployeeRatingTable) {
        this.employeeRating = employeeRating
        notifyDataSetChanged()
    }
}
