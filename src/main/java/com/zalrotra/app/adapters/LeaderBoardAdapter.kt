/*
 * Feeds a RecyclerView with one header row for the current user, followed by one row per
 * leaderboard entry. getItemCount adds one slot for the header, and getItemViewType marks position
 * 0 as that header. onCreateViewHolder inflates the matching layout, and onBindViewHolder shifts
 * the data index back by one. The header shows the user's rank, name and a circular avatar loaded
 * through Glide, which prefers a locally stored profile image over the remote URL. The row whose
 * user_refid matches the current user is highlighted. setLeaderBoard swaps the list and rank
 * without calling any notify method, so callers refresh the view afterwards.
 */
package com.zalrotra.app.adapters

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Typeface
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.BitmapImageViewTarget
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.signature.ObjectKey
import com.zalrotra.app.HTApplication
import com.zalrotra.app.R
import com.zalrotra.app.dbmodels.LeaderboardTable
import com.zalrotra.app.objects.UserObject
import com.zalrotra.app.utils.HTUtils
import com.zalrotra.app.views.AvatarPlaceholder

import java.io.File

class LeaderBoardAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder> {


    var context: Context
        set
        get

    /**
     * Supplies the header's name and picture, and its userRefId is matched case-insensitively
     * against each row's user_refid to choose the highlighted row.
     */
    var userObject: UserObject
        set
        get
    /**
     * Rank shown in the header; 0 or below renders as "# --".
     */
    var rank: Int = 0

    /**
     * When null, only the header is shown and getItemCount returns 1.
     */
    private var boardList: ArrayList<LeaderboardTable>?


    private var TYPE_HEADER = 0
    private val TYPE_ITEM = 1


    /**
     * Loaded once in the constructor and reused: semibold for the current user's row, light for
     * every other row.
     */
    private val lightFont: Typeface
    private val semiboldFont: Typeface

    /**
     * A value of 0 means unset: rows fall back to the colorLeaderBoardHeader and
     * colorLeaderBoardRank resources, and the header keeps its layout colors.
     */
    var toolbarColor: Int

    /**
     * A value of 0 leaves the header card background and name color as the layout defines them.
     */
    var itemColor: Int

    var avatarPlaceholder: AvatarPlaceholder

    private fun isPositionHeader(position: Int): Boolean {
        return position == 0
    }

    /**
     * The extra 1 is the header, so 10 entries give 11 items.
     */
    override fun getItemCount(): Int {
        return if (boardList != null)
            1 + boardList!!.size
        else
            1
    }

    override fun getItemViewType(position: Int): Int {
        return when {
            isPositionHeader(position) -> TYPE_HEADER
            else -> TYPE_ITEM
        }
    }

    constructor(context: Context, userObject: UserObject, rank: Int, toolbarColor: Int, itemColor: Int, avatarPlaceholder: AvatarPlaceholder, boardList: ArrayList<LeaderboardTable>?) {
        this.context = context
        this.userObject = userObject
        this.rank = rank
        this.boardList = boardList
        this.lightFont = Typeface.createFromAsset(context.assets, "fonts/opensans-light.ttf")
        this.semiboldFont = Typeface.createFromAsset(context.assets, "fonts/opensans-semibold.ttf")
        this.toolbarColor = toolbarColor
        this.itemColor = itemColor
        this.avatarPlaceholder = avatarPlaceholder
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is VHData) {
            if (boardList != null) {
                // Position 0 is the header, so data rows are shifted by one: position 3 reads
                // boardList[2].
                val user = boardList!![position - 1]
                if (user != null) {
                    holder.tvName.text = user.user_name
                    // A rank of 0 or below has no place yet and shows "--".
                    if (user.rank > 0)
                        holder.tvRank.text = user.rank.toString()
                    else
                        holder.tvRank.text = "--"
                    // Highlight for the current user: raised card, toolbar-colored background and
                    // white semibold text at 16sp.
                    if (user.user_refid.equals(userObject.userRefId, ignoreCase = true)) {
                        holder.viewCard.cardElevation = 4.0f
                        if (toolbarColor != 0) {
                            holder.viewCard.setCardBackgroundColor(toolbarColor)
                        } else {
                            holder.viewCard.setCardBackgroundColor(context.resources.getColor(com.zalrotra.app.R.color.colorLeaderBoardHeader))
                        }
                        holder.tvRank.setTextColor(context.resources.getColor(android.R.color.white))
                        holder.tvName.setTextColor(context.resources.getColor(android.R.color.white))
                        holder.tvRank.typeface = semiboldFont
                        holder.tvName.typeface = semiboldFont
                        holder.tvRank.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
                    } else {
                        // Every property set in the highlight branch is reset here, because
                        // holders are recycled. A holder that once showed the current user's row
                        // would otherwise keep its elevation, colors and font.
                        holder.viewCard.cardElevation = 0.0f
                        holder.viewCard.setCardBackgroundColor(context.resources.getColor(android.R.color.white))
                        if (toolbarColor != 0) {
                            holder.tvRank.setTextColor(toolbarColor)
                        } else {
                            holder.tvRank.setTextColor(context.resources.getColor(com.zalrotra.app.R.color.colorLeaderBoardRank))
                        }
                        holder.tvName.setTextColor(context.resources.getColor(com.zalrotra.app.R.color.colorLeaderBoardName))
                        holder.tvRank.typeface = lightFont
                        holder.tvName.typeface = lightFont
                        holder.tvRank.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
                    }
                }
            }

        } else if (holder is VHHeader) {
            // The toolbar color tints both the header background and the rank text; the item color
            // tints the card and the name.
            if (toolbarColor != 0) {
                holder.layoutHeader.setBackgroundColor(toolbarColor)
                holder.tvRank.setTextColor(toolbarColor)
            }
            if (itemColor != 0) {
                holder.viewCard.setCardBackgroundColor(itemColor)
                holder.tvName.setTextColor(itemColor)
            }
            if (rank > 0)
                holder.tvRank.text = "# " + rank.toString()
            else
                holder.tvRank.text = "# --"
            holder.tvName.text = userObject.userName
            val request: Target<*>
            // The middle clause is always true once profilePic is non-null. The test thus reduces
            // to: present, non-empty, and accepted by the URL validator. Otherwise the placeholder
            // is loaded.
            if (userObject.profilePic != null && (userObject.profilePic == null || userObject.profilePic!!.length != 0) &&
                    HTApplication.getInstance().mImageUrlValidator.validate(userObject.profilePic)) {
                val ext= HTUtils.getImageExtension(userObject.profilePic)
                val photoUrl = HTUtils.getGlideUrl(userObject.profilePic, userObject)

                /** Check profile pic image exists in phone storage or not */
                val profilePath = HTUtils.getProfileImageStoragePath(userObject.userRefId,ext)
                val mFile = File(profilePath)
                // For the local file, disk caching is off and the signature is the file's
                // modification time. Replacing the file changes the cache key, so Glide decodes
                // the new image instead of reusing a stale one.
                if (mFile.exists()) {
                    request = Glide.with(context)
                            .asBitmap()
                            .load(mFile)
                            .apply(RequestOptions()
                                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                                    .placeholder(avatarPlaceholder)
                                    .dontAnimate()
                                    .centerCrop().signature(ObjectKey(mFile.lastModified())))
                            .into(object : BitmapImageViewTarget(holder.ivProfile) {
                                // Wraps the decoded bitmap in a circular drawable, so the avatar
                                // shows as a circle instead of the center-cropped square.
                                override fun setResource(bitmap: Bitmap?) {
                                    val circularBitmapDrawable = RoundedBitmapDrawableFactory.create(context.resources, bitmap)
                                    circularBitmapDrawable.isCircular = true
                                    holder.ivProfile.setImageDrawable(circularBitmapDrawable)
                                }
                            })
                } else {
                    // Without a local copy, the image comes from the URL built by
                    // HTUtils.getGlideUrl, and the decoded resource is cached on disk for later
                    // binds.
                    request = Glide.with(context)
                            .asBitmap()
                            .load(photoUrl)
                            .apply(RequestOptions()
                                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                                    .placeholder(avatarPlaceholder)
                                    .dontAnimate()
                                    .centerCrop())
                            .into(object : BitmapImageViewTarget(holder.ivProfile) {
                                override fun setResource(bitmap: Bitmap?) {
                                    val circularBitmapDrawable = RoundedBitmapDrawableFactory.create(context.resources, bitmap)
                                    circularBitmapDrawable.isCircular = true
                                    holder.ivProfile.setImageDrawable(circularBitmapDrawable)
                                }
                            })
                }
            } else
                request = Glide.with(context).load(avatarPlaceholder).apply(RequestOptions()
                        .dontAnimate()
                        .centerCrop()).into(holder.ivProfile)

        }
    }

    /**
     * getItemViewType yields only TYPE_HEADER or TYPE_ITEM, so one of these two branches always
     * returns a holder.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType == TYPE_ITEM) {
            val sectionView = LayoutInflater.from(parent.context).inflate(R.layout.item_leaderboard_v2, parent, false)
            return VHData(sectionView)
        } else if (viewType == TYPE_HEADER) {
            val sectionView = LayoutInflater.from(parent.context).inflate(R.layout.header_leaderboard, parent, false)
            return VHHeader(sectionView)
        }
        return null!!
    }

    /**
     * Replaces the data and header rank, but the RecyclerView redraws only after the caller
     * notifies the adapter.
     */
    fun setLeaderBoard(boardList: ArrayList<LeaderboardTable>, rank: Int) {
        this.boardList = boardList
        this.rank = rank
    }

    /**
     * Caches the header's views once per inflated layout, so onBindViewHolder does not search the
     * view tree on every bind.
     */
    class VHHeader(v: View) : RecyclerView.ViewHolder(v) {
        internal var layoutHeader: RelativeLayout
        internal var tvName: TextView
        internal var tvRank: TextView
        internal var viewCard: CardView
        internal var ivProfile: ImageView

        init {
            layoutHeader = v.findViewById(com.zalrotra.gfi.R.id.layoutHeader)
            tvName = v.findViewById(com.zalrotra.gfi.R.id.tvName)
            tvRank = v.findViewById(R.id.tvRank)
            viewCard = v.findViewById(R.id.viewCard)
            ivProfile = v.findViewById(com.zalrotra.gfi.R.id.ivProfile)
        }
    }

    /**
     * Holder for a data row, which has rank, name and card but no avatar image.
     */
    class VHData(v: View) : RecyclerView.ViewHolder(v) {
        internal var tvRank: TextView
        internal var tvName: TextView
        internal var viewCard: CardView

        init {
            tvRank = v.findViewById(R.id.tvRank)
            tvName = v.findViewById(com.zalrotra.gfi.R.id.tvName)
            viewCard = v.findViewById(R.id.viewCard)
        }
    }
}
