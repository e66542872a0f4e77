/*
 * Shows a list of notifications in a RecyclerView, or a single empty-state row when the list is
 * null or empty. Each data row gets the notification body, a type label and icon chosen from its
 * tab, a day or time label from its created timestamp, dimmed styling when read, and a click that
 * passes its refid to the listener. Assigning notificationList redraws the whole list, which also
 * switches between the empty row and data rows.
 */
package com.zalrotra.app.adapters

import android.content.Context
import android.os.Build
import android.text.format.DateUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.zalrotra.app.R
import com.zalrotra.app.activities.NotificationActivity
import com.zalrotra.app.dbmodels.NotificationTable
import com.zalrotra.app.listeners.OnClickListenerRefId
import com.zalrotra.app.utils.HTUtils

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

class NotificationAdapter(var context: Context, var onItemClickListenerRefId: OnClickListenerRefId,
                          notificationList: List<NotificationTable>?) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Paired with TYPE_ITEM; the type depends on whether the whole list is empty, not on the
     * position.
     */
    private var TYPE_EMPTY: Int = 0
    /**
     * The setter calls notifyDataSetChanged so a new list, including going from empty to filled,
     * redraws every row.
     */
    var notificationList: List<NotificationTable>? = notificationList
        set(value) {
            field = value
            notifyDataSetChanged()
        }
    private val TYPE_ITEM: Int = 1
    /**
     * Both formats are built once, reused on every bind and fixed to Locale.US, so their output
     * does not follow the device locale.
     */
    private val dateFormat = SimpleDateFormat("dd/MM/yyyy", Locale.US)
    private val timeFormat = SimpleDateFormat("h:mm a", Locale.US)


    private val isEmpty: Boolean
        get() = notificationList == null || notificationList!!.isEmpty()

    // An empty list still shows one row: the empty-state view
    override fun getItemCount(): Int {
        var itemCount = 1
        if (notificationList != null) {
            itemCount = notificationList!!.size
        }
        // A size of 0 becomes 1 so the empty-state row appears; a size of 3 stays 3.
        return if (itemCount != 0) itemCount else 1
    }


    override fun getItemViewType(position: Int): Int {
        // Every position gets the same type, so with an empty list the single row at position 0 is
        // TYPE_EMPTY.
        return if (isEmpty) TYPE_EMPTY else TYPE_ITEM
    }


    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Empty-state rows need no binding.
        if (holder is VHData) {
            val notification: NotificationTable? = if (notificationList != null) notificationList!![position] else null
            holder.tvNotification.text = notification?.body
            val notificationTab: String? = notification?.tab
            // Any tab other than Learn or Probe (compared case-insensitively) is labelled with the
            // others string in mixed case and given the others icon; Probe is labelled survey, and
            // Learn or a null tab shows the raw tab text in caps.
            if (notificationTab != null && !notificationTab.equals(NotificationActivity.Tab.Learn.toString(), true)
                && !notificationTab.equals(NotificationActivity.Tab.Probe.toString(), true)) {
                holder.tvType.text = context.resources.getString(R.string.others)
                holder.tvType.isAllCaps = false
                holder.ivNotification.setImageResource(R.drawable.ic_notification_others)
            } else {
                if (notificationTab != null && notificationTab.equals(NotificationActivity.Tab.Probe.toString(), true)) {
                    holder.tvType.text = context.resources.getString(R.string.survey)
                } else {
                    holder.tvType.text = notification?.tab
                }
                holder.tvType.isAllCaps = true
            }
            // A missing notification or timestamp falls back to 0 milliseconds.
            val timeUpdate = notification?.created ?: 0L

            val calendar = Calendar.getInstance()
            calendar.timeInMillis = timeUpdate

            val notificationDay: String
            // A timestamp from today shows only the time, for example "3:05 PM"; yesterday shows
            // the yesterday string; anything older shows the dd/MM/yyyy pattern.
            if (DateUtils.isToday(timeUpdate)) {
                notificationDay = timeFormat.format(calendar.time)

            } else if (HTUtils.isYesterday(timeUpdate)) {
                notificationDay = context.resources.getString(R.string.yesterday)

            } else {
                notificationDay = dateFormat.format(calendar.time)
            }
            holder.tvNotificationDay.text = notificationDay

            // Icons for Learn, Probe and a null tab are set here; other tabs got theirs above, so
            // each case sets an icon and a reused row never keeps an old one.
            if (notificationTab != null && notificationTab.equals(NotificationActivity.Tab.Learn.toString(), true)) {
                holder.ivNotification.setImageResource(R.drawable.ic_notification_learn)
            } else if (notificationTab != null && notificationTab.equals(NotificationActivity.Tab.Probe.toString(), true)) {
                holder.ivNotification.setImageResource(R.drawable.ic_notification_survey)
            } else if (notificationTab == null) {
                holder.ivNotification.setImageResource(android.R.drawable.ic_popup_reminder)
            }
            // Read rows lose their elevation and drop to half opacity; unread rows restore both,
            // which is needed because row views are reused. Elevation is only set on API 21 and
            // later.
            if (notification!=null&&notification.read){
                if (Build.VERSION.SDK_INT >= 21) {
                    holder.layoutNotification.elevation = 0f
                }
                holder.itemView.alpha = 0.5f
            }else{
                if (Build.VERSION.SDK_INT >= 21) {
                    holder.layoutNotification.elevation = context.resources.getDimension(R.dimen._2sdp)
                }
                holder.itemView.alpha = 1f
            }
            // The refid can be null when the notification is null.
            holder.itemView.setOnClickListener {
                onItemClickListenerRefId.onClick(notification?.refid)
            }


        }
    }

    /**
     * viewType comes from getItemViewType, so an empty list inflates the empty-state layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val v: View
        if (viewType == TYPE_EMPTY) {
            v = LayoutInflater.from(parent.context).inflate(R.layout.item_notification_empty, parent, false)
            return VHEmpty(v)
        } else {
            v = LayoutInflater.from(parent.context).inflate(R.layout.item_notification_new, parent, false)
            return VHData(v)
        }
    }

    /**
     * Looks up the row's views once so binding can reuse them.
     */
    class VHData(view: View) : RecyclerView.ViewHolder(view) {
        internal var layoutNotification: ConstraintLayout = view.findViewById(R.id.layoutNotification)
        internal var ivNotification: ImageView = view.findViewById(R.id.ivNotification)
        internal var tvNotification: TextView = view.findViewById(R.id.tvNotification)
        internal var tvType: TextView = view.findViewById(R.id.tvType)
        internal var tvNotificationDay: TextView = view.findViewById(R.id.tvNotificationDay)


    }

    class VHEmpty(view: View) : RecyclerView.ViewHolder(view)
}
