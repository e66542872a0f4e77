package com.zalrotra.app.adapters

import android.content.Context
import android.content.Intent
import android.text.format.DateUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.zalrotra.app.R
import com.zalrotra.app.activities.TopicPostsActivity
import com.zalrotra.app.dbmodels.TopicTable
import com.zalrotra.app.utils.HTUtils
import com.zalrotra.app.views.AvatarPlaceholder

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * Lists topics. A null or empty list still yields one placeholder row built from item_topic_empty.
 */
class TopicsAdapter(var context: Context, topicsList: ArrayList<TopicTable>?) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val TYPE_ITEM = 1
    private var TYPE_EMPTY = 0

    private val dateFormat = SimpleDateFormat("dd/MM/yyyy", Locale.US)
    private val timeFormat = SimpleDateFormat("h:mm a", Locale.US)
    private val avatarTextColor = "#F9F9F9"
    private val unreadTimeColor = ContextCompat.getColor(context, R.color.colorDodgerBlue)
    private val readTimeColor = ContextCompat.getColor(context, R.color.colorDimGray)

    /**
     * Replacing the list rebinds every row, including the switch between the placeholder and real
     * rows.
     */
    var topicsList: ArrayList<TopicTable>? = topicsList
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    private fun isEmpty(): Boolean {
        return this.topicsList == null || this.topicsList!!.isEmpty()
    }

    class VHEmpty(view: View) : RecyclerView.ViewHolder(view)

    class VHData(view: View) : RecyclerView.ViewHolder(view) {
        internal var layoutTopic: ConstraintLayout = view.findViewById(R.id.layoutTopic)
        internal var ivTopic: ImageView = view.findViewById(R.id.ivTopic)
        internal var tvTopic: TextView = view.findViewById(com.zalrotra.gfi.R.id.tvTopic)
        internal var tvTopicDesc: TextView = view.findViewById(R.id.tvTopicDesc)
        internal var tvTime: TextView = view.findViewById(R.id.tvTime)
        internal var tvUnreadCount: TextView = view.findViewById(R.id.tvUnreadCount)
    }

    override fun getItemCount(): Int {
        val count = topicsList?.size ?: 0
        // An empty or null list reports one item so the placeholder row appears. Otherwise the
        // count is the list size.
        return if (count == 0) {
            1
        } else {
            count
        }
    }

    override fun getItemViewType(position: Int): Int {
        // The view type depends only on whether the list is empty, so every position shares one
        // type.
        return if (isEmpty()) {
            TYPE_EMPTY
        } else TYPE_ITEM
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The placeholder holder has nothing to bind.
        if (holder is VHData) {
            topicsList?.run {
                val currentItem = topicsList!![position]
                holder.tvTopic.text = currentItem.name
                holder.tvTopicDesc.text = currentItem.purpose

                val avatarColor = HTUtils.idToColor(currentItem.refid)
                val avatarImage = AvatarPlaceholder(currentItem.name, true, avatarColor, avatarTextColor, 40, true)
                Glide.with(context).load(avatarImage).apply(RequestOptions().dontAnimate().centerCrop()).into(holder.ivTopic)

                // An updated value of 0 is treated as never updated, so the creation time is shown
                // instead.
                var date = currentItem.updated
                if (date == 0L)
                    date = currentItem.created
                val currentDate = Calendar.getInstance()
                currentDate.timeInMillis = date
                // Today shows the time in "h:mm a" form, yesterday shows the localized word, and
                // anything older shows "dd/MM/yyyy". Locale.US keeps the AM/PM marker in English.
                val dateString = if (DateUtils.isToday(date)) timeFormat.format(currentDate.time) else if (HTUtils.isYesterday(date)) context.resources.getString(R.string.yesterday) else dateFormat.format(currentDate.time)
                holder.tvTime.text = dateString

                val unread = currentItem.unread
                // Both branches set the time colour and badge visibility because holders are
                // recycled and keep state from earlier rows. INVISIBLE keeps the badge's space in
                // the layout.
                if (unread > 0) {
                    holder.tvTime.setTextColor(unreadTimeColor)
                    holder.tvUnreadCount.text = unread.toString()
                    holder.tvUnreadCount.visibility = View.VISIBLE
                } else {
                    holder.tvUnreadCount.visibility = View.INVISIBLE
                    holder.tvTime.setTextColor(readTimeColor)
                }

                // The listener captures this bind's item. Rebinding the holder installs a new
                // listener for the new item.
                holder.itemView.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View?) {
                        val intent = Intent(context, TopicPostsActivity::class.java)
                        intent.putExtra("refid", currentItem.refid)
                        intent.putExtra("name", currentItem.name)
                        intent.putExtra("purpose", currentItem.purpose)
                        intent.putExtra("cursor", currentItem.postscursor)
                        intent.run {
                            context.startActivity(this)
                        }

                        //reset unread count
                        if (currentItem.unread > 0) {
                            currentItem.unread = 0
                            currentItem.save()
                            notifyDataSetChanged()
                        }
                    }
                })
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val vh: RecyclerView.ViewHolder
        if (viewType == TYPE_EMPTY) {
            val v1 = LayoutInflater.from(parent.context).inflate(R.layout.item_topic_empty, parent, false)
            vh = VHEmpty(v1)
        } else {
            val v = LayoutInflater.from(parent.context).inflate(R.layout.item_topics, parent, false)
            vh = VHData(v)
        }
        return vh
    }

}
