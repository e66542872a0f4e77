/*
 * Shows a chat thread in a RecyclerView as message bubbles, using a "self" layout when a message's
 * from_refid matches refId (ignoring case) and an "others" layout otherwise. For each row,
 * onBindViewHolder builds the bubble text and a time or status label. Messages whose message_refid
 * holds a sending or not-sent marker show a status string instead of a clock time. Whether the
 * bubble's arrow shows depends on the row above, so binding also reads position - 1. The list is
 * held by reference and changed through add, remove and setList, each followed by a full
 * notifyDataSetChanged.
 */
package com.zalrotra.app.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.zalrotra.app.R
import com.zalrotra.app.dbmodels.ThreadMessageTable

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * The list may be null: getItemCount counts it as empty, and add creates a new list on first use.
 */
class InboxChatAdapter(
    private var context: Context,
    private var refId: String,
    private var threadMessageTableList: MutableList<ThreadMessageTable>?
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * View-type codes go from getItemViewType to onCreateViewHolder; any code other than
     * TYPE_OTHERS inflates the self layout.
     */
    private var TYPE_OTHERS = 0
    private val TYPE_SELF = 1

    /**
     * Locale.US fixes the AM/PM marker, so a timestamp at 14:05 local time shows as "2:05 PM"
     * whatever the device language.
     */
    private val timeFormat = SimpleDateFormat("h:mm aa", Locale.US)

    /**
     * Appends at the end of the list and rebinds every row, not just the new one.
     */
    fun add(threadMessageTable: ThreadMessageTable) {
        if (threadMessageTableList == null) threadMessageTableList = ArrayList()
        threadMessageTableList!!.add(threadMessageTable)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return threadMessageTableList?.size ?: 0
    }

    override fun getItemViewType(position: Int): Int {
        return if (threadMessageTableList!![position].from_refid.equals(refId, ignoreCase = true)) {
            TYPE_SELF
        } else {
            TYPE_OTHERS
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val msg = threadMessageTableList!![position]

        var tvTime = ""
        // message_refid doubles as a delivery state: these marker strings replace a real id while
        // a message is pending or failed.
        val isSending = msg.message_refid.equals("msg_is_sending", ignoreCase = true)
        var tvMsg = ""
        // Non-breaking padding keeps room in the bubble for the time/status label
        if (isSending) {
            tvTime = context.resources.getString(R.string.message_sending)
            // When locale_mirror_flip is 0 the padding goes after the body, otherwise before it,
            // so the reserved space stays on the same side as the time label in mirrored layouts.
            if(context.resources.getInteger(R.integer.locale_mirror_flip) == 0){
                tvMsg = "${msg.body} \u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0"
            }else{
                tvMsg = "\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0 ${msg.body}"
            }

        } else {
            val notSent = msg.message_refid.equals("msg_not_sent", ignoreCase = true)
            if (notSent) {
                tvTime = context.resources.getString(R.string.message_not_sent)
                if(context.resources.getInteger(R.integer.locale_mirror_flip) == 0){
                    // The not-sent label gets a longer padding run than the other two cases.
                    tvMsg = "${msg.body} \u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0"
                }else{
                    tvMsg = "\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0 ${msg.body}"
                }

            } else {
                if(context.resources.getInteger(R.integer.locale_mirror_flip) == 0){
                    tvMsg = "${msg.body} \u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0"
                }else{
                    tvMsg = "\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0 ${msg.body}"
                }

                // Only delivered messages reach here; timestamp is read as epoch milliseconds and
                // shown in the device's default time zone.
                val calendar = Calendar.getInstance()
                calendar.timeInMillis = msg.timestamp
                tvTime = timeFormat.format(calendar.time)
            }
        }

        if (holder is ViewHolderOthers) {
            holder.tvMsg.text = tvMsg
            holder.tvTime.text = tvTime
            //show arrow if first
            if (position == 0) {
                // The arrow marks the first bubble in a run from other senders: it shows at the
                // top of the list or when the row above is the user's own message.
                holder.ivArrow.visibility = View.VISIBLE
            } else {
                val upMsg = threadMessageTableList!![position - 1]
                if (upMsg.from_refid.equals(refId, ignoreCase = true)) {
                    holder.ivArrow.visibility = View.VISIBLE
                } else {
                    holder.ivArrow.visibility = View.INVISIBLE
                }
            }
            return
        }
        if (holder is ViewHolderSelf) {
            holder.tvMsg.text = tvMsg
            holder.tvTime.text = tvTime
            //show arrow if first
            if (position == 0) {
                // Mirror of the others case: the arrow shows at the top or when the row above came
                // from someone else, and is hidden inside a run of the user's own messages.
                holder.ivArrow.visibility = View.VISIBLE
            } else {
                val upMsg = threadMessageTableList!![position - 1]
                if (upMsg.from_refid.equals(refId, ignoreCase = true)) {
                    holder.ivArrow.visibility = View.INVISIBLE
                } else {
                    holder.ivArrow.visibility = View.VISIBLE
                }
            }
            return
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType == TYPE_OTHERS) {
            val v = LayoutInflater.from(parent.context).inflate(R.layout.item_inbox_chat_others, parent, false)
            return ViewHolderOthers(v)
        }
        val v = LayoutInflater.from(parent.context).inflate(R.layout.item_inbox_chat_self, parent, false)
        return ViewHolderSelf(v)
    }

    class ViewHolderSelf(v: View) : RecyclerView.ViewHolder(v) {
        internal val ivArrow: ImageView = v.findViewById(R.id.ivArrow)
        internal val tvMsg: TextView = v.findViewById(R.id.tvMsg)
        internal val tvTime: TextView = v.findViewById(R.id.tvTime)
    }

    class ViewHolderOthers(v: View) : RecyclerView.ViewHolder(v) {
        internal val ivArrow: ImageView = v.findViewById(R.id.ivArrow)
        internal val tvMsg: TextView = v.findViewById(R.id.tvMsg)
        internal val tvTime: TextView = v.findViewById(R.id.tvTime)
    }

    /**
     * Removal depends on ThreadMessageTable's equals; the adapter is notified even when nothing
     * was removed or the list is null.
     */
    fun remove(threadMessageTable: ThreadMessageTable) {
        if (threadMessageTableList != null) if (threadMessageTableList!!.size > 0) {
            threadMessageTableList!!.remove(threadMessageTable)
        }
        notifyDataSetChanged()
    }

    /**
     * Replaces the held list reference instead of copying it, so later outside edits to that list
     * show up after the next notify; null empties the view.
     */
    fun setList(threadMessageTableList: MutableList<ThreadMessageTable>?) {
        this.threadMessageTableList = threadMessageTableList
        notifyDataSetChanged()
    }
}
