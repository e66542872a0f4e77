/*
 * Shows three fixed tiles from a UserObject: coins, gems and certificates, each an icon with a
 * count. The position alone picks which tile is drawn, so the item count is fixed at three and
 * onBindViewHolder maps 0, 1 and 2 to the tiles. Only the certificate tile can show the tvView
 * label and respond to taps, which open CertificateViewActivity when the user has at least one
 * certificate. Counts are read from userObject on each bind, so changed values show only after the
 * rows are rebound.
 */
package com.zalrotra.app.adapters

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.zalrotra.app.R
import com.zalrotra.app.activities.CertificateViewActivity
import com.zalrotra.app.objects.UserObject

class BadgeProfileAdapter(var context: Context, var userObject:UserObject) : RecyclerView.Adapter<BadgeProfileAdapter.VHData>(){

    class VHData(v:View) : RecyclerView.ViewHolder(v) {

        internal var iv:ImageView = v.findViewById(R.id.iv)
        internal var tv:TextView = v.findViewById(R.id.tv)
        internal var tvView:TextView = v.findViewById(R.id.tvView)
    }

    override fun getItemCount(): Int {

        // Kept at three to match the three positions handled in onBindViewHolder; a higher count
        // would leave extra rows unbound.
        return 3
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VHData {

        val v = LayoutInflater.from(parent.context).inflate(R.layout.item_badges_profile, parent, false)
        return VHData(v)
    }

    override fun onBindViewHolder(holder: VHData, position: Int) {

        if(position == 0) {

            // Glide loads each icon with animation turned off, so a recycled row switches icons
            // without a fade.
            Glide.with(context)
                .load(R.drawable.ic_module_coin)
                .apply(RequestOptions().dontAnimate())
                .into(holder.iv)
            holder.tv.text = userObject.userCoins.toString()
            holder.tvView.visibility = View.GONE
        } else if(position == 1) {

            Glide.with(context)
                .load(R.drawable.ic_gems_count)
                .apply(RequestOptions().dontAnimate())
                .into(holder.iv)
            holder.tv.text = userObject.userGems.toString()
            holder.tvView.visibility = View.GONE
        } else if(position == 2) {

            Glide.with(context)
                .load(R.drawable.ic_certificates_count)
                .apply(RequestOptions().dontAnimate())
                .into(holder.iv)
            // num_certificates is nullable and converted with toInt(); null counts as 0, which
            // shows "0" and hides tvView.
            val certCount = userObject.num_certificates?.toInt() ?: 0
            holder.tv.text = certCount.toString()
            if(certCount > 0) {

                holder.tvView.visibility = View.VISIBLE
            } else {

                holder.tvView.visibility = View.GONE
            }
        }

        // The click listener is set or cleared on every bind because holders are recycled; without
        // clearing, a coin or gem row reusing the certificate holder would keep its tap action.
        if(position == 2) {
            holder.itemView.setOnClickListener {

                // The count is read again at tap time rather than captured at bind, and a count of
                // 0 makes the tap do nothing.
                if((userObject.num_certificates?.toInt() ?: 0) > 0) {
                    val i = Intent(context, CertificateViewActivity::class.java)
                    context.startActivity(i)
                }
            }
        } else {

            holder.itemView.setOnClickListener(null)
        }
    }


}
