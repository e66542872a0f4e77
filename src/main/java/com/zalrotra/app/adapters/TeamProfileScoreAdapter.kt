/*
 * Lists one employee's rating: a header row followed by one row per DSPTable skill. getItemCount
 * adds one for the header and getItemViewType marks position 0 as that header. onCreateViewHolder
 * inflates the header or item layout by view type, and onBindViewHolder dispatches on the holder's
 * class. The header shows the formatted timestamp of employeeRatingTable and outofRating, while
 * each skill row shows its title and the value skillValueHashMap holds for its refid. With an
 * empty skill list only the header appears.
 */
package com.zalrotra.app.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.zalrotra.app.R
import com.zalrotra.app.dbmodels.DSPTable
import com.zalrotra.app.dbmodels.EmployeeRatingTable

import java.text.SimpleDateFormat
import java.util.Locale

class TeamProfileScoreAdapter(
    var context: Context,
    private var employeeRatingTable: EmployeeRatingTable,
    private var skillList: List<DSPTable>,
    private var skillValueHashMap: HashMap<String, String>,
    private var outofRating: Int) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Must stay different from TYPE_ITEM, since onCreateViewHolder checks only for this value and
     * treats every other type as an item.
     */
    private var TYPE_HEADER = 0
    /**
     * Locale.US keeps month abbreviations in English whatever the device locale is.
     */
    private val dateFormat = SimpleDateFormat("dd MMM yyyy", Locale.US)
    private val TYPE_ITEM = 1

    private fun isPositionHeader(position: Int): Boolean {
        return position == 0
    }

    override fun getItemCount(): Int {
        // For example, three skills give four rows: the header at position 0 and the skills at
        // positions 1 to 3.
        return skillList.size + 1
    }

    override fun getItemViewType(position: Int): Int {
        return if (isPositionHeader(position)) TYPE_HEADER else TYPE_ITEM
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is VHData) {
            // Position 0 is the header, so skills start one row later
            val data: DSPTable = skillList[position - 1]
            holder.tvSkillName.text = data.title
            // A refid missing from the map gives null, which leaves the TextView empty.
            holder.tvSkillAverage.text = skillValueHashMap[data.refid]
        } else if (holder is VHHeader) {
            val dateString = dateFormat.format(employeeRatingTable.timestamp)
            // Builds the text as two spaces, an opening parenthesis, the localized rated_on
            // string, a space, the date, then a closing parenthesis and a trailing space.
            holder.tvLatestRatingTable.text = "  (" + context.resources.getString(R.string.rated_on) + " " + dateString + ") "
            holder.tvOutofRatings.text = "$outofRating "
        } else {
            return
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Any view type other than TYPE_HEADER gets the skill-row layout.
        if (viewType == TYPE_HEADER) {
            val v = LayoutInflater.from(parent.context).inflate(R.layout.header_profile_rating,
                parent, false)
            return VHHeader(v)
        } else {
            val v = LayoutInflater.from(parent.context).inflate(R.layout.item_profile_rating,
                parent, false)
            return VHData(v)
        }
    }

    class VHData(v: View) : RecyclerView.ViewHolder(v) {
        internal var tvSkillName: TextView
        internal var tvSkillAverage: TextView

        init {
            tvSkillName = v.findViewById(R.id.tvSkillName)
            tvSkillAverage = v.findViewById<TextView>(R.id.tvSkillAverage)
        }
    }

    /**
     * Only this adapter can create or check for this header holder type.
     */
    private class VHHeader(v: View) : RecyclerView.ViewHolder(v) {
        internal var tvLatestRatingTable: TextView
        internal var tvOutofRatings: TextView

        init {
            tvLatestRatingTable = v.findViewById(R.id.tvLatestRatingsDate)
            tvOutofRatings = v.findViewById(R.id.tvOutOfRatings)
        }
    }
}
