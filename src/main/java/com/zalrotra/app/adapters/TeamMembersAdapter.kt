/*
 * Binds DriveEmployeeTable rows into team-member rows, each showing a name, a selected marker and
 * an avatar. The marker appears only when employeeRatingHashMap maps the row's refid to true. A
 * tap opens TeamProfileActivity with the member's ids, freqNo and that rated flag. The avatar
 * loads from a local file at the profile-image storage path when that file exists. Otherwise the
 * remote picture is shown through a URL built with userObject, and a DownloadObjectTable record is
 * saved and handed to DownloadService so that a later bind can find the local file. An
 * AvatarPlaceholder drawn from the name serves as the placeholder, or as the image itself when
 * there is no usable picture.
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
import com.zalrotra.app.activities.TeamProfileActivity
import com.zalrotra.app.dbmodels.DownloadObjectTable
import com.zalrotra.app.dbmodels.DriveEmployeeTable
import com.zalrotra.app.objects.UserObject
import com.zalrotra.app.utils.DownloadService
import com.zalrotra.app.utils.HTUtils
import com.zalrotra.app.views.AvatarPlaceholder

import java.io.File

class TeamMembersAdapter(
    var context: Context,
    var userObject: UserObject,
    var freqNo: Int,
    private var driveEmployeeTableList: List<DriveEmployeeTable>,
    var employeeRatingHashMap: HashMap<String, Boolean>) : RecyclerView.Adapter<TeamMembersAdapter.VHData>() {


    override fun getItemCount(): Int {
        return driveEmployeeTableList.size
    }

    override fun onBindViewHolder(holder: VHData, position: Int) {
        val data = driveEmployeeTableList[position]
        holder.tvName.text = data.name ?: ""
        var isRating = false
        // A missing key yields null, and null is treated the same as false. Both branches set the
        // visibility because a recycled holder keeps the marker state of the row it showed before.
        if (employeeRatingHashMap[data.refid] == true) {
            isRating = true
            holder.ivSelected.visibility = View.VISIBLE
        } else {
            holder.ivSelected.visibility = View.GONE
        }
        // The listener is replaced on every bind, so a recycled view opens the current member and
        // not one it showed earlier. It also captures this bind's isRating value.
        holder.itemView.setOnClickListener {
            val intent = Intent(context, TeamProfileActivity::class.java)
            intent.putExtra("user_refid", data.refid)
            intent.putExtra("user_name", data.name)
            intent.putExtra("user_pic", data.profile_pic ?: "")
            intent.putExtra("refid", data.drive_refid)
            intent.putExtra("drive_freq_no", freqNo)
            intent.putExtra("is_rating", isRating)
            context.startActivity(intent)
        }
        val avatarDrawable = AvatarPlaceholder(data.name, 40)
        // A null or empty picture, or a URL the validator rejects, falls through to the plain
        // placeholder image at the outer else.
        if (data.profile_pic?.isNotEmpty() == true && HTApplication.getAppContext().mImageUrlValidator.validate(data.profile_pic)) {
            val extension = HTUtils.getImageExtension(data.profile_pic)
            val storagePath = HTUtils.getProfileImageStoragePath(data.refid, extension)
            // When no storage path can be built, only the placeholder is shown and no download is
            // queued.
            if (storagePath != null) {
                val file = File(storagePath)
                if (file.exists()) {
                    // The local file is loaded with Glide's disk cache turned off.
                    Glide.with(context)
                        .load(file)
                        .apply(
                            RequestOptions()
                                .dontAnimate()
                                .placeholder(avatarDrawable)
                                .diskCacheStrategy(DiskCacheStrategy.NONE)
                        )
                        .into(holder.ivTeamMember)

                    return
                } else {
                    // Show the remote picture now and queue a download for local caching
                    val mProfilePicUrl = HTUtils.getGlideUrl(data.profile_pic, userObject)
                    Glide.with(context)
                        .load(mProfilePicUrl)
                        .apply(
                            RequestOptions()
                                .dontAnimate()
                                .placeholder(avatarDrawable)
                                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                        )
                        .into(holder.ivTeamMember)
                    // When the lookup by refid and "profile_image" returns null, a new record is
                    // used instead. Every field below is then overwritten either way.
                    val portraitDownload = run {
                        return@run DownloadObjectTable.getDownloadObject(data.refid, "profile_image")
                            ?: DownloadObjectTable()
                    }
                    portraitDownload.name = data.refid
                    portraitDownload.objectType = "profile_image"
                    portraitDownload.url = data.profile_pic
                    portraitDownload.timeStamp = HTUtils.getTimeStamp()
                    // The record is marked as not downloaded again whenever the local file is
                    // found missing at bind time.
                    portraitDownload.isDownloaded = false
                    portraitDownload.extension = extension
                    portraitDownload.save()
                    // Every bind of a row whose file is still missing repeats this save and
                    // download request.
                    DownloadService.getInstance().download(portraitDownload, false, userObject, null)
                    return
                }
            } else {
                Glide.with(context).load(avatarDrawable).apply(RequestOptions().dontAnimate()).into(holder.ivTeamMember)
            }
        } else {
            Glide.with(context).load(avatarDrawable).apply(RequestOptions().dontAnimate()).into(holder.ivTeamMember)
        }
    }

    /**
     * Passing false for attachToRoot leaves attaching the inflated row to RecyclerView, while the
     * parent still supplies the layout params.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VHData {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.item_team_members, parent, false)
        return VHData(v)
    }

    /**
     * Looks up the row's views once per inflated row, so that binds only set their contents.
     */
    class VHData(v: View) : RecyclerView.ViewHolder(v) {
        internal var tvName: TextView
        internal var ivTeamMember: ImageView
        internal var ivSelected: ImageView

        init {
            tvName = v.findViewById(com.zalrotra.gfi.R.id.tvName)
            ivTeamMember = v.findViewById(R.id.ivTeamMember)
            ivSelected = v.findViewById(R.id.ivSelected)
        }
    }
}
