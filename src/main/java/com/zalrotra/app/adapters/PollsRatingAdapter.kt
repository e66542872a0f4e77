/*
 * Binds a list of rating labels to coloured tiles, one tile per string, and lets the user pick
 * one. A click handler set in onBindViewHolder stores the chosen index in selectedPosition and
 * rebinds every row. Each tile's size, margins and padding are then recomputed from where it sits
 * relative to the selection and within its group of five. setResult later switches the adapter
 * into results mode, which locks the selection and shows a progress bar and percentage under each
 * tile, taken from the map it supplies.
 */
package com.zalrotra.app.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintLayout.LayoutParams
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.zalrotra.app.R
import com.zalrotra.app.constants.HTConstants
import com.zalrotra.app.listeners.OnItemClickListener

import java.util.HashMap

/**
 * width is the side of an unselected square tile in pixels, since it is passed straight to
 * TextView.setWidth and setHeight. selectedPosition of -1 means nothing is selected, and isResult
 * true makes taps do nothing.
 */
class PollsRatingAdapter(
    private var context: Context,
    private var onItemClickListener: OnItemClickListener,
    private var width: Int,
    private var valuesList: List<String>?,
    private var selectedPosition: Int,
    private var isResult: Boolean
) :
    RecyclerView.Adapter<PollsRatingAdapter.VHData>() {

    /**
     * Results are drawn only once setResult supplies a non-empty map; each tile shows its own
     * percentage.
     */
    private var valueCountHashMap: HashMap<Int, Int> = HashMap()

    /**
     * A null valuesList gives zero rows, so onBindViewHolder is never asked to index into it.
     */
    override fun getItemCount() = if (valuesList != null) valuesList!!.size else 0

    class VHData(v: View) : RecyclerView.ViewHolder(v) {
        internal var layoutRoot: ConstraintLayout = v.findViewById(com.zalrotra.gfi.R.id.layoutRoot)
        internal var tvRating: TextView = v.findViewById(R.id.tvRating)
        internal var tvProgress: TextView = v.findViewById(com.zalrotra.gfi.R.id.tvProgress)
        internal var pbRating: ProgressBar = v.findViewById(com.zalrotra.gfi.R.id.progressBar)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VHData {
        val v =
            LayoutInflater.from(parent.context).inflate(R.layout.item_poll_rating, parent, false)
        return VHData(v)
    }

    /**
     * Every branch below sets layoutParams, padding and tile size afresh, because a recycled
     * holder may still carry the enlarged layout of a tile that was selected before.
     */
    override fun onBindViewHolder(holder: VHData, i: Int) {

        valuesList?.let {

            val str = it[i]

            str?.let {

                // Colours cycle through five entries by index, so i = 7 uses entry 2; this matches
                // the groups of five that the margin rules below rely on.
                val color = ContextCompat.getColor(
                    context,
                    HTConstants.POLLS_RATING_COLORS[i % 5]
                )

                holder.tvRating.text = str

                // The selected item is enlarged; its neighbours are shifted to make room for it
                if (selectedPosition == i && i % 5 == 0) {

                    // First tile of a group of five: a negative right margin lets it grow into the
                    // next tile's space. For example, selectedPosition 5 lands here and not in the
                    // generic selected branch.
                    val margin = context.resources.getDimension(R.dimen.twentydp).toInt()

                    val lp = LayoutParams(
                        LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    )
                    lp.setMargins(0, 0, -margin, 0)
                    holder.layoutRoot.layoutParams = lp
                    holder.layoutRoot.setPadding(0, margin, 0, 0)

                    holder.tvRating.height = width + margin
                    holder.tvRating.width = width
                } else if (selectedPosition == i && i % 5 == 4) {
                    // Last tile of a group, such as i = 4 or 9, extends leftward through a
                    // negative left margin instead.
                    val margin = context.resources.getDimension(R.dimen.twentydp).toInt()

                    val lp = LayoutParams(
                        LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    )
                    lp.setMargins(-margin, 0, 0, 0)
                    holder.layoutRoot.layoutParams = lp
                    holder.layoutRoot.setPadding(0, margin, 0, 0)

                    holder.tvRating.height = width + margin
                    holder.tvRating.width = width
                } else if (selectedPosition == i) {

                    // Middle tiles, where i % 5 is 1, 2 or 3, borrow tendp from both sides rather
                    // than twentydp from one side.
                    val margin = context.resources.getDimension(R.dimen.twentydp).toInt()
                    val margin1 = context.resources.getDimension(R.dimen.tendp).toInt()

                    val lp = LayoutParams(
                        LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    )
                    lp.setMargins(-margin1, 0, -margin1, 0)
                    holder.layoutRoot.layoutParams = lp
                    holder.layoutRoot.setPadding(0, margin, 0, 0)

                    holder.tvRating.height = width + margin
                    holder.tvRating.width = width
                } else if (selectedPosition != -1 && i == selectedPosition + 1 && selectedPosition % 5 == 0) {

                    // This branch is tested before the generic next-tile branch, so with
                    // selectedPosition 0 tile 1 gets twentydp and not tendp. That offsets the
                    // selected tile's twentydp overhang.
                    val margin = context.resources.getDimension(R.dimen.twentydp).toInt()

                    val lp = LayoutParams(
                        LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    )
                    lp.setMargins(margin, 0, 0, 0)
                    holder.layoutRoot.layoutParams = lp
                    val padding = context.resources.getDimension(R.dimen.thirtydp).toInt()
                    holder.layoutRoot.setPadding(0, padding, 0, 0)
                    holder.tvRating.width = width
                    holder.tvRating.height = width
                } else if (selectedPosition != -1 && i == selectedPosition - 1 && selectedPosition % 5 == 4) {
                    // Before a selected last-of-five, the previous tile gets a 20dp right margin
                    // instead of a left one.
                    val margin = context.resources.getDimension(R.dimen.twentydp).toInt()

                    val lp = LayoutParams(
                        LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    )
                    lp.setMargins(0, 0, margin, 0)
                    holder.layoutRoot.layoutParams = lp
                    val padding = context.resources.getDimension(R.dimen.thirtydp).toInt()
                    holder.layoutRoot.setPadding(0, padding, 0, 0)
                    holder.tvRating.width = width
                    holder.tvRating.height = width
                } else if ((selectedPosition + 1) == i && selectedPosition != -1 && selectedPosition % 5 != 4) {

                    // Any other tile directly after the selection, such as tile 3 when 2 is
                    // selected, gets tendp to match a selected middle tile's tendp overhang. A
                    // selected last-of-group is excluded because that tile has no negative right
                    // margin.
                    val margin = context.resources.getDimension(R.dimen.tendp).toInt()

                    val lp = LayoutParams(
                        LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    )
                    lp.setMargins(margin, 0, 0, 0)
                    holder.layoutRoot.layoutParams = lp
                    val padding = context.resources.getDimension(R.dimen.thirtydp).toInt()
                    holder.layoutRoot.setPadding(0, padding, 0, 0)
                    holder.tvRating.width = width
                    holder.tvRating.height = width
                } else {
                    // Tiles with no selected neighbour handled above, and every tile when
                    // selectedPosition is -1, get zero margins.
                    val padding = context.resources.getDimension(R.dimen.thirtydp).toInt()
                    holder.layoutRoot.setPadding(0, padding, 0, 0)
                    val lp = LayoutParams(
                        LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    )
                    lp.setMargins(0, 0, 0, 0)
                    holder.layoutRoot.layoutParams = lp
                    holder.tvRating.width = width
                    holder.tvRating.height = width
                }

                // Results show only in result mode with a non-empty map. Otherwise the bar and
                // label are hidden, which also clears them from recycled holders.
                if (isResult && valueCountHashMap.isNotEmpty()) {

                    var margin = 0

                    // The selected tile's bar gets larger side margins (twentydp versus fivedp)
                    // and a smaller top gap (twentydp versus thirtydp) than the other tiles' bars.
                    if (selectedPosition == i) {

                        margin = context.resources.getDimension(R.dimen.twentydp).toInt()
                        val marginTop = context.resources.getDimension(R.dimen.twentydp).toInt()

                        val lp = LayoutParams(
                            LayoutParams.MATCH_PARENT,
                            LayoutParams.WRAP_CONTENT
                        )
                        lp.setMargins(margin, marginTop, margin, 0)
                        lp.topToBottom = holder.tvRating.id
                        holder.pbRating.layoutParams = lp

                    } else {

                        margin = context.resources.getDimension(R.dimen.fivedp).toInt()
                        val marginTop = context.resources.getDimension(R.dimen.thirtydp).toInt()

                        val lp = LayoutParams(
                            LayoutParams.MATCH_PARENT,
                            LayoutParams.WRAP_CONTENT
                        )
                        lp.setMargins(margin, marginTop, margin, 0)
                        lp.topToBottom = holder.tvRating.id
                        holder.pbRating.layoutParams = lp
                    }

                    // tvProgress sits below the bar and reuses the side margin chosen above, so
                    // the percentage text lines up with its bar.
                    val lp = LayoutParams(
                        LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    )
                    lp.setMargins(margin, 0, margin, 0)
                    lp.topToBottom = holder.pbRating.id
                    holder.tvProgress.layoutParams = lp

                    // A position missing from the map shows 0%. The value is written straight into
                    // progress, so map values act as percentages: 42 gives progress 42 and the
                    // text "42%".
                    val percentage = valueCountHashMap[i] ?: 0
                    holder.pbRating.progress = percentage
                    holder.tvProgress.text = "$percentage%"
                    holder.pbRating.visibility = View.VISIBLE
                    holder.tvProgress.visibility = View.VISIBLE

                } else {
                    holder.pbRating.visibility = View.GONE
                    holder.tvProgress.visibility = View.GONE
                }

                holder.tvRating.setBackgroundColor(color)
                // Taps are ignored in result mode and on the tile that is already selected.
                // Otherwise the index is stored and every row is rebound before the listener hears
                // of it.
                holder.tvRating.setOnClickListener {

                    if (!isResult && selectedPosition != i) {
                        selectedPosition = i
                        notifyDataSetChanged()
                        onItemClickListener.onClick(i)
                    }
                }
            }
        }
    }

    /**
     * Replaces both the map and the mode, then rebinds every row. Passing true with an empty map
     * still hides the results, and selectedPosition is kept, so the chosen tile stays enlarged.
     */
    fun setResult(result: Boolean, valueCountHashMap: HashMap<Int, Int>) {
        this.valueCountHashMap = valueCountHashMap
        isResult = result
        notifyDataSetChanged()
    }

}
