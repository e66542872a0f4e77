/*
 * Binds a list of SyncSplashObject entries to rows showing each entry's title and a status
 * indicator. Every row uses the item_sync_splash layout, since there is one view type.
 * onBindViewHolder switches on the entry's state to choose between a spinning progress bar and an
 * icon drawn on a coloured circle. The adapter keeps the list it was given and reads it on every
 * bind, so row count and content follow that list.
 */
package com.zalrotra.app.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.zalrotra.app.R
import com.zalrotra.app.objects.SyncSplashObject

import java.util.ArrayList

class SyncSplashAdapter(items: ArrayList<SyncSplashObject>) : RecyclerView.Adapter<SyncSplashAdapter.VHData>() {

    private var items:ArrayList<SyncSplashObject>

    init {
        this.items = items
    }

    inner class VHData(view: View): RecyclerView.ViewHolder(view){
        internal var tvTitle:TextView
        internal var ivState:ImageView
        internal var pbState:ProgressBar

        init {
            tvTitle = view.findViewById(R.id.tvTitle)
            ivState = view.findViewById(R.id.ivState)
            pbState = view.findViewById(R.id.progressBar)
        }
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: VHData, position: Int) {
        val data = items[position]
        holder.tvTitle.text = data.title
        // Holders are recycled, so every branch sets both views' visibility. Otherwise a row could
        // keep the look of the entry it showed before.
        when(data.state){
            SyncSplashObject.State.Progress ->{
                holder.pbState.visibility = View.VISIBLE
                // The icon is hidden rather than cleared, so its old image stays in place but is
                // not seen.
                holder.ivState.visibility = View.INVISIBLE
            }
            SyncSplashObject.State.Fail ->{
                holder.pbState.visibility = View.INVISIBLE
                holder.ivState.setImageResource(R.drawable.ic_cancel)
                holder.ivState.setBackgroundResource(R.drawable.circle_sync_fail)
                holder.ivState.visibility = View.VISIBLE
            }
            SyncSplashObject.State.Success ->{
                holder.pbState.visibility = View.INVISIBLE
                holder.ivState.setImageResource(R.drawable.ic_check)
                holder.ivState.setBackgroundResource(R.drawable.circle_sync_success)
                holder.ivState.visibility = View.VISIBLE
            }
            SyncSplashObject.State.Waiting ->{
                holder.pbState.visibility = View.INVISIBLE
                // Resource id 0 clears any check or cancel icon left from a recycled row, leaving
                // only the waiting circle.
                holder.ivState.setImageResource(0)
                holder.ivState.setBackgroundResource(R.drawable.circle_waiting)
                holder.ivState.visibility = View.VISIBLE
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VHData {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.item_sync_splash,parent,false);
        return VHData(v)
    }

}
