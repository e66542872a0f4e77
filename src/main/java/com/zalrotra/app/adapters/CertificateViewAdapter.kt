/*
 * Binds each certificate grant to a row that shows its name, a divider and an icon, and opens a
 * certificate image screen when the row is tapped. The icon comes from a stored local file if one
 * exists, from the remote icon URL otherwise, or from a default drawable when the icon URL is
 * missing or fails validation. When a local path exists but the file is not there yet, binding
 * also saves a download record and starts a download, so later binds can read the local file.
 */
package com.zalrotra.app.adapters

import android.content.Context
import android.content.Intent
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
import com.zalrotra.app.activities.CertificateImageActivity
import com.zalrotra.app.dbmodels.CertificateGrantTable
import com.zalrotra.app.dbmodels.DownloadObjectTable
import com.zalrotra.app.objects.UserObject
import com.zalrotra.app.utils.DownloadService
import com.zalrotra.app.utils.HTUtils

import java.io.File

/**
 * The adapter reads the list passed in and does not change it; userObject is passed to the URL and
 * download helpers and may be null.
 */
class CertificateViewAdapter(
        var context: Context,
        private var certificateGrantTableList: List<CertificateGrantTable>,
        private val userObject: UserObject?) : RecyclerView.Adapter<CertificateViewAdapter.VHData>() {

    class VHData(v: View) : RecyclerView.ViewHolder(v) {
        internal var tvCertificateName: TextView = v.findViewById(R.id.tvCertificateName)
        internal var vCertificateDivider: View = v.findViewById(R.id.vDivider)
        internal var ivCertificate: ImageView = v.findViewById(com.zalrotra.gfi.R.id.ivCertificate)

    }

    override fun getItemCount(): Int {
        return certificateGrantTableList.size
    }

    override fun onBindViewHolder(holder: VHData, position: Int) {
        val certificate = certificateGrantTableList[position]

        // set data
        val tvCertificateName = holder.tvCertificateName
        // Prefers the program name over the certificate name and shows an empty label when both
        // are null.
        val certificateName = certificate.programName ?:certificate.certName
        tvCertificateName.text = certificateName ?: ""

        // for divider
        if (position == itemCount - 1) {
            holder.vCertificateDivider.visibility = View.GONE
        } else {
            holder.vCertificateDivider.visibility = View.VISIBLE
        }

        val ivCertificate = holder.ivCertificate
        // The icon is loaded remotely or locally only when it is non-null and passes the app's URL
        // validator; otherwise the default drawable is shown.
        if (certificate.certIcon != null && HTApplication.getAppContext().mImageUrlValidator.validate(certificate.certIcon)) {

            // The storage path is built from the program ref id and the URL's image extension, so
            // each program has one cached icon file.
            val extension = HTUtils.getImageExtension(certificate.certIcon)
            val filePath = HTUtils.getImageStoragePath(certificate.programRefId, extension)
            val url = HTUtils.getGlideUrl(certificate.certIcon, userObject)

            // A null or empty path means no local storage location is available, so the image is
            // always fetched from the URL.
            val isCourseImageNotDownloaded = filePath == null || filePath.isEmpty()

            if (isCourseImageNotDownloaded) {
                Glide.with(context)
                        .load(url)
                        .apply(RequestOptions().dontAnimate()
                                .placeholder(R.drawable.ic_default_certificate)
                                .diskCacheStrategy(DiskCacheStrategy.RESOURCE))
                        .into(ivCertificate)

            } else {
                val imageFile = File(filePath)
                if (imageFile.exists()) {
                    // The file is already on the device, so Glide's disk cache is turned off to
                    // avoid storing a second copy.
                    Glide.with(context)
                            .load(imageFile)
                            .apply(RequestOptions().dontAnimate()
                                    .placeholder(R.drawable.ic_default_certificate)
                                    .diskCacheStrategy(DiskCacheStrategy.NONE))
                            .into(ivCertificate)
                } else {

                    // While the local file is missing, the icon is shown from the network, and a
                    // download is queued in the steps below.
                    Glide.with(context)
                            .load(url)
                            .apply(RequestOptions().dontAnimate()
                                    .placeholder(R.drawable.ic_default_certificate)
                                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE))
                            .into(ivCertificate)

                    // Reuses any existing image download record for this program, so repeated
                    // binds update one record instead of adding duplicates.
                    var downloadObjectTable: DownloadObjectTable? = DownloadObjectTable.getDownloadObject(certificate.programRefId, "image")
                    if (downloadObjectTable == null)
                        downloadObjectTable = DownloadObjectTable()
                    downloadObjectTable.courseRefId = certificate.programRefId
                    downloadObjectTable.name = certificate.programRefId
                    downloadObjectTable.timeStamp = HTUtils.getTimeStamp()
                    downloadObjectTable.url = certificate.certIcon
                    downloadObjectTable.objectType = "image"
                    downloadObjectTable.parentRefId = certificate.moduleRefId
                    // Resets the record to not downloaded and saves it before handing it to the
                    // download service.
                    downloadObjectTable.isDownloaded = false
                    downloadObjectTable.extension = extension
                    downloadObjectTable.save()
                    DownloadService.getInstance().download(downloadObjectTable, false, userObject, null)
                }
            }
        } else {
            Glide.with(context)
                    .load(R.drawable.ic_default_certificate)
                    .apply(RequestOptions()
                            .dontAnimate()
                            .diskCacheStrategy(DiskCacheStrategy.RESOURCE))
                    .into(ivCertificate)
        }

        // certificate view click for images
        holder.itemView.setOnClickListener {
            // Passes the program ref id and the certificate's view URL to the image screen.
            val intent = Intent(context, CertificateImageActivity::class.java)
            intent.putExtra("course_id", certificate.programRefId)
            intent.putExtra("certificate_image_url", certificate.viewUrl)
            context.startActivity(intent)
        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VHData {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_certificate_view, parent, false)
        return VHData(view)
    }
}
