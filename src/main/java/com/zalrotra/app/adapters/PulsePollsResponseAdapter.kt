/*
 * Draws one horizontal bar per poll choice, sized as that choice's response count over the total
 * sum. Choices and response counts are parallel arrays matched by index, and each row takes one of
 * five colors by position. When a choice scores zero, a small marker view is shown in the bar's
 * color.
 */
package com.zalrotra.app.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.daimajia.numberprogressbar.NumberProgressBar
import com.zalrotra.app.R
import com.zalrotra.app.constants.HTConstants
import kotlin.math.roundToInt

class PulsePollsResponseAdapter(
		private var context: Context,
		private var choiceList: Array<String>,
		private var responseList: Array<String>,
		private var sum: Float) : RecyclerView.Adapter<PulsePollsResponseAdapter.VHData>() {

	override fun getItemCount() = responseList.size

	/**
	 * A total of zero is replaced by one, so the division below stays finite and every bar shows
	 * 0.
	 */
	override fun onBindViewHolder(holder: VHData, position: Int) {
		if (sum == 0f) {
			sum = 1f
		}
		// Each response entry must be integer text, or toInt throws NumberFormatException.
		val count = responseList[position].toInt()
		holder.tvText.text = choiceList[position]
		// Count times 100 divided by the total gives a percentage, for example 3 responses out of
		// 12 gives 25.
		val progress: Float = (count * 100 / sum)
		holder.progressBar.progress = progress.roundToInt()
		// The palette wraps every five rows, so positions 0 and 5 share a color.
		val color = ContextCompat.getColor(context, HTConstants.POLLS_RATING_COLORS[position % 5])
		// An empty bar shows no color, so the marker view carries the row's color instead.
		if (progress <= 0) {
			holder.vZeroProgress.visibility = View.VISIBLE
			holder.vZeroProgress.setBackgroundColor(color)
		} else {
			holder.vZeroProgress.visibility = View.GONE
		}
		holder.progressBar.setReachedBarColor(color)
	}

	override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VHData {
		val v = LayoutInflater.from(parent.context).inflate(R.layout.item_pulse_chart, parent, false)
		return VHData(v)
	}

	class VHData(v: View) : RecyclerView.ViewHolder(v) {
		internal var tvText = v.findViewById<TextView>(R.id.tvText)!!
		internal var vZeroProgress = v.findViewById<View>(R.id.vZeroProgress)!!
		internal var progressBar = v.findViewById<NumberProgressBar>(com.zalrotra.gfi.R.id.progressBar)!!
	}
}
