/*
 * Shows a row of emotion icons, one per entry of HTConstants.EMOTIONS_IMAGES, and swaps in the
 * active image for the icon at selectedPos. A tap reports the position and the matching
 * EMOTIONS_VALUES entry to the listener. The adapter never moves the highlight itself, so the
 * caller must update selectedPos and rebind.
 */
package com.zalrotra.app.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.zalrotra.app.R
import com.zalrotra.app.constants.HTConstants
import com.zalrotra.app.listeners.OnFeedbackItemClickListener

class FeedbackEmotionsAdapter(var context: Context, private var onFeedbackItemClickListener: OnFeedbackItemClickListener) : RecyclerView.Adapter<FeedbackEmotionsAdapter.ViewHolder>() {

    /**
     * Starts at -1, which matches no position, so every icon starts in its inactive image.
     */
    var selectedPos: Int = -1

    override fun getItemCount(): Int {
        // EMOTIONS_IMAGES_ACTIVE and EMOTIONS_VALUES are read at the same positions, so each needs
        // at least this many entries.
        return HTConstants.EMOTIONS_IMAGES.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        if(selectedPos == position)
            holder.iv.setImageResource(HTConstants.EMOTIONS_IMAGES_ACTIVE[position])
        else
            holder.iv.setImageResource(HTConstants.EMOTIONS_IMAGES[position])

        // The listener is replaced on every bind, so it reports the position from the latest bind.
        holder.iv.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                onFeedbackItemClickListener.onClick(position, HTConstants.EMOTIONS_VALUES[position])
            }
        })
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.item_feedback_emotions_recycler, parent, false)
        return ViewHolder(v)
    }
    class ViewHolder(v: View) : RecyclerView.ViewHolder(v) {
        internal var iv: ImageView

        init {
            iv = v.findViewById(com.zalrotra.gfi.R.id.iv)
        }
    }
}
