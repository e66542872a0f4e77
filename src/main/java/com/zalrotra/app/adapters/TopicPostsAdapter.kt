/*
 * Shows a list of topic posts in a RecyclerView, using one of three row layouts for each post:
 * system notices, posts whose user matches refId, and posts by everyone else. getItemViewType
 * picks the row type from the post's kind and user, onCreateViewHolder inflates the matching
 * layout, and onBindViewHolder fills it in. When a post carries a valid link, binding underlines
 * and colours that link in the body and shows a preview from cached metadata. If no title or image
 * is cached, binding calls TopicsData.getLinkData and redraws every row once a title or image
 * arrives. The post list and the selection list come from the caller through setListSelectedList,
 * and add and remove change that same list and then redraw all rows.
 */
package com.zalrotra.app.adapters

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.text.style.UnderlineSpan
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.zalrotra.app.R
import com.zalrotra.app.dbmodels.TopicPostTable
import com.zalrotra.app.listeners.DataManagerListener
import com.zalrotra.app.listeners.OnTopicItemClickListener
import com.zalrotra.app.operations.TopicsData
import com.zalrotra.app.utils.HTUtils
import com.zalrotra.app.utils.Kind
import com.zalrotra.app.utils.PingWebSocketManager

import io.github.ponnamkarthik.richlinkpreview.MetaData

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * Adapter for topic posts; a null postsList counts as empty everywhere, so nothing is drawn until
 * add or setListSelectedList supplies a list.
 */
class TopicPostsAdapter(
    private var context: Context,
    private var itemListener: OnTopicItemClickListener,
    private var refId: String,
    private var postsList: MutableList<TopicPostTable>?) : androidx.recyclerview.widget.RecyclerView.Adapter<androidx.recyclerview.widget.RecyclerView.ViewHolder>() {

    /**
     * View type codes returned by getItemViewType and matched in onCreateViewHolder, where any
     * value other than TYPE_SYSTEM or TYPE_OTHERS gets the self layout.
     */
    private val TYPE_SELF = 1
    private var TYPE_OTHERS = 0
    private val TYPE_SYSTEM = 2
    private var isEditMode = false
    /**
     * Posts whose self rows show the selection overlay; setListSelectedList replaces this with the
     * caller's list by reference, and contains relies on TopicPostTable equality.
     */
    private var mSelectedList: ArrayList<TopicPostTable> = ArrayList()

    /**
     * 12-hour clock with an AM/PM marker; for example a timestamp at 14:05 formats as "2:05 PM",
     * and Locale.US keeps the marker text the same whatever the device locale.
     */
    @SuppressLint("SimpleDateFormat")
    private val timeFormat = SimpleDateFormat("h:mm aa", Locale.US)

    /**
     * Creates the list on first use, appends at the end and redraws every row rather than just the
     * new one.
     */
    fun add(topicPostTable: TopicPostTable) {
        if (postsList == null) postsList = ArrayList()
        postsList?.add(topicPostTable)
        notifyDataSetChanged()
    }

    /**
     * Does nothing to the data when the list is null or the post is absent, but still redraws all
     * rows.
     */
    fun remove(topicPostTable: TopicPostTable) {
        postsList?.remove(topicPostTable)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return postsList?.size ?: 0
    }

    /**
     * A system kind, compared without case, wins over the sender check, so a system post from
     * refId is still TYPE_SYSTEM; a null post or null user falls to TYPE_OTHERS.
     */
    override fun getItemViewType(position: Int): Int {
        val user = postsList?.get(position)
        if (user != null && user.kind != null && user.kind.equals(Kind.SYSTEM.toString(), true)) return TYPE_SYSTEM
        return if (user != null && user.user != null && user.user.equals(refId, true)) TYPE_SELF else TYPE_OTHERS
    }

    /**
     * Fills a row from the post at this position; if that post is null, the row is left as it was
     * and no click handlers are set.
     */
    override fun onBindViewHolder(holder: androidx.recyclerview.widget.RecyclerView.ViewHolder, position: Int) {
        // Kept so both click handlers report the position the row was bound at.
        val adapterPosition = position
        val item = postsList?.get(position)
        if (item != null) {
            val cal = Calendar.getInstance()
            // The post timestamp is read as epoch milliseconds.
            cal.timeInMillis = item.ts
            val time = timeFormat.format(cal.time)
            if (holder is ViewHolderOthers) {
                // The name colour is derived from the user id, so one sender keeps the same colour
                // on every row; Color.parseColor throws if the string cannot be parsed.
                val color = HTUtils.idToColor(item.user)
                holder.tvUser.setTextColor(Color.parseColor(color))
                holder.tvUser.text = item.userName
                if (item.admin) holder.tvAdmin.visibility = View.VISIBLE else holder.tvAdmin.visibility = View.GONE
                val link = item.link
                val spannable = SpannableStringBuilder(item.body)
                // A preview is considered only for a non-empty link that
                // PingWebSocketManager.isValidUrl accepts; otherwise the preview area and spacer
                // are hidden.
                if (link != null && link.isNotEmpty() && PingWebSocketManager.isValidUrl(link)) {
                    // Cached metadata counts if either the title or the image URL is non-empty; a
                    // description on its own does not.
                    if ((item.linkMetaTitle != null && item.linkMetaTitle?.isNotEmpty()!!) || (item.linkMetaImage != null && item.linkMetaImage?.isNotEmpty()!!)) {
                        holder.vDummy.visibility = View.VISIBLE
                        holder.layoutLinkPreview.visibility = View.VISIBLE
                        holder.tvLinkTitle.text = item.linkMetaTitle ?: ""
                        holder.tvLinkDesc.text = item.linkMetaDesc ?: ""
                        // Loads the preview image without the fade animation, shows the
                        // placeholder until it loads, and skips Glide's disk cache.
                        Glide.with(context)
                                .load(item.linkMetaImage ?: "sampleapp")
                                .apply(RequestOptions().dontAnimate().placeholder(R.drawable.pulse_link_placeholder).diskCacheStrategy(
                                    DiskCacheStrategy.NONE))
                                .into(holder.ivLink)
                    } else {
                        holder.layoutLinkPreview.visibility = View.GONE
                        holder.vDummy.visibility = View.GONE
                        // With neither a title nor an image cached, the metadata is fetched here.
                        // On success it is written onto the item, and if a title or image came back
                        // the whole list is rebound so a later bind takes the preview branch.
                        TopicsData.getLinkData(item, object : DataManagerListener {
                            // Failures are ignored, so the preview stays hidden and the next bind
                            // of this post requests the data again.
                            override fun onError(error: Any?) {

                            }

                            @SuppressLint("NotifyDataSetChanged")
                            override fun onSuccess(response: Any?) {
                                // A response that is not MetaData becomes null, which writes null
                                // into all three link fields.
                                val metaData = response as? MetaData
                                item.linkMetaDesc = metaData?.description
                                item.linkMetaTitle = metaData?.title
                                item.linkMetaImage = metaData?.imageurl
                                // A redraw happens only when a title or image came back; a
                                // description alone is stored on the item but does not trigger
                                // one.
                                if (!metaData?.title.isNullOrEmpty() || !metaData?.imageurl.isNullOrEmpty()) notifyDataSetChanged()
                            }

                        })
                    }
                    if (spannable.indexOf(link) >= 0) {
                        spannable.setSpan(UnderlineSpan(), spannable.indexOf(link), spannable.indexOf(link) + link.length, 0)
                        spannable.setSpan(ForegroundColorSpan(ContextCompat.getColor(context, R.color.colorLink)), spannable.indexOf(link), spannable.indexOf(link) + link.length, 0)
                    }
                } else {
                    holder.layoutLinkPreview.visibility = View.GONE
                    holder.vDummy.visibility = View.GONE
                }
                holder.tvMsg.setText(spannable)
                holder.tvTime.text = time
            } else if (holder is ViewHolderSelf) {
                val link = item.link
                val spannable = SpannableStringBuilder(item.body)
                if (link != null && link.isNotEmpty() && PingWebSocketManager.isValidUrl(link)) {
                    // When a link is present the self bubble stretches to full width so the
                    // preview has room; without one it wraps its content and sits at the top end.
                    val paramsFrame = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT)
                    holder.layoutParent.layoutParams = paramsFrame
                    // Shown first, then hidden again below when no title or image is cached yet.
                    holder.layoutLinkPreview.visibility = View.VISIBLE
                    if ((item.linkMetaTitle != null && item.linkMetaTitle?.isNotEmpty()!!) || (item.linkMetaImage != null && item.linkMetaImage?.isNotEmpty()!!)) {
                        holder.layoutLinkPreview.visibility = View.VISIBLE
                        holder.tvLinkTitle.text = item.linkMetaTitle ?: ""
                        holder.tvLinkDesc.text = item.linkMetaDesc ?: ""
                        Glide.with(context)
                        .load(item.linkMetaImage ?: "sampleapp")
                        .apply(RequestOptions().dontAnimate().placeholder(R.drawable.pulse_link_placeholder).diskCacheStrategy(
                            DiskCacheStrategy.NONE))
                        .into(holder.ivLink)
                    }
                    else {
                        holder.layoutLinkPreview.visibility = View.GONE
                        TopicsData.getLinkData(item, object : DataManagerListener {
                            override fun onError(error: Any?) {

                            }

                            @SuppressLint("NotifyDataSetChanged")
                            override fun onSuccess(response: Any?) {
                                val metaData = response as? MetaData
                                item.linkMetaDesc = metaData?.description
                                item.linkMetaTitle = metaData?.title
                                item.linkMetaImage = metaData?.imageurl
                                if (!metaData?.title.isNullOrEmpty() || !metaData?.imageurl.isNullOrEmpty()) notifyDataSetChanged()
                            }

                        })
                    }
                    if (spannable.indexOf(link) >= 0) {
                        spannable.setSpan(UnderlineSpan(), spannable.indexOf(link), spannable.indexOf(link) + link.length, 0)
                        spannable.setSpan(ForegroundColorSpan(ContextCompat.getColor(context, R.color.colorLink)), spannable.indexOf(link), spannable.indexOf(link) + link.length, 0)
                    }
                } else {
                    val paramsFrame = FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                    paramsFrame.gravity = Gravity.TOP or Gravity.END
                    holder.layoutParent.layoutParams = paramsFrame
                    holder.layoutLinkPreview.visibility = View.GONE
                }
                holder.tvMsg.setText(spannable)
                holder.tvTime.text = time
                // sendingStatus is compared without case against two fixed values; null or any
                // other value hides both the status text and the not-sent icon.
                if (item.sendingStatus != null && item.sendingStatus.equals("msg_is_sending", true)) {
                    holder.tvSentStatus.text = context.resources.getString(R.string.message_sending)
                    holder.tvSentStatus.setTextColor(ContextCompat.getColor(context, R.color.colorFileSizeUpload))
                    holder.tvSentStatus.visibility = View.VISIBLE
                    holder.ivNotSent.visibility = View.GONE
                } else if (item.sendingStatus != null && item.sendingStatus.equals("msg_not_sent", true)) {
                    holder.tvSentStatus.text = context.resources.getString(R.string.not_sent)
                    holder.tvSentStatus.setTextColor(ContextCompat.getColor(context, R.color.colorCrimson))
                    holder.tvSentStatus.visibility = View.VISIBLE
                    holder.ivNotSent.visibility = View.VISIBLE
                } else {
                    holder.tvSentStatus.visibility = View.GONE
                    holder.ivNotSent.visibility = View.GONE
                }
                // Only self rows show a selection overlay; it is refreshed on each bind from
                // mSelectedList.
                if (mSelectedList.contains(item)) holder.vSelect.visibility = View.VISIBLE
                else holder.vSelect.visibility = View.GONE
            } else if (holder is ViewHolderSystem) {
                holder.tvMsg.text = item.body
            }
            // Handlers are set again on every bind so they refer to the current post; posts with a
            // null or system kind ignore taps.
            holder.itemView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    if(item.kind == null || item.kind.equals(Kind.SYSTEM.toString(), true)) return
                    itemListener.onTopicItemClick(adapterPosition)
                }

            })
            holder.itemView.setOnLongClickListener(object : View.OnLongClickListener {
                override fun onLongClick(v: View?): Boolean {
                    // Returning false leaves the long press unconsumed for ignored posts; true
                    // marks it handled once the listener is told.
                    if(item.kind == null || item.kind.equals(Kind.SYSTEM.toString(), true)) return false
                    itemListener.onTopicItemLongClick(adapterPosition)
                    return true
                }

            })
    }
}

/**
 * Inflates with attachToRoot false because RecyclerView attaches the row itself.
 */
override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): androidx.recyclerview.widget.RecyclerView.ViewHolder {
    return if (viewType == TYPE_SYSTEM) {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_topic_post_system, parent, false)
        ViewHolderSystem(view)
    } else if (viewType == TYPE_OTHERS) {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_topic_post_others, parent, false)
        ViewHolderOthers(view)
    } else {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_topic_post_self, parent, false)
        ViewHolderSelf(view)
    }
}

/**
 * Stores the flag and redraws every row.
 */
@SuppressLint("NotifyDataSetChanged")
fun setEditMode(isEditMode: Boolean) {
    this.isEditMode = isEditMode
    notifyDataSetChanged()
}

/**
 * Adopts both lists by reference, so later changes the caller makes to them appear at the next
 * redraw.
 */
@SuppressLint("NotifyDataSetChanged")
fun setListSelectedList(list: MutableList<TopicPostTable>?, selectedList: ArrayList<TopicPostTable>) {
    mSelectedList = selectedList
    postsList = list
    notifyDataSetChanged()
}

/**
 * Holder for system notices, which show only the body text.
 */
class ViewHolderSystem(view: View) : androidx.recyclerview.widget.RecyclerView.ViewHolder(view) {
    internal val tvMsg: TextView = view.findViewById(R.id.tvMsg)
}

/**
 * Caches the view lookups for the current user's rows; vSelect is looked up by the ivSelect id.
 */
class ViewHolderSelf(view: View) : androidx.recyclerview.widget.RecyclerView.ViewHolder(view) {
    internal val layoutParent: androidx.constraintlayout.widget.ConstraintLayout = view.findViewById(R.id.layoutParent)
    internal val layoutLinkPreview: androidx.constraintlayout.widget.ConstraintLayout = view.findViewById(R.id.layoutLinkPreview)
    internal val tvLinkTitle: TextView = view.findViewById(R.id.tvLinkTitle)
    internal val tvLinkDesc: TextView = view.findViewById(R.id.tvLinkDesc)
    internal val ivLink: ImageView = view.findViewById(R.id.ivLink)
    internal val tvMsg: TextView = view.findViewById(R.id.tvMsg)
    internal val tvTime: TextView = view.findViewById(R.id.tvTime)
    internal val tvSentStatus: TextView = view.findViewById(R.id.tvSentStatus)
    internal val ivNotSent: ImageView = view.findViewById(R.id.ivNotSent)
    internal val vSelect: View = view.findViewById(R.id.ivSelect)
}

/**
 * Holder for other users' rows, holding the sender name, admin badge, link preview and the vDummy
 * spacer that is shown and hidden together with the preview.
 */
class ViewHolderOthers(view: View) : androidx.recyclerview.widget.RecyclerView.ViewHolder(view) {
    internal val tvUser: TextView = view.findViewById(com.zalrotra.gfi.R.id.tvUser)
    internal val tvAdmin: TextView = view.findViewById(R.id.tvAdmin)
    internal val layoutLinkPreview: androidx.constraintlayout.widget.ConstraintLayout = view.findViewById(R.id.layoutLinkPreview)
    internal val tvLinkTitle: TextView = view.findViewById(R.id.tvLinkTitle)
    internal val tvLinkDesc: TextView = view.findViewById(R.id.tvLinkDesc)
    internal val ivLink: ImageView = view.findViewById(R.id.ivLink)
    internal val tvMsg: TextView = view.findViewById(R.id.tvMsg)
    internal val tvTime: TextView = view.findViewById(R.id.tvTime)
    internal val vDummy: View = view.findViewById(com.zalrotra.gfi.R.id.vDummy)
}
}
