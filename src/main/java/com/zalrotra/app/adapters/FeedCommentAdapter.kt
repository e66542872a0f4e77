/*
 * Shows a post's comment thread in a RecyclerView: position 0 is a header row built from the
 * FeedTable post, and positions 1..n are one row per comment in commentFeedObjectList.
 * getItemCount and getItemViewType set that layout, onCreateViewHolder inflates the header or
 * comment layout to match, and onBindViewHolder fills the row, loading each avatar through Glide
 * as a circular drawable. setData swaps the comment list and rebinds every row. A comment's
 * more-options icon passes its ref id and report/delete flags to the OnPulseMoreListener, while
 * the header hides that icon.
 */
package com.zalrotra.app.adapters

import android.content.Context
import android.graphics.Bitmap
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.BitmapImageViewTarget
import com.zalrotra.app.R
import com.zalrotra.app.dbmodels.FeedTable
import com.zalrotra.app.listeners.OnPulseMoreListener
import com.zalrotra.app.objects.FeedObject
import com.zalrotra.app.objects.UserObject
import com.zalrotra.app.utils.HTUtils
import com.zalrotra.app.views.AvatarPlaceholder

class FeedCommentAdapter(
    var context: Context,
    private var feed: FeedTable?,
    private var commentFeedObjectList: List<FeedObject.Data>?,
    private var userObject: UserObject,
    private var onPulseMoreListener: OnPulseMoreListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Must match the type getItemViewType returns for position 0 and the value onCreateViewHolder
     * checks to pick the header layout.
     */
    private var TYPE_HEADER = 0
    private val TYPE_ITEM = 1

    /**
     * The header row is always counted, so 3 comments give 4 rows and a null list gives 1 row, the
     * header alone.
     */
    override fun getItemCount(): Int {
        if (commentFeedObjectList != null) {
            return 1 + commentFeedObjectList!!.size
        }
        return 1
    }

    /**
     * Only position 0 is the header; every later position is a comment.
     */
    override fun getItemViewType(position: Int): Int {
        return if (isPositionHeader(position)) TYPE_HEADER else TYPE_ITEM
    }

    private fun isPositionHeader(position: Int): Boolean {
        return position == 0
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        if (holder is VHData) {
            // Position 0 is the header, so comments are shifted by one
            val data = commentFeedObjectList?.get(position - 1)
            val userInfo = data?.user_info

            // Shown while the avatar loads, and also when glideUrl stays null, since no error or
            // fallback drawable is set.
            val placeholder = AvatarPlaceholder(userInfo?.name, 50, true)

            var glideUrl: GlideUrl? = null
            // A null or empty dp leaves glideUrl null, so only the placeholder appears.
            if (!userInfo?.dp.isNullOrEmpty()) {
                glideUrl = HTUtils.getGlideUrl(userInfo?.dp, userObject)
            }

            Glide.with(context).asBitmap().load(glideUrl).apply(
                RequestOptions()
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                    .placeholder(placeholder)
                    .dontAnimate()
                    .centerCrop()
            ).into(object : BitmapImageViewTarget(holder.ivUser) {
                // Wraps the decoded bitmap in a circular RoundedBitmapDrawable instead of setting
                // it as a square image.
                override fun setResource(resource: Bitmap?) {
                    val circularBitmapDrawable =
                        RoundedBitmapDrawableFactory.create(context.resources, resource)
                    circularBitmapDrawable.isCircular = true
                    holder.ivUser.setImageDrawable(circularBitmapDrawable)
                }
            })
            // A missing comment or created value falls back to 0.
            holder.tvDate.text = HTUtils.getDate(data?.created ?: 0)
            holder.tvUser.text = HTUtils.fromHtml(
                context.resources.getString(
                    R.string.pulse_post_comment,
                    userInfo?.name
                )
            )
            holder.tvTitle.text = data?.title

            // Own comments can be deleted, others' comments can be reported
            var canReport = false
            var isOwnComment = false

            // Author ids are compared ignoring case. A null author counts as someone else's
            // comment, so exactly one of the two flags is set.
            if (data?.user?.equals(userObject.userRefId, true) == true) {
                isOwnComment = true
            } else {
                canReport = true
            }

            holder.ivMore.setOnClickListener {
                // A missing refid is sent as an empty string and a missing my_actions flag as
                // false.
                onPulseMoreListener.showMoreOptions(data?.refid ?: "", canReport, data?.my_actions?.flag ?: false, isOwnComment)
            }

        } else if (holder is VHHeader) {

            // The header never offers more options. It is hidden on every bind.
            holder.ivMore.visibility = View.GONE

            val placeholder = AvatarPlaceholder(feed?.name, 50, true)

            var glideUrl: GlideUrl? = null
            if (!feed?.dp.isNullOrEmpty()) {
                glideUrl = HTUtils.getGlideUrl(feed?.dp, userObject)
            }

            Glide.with(context).asBitmap().load(glideUrl).apply(
                RequestOptions()
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                    .placeholder(placeholder)
                    .dontAnimate()
                    .centerCrop()
            ).into(object : BitmapImageViewTarget(holder.ivUser) {
                override fun setResource(resource: Bitmap?) {
                    val circularBitmapDrawable =
                        RoundedBitmapDrawableFactory.create(context.resources, resource)
                    circularBitmapDrawable.isCircular = true
                    holder.ivUser.setImageDrawable(circularBitmapDrawable)
                }
            })
            holder.tvDate.text = HTUtils.getDate(feed?.created ?: 0)
            holder.tvUser.text = HTUtils.fromHtml(
                context.resources.getString(
                    R.string.pulse_post_comment,
                    feed?.name
                )
            )
            holder.tvTitle.text = feed?.title
            holder.tvDesc.text = feed?.text

        }
    }

    /**
     * Any view type other than TYPE_HEADER gets the comment layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {

        val viewHolder: RecyclerView.ViewHolder

        if (viewType == TYPE_HEADER) {
            val view = LayoutInflater.from(parent.context)
                .inflate(
                    R.layout.item_comment_header,
                    parent,
                    false
                )
            viewHolder = VHHeader(view)
        } else {
            val view = LayoutInflater.from(parent.context)
                .inflate(
                    R.layout.item_pulse_comments,
                    parent,
                    false
                )
            viewHolder = VHData(view)
        }

        return viewHolder

    }

    /**
     * A null list leaves only the header row. notifyDataSetChanged rebinds all rows, including the
     * header.
     */
    fun setData(commentFeedObjectList: List<FeedObject.Data>?) {
        this.commentFeedObjectList = commentFeedObjectList
        notifyDataSetChanged()
    }

    /**
     * Holds the comment row's views, looked up once when the row is inflated and reused on each
     * bind.
     */
    class VHData(view: View) : RecyclerView.ViewHolder(view) {
        internal var ivUser: ImageView = view.findViewById(R.id.ivUser)
        internal var tvUser: TextView = view.findViewById(com.zalrotra.gfi.R.id.tvUser)
        internal var tvDate: TextView = view.findViewById(R.id.tvDate)
        internal var tvTitle: TextView = view.findViewById(com.zalrotra.gfi.R.id.tvTitle)
        internal var ivMore: ImageView = view.findViewById(R.id.ivMore)
    }

    /**
     * Like VHData, but it also has tvDesc for the post body text.
     */
    private class VHHeader(view: View) : RecyclerView.ViewHolder(view) {
        internal var ivUser: ImageView = view.findViewById(R.id.ivUser)
        internal var tvUser: TextView = view.findViewById(com.zalrotra.gfi.R.id.tvUser)
        internal var tvDate: TextView = view.findViewById(R.id.tvDate)
        internal var tvTitle: TextView = view.findViewById(com.zalrotra.gfi.R.id.tvTitle)
        internal var tvDesc: TextView = view.findViewById(R.id.tvDesc)
        internal var ivMore: ImageView = view.findViewById(R.id.ivMore)
    }

}
