/*
 * Binds two parallel lists into rows that each show an icon beside styled text. Entries are
 * matched by index: the text at position n goes with the image at position n. The row count comes
 * from textList alone, so imageList must hold at least as many entries, or binding a later row
 * fails.
 */
package com.zalrotra.app.adapters

import android.content.Context
import android.text.Spanned
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.zalrotra.app.R

import java.util.ArrayList

class AssessmentDialogAdapter(var context: Context, var textList:ArrayList<Spanned>, var imageList:ArrayList<Int>) : RecyclerView.Adapter<AssessmentDialogAdapter.VHData>() {

    class VHData(view:View):RecyclerView.ViewHolder(view) {

        internal var tvType:TextView = view.findViewById(R.id.tvType)
        internal var ivType:ImageView = view.findViewById(R.id.ivType)
    }

    override fun getItemCount(): Int {

        // Only textList sets the count; imageList is read at the same position in
        // onBindViewHolder.
        return textList.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VHData {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.item_assessment_info, parent, false)
        return VHData(v)
    }

    override fun onBindViewHolder(holder: VHData, position: Int) {

        holder.tvType.text = textList[position]
        // Each Int is used as a drawable resource ID, so imageList holds resource IDs, not colours
        // or bitmaps.
        holder.ivType.setImageResource(imageList[position])
    }

}
