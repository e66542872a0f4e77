/*
 * Lists SyncSplashObject items as numbered rows that show each item's title. The number comes from
 * the row position rather than from the item, so it always runs 1, 2, 3 in list order.
 */
package com.zalrotra.app.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.zalrotra.app.R
import com.zalrotra.app.objects.SyncSplashObject

import java.util.ArrayList

class CertificateEarnAdapter(private var items:ArrayList<SyncSplashObject>) : RecyclerView.Adapter<CertificateEarnAdapter.VHData>() {

    inner class VHData(view:View):RecyclerView.ViewHolder(view) {

        internal var tvIndex:TextView = view.findViewById(R.id.tvIndex)
        internal var tvTitle:TextView = view.findViewById(R.id.tvTitle)
    }

    override fun getItemCount(): Int {

        return items.size
    }

    override fun onBindViewHolder(holder: VHData, position: Int) {

        val obj = items[position]

        holder.tvTitle.text = obj.title
        // Positions are zero-based, so the first row, at position 0, shows 1 and the fifth, at
        // position 4, shows 5.
        holder.tvIndex.text = (position + 1).toString()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VHData {

        val v = LayoutInflater.from(parent.context).inflate(R.layout.item_certificate_earn, parent, false)
        return VHData(v)
    }
}
