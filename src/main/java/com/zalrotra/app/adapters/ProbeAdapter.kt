/*
 * Shows a list of ProbeTable rows as survey cards, binding each row's title, description, days
 * remaining and question count into a VHData holder inflated from item_probe. The list lives in a
 * nullable field that the constructor sets and setList replaces, and setList then redraws every
 * row; a null list shows no rows. Tapping a card either shows EngagementErrorDialogFragment or
 * starts ProbeActivity with the row's refid, depending on network state and the cached polls for
 * that refid.
 */
package com.zalrotra.app.adapters

import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView

import com.zalrotra.app.R
import com.zalrotra.app.activities.ProbeActivity
import com.zalrotra.app.dbmodels.PollsTable
import com.zalrotra.app.dbmodels.ProbeTable
import com.zalrotra.app.fragments.EngagementErrorDialogFragment
import com.zalrotra.app.utils.HTUtils

class ProbeAdapter(
    var context: AppCompatActivity,
    probeTableList: List<ProbeTable>?
) : RecyclerView.Adapter<ProbeAdapter.VHData>() {
    private var probeTableList: List<ProbeTable>? = null

    init {
        this.probeTableList = probeTableList
    }

    override fun getItemCount(): Int {
        // A null list counts as zero rows, so binding never runs against it.
        return if (probeTableList != null) probeTableList!!.size else 0
    }
    
    override fun onBindViewHolder(holder: VHData, position: Int) {
        val item = probeTableList?.get(position)
        holder.tvType.text = context.resources.getString(R.string.survey_type)
        holder.tvTitle.text = item?.title ?: ""
        holder.tvSurveyDesc.text = item?.desc ?: ""
        // The days remaining are the difference of the two msToDays results; a missing item uses
        // an end value of 0.
        val expireTime = HTUtils.msToDays(item?.end ?: 0)
        val systemTime = HTUtils.msToDays(HTUtils.getTimeStamp())
        val daysDiff = expireTime - systemTime
        // Any difference of 1 or less, including 0 or a negative value after expiry, uses the
        // singular string; for example, 10 minus 8 gives 2 and selects the plural string.
        val days_left = if(daysDiff <= 1) String.format(context.resources.getString(R.string.drive_day_left), daysDiff)
            else String.format(context.resources.getString(R.string.drive_days_left), daysDiff)
        holder.tvDaysLeft.text = days_left
        // More than one child selects the plural question text; 0, 1 or a missing item select the
        // singular.
        holder.tvNumQuestions.text = if((item?.children ?: 0) > 1)
            context.resources.getString(R.string.poll_num_questions, item?.children) else
            context.resources.getString(R.string.poll_num_question, item?.children)

        holder.itemView.setOnClickListener {
            val pollsOffline = PollsTable.getPolls(item?.refid ?: "")
            // The error dialog appears only when the network is unavailable and the cached poll
            // list is non-null and empty; a null result, or an available network, opens
            // ProbeActivity instead.
            if (!HTUtils.isNetworkAvailable(context) && (pollsOffline != null && pollsOffline.isEmpty())) {
                val instance = EngagementErrorDialogFragment.newInstance()
                instance.show(context.supportFragmentManager, instance.tag)
            } else {
                val intent = Intent(context, ProbeActivity::class.java)
                intent.putExtra("refid", item?.refid)
                context.startActivity(intent)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VHData {
        val v =
            LayoutInflater.from(parent.context).inflate(R.layout.item_probe, parent, false)
        return VHData(v)
    }

    fun setList(probeTableList: List<ProbeTable>?) {
        this.probeTableList = probeTableList
        // Redraws every row because no per-item change is reported.
        notifyDataSetChanged()
    }

    inner class VHData (view: View) : RecyclerView.ViewHolder(view) {
        internal var tvType: TextView = view.findViewById(R.id.tvType)
        internal var tvTitle: TextView = view.findViewById(R.id.tvTitle)
        internal var tvNumQuestions: TextView = view.findViewById(R.id.tvNumQuestions)
        internal var tvDaysLeft: TextView = view.findViewById(R.id.tvDaysLeft)
        internal var tvSurveyDesc: TextView = view.findViewById(R.id.tvSurveyDesc)
    }
}
