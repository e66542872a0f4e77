/*
 * Renders a two-level expandable list of DSPUserTable rows for a MultiLevelListView, in which a
 * skill row can open to show the rows stored under its refid in parameterHash. The list view calls
 * getChildren and hasChildren to build its tree, then calls getView for each flattened position.
 * getView picks a layout from the position and reuses recycled views through holders kept in each
 * view's tag. It also resets the text, colours, fonts and margins in every branch, because a
 * recycled row may last have shown a different kind of row. Row clicks are passed back to the list
 * view through onGroupItemClicked or onItemClicked.
 */
package com.zalrotra.app.adapters

import android.content.Context
import android.graphics.Typeface
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView

import com.zalrotra.app.R
import com.zalrotra.app.dbmodels.DSPUserTable

import pl.openrnd.multilevellistview.ItemInfo
import pl.openrnd.multilevellistview.MultiLevelListAdapter
import pl.openrnd.multilevellistview.MultiLevelListView
import pl.openrnd.multilevellistview.Node

/**
 * parameterHash maps a parent row's refid to the rows shown under it, and both getChildren and
 * hasChildren read from it.
 */
class FeedbackViewAdapter(
    var context: Context,
    private var multiLevelListView: MultiLevelListView,
    private var parameterHash: HashMap<String, List<DSPUserTable>>
) :
    MultiLevelListAdapter() {
    private var TYPE_HEADER = 0
    private val TYPE_ITEM = 1
    /**
     * Only flattened position 0 counts as the header, whatever item is stored at that position.
     */
    private fun isPositionHeader(position: Int): Boolean {
        return position == 0
    }

    private fun getItemViewType(position: Int): Int {
        return if (isPositionHeader(position)) {
            TYPE_HEADER
        } else TYPE_ITEM
    }

    /**
     * Returns null when the map has no entry for the refid, and casts the item to DSPUserTable, so
     * an item of any other type throws ClassCastException.
     */
    override fun getChildren(item: Any?): List<*>? = parameterHash[(item as DSPUserTable).refid]
    override fun getView(position: Int, item: Any?, convertView: View?, itemInfo: ItemInfo?): View {
        val vh: VHSkill
        var view: View
        val type = getItemViewType(position)
        // A convertView is reused as a header only if its tag holds a VHHeader, so a skill row
        // view is never shown in the header slot.
        if (type == TYPE_HEADER) {
            val vhHeader: VHHeader?
            if (convertView != null && convertView.tag is VHHeader) {
                vhHeader = convertView.tag as VHHeader
                view = convertView
            } else {
                vhHeader = VHHeader()
                val inflater = LayoutInflater.from(context)
                view = inflater.inflate(R.layout.item_title_skill, null)
                view.tag = vhHeader
            }
        } else if (type == TYPE_ITEM) {
            // 180 means the locale is mirrored, so margins go on the other side
            val flip = context.resources.getInteger(R.integer.locale_mirror_flip) == 180
            // These margins are read in pixels, truncated to Int, and fetched again on every item
            // bind.
            val x50 = context.resources.getDimension(R.dimen.fiftydp).toInt()
            val x20 = context.resources.getDimension(R.dimen.twentydp).toInt()
            val x10 = context.resources.getDimension(R.dimen.tendp).toInt()
            val x15 = context.resources.getDimension(R.dimen.fifteendp).toInt()
            val x30 = context.resources.getDimension(R.dimen.thirtydp).toInt()
            // The tag check stops a header view from being reused as a skill row, and the cached
            // holder saves repeating the findViewById lookups on later binds.
            if (convertView != null && convertView.tag is VHSkill) {
                vh = convertView.tag as VHSkill
                view = convertView
            } else {
                vh = VHSkill()
                val inflater = LayoutInflater.from(context)
                view = inflater.inflate(R.layout.item_skill_header, null)
                vh.layoutItem = view.findViewById(R.id.layoutItem)
                vh.tvName = view.findViewById(R.id.tvSkillName)
                vh.tvValue = view.findViewById(R.id.tvSkillAverage)
                vh.tvUser = view.findViewById(R.id.tvSkillUser)
                view.tag = vh
            }
            // New params are built on every bind, so margins set by an earlier branch on a
            // recycled view never carry over; they are attached to tvName after the branches.
            val layoutParams =
                RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
            val dspRatingItem = item as DSPUserTable
            // Formats the value with one decimal in the default locale; for example, 4.56 shows as
            // 4.6.
            val strValue = String.format("%.1f", dspRatingItem.choice)
            vh.tvValue?.text = strValue
                // Expandable rows are the skills that hasChildren accepted; the !! throws if the
                // list passes no ItemInfo, and the click listener below relies on the same
                // itemInfo.
                if (itemInfo!!.isExpandable) {
                    vh.tvName?.text = dspRatingItem.title
                    if (flip) {
                        layoutParams.setMargins(0, x20, x30, x20)
                    } else {
                        layoutParams.setMargins(x30, x20, 0, x20)
                    }
                    vh.tvValue?.typeface = lightFont
                    vh.tvName?.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f)
                    vh.tvValue?.setTextSize(TypedValue.COMPLEX_UNIT_SP, 30f)
                    vh.tvValue?.setTextColor(context.resources.getColor(R.color.colorDriveDescription))
                // A collapsed skill looks like a plain row, while an expanded one shows tvUser, a
                // bold name and the expand background above its parameters.
                if (!itemInfo.isExpanded) {
                    vh.tvUser?.visibility = View.GONE
                    vh.tvName?.typeface = regularFont
                    vh.tvName?.setTextColor(context.resources.getColor(R.color.colorDriveDescription))
                    vh.layoutItem?.setBackgroundColor(context.resources.getColor(android.R.color.white))


                } else {
                    vh.tvUser?.visibility = View.VISIBLE
                    vh.tvName?.typeface = boldFont
                    vh.tvName?.setTextColor(context.resources.getColor(R.color.colorEmployeeRatingTab))
                    vh.layoutItem?.setBackgroundColor(context.resources.getColor(R.color.colorParameterExpand))
                }
            }
                else if (!dspRatingItem.type_name.equals("parameter", ignoreCase = true)) {
                //if skill but no params under it
                vh.tvUser?.visibility = View.GONE
                vh.tvName?.text = dspRatingItem.title
                vh.tvName?.setTextColor(context.resources.getColor(R.color.colorDriveDescription))
                vh.tvValue?.setTextColor(context.resources.getColor(R.color.colorDriveDescription))
                vh.tvName?.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f)
                vh.tvValue?.setTextSize(TypedValue.COMPLEX_UNIT_SP, 30f)
                vh.tvName?.typeface = regularFont
                vh.tvValue?.typeface = lightFont
                    if (flip) {
                        layoutParams.setMargins(0, x20, x30, x20)
                    } else {
                        layoutParams.setMargins(x30, x20, 0, x20)
                    }
                vh.layoutItem?.setBackgroundColor(context.resources.getColor(android.R.color.white))
            }
                else{
                // Parameter rows are numbered by their position inside their own level, not by
                // their flattened position.
                vh.tvUser?.visibility = View.GONE
                val n = flatItems[position] as Node
                // mIdxInLevel starts at zero, so the first parameter under a skill reads "1.
                // Title" and the third reads "3. Title".
                val i = n.mIdxInLevel + 1
                vh.tvName?.text = "$i. ".plus(dspRatingItem.title)
                    vh.tvName?.setTextColor(context.resources.getColor(R.color.colorDriveDescription))
                    vh.tvValue?.setTextColor(context.resources.getColor(R.color.colorEmployeeRatingTab))
                    vh.tvName?.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f)
                    vh.tvValue?.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22f)

                vh.tvName?.typeface = regularFont
                vh.tvValue?.typeface = regularFont
                // Parameter rows use a different start margin from skill rows and have no bottom
                // margin, and the side is mirrored by flip as in the other branches.
                if (flip) {
                    layoutParams.setMargins(0, x15, x50, 0)
                } else {
                    layoutParams.setMargins(x50, x15, 0, 0)
                }
                    vh.layoutItem?.setBackgroundColor(context.resources.getColor(R.color.colorParameterExpand))

                }
          vh.tvName?.layoutParams = layoutParams
            // The listener is set again on every bind and reads flatItems at the clicked position
            // when the click happens; expandable rows go to onGroupItemClicked and all others go
            // to onItemClicked.
            vh.layoutItem?.setOnClickListener { v ->
                val node = flatItems[position] as Node;
                if (itemInfo.isExpandable) {
                    multiLevelListView.onGroupItemClicked(
                        v, node
                    )
                } else {
                multiLevelListView.onItemClicked(
                    v, node
                )
            }
            }
        }
        else
        {
            return convertView!!
        }
        return view
    }

    /**
     * Returns true only when type_name is "skill" (ignoring case) and the refid maps to a
     * non-empty list; a missing key, an empty list or any other type gives false, so such rows
     * show as leaf rows.
     */
    override fun hasChildren(item: Any?): Boolean {
        val dspUserTable = (item as DSPUserTable)
        val itemTypeName = dspUserTable.type_name
        if(itemTypeName.equals("skill", ignoreCase = true) && parameterHash!!.get(dspUserTable.refid) != null) {
            val list = parameterHash!!.get(dspUserTable.refid)!!
            if(!list.isEmpty()){
                return true
            }
        }

        return false
    }

    class VHHeader {
        internal var tvHeader: TextView? = null

    }

    /**
     * Holds an item row's views so a recycled row can skip findViewById; tvUser is made visible
     * only for expanded skills.
     */
    class VHSkill {
        internal var tvUser: TextView? = null
        internal var tvName: TextView? = null
        internal var tvValue: TextView? = null
        internal var layoutItem:RelativeLayout? = null
    }
    /**
     * The fonts are loaded from assets once per adapter, during construction, so they are already
     * set by the time getView reads them.
     */
    private val  lightFont = Typeface.createFromAsset(context.assets, "fonts/opensans-light.ttf")
    private val boldFont = Typeface.createFromAsset(context.assets, "fonts/opensans-semibold.ttf")
    private val regularFont = Typeface.createFromAsset(context.assets, "fonts/opensans-regular.ttf")
}
