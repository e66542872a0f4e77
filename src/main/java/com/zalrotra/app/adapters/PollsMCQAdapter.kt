/*
 * Shows a poll's answer options as rows, marking the selected row with its own background and a
 * larger bottom margin. Before results are shown, tapping another row moves the selection, redraws
 * the list and reports the position to the listener. setResult switches the adapter into result
 * mode with a map from position to percentage; after that, rows show progress bars and taps do
 * nothing. selectedPosition, isResult and valueCountHashMap hold that state across binds.
 */
package com.zalrotra.app.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.zalrotra.app.R
import com.zalrotra.app.listeners.OnItemClickListener

import java.util.HashMap

class PollsMCQAdapter(
    private var context: Context,
    private var onItemClickListener: OnItemClickListener,
    private var valuesList: List<String>?,
    private var selectedPosition: Int,
    private var isResult: Boolean
) :
    RecyclerView.Adapter<PollsMCQAdapter.VHData>() {
    /**
     * Maps a row position to its percentage; it stays empty until setResult supplies values.
     */
    private var valueCountHashMap: HashMap<Int, Int> = HashMap()
    override fun getItemCount(): Int {
        // A null list shows no rows.
        return if (valuesList != null) valuesList!!.size else 0

    }

    override fun onBindViewHolder(holder: VHData, position: Int) {
        valuesList?.let { pollList ->

            val answer = pollList[position]
            answer?.let { answer_ ->
                holder.tvMCQ.text = answer
                // Fresh layout params are built on every bind; the selected row gets the tendp
                // bottom margin and the others get fivedp.
                val params = ConstraintLayout.LayoutParams(
                    ConstraintLayout.LayoutParams.MATCH_PARENT,
                    ConstraintLayout.LayoutParams.WRAP_CONTENT
                )
                if (selectedPosition==position) {
                    params.setMargins(0,0,0,context.resources.getDimension(R.dimen.tendp).toInt())
                    holder.layoutRoot.layoutParams=params
                    holder.layoutRoot.setBackgroundResource(R.drawable.btn_polls_mcq_select)
                }else{
                    params.setMargins(0,0,0,context.resources.getDimension(R.dimen.fivedp).toInt())
                    holder.layoutRoot.layoutParams=params
                    holder.layoutRoot.setBackgroundResource(R.drawable.btn_polls_mcq_deselect)
                }
                // Progress views appear only in result mode and only once counts are present. Each
                // row shows its own percentage.
                if (isResult && valueCountHashMap.isNotEmpty()) {
                    // A position missing from the map shows 0; with {0: 60, 1: 40}, row 2 shows
                    // "0%".
                    val percentage = valueCountHashMap[position] ?: 0
                    holder.pbMCQ.progress = percentage
                    holder.tvProgress.text = "$percentage%"
                    holder.pbMCQ.visibility=View.VISIBLE
                    holder.tvProgress
                        .visibility=View.VISIBLE
                } else {
                    holder.pbMCQ.visibility=View.GONE
                    holder.tvProgress.visibility=View.GONE
                }
                holder.tvMCQ.setOnClickListener {
                    // Answers can only be changed while results are not shown
                    if (!isResult) {
                        // Tapping the already selected row does nothing. Otherwise the whole list
                        // is redrawn so the previous row loses its highlight, and then the
                        // listener gets the new position.
                        if (selectedPosition != position) {
                            selectedPosition = position
                            notifyDataSetChanged()
                            onItemClickListener.onClick(position)
                        }
                    }

                }
            }



        }


    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VHData {

        val v = LayoutInflater.from(parent.context).inflate(R.layout.item_poll_mcq, parent, false)
        return VHData(v)
    }

    /**
     * Stores the given map and the mode, then redraws every row. Passing true with an empty map
     * still hides the progress views.
     */
    fun setResult(isResult: Boolean, valueCountHashMap: HashMap<Int, Int>) {
        this.valueCountHashMap = valueCountHashMap
        this.isResult = isResult
        notifyDataSetChanged()

    }

    /**
     * Looks up the row's views once so binding can reuse them.
     */
    class VHData(v: View) : RecyclerView.ViewHolder(v) {
        internal var layoutRoot: ConstraintLayout = v.findViewById(R.id.layoutRoot)
        internal var tvMCQ: TextView = v.findViewById(R.id.tvMCQ)
        internal var tvProgress: TextView = v.findViewById(R.id.tvProgress)
        internal var pbMCQ: ProgressBar = v.findViewById(R.id.pbMCQ)


    }
}
