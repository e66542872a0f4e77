/*
 * Shows handouts as rows with a name and an icon, and reports the clicked position to the hosting
 * context, whose OnItemClickListener is taken from the constructor context. A document handout
 * always shows a fixed document icon. An image handout loads from its local file if present and
 * from its remote URL if not. When the local file is missing and the URL passes one of the
 * application's validators, the bind updates or creates a DownloadObjectTable record, saves it and
 * queues the download. Each bind that finds the file still missing repeats that save and queue.
 */
package com.zalrotra.app.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.zalrotra.app.HTApplication
import com.zalrotra.app.R
import com.zalrotra.app.dbmodels.DownloadObjectTable
import com.zalrotra.app.dbmodels.NewHandoutsTable
import com.zalrotra.app.listeners.OnItemClickListener
import com.zalrotra.app.objects.UserObject
import com.zalrotra.app.utils.DownloadService
import com.zalrotra.app.utils.HTUtils

import java.io.File
import java.util.Objects

public class HandoutsDetailsViewAdapter(
    var context: Context,
    var userObject: UserObject?,
    var handoutsTableList: List<NewHandoutsTable>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {


    /**
     * Holds the handout name view and the icon view for one row.
     */
    class VHItem(v: View) : RecyclerView.ViewHolder(v) {
        internal var tvType: TextView
        internal var ivType: ImageView

        init {
            // The text view id is read from com.zalrotra.gfi.R, while the image id comes from
            // the app's own R.
            tvType = v.findViewById(com.zalrotra.gfi.R.id.tvType)
            ivType = v.findViewById(R.id.ivType)
        }
    }

    /**
     * getItemViewType returns only this value, and onCreateViewHolder inflates a row only for it.
     */
    private val TYPE_ITEM = 1
    /**
     * Taken from the constructor context in init, so a context that does not implement
     * OnItemClickListener fails with a ClassCastException when the adapter is built.
     */
    private val onItemClickListener: OnItemClickListener
    /**
     * True only for position 0.
     */
    private fun isPositionHeader(position: Int): Boolean {
        return position == 0
    }

    override fun getItemCount(): Int {
        return handoutsTableList.size
    }

    override fun getItemViewType(position: Int): Int {
        return TYPE_ITEM
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Every holder is a VHItem because of the single view type, so this check passes for every
        // row.
        if (holder is VHItem) {
            val file: File
            val newHandoutsTable = handoutsTableList[position]
            val vhItem = holder
            vhItem.tvType.text = newHandoutsTable.name
            var path: String?
            var handoutsDownloadQueue: DownloadObjectTable?
            if (Objects.equals(newHandoutsTable.type, "handouts_doc")) {
                path = HTUtils.getHandoutsDocStoragePath(
                    newHandoutsTable.refid,
                    newHandoutsTable.extension
                )
                if (path != null) {
                    file = File(path)
                    // Clearing cancels any Glide request still pending on this recycled view, so a
                    // late image cannot replace the document icon.
                    Glide.with(context).clear(vhItem.ivType)
                    vhItem.ivType.setImageResource(R.drawable.handouts_doc)
                    if (!file.exists()) {

                        // add download queue
                        if (HTApplication.getAppContext().mDocUrlValidator
                                .validate(newHandoutsTable.url)
                        ) {
                            // A reused record has every field overwritten and isDownloaded reset
                            // to false before it is saved again.
                            handoutsDownloadQueue = DownloadObjectTable.getDownloadObject(
                                newHandoutsTable.refid, "handouts_doc"
                            )
                            if (handoutsDownloadQueue == null) handoutsDownloadQueue =
                                DownloadObjectTable()
                            handoutsDownloadQueue.courseRefId = newHandoutsTable.parent
                            handoutsDownloadQueue.name = newHandoutsTable.refid
                            handoutsDownloadQueue.timeStamp = HTUtils.getTimeStamp()
                            handoutsDownloadQueue.url = newHandoutsTable.url
                            handoutsDownloadQueue.objectType = "handouts_doc"
                            handoutsDownloadQueue.isDownloaded = false
                            handoutsDownloadQueue.extension = newHandoutsTable.extension
                            handoutsDownloadQueue.save()
                            DownloadService.getInstance()
                                .download(handoutsDownloadQueue, false, userObject, null)
                        }
                    }
                }
            } else if (Objects.equals(newHandoutsTable.type, "handouts_image")) {
                // A null path skips both the image load and the download for this row.
                path = HTUtils.getHandoutsImageStoragePath(
                    newHandoutsTable.refid,
                    newHandoutsTable.extension
                )
                if (path != null) {
                    val glideUrl = HTUtils.getGlideUrl(newHandoutsTable.url, userObject)
                    file = File(path)
                    // A local file is loaded without disk caching because it is already on disk,
                    // while a remote load caches the decoded resource.
                    if (file.exists()) {
                        Glide.with(context).load(file).apply(
                            RequestOptions()
                                .dontAnimate()
                                .placeholder(R.drawable.module_default_placeholder)
                                .diskCacheStrategy(DiskCacheStrategy.NONE)).into(vhItem.ivType)
                    } else {
                        Glide.with(context).load(glideUrl).apply(
                            RequestOptions()
                                .dontAnimate()
                                .placeholder(R.drawable.module_default_placeholder)
                                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                        ).into(vhItem.ivType)
                        // The image validator is checked before the GIF validator; a URL that
                        // passes neither gets no record and no download.
                        if (HTApplication.getAppContext().mImageUrlValidator
                                .validate(newHandoutsTable.url)
                        ) {
                            handoutsDownloadQueue = DownloadObjectTable
                                .getDownloadObject(newHandoutsTable.refid, "handouts_image")
                            if (handoutsDownloadQueue == null) handoutsDownloadQueue =
                                DownloadObjectTable()
                        } else if (HTApplication.getAppContext().mGIFUrlValidator
                                .validate(newHandoutsTable.url)
                        ) {
                            handoutsDownloadQueue = DownloadObjectTable.getDownloadObject(
                                newHandoutsTable.refid, "handouts_gif"
                            )
                            if (handoutsDownloadQueue == null) handoutsDownloadQueue =
                                DownloadObjectTable()
                        } else handoutsDownloadQueue = null
                        if (handoutsDownloadQueue != null) {
                            handoutsDownloadQueue.courseRefId = newHandoutsTable.parent
                            handoutsDownloadQueue.name = newHandoutsTable.refid
                            handoutsDownloadQueue.timeStamp = HTUtils.getTimeStamp()
                            handoutsDownloadQueue.url = newHandoutsTable.url
                            // This repeats the image-validator check, so the type matches the
                            // lookup above: a URL accepted as an image is stored as
                            // "handouts_image", and one accepted only as a GIF as "handouts_gif".
                            handoutsDownloadQueue.objectType =
                                if (HTApplication.getAppContext().mImageUrlValidator
                                        .validate(newHandoutsTable.url)
                                ) "handouts_image" else "handouts_gif"
                            handoutsDownloadQueue.isDownloaded = false
                            handoutsDownloadQueue.extension = newHandoutsTable.extension
                            handoutsDownloadQueue.save()
                            DownloadService.getInstance()
                                .download(handoutsDownloadQueue, false, userObject, null)
                        }
                    }
                }
            }
            // The listener gets the position captured when the row was bound, not the holder's
            // current adapter position.
            holder.itemView.setOnClickListener { onItemClickListener.onClick(position) }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Any view type other than TYPE_ITEM throws instead of returning a holder.
        return if (viewType == TYPE_ITEM) {
            VHItem(
                LayoutInflater.from(parent.context).inflate(R.layout.item_view_handouts, parent, false)
            )
        } else throw NullPointerException()
    }

    init {
        onItemClickListener = context as OnItemClickListener
    }
}
