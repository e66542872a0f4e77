/*
 * Binds each ProgramTable row to a list item that shows the program's name, its progress and score
 * as whole numbers beside circular bars, and a thumbnail. The thumbnail comes from a file on disk
 * when a storage path is returned and the file exists. Otherwise it loads from the network through
 * a GlideUrl built with the userObject. Once the image URL validator accepts that URL, an "image"
 * DownloadObjectTable record keyed by the program's refid is saved and passed to DownloadService,
 * so a later bind can find the local file. Any exception in the thumbnail step shows the
 * placeholder drawable instead. VHData looks up the row's views once per inflated item.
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
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.request.RequestOptions
import com.zalrotra.app.HTApplication
import com.zalrotra.app.R
import com.zalrotra.app.dbmodels.DownloadObjectTable
import com.zalrotra.app.dbmodels.ProgramTable
import com.zalrotra.app.objects.UserObject
import com.zalrotra.app.utils.DownloadService
import com.zalrotra.app.utils.HTUtils
import com.mikhaellopez.circularprogressbar.CircularProgressBar

import java.io.File

class ProgramAssignedAdapter(var context: Context, private val userObject: UserObject, private val programsList: List<ProgramTable>, private val percentageList: List<Float>, private val grantList: List<Int>) : RecyclerView.Adapter<ProgramAssignedAdapter.VHData>() {
    override fun getItemCount(): Int {
        return programsList.size
    }

    override fun onBindViewHolder(holder: VHData, position: Int) {
        val `object` = if (programsList != null) programsList.get(position) else null
        holder.tvProgramName.setText(if (`object` != null) `object`!!.name else null)
        // The text truncates progress with toInt(), while the bar gets the raw float: a progress
        // of 72.9 shows "72" and draws 72.9.
        holder.tvCompleted.setText(`object`!!.progress.toInt().toString())
        holder.cpbCompleted.setProgress(`object`!!.progress)
        // A null score shows "0" and an empty bar, because of the 0f fallback here and on the next
        // line.
        holder.tvScored.setText((`object`?.score ?: 0f).toInt().toString())
        holder.cpbScored.setProgress(`object`!!.score ?: 0f)
        try {
            val thumbnailUrl = `object`!!.thumbnail
            // A null or zero-length thumbnail skips all local-file and download logic and goes to
            // the else branch at the end.
            if (thumbnailUrl != null && thumbnailUrl.length > 0) {
                val imageExtension = HTUtils.getImageExtension(thumbnailUrl)
                val path = HTUtils.getImageStoragePath(`object`!!.refid, imageExtension)
                // A null storage path sends the thumbnail to the network and also queues it for
                // download.
                if (path == null) {
                    val imageUrl: GlideUrl = HTUtils.getGlideUrl(thumbnailUrl, userObject)
                    // DiskCacheStrategy.RESOURCE keeps only Glide's decoded result on disk, so a
                    // rebind of the same URL can skip the network.
                    Glide.with(context)
                            .load(imageUrl)
                            .apply(RequestOptions()
                                    .dontAnimate()
                                    .placeholder(R.drawable.module_default_placeholder)
                                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE))
                            .into(holder.ivProgram)
                    // A URL the validator rejects is still displayed but never queued, and
                    // returning here ends the bind because nothing follows this step.
                    if (!HTApplication.getAppContext().mImageUrlValidator.validate(thumbnailUrl)) return
                    // Queue the thumbnail for local storage; an existing record is reused as is
                    var downloadObject: DownloadObjectTable? = DownloadObjectTable.getDownloadObject(`object`!!.refid, "image")
                    if (downloadObject == null) {
                        downloadObject = DownloadObjectTable()
                        downloadObject!!.name = `object`!!.refid
                        downloadObject!!.objectType = "image"
                        downloadObject!!.url = thumbnailUrl
                        downloadObject!!.courseRefId = `object`!!.refid
                        downloadObject!!.parentRefId = `object`!!.refid
                        downloadObject!!.timeStamp = HTUtils.getTimeStamp()
                        downloadObject!!.isDownloaded = false
                        downloadObject!!.extension = imageExtension
                        downloadObject!!.save()
                    }
                    // This runs for both a newly saved record and a reused one, so each bind down
                    // this path asks DownloadService again.
                    DownloadService.getInstance().download(downloadObject, false, userObject, null)
                } else {
                    val file = File(path)
                    if (file.exists()) {
                        // The file is already on the device, so DiskCacheStrategy.NONE keeps Glide
                        // from storing a second copy of it.
                        Glide.with(context)
                                .load(file)
                                .apply(RequestOptions()
                                        .dontAnimate()
                                        .placeholder(R.drawable.module_default_placeholder)
                                        .diskCacheStrategy(DiskCacheStrategy.NONE))
                                .into(holder.ivProgram)
                    } else {
                        // The path was returned but no file exists there, so the image falls back
                        // to the network, as in the null-path branch.
                        val imageUrl: GlideUrl = HTUtils.getGlideUrl(thumbnailUrl, userObject)
                        Glide.with(context)
                                .load(imageUrl)
                                .apply(RequestOptions()
                                        .dontAnimate()
                                        .placeholder(R.drawable.module_default_placeholder)
                                        .diskCacheStrategy(DiskCacheStrategy.RESOURCE))
                                .into(holder.ivProgram)
                        if (!HTApplication.getAppContext().mImageUrlValidator.validate(thumbnailUrl)) return
                        // Unlike the null-path branch, an existing record is not reused as is. Its
                        // url, timestamp, extension and isDownloaded=false are overwritten and
                        // saved, so a record whose file is gone is marked as not downloaded again
                        // before it is queued.
                        var downloadObject: DownloadObjectTable? = DownloadObjectTable.getDownloadObject(`object`!!.refid, "image")
                        if (downloadObject == null) {
                            downloadObject = DownloadObjectTable()
                        }
                        downloadObject!!.name = `object`!!.refid
                        downloadObject!!.objectType = "image"
                        downloadObject!!.url = thumbnailUrl
                        downloadObject!!.courseRefId = `object`!!.refid
                        downloadObject!!.parentRefId = `object`!!.refid
                        downloadObject!!.timeStamp = HTUtils.getTimeStamp()
                        downloadObject!!.isDownloaded = false
                        downloadObject!!.extension = imageExtension
                        downloadObject!!.save()
                        DownloadService.getInstance().download(downloadObject, false, userObject, null)
                    }
                }
            } else {
                Glide.with(context)
                        .load("")
                        .apply(RequestOptions()
                                .dontAnimate()
                                .placeholder(R.drawable.module_default_placeholder)
                                .diskCacheStrategy(DiskCacheStrategy.NONE))
                        .into(holder.ivProgram)
            }
        } catch (e: Exception) {
            // The fallback loads the placeholder drawable itself rather than using it as a
            // placeholder, so the row still gets an image after a failure.
            Glide.with(context)
                    .load(R.drawable.module_default_placeholder)
                    .apply(RequestOptions()
                            .dontAnimate()
                            .diskCacheStrategy(DiskCacheStrategy.NONE))
                    .into(holder.ivProgram)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VHData {
        // Passing attachToRoot false leaves it to RecyclerView to attach the row to the parent,
        // while the parent still supplies the layout params.
        val v = LayoutInflater.from(parent.context).inflate(R.layout.item_program_assigned, parent, false)
        return VHData(v)
    }

    /**
     * Holds the six views of one row, found once at creation so each rebind only sets values.
     */
    class VHData(v: View) : RecyclerView.ViewHolder(v) {
        internal var ivProgram: ImageView
        internal var tvProgramName: TextView
        internal var tvCompleted: TextView
        internal var cpbCompleted: CircularProgressBar
        internal var tvScored: TextView
        internal var cpbScored: CircularProgressBar

        init {
            ivProgram = v.findViewById<View>(R.id.ivProgram) as ImageView
            tvProgramName = v.findViewById<View>(R.id.tvProgramName) as TextView
            tvCompleted = v.findViewById<View>(R.id.tvCompleted) as TextView
            cpbCompleted = v.findViewById<View>(R.id.cpbCompleted) as CircularProgressBar
            tvScored = v.findViewById<View>(R.id.tvScored) as TextView
            cpbScored = v.findViewById<View>(R.id.cpbScored) as CircularProgressBar
        }
    }
}
