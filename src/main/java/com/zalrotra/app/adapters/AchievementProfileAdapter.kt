/*
 * Shows a list of achievement strings in a RecyclerView, one text row per array entry, inflated
 * from item_achievement_profile. The caller fills the nullable achievements array after
 * construction; until then the list has no rows.
 */
package com.zalrotra.app.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.zalrotra.app.R

class AchievementProfileAdapter(var context: Context) :
    RecyclerView.Adapter<AchievementProfileAdapter.VHData>() {

    /**
     * Assigning a new array does not refresh the list by itself; the caller has to notify the
     * adapter so rows are rebound.
     */
    var achievements:Array<String>? = null
    class VHData (v: View):RecyclerView.ViewHolder(v) {

        internal var tvAchievement: TextView = v.findViewById(R.id.tvAchievement)
    }

    override fun getItemCount(): Int {

        // A null array counts as zero rows, so no binding is attempted before the array is set.
        return achievements?.size ?: 0
    }

    override fun onBindViewHolder(holder: VHData, position: Int) {
        holder.tvAchievement.text = achievements?.get(position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VHData {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.item_achievement_profile, parent, false)
        return VHData(v)
    }

}
