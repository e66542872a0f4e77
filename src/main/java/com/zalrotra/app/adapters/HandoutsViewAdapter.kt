/*
 * Shows a list of handouts under a single header row in a RecyclerView. Position 0 is always the
 * header, so every item position is shifted by one against handoutsTableList, both when binding
 * and when reporting clicks. The header shows the handoutsCount given at construction, not the
 * list size. Each item row gets a doc or image icon, loaded through Glide, and a matching label.
 * Taps are passed as list indexes to the context, which must implement OnItemClickListener.
 */
package com.zalrotra.app.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.zalrotra.app.R
import com.zalrotra.app.dbmodels.NewHandoutsTable
import com.zalrotra.app.listeners.OnItemClickListener

class HandoutsViewAdapter(
        context: Context,
        private var handoutsCount: Int,
        private var handoutsTableList: MutableList<NewHandoutsTable>)
    :
        RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val TYPE_ITEM = 1
    private var TYPE_HEADER = 0
    private val onItemClickListener: OnItemClickListener
    var context: Context

    init {
        this.context = context
        // The cast throws ClassCastException at construction if the context does not implement
        // OnItemClickListener, so the adapter cannot be built without a click receiver.
        this.onItemClickListener = context as OnItemClickListener
    }

    private fun isPositionHeader(position: Int): Boolean {
        return position == 0
    }

    override fun getItemCount(): Int {
        // The extra row is the header; an empty list still shows one row, the header alone.
        return handoutsTableList.size + 1
    }

    override fun getItemViewType(position: Int): Int {
        return if (isPositionHeader(position)) {
            TYPE_HEADER
        } else TYPE_ITEM
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        if (holder is VHItem) {
            // position 0 is the header, so items are shifted by one
            val handoutsTable = handoutsTableList[position - 1]

            // Only the exact type strings "handouts_doc" and "handouts_image" set a label; any
            // other type keeps the image icon and leaves tvType as the layout or a recycled row
            // had it.
            val isDoc = handoutsTable.type == "handouts_doc"

            var res = R.drawable.handouts_image

            if (isDoc) {
                res = R.drawable.handouts_doc
                holder.tvType.text = context.resources.getString(R.string.handouts_type_doc)
            } else {
                if (handoutsTable.type == "handouts_image") {
                    holder.tvType.text = context.resources.getString(R.string.handouts_type_image)
                }
            }

            val requestOptions = RequestOptions()
            requestOptions.dontAnimate()

            // Icons are local drawables, so disk caching is off and only the resource id is
            // decoded.
            requestOptions.diskCacheStrategy(DiskCacheStrategy.NONE)

            Glide.with(context).load(res)
                    .apply(requestOptions)
                    .into(holder.ivType)

            holder.itemView.setOnClickListener {
                // The position captured at bind time is turned back into a list index, so tapping
                // the first item reports 0.
                this@HandoutsViewAdapter.onItemClickListener.onClick(position - 1)
            }

        } else if (holder is VHHeader) {
            // The count comes from the constructor value, so for handoutsCount 5 the header ends
            // in " (5)" whatever the list length.
            holder.tvHeader.text = context.resources.getString(R.string.header_view_handouts) + " (" + handoutsCount + ")"
        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {

        if (viewType == TYPE_HEADER) {
            val root = LayoutInflater.from(parent.context).inflate(R.layout.header_item_view_handouts, parent, false)
            return VHHeader(root)
        } else if (viewType == TYPE_ITEM) {
            val root = LayoutInflater.from(parent.context).inflate(R.layout.item_view_handouts, parent, false)
            return VHItem(root)
        }

        // Reached only for a view type other than TYPE_HEADER (0) or TYPE_ITEM (1), which
        // getItemViewType never returns.
        throw NullPointerException()

    }

    class VHItem(v: View) : RecyclerView.ViewHolder(v) {
        internal var tvType: TextView = v.findViewById(com.zalrotra.gfi.R.id.tvType)
        internal var ivType: ImageView = v.findViewById(R.id.ivType)
    }

    class VHHeader(v: View) : RecyclerView.ViewHolder(v) {
        internal var tvHeader: TextView = v.findViewById(R.id.tvHeader)
    }

}
