/*
 * Binds a list of pulse feed posts into a RecyclerView, choosing one of eight row layouts per post
 * from which media or poll fields are filled. Every row shares a header and footer filled by
 * setHeaderFooter: avatar, author line, date, title, collapsible text, like/dislike/comment
 * counters and a more-options button. Reactions and poll votes change the FeedTable in place, save
 * it, redraw all rows with notifyDataSetChanged, and then call APIManager; a failed reaction call
 * rolls the change back. The adapter also implements Toro's CacheManager, using the FeedTable
 * objects as keys. setData and setFeedVideoUrl swap in new data and rebind every row.
 */
package com.zalrotra.app.adapters

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.BitmapImageViewTarget
import com.devs.readmoreoption.ReadMoreOption
import com.zalrotra.app.R
import com.zalrotra.app.activities.PulseCommentActivity
import com.zalrotra.app.apis.APIManager
import com.zalrotra.app.dbmodels.FeedTable
import com.zalrotra.app.listeners.DataManagerListener
import com.zalrotra.app.listeners.OnItemClickListener
import com.zalrotra.app.listeners.OnPulseMoreListener
import com.zalrotra.app.objects.UserObject
import com.zalrotra.app.utils.HTUtils
import com.zalrotra.app.views.AvatarPlaceholder
import com.zalrotra.app.views.MedalSpacingItemDecoration
import im.ene.toro.CacheManager

/**
 * feedList may be null, which gives an empty list, and its items are changed in place by the click
 * handlers. feedVideoUrlList maps a post refid to its playable video URL. userObject is passed to
 * HTUtils.getGlideUrl for every image and is also used to decide whether the viewer wrote a post.
 */
class PulseFeedAdapter(
    var context: Activity,
    private var feedList: ArrayList<FeedTable>?,
    private var feedVideoUrlList: HashMap<String, String>,
    private var userObject: UserObject,
    private var onPulseMoreListener: OnPulseMoreListener
) :
    RecyclerView.Adapter<PulseFeedAdapter.VHBase>(),
    CacheManager {
    /**
     * View type codes returned by getItemViewType and switched on in onCreateViewHolder. They only
     * need to be distinct from one another, and any unmatched code falls back to the text layout.
     */
    private val TYPE_TEXT = 1
    private val TYPE_VIDEO = 2
    private val TYPE_IMAGE = 3
    private val TYPE_GIF = 4
    private val TYPE_OPINION = 5
    private val TYPE_LIKE_DISLIKE = 6
    private val TYPE_TAKE_PICK = 7
    private val TYPE_LINK = 8


    /**
     * Opens the comment screen for a post, passing its refid as the "feed_id" extra. Both the
     * comment icon and the comment count call this.
     */
    private fun gotoComments(feedId: String) {
        val intent = Intent(context, PulseCommentActivity::class.java)
        intent.putExtra("feed_id", feedId)
        context.startActivity(intent)
    }

    /**
     * Fills the views that every holder inherits from VHBase and attaches their click handlers. It
     * runs on every bind before the type-specific part, so handlers from an earlier post on a
     * recycled view are replaced. position is not used here.
     */
    private fun setHeaderFooter(holder: VHBase, feed: FeedTable?, position: Int) {
        // Placeholder built from the author name. It shows while the avatar loads, and stays in
        // place when dp is empty and glideUrl remains null.
        val avatarPlaceholder: AvatarPlaceholder = AvatarPlaceholder(feed?.name, 50, true)
        var glideUrl: GlideUrl? = null
        if (!feed?.dp.isNullOrEmpty()) {
            glideUrl = HTUtils.getGlideUrl(feed?.dp, userObject)
        }

        // The avatar is loaded as a Bitmap so the custom target below can wrap it in a circular
        // drawable before showing it.
        Glide.with(context).asBitmap()
            .load(glideUrl)
            .apply(
                RequestOptions().diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                    .placeholder(avatarPlaceholder).dontAnimate().centerCrop()
            )
            .into(object : BitmapImageViewTarget(holder.ivUser) {
                // Replaces the default bitmap display so the avatar appears clipped to a circle.
                override fun setResource(bitmap: Bitmap?) {
                    val circularBitmapDrawable =
                        RoundedBitmapDrawableFactory.create(context.resources, bitmap)
                    circularBitmapDrawable.isCircular = true
                    holder.ivUser.setImageDrawable(circularBitmapDrawable)
                }
            })

        // A missing created time is passed as 0 rather than null.
        holder.tvDate.text = HTUtils.getDate(feed?.created ?: 0)

        // The author line is picked in the same precedence as getItemViewType: link, video, image,
        // gif, then poll. For example, a post with both a link and an image gets the link wording.
        // Unlike getItemViewType, any non-empty choice_template on a "poll" post gets the poll
        // wording, not only the three known templates.
        var text: String?

        text = when {
            !feed?.link.isNullOrEmpty() ->
                context.resources.getString(R.string.pulse_post_link, feed?.name)
            !feed?.video.isNullOrEmpty() ->
                context.resources.getString(R.string.pulse_post_video, feed?.name)
            !feed?.image.isNullOrEmpty() ->
                context.resources.getString(R.string.pulse_post_image, feed?.name)
            !feed?.gif.isNullOrEmpty() ->
                context.resources.getString(R.string.pulse_post_gif, feed?.name)
            !feed?.choice_template.isNullOrEmpty() && feed?.feedType?.equals(
                "poll",
                ignoreCase = true
            ) == true ->
                context.resources.getString(R.string.pulse_post_poll, feed?.name)
            else ->
                context.resources.getString(R.string.pulse_post_text, feed?.name)
        }

        // The string resources are treated as HTML, so formatting inside them is rendered.
        holder.tvUser.text = HTUtils.fromHtml(text)

        holder.tvTitle.text = feed?.title
        holder.tvDesc.text = feed?.text

        // A new ReadMoreOption is built on each bind. The plain text set just above is then handed
        // to it, and it takes over tvDesc to add the more/less labels in colorPrimary.
        val readMoreOption = ReadMoreOption.Builder(context)
            .textLength(100, 2)
            .moreLabel(context.resources.getString(R.string.read_more))
            .lessLabel(context.resources.getString(R.string.read_less))
            .moreLabelColor(ContextCompat.getColor(context, R.color.colorPrimary))
            .lessLabelColor(ContextCompat.getColor(context, R.color.colorPrimary))
            .labelUnderLine(false)
            .expandAnimation(false)
            .build()

        readMoreOption.addReadMoreTo(holder.tvDesc, feed?.text)

        // The icon and tint are reset in both branches because the view may be recycled from a
        // post in the opposite state. The same holds for the dislike and comment icons below.
        if (feed?.myLike == true) {
            holder.ivLike.setImageResource(R.drawable.votes_thumb_up)
            holder.ivLike.setColorFilter(
                ContextCompat.getColor(
                    context,
                    R.color.colorPrimary
                )
            )
        } else {
            holder.ivLike.setImageResource(R.drawable.votes_thumb_up_disable)
            holder.ivLike.clearColorFilter()
        }

        if (feed?.myDislike == true) {
            holder.ivDislike.setImageResource(R.drawable.votes_thumb_down)
            holder.ivDislike.setColorFilter(
                ContextCompat.getColor(
                    context,
                    R.color.colorPrimary
                )
            )
        } else {
            holder.ivDislike.setImageResource(R.drawable.votes_thumb_down_disable)
            holder.ivDislike.clearColorFilter()
        }

        // Missing counters display as 0.
        holder.tvLike.text = (feed?.totalLike ?: 0).toString()
        holder.tvDislike.text = (feed?.totalDislike ?: 0).toString()
        holder.tvComment.text = (feed?.totalComments ?: 0).toString()

        if (feed?.myComments == true) {
            holder.ivComment.setImageResource(R.drawable.ic_pulse_comment_enable)
            holder.ivComment.setColorFilter(
                ContextCompat.getColor(
                    context,
                    R.color.colorPrimary
                )
            )
        } else {
            holder.ivComment.setImageResource(R.drawable.ic_pulse_comment)
            holder.ivComment.clearColorFilter()
        }

        // Liking is optimistic. The FeedTable is updated, saved and redrawn first, and the server
        // call follows. Example: totalLike 4 and myDislike true with totalDislike 2 becomes myLike
        // true, totalLike 5, myDislike false, totalDislike 1.
        holder.ivLike.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {

                // Captured before any change so the error handler knows whether a dislike was
                // cleared and must be restored.
                val hadDislike: Boolean = feed?.myDislike ?: false

                // The first branch adds a like. The else branch runs when the post is already
                // liked and removes the like instead.
                if (feed != null && !feed.myLike) {
                    feed?.myLike = true
                    feed?.totalLike = (feed?.totalLike ?: 0) + 1

                    if (feed?.myDislike == true) {
                        feed?.myDislike = false
                        feed?.totalDislike = (feed?.totalDislike ?: 0) - 1
                    }
                    // Saved before the network call so the local record matches the screen right
                    // away. notifyDataSetChanged rebinds every row, not just this one.
                    feed?.save()
                    notifyDataSetChanged()

                    // No reaction is passed in the third argument. On success nothing more happens
                    // because the local state already matches.
                    APIManager.postReaction(
                        feed?.refid ?: "",
                        APIManager.Reaction.like.toString(),
                        null,
                        object : DataManagerListener {
                            // Undoes the optimistic change. In the example above, totalLike
                            // returns to 4, and because hadDislike was true the dislike comes back
                            // with totalDislike 2.
                            override fun onError(error: Any?) {
                                feed?.myLike = false
                                feed?.totalLike = (feed?.totalLike ?: 1) - 1

                                if (hadDislike) {
                                    feed?.myDislike = true
                                    feed?.totalDislike = (feed?.totalDislike ?: 0) + 1
                                }

                                feed?.save()
                                notifyDataSetChanged()
                            }

                            override fun onSuccess(response: Any?) {

                            }
                        })
                } else {
                    // Removing a like is also optimistic: the count drops by one at once. For
                    // example, 5 becomes 4, and it returns to 5 if deleteReaction fails.
                    feed?.myLike = false
                    feed?.totalLike = (feed?.totalLike ?: 1) - 1
                    feed?.save()
                    notifyDataSetChanged()

                    /*Call delete reaction*/
                    APIManager.deleteReaction(
                        feed?.refid ?: "",
                        APIManager.Reaction.like.toString(),
                        object : DataManagerListener {
                            // Puts the like back when the server rejects the removal, then saves
                            // and redraws.
                            override fun onError(error: Any?) {
                                feed?.myLike = true
                                feed?.totalLike = (feed?.totalLike ?: 0) + 1
                                feed?.save()

                                notifyDataSetChanged()
                            }

                            override fun onSuccess(response: Any?) {
                            }
                        })
                }
            }
        })

        // Mirrors the like handler with the roles swapped. Adding a dislike clears an existing
        // like, and a failed call restores both.
        holder.ivDislike.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                // Snapshot of the like state taken before the change, used only by the rollback in
                // onError.
                val hadLike: Boolean = feed?.myLike ?: false

                if (feed != null && !feed.myDislike) {
                    feed?.myDislike = true
                    feed?.totalDislike = (feed?.totalDislike ?: 0) + 1

                    if (feed?.myLike == true) {
                        feed?.myLike = false
                        feed?.totalLike = (feed?.totalLike ?: 0) - 1
                    }

                    feed?.save()
                    notifyDataSetChanged()

                    APIManager.postReaction(
                        feed?.refid ?: "",
                        APIManager.Reaction.dislike.toString(), null,
                        object : DataManagerListener {
                            // Reverses the added dislike. It restores the like only if one was
                            // present when the click happened.
                            override fun onError(error: Any?) {

                                feed?.myDislike = false
                                feed?.totalDislike = (feed?.totalDislike ?: 1) - 1

                                if (hadLike) {
                                    feed?.myLike = true
                                    feed?.totalLike = (feed?.totalLike ?: 0) + 1
                                }

                                feed?.save()
                                notifyDataSetChanged()
                            }

                            override fun onSuccess(response: Any?) {

                            }
                        })
                } else {
                    // The post is already disliked, so this click withdraws the dislike locally
                    // before asking the server to delete it.
                    feed?.myDislike = false
                    feed?.totalDislike = (feed?.totalDislike ?: 1) - 1
                    feed?.save()
                    notifyDataSetChanged()

                    /*Call delete reaction*/
                    APIManager.deleteReaction(
                        feed?.refid ?: "",
                        APIManager.Reaction.dislike.toString(),
                        object : DataManagerListener {
                            // Server refused the removal, so the dislike and its count are
                            // restored.
                            override fun onError(error: Any?) {
                                feed?.myDislike = true
                                feed?.totalDislike = (feed?.totalDislike ?: 0) + 1
                                feed?.save()

                                notifyDataSetChanged()
                            }

                            override fun onSuccess(response: Any?) {
                            }
                        })
                }
            }
        })

        // The comment icon and the comment count both open the same screen.
        holder.ivComment.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                gotoComments(feed?.refid ?: "")
            }
        })


        holder.tvComment.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                gotoComments(feed?.refid ?: "")
            }
        })

        // Exactly one of these two ends up true. A post whose userRefId matches the viewer,
        // ignoring case, is editable. Any other post, including one with no userRefId, is treated
        // as public.
        var isPublicPost: Boolean = false
        var canEdit: Boolean = false

        // If feed is null, the comparison is not true and the post counts as public.
        if (feed?.userRefId?.equals(
                userObject.userRefId,
                ignoreCase = true
            ) == true
        )
            canEdit = true
        else
            isPublicPost = true

        // The menu itself belongs to the listener. The adapter passes only the refid, the two
        // ownership flags and whether the viewer has flagged the post.
        holder.ivMore.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                onPulseMoreListener.showMoreOptions(
                    feed?.refid ?: "",
                    isPublicPost,
                    feed?.myFlag ?: false,
                    canEdit
                )
            }
        })
    }

    /**
     * A null list gives zero rows, so no bind or view-type lookup runs against it.
     */
    override fun getItemCount(): Int {
        return feedList?.size ?: 0
    }

    /**
     * Checks run in a fixed precedence, and the first match wins. For example, a post with a video
     * and an image becomes TYPE_VIDEO. The image is then ignored, because PulseVideoViewHolder
     * never reads it.
     */
    override fun getItemViewType(position: Int): Int {
        val feed: FeedTable? = feedList?.get(position)

        // Link comes first. The link row reuses the post image as its preview thumbnail.
        if (!feed?.link.isNullOrEmpty())
            return TYPE_LINK
        if (!feed?.video.isNullOrEmpty())
            return TYPE_VIDEO
        if (!feed?.image.isNullOrEmpty())
            return TYPE_IMAGE
        if (!feed?.gif.isNullOrEmpty())
            return TYPE_GIF
        // Poll types need both a known choice_template, matched ignoring case, and feedType
        // "poll". A poll with any other template falls through to TYPE_TEXT.
        if ((feed?.choice_template?.equals(
                "like-dislike",
                true
            ) == true) && (feed.feedType?.equals("poll", true) == true)
        )
            return TYPE_LIKE_DISLIKE
        if ((feed?.choice_template?.equals(
                "take-your-pick",
                true
            ) == true) && (feed.feedType?.equals("poll", true) == true)
        )
            return TYPE_TAKE_PICK
        if ((feed?.choice_template?.equals(
                "opinion-o-meter",
                true
            ) == true) && (feed.feedType?.equals("poll", true) == true)
        )
            return TYPE_OPINION

        return TYPE_TEXT
    }

    /**
     * Toro CacheManager hook. The key for a position is the FeedTable object itself.
     */
    override fun getKeyForOrder(order: Int): Any? {
        return feedList?.get(order)
    }

    /**
     * Maps a key back to its position through ArrayList.indexOf, which compares with equals. A key
     * no longer in the list gives -1, and a key of another type gives null.
     */
    override fun getOrderForKey(key: Any): Int? {
        if (key is FeedTable)
            return feedList?.indexOf(key)
        return null
    }

    /**
     * The shared header and footer are filled first, and then the holder's concrete class decides
     * which extra views are filled.
     */
    override fun onBindViewHolder(holder: VHBase, position: Int) {
        val feed: FeedTable? = feedList?.get(position)
        setHeaderFooter(holder, feed, position)


        // Holder classes are matched rather than view types. TYPE_TAKE_PICK and TYPE_OPINION both
        // reach the VHPoll branch, which tells them apart by template.
        when (holder) {
            is VHLink -> {

                // The link preview thumbnail is loaded with center-crop and corners rounded by
                // _5sdp. Both the image and no-image branches use the same placeholder.
                if (!feed?.image.isNullOrEmpty()) {
                    val glideUrl: GlideUrl = HTUtils.getGlideUrl(feed?.image, userObject)

                    Glide.with(context).asBitmap().load(glideUrl)
                        .apply(
                            RequestOptions()
                                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                                .placeholder(R.drawable.pulse_link_placeholder)
                                .transforms(
                                    CenterCrop(),
                                    RoundedCorners(context.resources.getDimensionPixelSize(R.dimen._5sdp))
                                )
                        )
                        .into(holder.ivLink)
                } else {
                    // A request is still issued when there is no image. It replaces whatever
                    // request the recycled ivLink held, so no earlier post's thumbnail stays on
                    // screen.
                    Glide.with(context)
                        .load("")
                        .apply(
                            RequestOptions()
                                .dontAnimate()
                                .placeholder(R.drawable.pulse_link_placeholder)
                                .diskCacheStrategy(DiskCacheStrategy.NONE)
                                .transforms(
                                    CenterCrop(),
                                    RoundedCorners(context.resources.getDimensionPixelSize(R.dimen._5sdp))
                                )
                        )
                        .into(holder.ivLink)
                }

                // Captured in a local so the click handler opens the URL of the post bound here.
                val linkUrl: String? = feed?.link
                holder.tvLink.text = linkUrl

                // Tapping anywhere on the preview opens the link through HTUtils.
                holder.layoutLinkPreview.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(p0: View?) {
                        HTUtils.gotoCustomTabsExternalLinks(context, linkUrl)
                    }
                })
            }


            is VHImage -> {
                // Plain image posts keep their natural framing: no crop or rounding is applied,
                // unlike the link thumbnail.
                val glideUrl: GlideUrl = HTUtils.getGlideUrl(feed?.image, userObject)
                Glide.with(context).asBitmap().load(glideUrl)
                    .apply(
                        RequestOptions().diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                            .placeholder(R.drawable.unit_default_placeholder)
                    )
                    .into(holder.ivContent)
            }

            is VHGif -> {
                // asGif keeps the animation; the GIF row reuses the image layout and its ivContent
                // view.
                val glideUrl: GlideUrl = HTUtils.getGlideUrl(feed?.gif, userObject)
                Glide.with(context).asGif().load(glideUrl)
                    .apply(
                        RequestOptions().diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                            .placeholder(R.drawable.unit_default_placeholder)
                    )
                    .into(holder.ivContent)
            }

            is PulseVideoViewHolder -> {
                // refid is the key into the map supplied by setFeedVideoUrl.
                val refID = feed?.refid
                // The player gets a URI only once setFeedVideoUrl has supplied one for this refid.
                // Until then the holder has none, so a recycled holder plays no earlier post's video.
                if (refID != null && feedVideoUrlList.containsKey(refID)) {
                    if (feedVideoUrlList[refID] != null)
                        holder.setMediaUri(feedVideoUrlList[refID])
                } else holder.setMediaUri(null)
            }

            is VHPollLike -> {

                // The vote buttons appear only while the viewer has not voted and the expiry time
                // is still later than HTUtils.getTimeStamp(). Otherwise the results list is shown.
                if (feed != null && feed.myPoll != true && feed.expired > HTUtils.getTimeStamp()) {
                    holder.layoutLikePolls.visibility = View.VISIBLE
                    holder.pollRecyclerView.visibility = View.GONE

                    // pollResponse holds per-choice vote counts. Index 0 is "Like" and index 1 is
                    // "Dislike", matching choiceArray below.
                    holder.ivThumbsUp.setOnClickListener {

                        val pollChoices: Array<String> =
                            HTUtils.convertStringToArray(feed.pollResponse)

                        // Example: counts ["3","5"] become ["4","5"]. The feed is then marked
                        // voted, so the next bind shows results instead of buttons.
                        var votingValue: Int = pollChoices[0].toInt()
                        votingValue += 1

                        pollChoices[0] = votingValue.toString()

                        feed.pollResponse = HTUtils.convertArrayToString(pollChoices)
                        feed.myPoll = true
                        feed.save()

                        // Sends choice index 0 and passes no listener, so the local increment
                        // stands whatever the server returns.
                        APIManager.postPollReaction(feed.refid ?: "", 0, null)
                        notifyDataSetChanged()
                    }

                    // Same as thumbs up but for index 1. For example, ["3","5"] becomes ["3","6"].
                    holder.ivThumbsDown.setOnClickListener {
                        val pollChoices: Array<String> =
                            HTUtils.convertStringToArray(feed.pollResponse)

                        var votingValue: Int = pollChoices[1].toInt()
                        votingValue += 1

                        pollChoices[1] = votingValue.toString()

                        feed.pollResponse = HTUtils.convertArrayToString(pollChoices)
                        feed.myPoll = true
                        feed.save()

                        APIManager.postPollReaction(feed.refid ?: "", 1, null)
                        notifyDataSetChanged()
                    }
                } else {
                    // Results view: the buttons are hidden and the shared RecyclerView lists each
                    // choice with its count.
                    holder.layoutLikePolls.visibility = View.GONE
                    holder.pollRecyclerView.visibility = View.VISIBLE

                    /*calculate the total count of all the selection*/
                    val pollChoices: Array<String> = HTUtils.convertStringToArray(feed?.pollResponse)
                    // Sum of all counts, passed to the results adapter as the total. For example,
                    // ["4","5"] gives 9, and an empty response gives 0.
                    var pollLength: Int = 0

                    for (pollChoice in pollChoices) {
                        pollLength += pollChoice.toInt()
                    }

                    // Fixed labels whose order must match the count indexes used by the thumb
                    // buttons.
                    val choiceArray: Array<String> = arrayOf("Like", "Dislike")

                    /*Poll Response*/
                    val adapter: PulsePollsResponseAdapter =
                        PulsePollsResponseAdapter(context, choiceArray, pollChoices, pollLength.toFloat())
                    val llm: LinearLayoutManager = LinearLayoutManager(context)
                    llm.orientation = RecyclerView.VERTICAL
                    holder.pollRecyclerView.setHasFixedSize(true)
                    holder.pollRecyclerView.layoutManager = llm
                    holder.pollRecyclerView.adapter = adapter
                    holder.pollRecyclerView.visibility = View.VISIBLE
                }
            }

            is VHPoll -> {

                // Labels come from the post's choices. The order of this array must match the
                // count positions in pollResponse, since both are indexed by the same position.
                val choiceArray: Array<String> =
                    HTUtils.convertStringToArray(feed?.choices ?: "")

                /*Poll Choices*/
                if ((feed?.choice_template?.equals(
                        "take-your-pick",
                        true
                    ) == true) && (feed.myPoll != true && feed.expired > HTUtils.getTimeStamp())
                ) {
                    // Pick mode lists the choices vertically. The -1 is passed as the adapter's
                    // third argument. A tap adds one to that choice's count, marks the post voted,
                    // saves and sends the index.
                    val adapter: PulsePollsPickAdapter =
                        PulsePollsPickAdapter(context, choiceArray, -1, object : OnItemClickListener {
                            override fun onClick(position: Int) {

                                val pollChoices: Array<String> =
                                    HTUtils.convertStringToArray(feed.pollResponse)

                                // position indexes pollResponse directly. For example, tapping the
                                // third choice with ["1","0","2"] gives ["1","0","3"].
                                var votingValue: Int = pollChoices[position].toInt()
                                votingValue += 1

                                pollChoices[position] = votingValue.toString()

                                feed.pollResponse = HTUtils.convertArrayToString(pollChoices)
                                feed.myPoll = true
                                feed.save()

                                // No listener is passed here, so a failed call does not undo the
                                // local vote.
                                APIManager.postPollReaction(feed.refid ?: "", position,null)
                                notifyDataSetChanged()
                            }
                        })
                    // The RecyclerView is shared by both templates and by the results view, so
                    // each path resets its layout manager and adapter.
                    val llm: LinearLayoutManager = LinearLayoutManager(context)
                    llm.orientation = RecyclerView.VERTICAL
                    holder.pollRecyclerView.setHasFixedSize(true)
                    // Removes any spacing decoration left by an opinion-o-meter bind on this
                    // recycled view, which would otherwise pad the vertical list.
                    while (holder.pollRecyclerView.itemDecorationCount > 0) holder.pollRecyclerView.removeItemDecorationAt(0)
                    holder.pollRecyclerView.layoutManager = llm
                    holder.pollRecyclerView.adapter = adapter
                    holder.pollRecyclerView.visibility = View.VISIBLE
                } else if ((feed?.choice_template?.equals(
                        "opinion-o-meter",
                        true
                    ) == true) && (feed.myPoll != true && feed.expired > HTUtils.getTimeStamp())
                ) {
                    // Opinion mode shows the choices as a five-column grid. Its click handling
                    // matches pick mode: increment, mark voted, save and send the index.
                    val adapterRating: PulsePollsRatingAdapter =
                        PulsePollsRatingAdapter(
                            context,
                            choiceArray,
                            -1,
                            object : OnItemClickListener {
                                override fun onClick(position: Int) {

                                    val pollChoices: Array<String> =
                                        HTUtils.convertStringToArray(feed.pollResponse)

                                    var votingValue: Int = pollChoices[position].toInt()
                                    votingValue += 1

                                    pollChoices[position] = votingValue.toString()

                                    feed.pollResponse =
                                        HTUtils.convertArrayToString(pollChoices)
                                    feed.myPoll = true
                                    feed.save()

                                    APIManager.postPollReaction(feed.refid ?: "", position,null)
                                    notifyDataSetChanged()
                                }
                            })
                    // The span count 5 here and the 5 given to MedalSpacingItemDecoration below
                    // are the same column count.
                    val glm: GridLayoutManager = GridLayoutManager(context, 5)
                    holder.pollRecyclerView.setHasFixedSize(true)
                    holder.pollRecyclerView.layoutManager = glm
                    holder.pollRecyclerView.adapter = adapterRating
                    // The decoration is added only when none exists, so rebinding the same view
                    // does not stack spacing.
                    if(holder.pollRecyclerView.getItemDecorationCount() == 0)
                        holder.pollRecyclerView.addItemDecoration(MedalSpacingItemDecoration(
                            5,context.resources.getDimensionPixelSize(
                                R.dimen._7sdp), false))
                    holder.pollRecyclerView.visibility = View.VISIBLE
                }

                // Runs after the branches above, so a voted or expired poll of either template
                // ends up showing results. An expiry exactly equal to the current timestamp
                // matches neither this check nor the voting checks.
                if (feed?.myPoll == true || ((feed?.expired ?: 0) < HTUtils.getTimeStamp())) {

                    holder.pollRecyclerView.visibility = View.VISIBLE

                    /*calculate the total count of all the selection*/
                    val pollChoices: Array<String> =
                        HTUtils.convertStringToArray(feed?.pollResponse)
                    // Totals all counts for the results adapter. For example, ["1","0","3"] gives
                    // 4.
                    var pollLength: Int = 0

                    for (pollChoice in pollChoices) {
                        pollLength += pollChoice.toInt()
                    }

                    /*Poll Response*/
                    val adapter: PulsePollsResponseAdapter =
                        PulsePollsResponseAdapter(
                            context,
                            choiceArray,
                            pollChoices,
                            pollLength.toFloat()
                        )
                    val llm: LinearLayoutManager = LinearLayoutManager(context)
                    llm.orientation = RecyclerView.VERTICAL
                    holder.pollRecyclerView.setHasFixedSize(true)
                    // Clears the opinion grid spacing before switching to the vertical results
                    // list.
                    while (holder.pollRecyclerView.itemDecorationCount > 0) holder.pollRecyclerView.removeItemDecorationAt(0)
                    holder.pollRecyclerView.layoutManager = llm
                    holder.pollRecyclerView.adapter = adapter
                }

            }

            is VHText -> {
            }

        }
    }


    /**
     * Inflates the layout for the type from getItemViewType. Every layout must contain the ids
     * read by VHBase, since each holder extends it.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VHBase {

        return when (viewType) {

            // Image and GIF posts share item_pulse_image, and differ only in how onBindViewHolder
            // loads ivContent.
            TYPE_IMAGE -> {
                val v: View =
                    LayoutInflater.from(parent.context).inflate(R.layout.item_pulse_image, parent, false)

                VHImage(v)
            }

            TYPE_GIF -> {
                val v: View =
                    LayoutInflater.from(parent.context).inflate(R.layout.item_pulse_image, parent, false)

                VHGif(v)
            }

            // Video rows use PulseVideoViewHolder, which gets its media URI in onBindViewHolder.
            TYPE_VIDEO -> {
                val v: View =
                    LayoutInflater.from(parent.context).inflate(R.layout.item_pulse_video, parent, false)

                // Requires the adapter context to be an AppCompatActivity; any other Activity
                // makes this cast throw when a video row is created.
                PulseVideoViewHolder(v, context as AppCompatActivity)
            }

            TYPE_LIKE_DISLIKE -> {
                val v: View =
                    LayoutInflater.from(parent.context)
                        .inflate(R.layout.item_pulse_like_dislike_poll, parent, false)

                VHPollLike(v)
            }

            // Both template polls share one layout and holder, and onBindViewHolder picks the
            // adapter from choice_template.
            TYPE_TAKE_PICK, TYPE_OPINION -> {
                val v: View =
                    LayoutInflater.from(parent.context).inflate(R.layout.item_pulse_poll, parent, false)

                VHPoll(v)
            }

            TYPE_LINK -> {
                val v: View =
                    LayoutInflater.from(parent.context).inflate(R.layout.item_pulse_link, parent, false)

                VHLink(v)
            }

            else -> {
                val v: View =
                    LayoutInflater.from(parent.context).inflate(R.layout.item_pulse_text, parent, false)

                VHText(v)
            }
        }
    }

    /**
     * The like/dislike poll has two states: the thumbs layout for voting, and pollRecyclerView for
     * results. onBindViewHolder shows one and hides the other.
     */
    class VHPollLike(view: View) : VHBase(view) {
        internal var layoutLikePolls: ConstraintLayout =
            view.findViewById<View>(R.id.layoutLikePolls) as ConstraintLayout
        internal var pollRecyclerView: RecyclerView =
            view.findViewById<View>(R.id.pollRecyclerView) as RecyclerView
        internal var ivThumbsUp: ImageView = view.findViewById<View>(com.zalrotra.gfi.R.id.ivThumbsUp) as ImageView
        internal var ivThumbsDown: ImageView = view.findViewById<View>(com.zalrotra.gfi.R.id.ivThumbsDown) as ImageView
    }

    /**
     * One RecyclerView serves as the choice list, the rating grid and the results list, depending
     * on template and vote state.
     */
    class VHPoll(view: View) : VHBase(view) {
        internal var pollRecyclerView: RecyclerView =
            view.findViewById<View>(R.id.pollRecyclerView) as RecyclerView
    }

    class VHImage(view: View) : VHBase(view) {
        internal var ivContent: ImageView = view.findViewById<View>(R.id.ivContent) as ImageView
    }

    class VHLink(view: View) : VHBase(view) {
        internal var layoutLinkPreview: ConstraintLayout =
            view.findViewById<View>(R.id.layoutLinkPreview) as ConstraintLayout
        internal var ivLink: ImageView = view.findViewById<View>(R.id.ivLink) as ImageView
        internal var tvLink: TextView = view.findViewById<View>(R.id.tvLink) as TextView
    }

    class VHGif(view: View) : VHBase(view) {
        internal var ivContent: ImageView = view.findViewById<View>(R.id.ivContent) as ImageView
    }

    class VHText(view: View) : VHBase(view)

    /**
     * Shared header and footer views present in every row layout. A layout missing any of these
     * ids fails when the holder is constructed.
     */
    open class VHBase(view: View) : RecyclerView.ViewHolder(view) {
        internal var ivUser: ImageView = view.findViewById<View>(R.id.ivUser) as ImageView
        internal var tvUser: TextView = view.findViewById<View>(com.zalrotra.gfi.R.id.tvUser) as TextView
        internal var tvDate: TextView = view.findViewById<View>(R.id.tvDate) as TextView
        internal var tvTitle: TextView = view.findViewById<View>(com.zalrotra.gfi.R.id.tvTitle) as TextView
        internal var tvDesc: TextView = view.findViewById<View>(R.id.tvDesc) as TextView
        internal var tvLike: TextView = view.findViewById<View>(R.id.tvLike) as TextView
        internal var tvDislike: TextView = view.findViewById<View>(R.id.tvDislike) as TextView
        internal var tvComment: TextView = view.findViewById<View>(R.id.tvComment) as TextView
        internal var ivLike: ImageView = view.findViewById<View>(R.id.ivLike) as ImageView
        internal var ivDislike: ImageView = view.findViewById<View>(R.id.ivDislike) as ImageView
        internal var ivComment: ImageView = view.findViewById<View>(R.id.ivComment) as ImageView
        internal var ivMore: ImageView = view.findViewById<View>(R.id.ivMore) as ImageView
    }

    /**
     * Replaces the list reference, not a copy, and rebinds all rows. Passing null empties the
     * adapter.
     */
    fun setData(feedList: ArrayList<FeedTable>?) {
        this.feedList = feedList
        notifyDataSetChanged()
    }

    /**
     * Replaces the refid-to-URL map and rebinds every row, so video holders whose refid is now
     * present receive their URI.
     */
    fun setFeedVideoUrl(feedVideoUrlList: HashMap<String, String>) {
        this.feedVideoUrlList = feedVideoUrlList
        notifyDataSetChanged()
    }

}
