/*
 * Shows a list of groups as rows with a name, a program-count line, an optional new-program badge
 * and a rounded thumbnail, and forwards row clicks to the listener. The thumbnail comes from a
 * local file when one exists at the storage path built from the group's refid and image extension.
 * Otherwise it loads from the remote URL, and the bind saves or reuses a download record and asks
 * DownloadService to fetch it, so a later bind can find the file. setGroupList swaps the backing
 * list and redraws every row.
 */
package com.zalrotra.app.adapters

import android.app.Activity
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.signature.ObjectKey
import com.zalrotra.app.R
import com.zalrotra.app.dbmodels.DownloadObjectTable
import com.zalrotra.app.listeners.OnGroupClickListener
import com.zalrotra.app.objects.GroupObject
import com.zalrotra.app.objects.UserObject
import com.zalrotra.app.utils.DownloadService
import com.zalrotra.app.utils.HTUtils

import java.io.File

class GroupAdapterNew(
    var context: Activity,
    private var groupObjectList: List<GroupObject?>?,
    private var userObject: UserObject,
    private var onGroupClickListener: OnGroupClickListener,
) : RecyclerView.Adapter<GroupAdapterNew.VHData>() {
    override fun getItemCount(): Int {
        return groupObjectList?.size ?: 0
    }

    override fun onBindViewHolder(holder: VHData, position: Int) {
        if (groupObjectList == null) return
        // A null entry returns before any view of the row is set.
        val b = groupObjectList!![position] ?: return
        // Name
        holder.tvGroup.text = b.name

        // Program count
        if ((b.programCompletedCount ?: 0) > 0) {
            // With at least one completed program the row reads completed-of-total, for example
            // arguments 3 and 10; otherwise it uses the plural form for the total, where a null
            // total picks the plural for 0.
            holder.tvPrograms.text = context.resources.getString(R.string.group_program_completed_count, b.programCompletedCount, b.programCount);
        } else {
            holder.tvPrograms.text = context.resources.getQuantityString(R.plurals.group_program_count, (b.programCount
                ?: 0), b.programCount);
        }

        // New programs
        if ((b.newProgramCount ?: 0) > 0) {
            // The badge is hidden explicitly when the count is 0 or null, because a recycled row
            // may still show it from an earlier bind.
            holder.tvNewPrograms.text = context.resources.getQuantityString(R.plurals.new_program_count, b.newProgramCount
                ?: 0, b.newProgramCount);
            holder.tvNewPrograms.visibility = View.VISIBLE;
        } else {
            holder.tvNewPrograms.visibility = View.GONE;
        }

        holder.itemView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // A null refid or name reaches the listener as an empty string.
                onGroupClickListener.onGroupClick(b.refid ?: "", b.name ?: "");
            }
        });

        // Group thumbnail
        var builder: RequestBuilder<Drawable>
        var requestOption: RequestOptions?

        if (b.refid == null || b.thumbnail == null) {
            // Without a refid or thumbnail URL there is no storage path or download, so the plain
            // placeholder is shown untransformed and uncached.
            builder = Glide.with(context).load(R.drawable.org_placeholder)
            requestOption = RequestOptions()
                .dontAnimate()
                .placeholder(R.drawable.org_placeholder)
                .dontTransform()
                .diskCacheStrategy(DiskCacheStrategy.NONE)
            builder.apply(requestOption).into(holder.ivGroup);
            return;
        }

        val extension: String = HTUtils.getImageExtension(b.thumbnail);
        val path: String? = HTUtils.getImageStoragePath(b.refid, extension);
        var glideUrl = HTUtils.getGlideUrl(b.thumbnail, userObject);

        // A null storage path returns before any Glide request, so the image view is left as it
        // was.
        if (path == null) return;

        var file: File = File(path);

        // if exists
        if (file.exists()) {
            // The signature is built from the file's size and modification time, for example
            // "20480@1700000000000", so a file rewritten at the same path gets a new cache key.
            builder = Glide.with(context).load(file)
            requestOption = RequestOptions()
                .dontAnimate()
                .placeholder(R.drawable.org_placeholder)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .transforms(
                    CenterCrop(), RoundedCorners(
                        context.resources
                            .getDimensionPixelSize(R.dimen._4sdp)
                    )
                )
                .signature(ObjectKey(file.length().toString() + "@" + file.lastModified()))


        } else {
            // A remote load keeps the decoded resource in Glide's disk cache while the app's own
            // copy is downloaded.
            builder = Glide.with(context).load(glideUrl)
            requestOption = RequestOptions()
                .dontAnimate()
                .placeholder(R.drawable.org_placeholder)
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .transforms(
                    CenterCrop(), RoundedCorners(
                        context.resources
                            .getDimensionPixelSize(R.dimen._4sdp)
                    )
                )
            builder.apply(requestOption).into(holder.ivGroup);

            // An existing record for this refid and type "image" is passed on unchanged; a new one
            // is filled in and saved first.
            var downloadObject = DownloadObjectTable.getDownloadObject(b.refid, "image");
            if (downloadObject == null) {
                downloadObject = DownloadObjectTable();
                downloadObject.name = b.refid;
                downloadObject.objectType = "image";
                downloadObject.url = b.thumbnail;
                downloadObject.timeStamp = HTUtils.getTimeStamp();
                downloadObject.isDownloaded = false;
                downloadObject.extension = extension;
                downloadObject.save();
            }
            DownloadService.getInstance().download(downloadObject, true, userObject, null);
            return;
        }

        // Only the local-file branch reaches this line; the remote branch applies its request and
        // returns earlier.
        builder.apply(requestOption).into(holder.ivGroup);
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VHData {
        return VHData(
            LayoutInflater.from(parent.context).inflate(R.layout.item_group_new, parent, false)
        )
    }

    /**
     * Null when no list is set, while getItemCount reports 0 in that case.
     */
    val groupsCount: Int?
        get() = groupObjectList?.size

    /**
     * Holds the row's four views, looked up once when the row is inflated.
     */
    inner class VHData(view: View) : RecyclerView.ViewHolder(view) {
        internal var tvGroup: TextView
        internal var tvPrograms: TextView
        internal var tvNewPrograms: TextView
        internal var ivGroup: ImageView

        init {
            tvGroup = view.findViewById(R.id.tvGroup)
            tvPrograms = view.findViewById(R.id.tvPrograms)
            tvNewPrograms = view.findViewById(R.id.tvNewProgram)
            ivGroup = view.findViewById(R.id.ivGroup)
        }
    }

    /**
     * Rows are redrawn with notifyDataSetChanged, so all visible items bind again.
     */
    fun setGroupList(list: List<GroupObject>?) {
        groupObjectList = list as List<GroupObject>
        notifyDataSetChanged()
    }
}
