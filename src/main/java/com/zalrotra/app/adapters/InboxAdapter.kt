/*
 * Shows one row per inbox thread: the sender name, the message body, a time label, an unread badge
 * and a round avatar. Tapping a row starts InboxChatActivity with the thread's sender and thread
 * ids as extras. For the avatar, a locally stored profile image is preferred. If there is none,
 * the image is loaded from the network and a DownloadObjectTable record is saved and passed to
 * DownloadService, so a later bind can find the file on disk. A name-based AvatarPlaceholder is
 * used whenever the URL is missing or fails validation. setList swaps in a new thread list and
 * rebinds every row.
 */
package com.zalrotra.app.adapters

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.text.format.DateUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.BitmapImageViewTarget
import com.bumptech.glide.signature.ObjectKey
import com.zalrotra.app.HTApplication
import com.zalrotra.app.R
import com.zalrotra.app.activities.InboxChatActivity
import com.zalrotra.app.dbmodels.DownloadObjectTable
import com.zalrotra.app.dbmodels.ThreadInboxTable
import com.zalrotra.app.objects.UserObject
import com.zalrotra.app.utils.DownloadService
import com.zalrotra.app.utils.HTUtils
import com.zalrotra.app.views.AvatarPlaceholder

import java.io.File
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

class InboxAdapter(private var context: Context, private var userObject: UserObject?, private var inboxThreadTableList: List<ThreadInboxTable>?) : RecyclerView.Adapter<InboxAdapter.ViewHolder>() {
    /**
     * Both formatters are shared by every bind; Locale.US fixes the digits and the AM/PM marker,
     * for example "3:05 PM" from timeFormat.
     */
    val dateFormat = SimpleDateFormat("dd.MM.yyyy", Locale.US)
    val timeFormat = SimpleDateFormat("h:mm a", Locale.US)

    override fun getItemCount(): Int {
        // A null list counts as zero rows, so onBindViewHolder is only called once a list is
        // present.
        return inboxThreadTableList?.size ?: 0
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val inboxThread = inboxThreadTableList!!.get(position)

        holder.tvFrom.text = inboxThread.sender_name
        holder.tvMsg.text = inboxThread.body

        // Timestamps are epoch milliseconds; zero or negative means no time is known and the row
        // shows "--".
        if (inboxThread.timestamp > 0) {
            val calendar = Calendar.getInstance()
            calendar.timeInMillis = inboxThread.timestamp

            val text: String
            // The label is picked in order: a clock time for today, the localized "yesterday"
            // string, otherwise the full day.month.year date.
            if (DateUtils.isToday(inboxThread.timestamp)) {
                text = timeFormat.format(calendar.time)
            } else if (HTUtils.isYesterday(inboxThread.timestamp)) {
                text = context.resources.getString(R.string.yesterday)
            } else {
                text = dateFormat.format(calendar.time)
            }

            holder.tvTime.text = text
        } else {
            holder.tvTime.text = "--"
        }

        // Setting GONE on zero matters because holders are recycled and may still show an earlier
        // badge.
        if (inboxThread.unread_count > 0) {
            holder.tvUnReadCount.text = inboxThread.unread_count.toString()
            holder.tvUnReadCount.visibility = View.VISIBLE
        } else {
            holder.tvUnReadCount.visibility = View.GONE
        }

        // The listener captures this row's thread; note that thread_id goes out under the key
        // "thread_refid".
        holder.itemView.setOnClickListener {
            val intent = Intent(context, InboxChatActivity::class.java)
            intent.putExtra("sender_name", inboxThread.sender_name)
            intent.putExtra("sender_refid", inboxThread.sender_refid)
            intent.putExtra("sender_profile_pic", inboxThread.sender_profile_pic)
            intent.putExtra("thread_refid", inboxThread.thread_id)
            context.startActivity(intent)
        }


        // The placeholder is built from the sender name; it is shown while a remote image loads
        // and is the whole avatar when no usable URL exists.
        val avatarPlaceholder = AvatarPlaceholder(inboxThread.sender_name, 40, true)

        // A null or empty URL goes straight to the placeholder-only branch at the end.
        if (inboxThread.sender_profile_pic != null && inboxThread.sender_profile_pic!!.length > 0) {

            val validator = HTApplication.getAppContext().mImageUrlValidator
            // A URL the application's validator rejects also gets only the placeholder.
            if (validator.validate(inboxThread.sender_profile_pic)) {
                val ext = HTUtils.getImageExtension(inboxThread.sender_profile_pic)
                // The local path is built from the sender refid and the URL's image extension; a
                // null path skips the file check and always loads from the network.
                val storagePath = HTUtils.getProfileImageStoragePath(inboxThread.sender_refid, ext)
                val glideUrl = HTUtils.getGlideUrl(inboxThread.sender_profile_pic, userObject)

                if (storagePath != null) {
                    val file = File(storagePath)
                    if (file.exists()) {

                        // Keying the request on the file's last-modified time makes Glide decode
                        // it again after the file is rewritten instead of reusing an old bitmap
                        // from memory.
                        Glide.with(context).asBitmap().load(file)
                                .apply(RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE).placeholder(avatarPlaceholder).dontAnimate().centerCrop().signature(ObjectKey(file.lastModified())))
                                .into(object : BitmapImageViewTarget(holder.ivUser) {
                                    // Each target wraps the bitmap in a circular
                                    // RoundedBitmapDrawable; a null bitmap leaves whatever
                                    // drawable the view already has.
                                    override fun setResource(res: Bitmap?) {
                                        if (res != null) {
                                            val drawable = RoundedBitmapDrawableFactory.create(context.resources, res)
                                            drawable.isCircular = true
                                            holder.ivUser.setImageDrawable(drawable)
                                        }
                                    }
                                })

                    } else {

                        // No local file yet: the image is fetched through the authenticated Glide
                        // URL built with userObject, and a download is queued below.
                        Glide.with(context).asBitmap().load(glideUrl)
                                .apply(RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE).placeholder(avatarPlaceholder).dontAnimate().centerCrop())
                                .into(object : BitmapImageViewTarget(holder.ivUser) {
                                    override fun setResource(res: Bitmap?) {
                                        if (res != null) {
                                            val drawable = RoundedBitmapDrawableFactory.create(context.resources, res)
                                            drawable.isCircular = true
                                            holder.ivUser.setImageDrawable(drawable)
                                        }
                                    }
                                })

                        // This repeats the earlier validation; a false result returns from
                        // onBindViewHolder before any download record is written.
                        if (!HTApplication.getAppContext().mImageUrlValidator.validate(inboxThread.sender_profile_pic)) {
                            return
                        }

                        //Download image firstly
                        var downloadObjectTable = DownloadObjectTable.getDownloadObject(inboxThread.sender_refid, "profile_image")
                        // An existing record for this sender and "profile_image" is reused, so one
                        // record is kept per sender rather than one per bind.
                        if (downloadObjectTable == null) {
                            downloadObjectTable = DownloadObjectTable()
                        }

                        downloadObjectTable.name = inboxThread.sender_refid
                        downloadObjectTable.objectType = "profile_image"
                        downloadObjectTable.url = inboxThread.sender_profile_pic
                        downloadObjectTable.timeStamp = HTUtils.getTimeStamp()
                        // The record is reset to not downloaded with a fresh timestamp and saved
                        // before it reaches DownloadService, so every bind that finds no file
                        // queues the download again.
                        downloadObjectTable.isDownloaded = false
                        downloadObjectTable.extension = ext
                        downloadObjectTable.save()
                        // A later bind takes the local-file branch only once a file exists at
                        // storagePath.
                        DownloadService.getInstance().download(downloadObjectTable, false, userObject, null)

                    }

                } else {
                    // With no storage path the network load and the download request happen on
                    // every bind, since there is no file to check.
                    Glide.with(context).asBitmap().load(glideUrl)
                            .apply(RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE).placeholder(avatarPlaceholder).dontAnimate().centerCrop())
                            .into(object : BitmapImageViewTarget(holder.ivUser) {
                                override fun setResource(res: Bitmap?) {
                                    if (res != null) {
                                        val drawable = RoundedBitmapDrawableFactory.create(context.resources, res)
                                        drawable.isCircular = true
                                        holder.ivUser.setImageDrawable(drawable)
                                    }
                                }
                            })

                    if (!HTApplication.getAppContext().mImageUrlValidator.validate(inboxThread.sender_profile_pic)) {
                        return
                    }

                    //Download image firstly
                    var downloadObjectTable = DownloadObjectTable.getDownloadObject(inboxThread.sender_refid, "profile_image")
                    if (downloadObjectTable == null) {
                        downloadObjectTable = DownloadObjectTable()
                    }

                    downloadObjectTable.name = inboxThread.sender_refid
                    downloadObjectTable.objectType = "profile_image"
                    downloadObjectTable.url = inboxThread.sender_profile_pic
                    downloadObjectTable.timeStamp = HTUtils.getTimeStamp()
                    downloadObjectTable.isDownloaded = false
                    downloadObjectTable.extension = ext
                    downloadObjectTable.save()
                    DownloadService.getInstance().download(downloadObjectTable, false, userObject, null)

                }

            } else {
                // An invalid URL falls back to the placeholder drawable alone, with no network
                // request.
                Glide.with(context).load(avatarPlaceholder)
                        .apply(RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE).dontAnimate().centerCrop())
                        .into(holder.ivUser)
            }

        } else {
            // No profile picture at all gives the same placeholder-only avatar.
            Glide.with(context).load(avatarPlaceholder)
                    .apply(RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE).dontAnimate().centerCrop())
                    .into(holder.ivUser)
        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val root = LayoutInflater.from(parent.context).inflate(R.layout.item_inbox, parent, false)
        return ViewHolder(root)
    }

    /**
     * The whole list reference is replaced, and notifyDataSetChanged rebinds every row because no
     * per-item change information is kept.
     */
    fun setList(inboxThreadTableList: List<ThreadInboxTable>) {
        this.inboxThreadTableList = inboxThreadTableList
        notifyDataSetChanged()
    }

    class ViewHolder(v: View) : RecyclerView.ViewHolder(v) {
        internal val ivUser: ImageView = v.findViewById(R.id.ivUser)
        internal val tvFrom: TextView = v.findViewById(R.id.tvFrom)
        internal val tvMsg: TextView = v.findViewById(R.id.tvMsg)
        internal val tvTime: TextView = v.findViewById(R.id.tvTime)
        /**
         * The field name differs in case from its view id tvUnreadCount; the id is what must match
         * the item_inbox layout.
         */
        internal val tvUnReadCount: TextView = v.findViewById(R.id.tvUnreadCount)
    }

}
