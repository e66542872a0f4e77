/*
 * Shows programs in a RecyclerView as two groups, ongoing then completed, and puts a header row
 * before each group that has items. isSection, getItemCount and onBindViewHolder together map row
 * positions to list indices, so all three must agree on where header and data rows fall. Binding a
 * data row fills its labels and badges from the ProgramTable and from the feedback and certificate
 * refid lists. It loads the thumbnail from a stored file when one exists; otherwise it loads from
 * the URL and downloadImage records and queues a download. The setters swap the backing lists and
 * redraw every row.
 */
package com.zalrotra.app.adapters

import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.signature.ObjectKey
import com.zalrotra.app.HTApplication
import com.zalrotra.app.R
import com.zalrotra.app.activities.ModuleActivityNew
import com.zalrotra.app.constants.HTConstants
import com.zalrotra.app.dbmodels.DownloadObjectTable
import com.zalrotra.app.dbmodels.ProgramTable
import com.zalrotra.app.objects.UserObject
import com.zalrotra.app.utils.DownloadService
import com.zalrotra.app.utils.HTUtils

import java.io.File

/**
 * Keeps the lists it is given by reference. The feedback and certificate lists hold program
 * refids, which are only checked with contains.
 */
class ProgramAdapterNew constructor(
    var context: Context,
    private var userObject: UserObject,
    private var programList: MutableList<ProgramTable>?,
    private var programCompletedList: MutableList<ProgramTable>?,
    private var programFeedbackTableList: MutableList<String>?,
    private var programCertificateGrantTableList: List<String>?

) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Holds the views of one program row, looked up once when the row is inflated so that binding
     * does not search the layout again.
     */
    class VHData(view: View) : RecyclerView.ViewHolder(view) {
        internal var vDummyTop: View = view.findViewById(R.id.tvDummyTop)
        internal var vDummyBottom: View = view.findViewById(R.id.tvDummyBottom)
        internal var layoutRoot: ConstraintLayout = view.findViewById(com.zalrotra.gfi.R.id.layoutRoot)
        internal var tvProgramName: TextView = view.findViewById(R.id.tvProgramName)
        internal var tvModule: TextView = view.findViewById(R.id.tvModule)
        internal var tvFeedback: TextView = view.findViewById(R.id.tvFeedback)
        internal var tvProgramContent: TextView = view.findViewById(R.id.tvProgramContent)
        internal var ivCertificate: ImageView = view.findViewById(com.zalrotra.gfi.R.id.ivCertificate)
        internal var pbProgram: ProgressBar = view.findViewById(R.id.pbProgram)
        internal var ivProgram: ImageView = view.findViewById(R.id.ivProgram)
    }

    /**
     * Holds the single label of a header row, which reads either the ongoing or the completed
     * heading.
     */
    class VHSection(view: View) : RecyclerView.ViewHolder(view) {
        internal var tvProgramSection: TextView = view.findViewById(R.id.tvProgramSection)
    }

    /**
     * View type values returned by getItemViewType and read by onCreateViewHolder to choose which
     * layout to inflate.
     */
    private var TYPE_SECTION: Int = 0
    private val TYPE_ITEM: Int = 1

    /**
     * Queues a background download of a program's thumbnail so that later binds can load it from
     * local storage instead of the network.
     */
    private fun downloadImage(
        table: ProgramTable,
        imageExtension: String
    ) {
        // Only a thumbnail that passes the application's URL validator is queued, so invalid URLs
        // never create a download record.
        if (HTApplication.getAppContext().mImageUrlValidator.validate(table.thumbnail)) {

            // Reuses the existing image record for this refid when there is one, so a repeat call
            // overwrites that record instead of adding a duplicate.
            var downloadObjectTable: DownloadObjectTable? =
                DownloadObjectTable.getDownloadObject(
                    table.refid,
                    "image"
                )
            if (downloadObjectTable == null)
                downloadObjectTable =
                    DownloadObjectTable()
            downloadObjectTable.name = table.refid
            downloadObjectTable.objectType = "image"
            downloadObjectTable.url =
                table.thumbnail
            downloadObjectTable.courseRefId =
                table.refid
            downloadObjectTable.parentRefId =
                table.refid
            downloadObjectTable.timeStamp =
                HTUtils.getTimeStamp()
            // Marks the record as not downloaded and stamps it with the current time each time,
            // even when it is reused.
            downloadObjectTable.isDownloaded = false
            downloadObjectTable.extension = imageExtension
            downloadObjectTable.save()
            // The record is saved before it is handed to DownloadService, so it is already stored
            // when the download starts.
            DownloadService.getInstance()
                .download(
                    downloadObjectTable, false, userObject, null
                )
        }
    }

    // Section headers sit at position 0 and, when both lists have items, right after the ongoing programs
    private fun isSection(position: Int): Boolean {
        // Example with 3 ongoing and 2 completed programs: positions 0 and 4 are headers, because
        // 4 - 1 equals 3. With no ongoing programs, only position 0 is a header. The third case
        // needs both lists to be non-empty.
        return when {
            (position == 0) && ((programList != null) && (programList!!.isNotEmpty())) -> true
            (position == 0) && ((programList == null || programList!!.isNullOrEmpty())) &&
                    ((programCompletedList != null) && programCompletedList!!.isNotEmpty()) -> true
            ((programList != null) && (programList!!.isNotEmpty())) &&
                    (((position - 1)) == programList!!.size) &&
                    ((programCompletedList != null) && programCompletedList!!.isNotEmpty()) -> true
            else -> false
        }
    }

    // Each non-empty list adds one extra row for its section header
    override fun getItemCount(): Int {
        // Example: 3 ongoing and 2 completed gives (3 + 1) + (2 + 1) = 7 rows. An empty or null
        // list adds nothing, not even a header.
        var count = if (programList == null) 0 else programList!!.size
        count = if (count > 0) count + 1 else 0

        val completedCount = if (programCompletedList == null) 0 else programCompletedList!!.size
        count += if (completedCount > 0) completedCount + 1 else 0

        return count
    }

    override fun getItemViewType(position: Int): Int {
        return if (isSection(position)) {
            TYPE_SECTION
        } else TYPE_ITEM
    }

    fun getProgramListCount(): Int {
        return if (programList == null) 0 else programList!!.size + if (programCompletedList == null) 0 else programCompletedList!!.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is VHData) {
            // Ongoing rows sit at positions 1 to size, so position - 1 is their index. The return
            // leaves the row unbound when the list is null.
            val programTable: ProgramTable = if (position <= if (programList == null) 0 else programList!!.size) {
                programList?.get(position - 1) ?: return
            } else {
                // Completed rows come after the ongoing header, the ongoing rows and their own
                // header. Example: 3 ongoing, position 5 gives index 5 - 2 - 3 = 0. With no
                // ongoing programs, only one header comes first, so the index is position - 1.
                val positionNew = if ((programList != null) && (programList!!.isNotEmpty())) {
                    position - 2 - programList!!.size
                } else {
                    position - 1
                }
                programCompletedList?.get(positionNew) ?: return
            }

            val vhData = holder as VHData
            vhData.tvProgramName.text = programTable.name
            vhData.tvModule.text = context.resources.getString(R.string.num_modules,programTable.children)
            vhData.pbProgram.progress = programTable.progress.toInt()
            // The feedback prompt shows only for finished programs (progress at least 100) that
            // ask for feedback, have no user feedback value above zero and whose refid is not in
            // the feedback list. A null feedback list hides it.
            vhData.tvFeedback.visibility =
                if (programTable.feedback &&
                    (programTable.userFeedback <= 0) &&
                    (programFeedbackTableList != null) &&
                    !programFeedbackTableList!!.contains(
                        programTable.refid
                    ) &&
                    (programTable.progress.toInt() >= 100)
                )
                    View.VISIBLE
                else
                    View.GONE

            // The first matching case wins: an unstarted program created after
            // ProgramTable.getNewMilliTime() shows the new label even if its new flag is also set.
            when {
                (programTable.progress <= 0) && (programTable.created > ProgramTable.getNewMilliTime()) -> {
                    vhData.tvProgramContent.text =
                        context.resources.getString(R.string.new_text)
                    vhData.tvProgramContent.visibility = View.VISIBLE
                }
                (programTable.new) -> {
                    vhData.tvProgramContent.text =
                        context.resources.getString(R.string.updated)
                    vhData.tvProgramContent.visibility = View.VISIBLE
                }
                else -> {
                    vhData.tvProgramContent.visibility = View.GONE
                }
            }

            when {
                (programCertificateGrantTableList != null) && (programCertificateGrantTableList!!.contains(
                    programTable.refid
                )) -> {
                    // A granted certificate takes priority over the certificates flag, so a
                    // program in the granted list shows the achieved icon instead of the plain
                    // one.
                    vhData.ivCertificate.setImageResource(R.drawable.ic_certificate_icon_achieved)
                    vhData.ivCertificate.visibility = View.VISIBLE
                }
                (programTable.certificates) -> {
                    vhData.ivCertificate.setImageResource(R.drawable.ic_certificate)
                    vhData.ivCertificate.visibility = View.VISIBLE
                }
                else -> {
                    vhData.ivCertificate.visibility = View.GONE
                }
            }

            // The top spacer is VISIBLE when any badge shows, and the bottom spacer is then GONE.
            // With no badge, both are INVISIBLE and still take up space.
            vhData.vDummyTop.visibility =
                if ((vhData.ivCertificate.visibility == View.VISIBLE) ||
                    (vhData.tvProgramContent.visibility == View.VISIBLE) ||
                    (vhData.tvFeedback.visibility == View.VISIBLE)
                ) View.VISIBLE
                else View.INVISIBLE
            vhData.vDummyBottom.visibility =
                if (vhData.vDummyTop.visibility == View.VISIBLE) View.GONE else View.INVISIBLE

            // The listener captures this bind's programTable. Rebinding a recycled row replaces
            // it, so a click always uses the program currently shown.
            holder.itemView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    // Locked programs only show an alert; nothing is saved and no screen opens.
                    if (programTable.isLocked) {
                        HTUtils.showAlertMessage(context, context.resources.getString(R.string.err_program_locked))
                    } else {
                        // The refid is stored as the latest course before the module screen
                        // starts, and the same refid is passed as the course_id extra.
                        HTConstants.SHARED_PREF.save(
                            context,
                            "HT_LATEST_COURSE_ID_PREFS",
                            programTable.refid
                        )
                        val intent =
                            Intent(context, ModuleActivityNew::class.java)
                        intent.putExtra("course_id", programTable.refid)
                        context.startActivity(intent)
                    }
                }
            })

            val builder: RequestBuilder<Drawable>
            val requestOptions: RequestOptions

            // Picks one of three thumbnail sources: the network URL while no local file exists,
            // the stored file, or the placeholder drawable when the program has no thumbnail.
            if (!TextUtils.isEmpty(programTable.thumbnail)) {
                val imageExtension = HTUtils.getImageExtension(programTable.thumbnail)

                val storagePath = HTUtils.getImageStoragePath(
                    programTable.refid,
                    imageExtension
                )
                val glideUrl: GlideUrl? =
                    HTUtils.getGlideUrl(programTable.thumbnail,userObject)

                // An empty storage path means there is no local location, so the image is fetched
                // by URL with the placeholder shown meanwhile.
                if (TextUtils.isEmpty(storagePath)) {
                    builder = Glide.with(context).load(glideUrl)
                    requestOptions =
                        RequestOptions().dontAnimate()
                            .placeholder(R.drawable.module_default_placeholder)
                            .transforms(
                                CenterCrop(),
                                RoundedCorners(
                                    context.resources.getDimensionPixelSize(
                                        R.dimen._4sdp
                                    )
                                )
                            )
                    builder.apply(requestOptions.diskCacheStrategy(DiskCacheStrategy.RESOURCE)).into(
                        vhData.ivProgram
                    )
                    downloadImage(programTable, imageExtension)
                    // Returns early because the request was already started above. The shared
                    // into() call at the end must not run a second time.
                    return
                }

                // The path is non-null and non-empty here because of the isEmpty check above.
                val imageFile = File(storagePath!!)
                if (!imageFile.exists()) {
                    builder = Glide.with(context).load(glideUrl)
                    requestOptions =
                        RequestOptions().dontAnimate()
                            .placeholder(R.drawable.module_default_placeholder)
                            .transforms(
                                CenterCrop(),
                                RoundedCorners(
                                    context.resources.getDimensionPixelSize(
                                        R.dimen._4sdp
                                    )
                                )
                            )
                    builder.apply(requestOptions.diskCacheStrategy(DiskCacheStrategy.RESOURCE)).into(
                        vhData.ivProgram
                    )
                    downloadImage(programTable, imageExtension)
                    return
                }

                // The stored file skips Glide's disk cache, and its signature is built from size
                // and modification time. Example: 2048 bytes modified at t gives key "2048@t", so
                // a replaced file with a new size or time is decoded again.
                builder = Glide.with(context).load(imageFile)
                requestOptions =
                    RequestOptions().dontAnimate()
                        .placeholder(R.drawable.module_default_placeholder)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .transforms(
                            CenterCrop(),
                            RoundedCorners(
                                context.resources
                                    .getDimensionPixelSize(R.dimen._4sdp)
                            )
                        )
                        .signature(
                            ObjectKey(
                                imageFile.length().toString() + "@" + imageFile.lastModified()
                            )
                        )
            } else {
                // A program without a thumbnail shows the placeholder drawable itself, with the
                // same crop and corner radius as real images.
                builder = Glide.with(context).load(R.drawable.module_default_placeholder)
                requestOptions =
                    RequestOptions().dontAnimate()
                        .transforms(
                            CenterCrop(),
                            RoundedCorners(
                                context.resources.getDimensionPixelSize(
                                    R.dimen._4sdp
                                )
                            )
                        )
                        .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
            }
            // Only the local-file and placeholder branches reach this line; the URL branches
            // return before it.
            builder.apply(requestOptions).into(vhData.ivProgram)

        } else if (holder is VHSection) {
            (holder as VHSection).tvProgramSection.text =
                if ((position == 0) && ((programList != null) && programList!!.isNotEmpty())) {
                    // Position 0 gets the ongoing heading only when ongoing programs exist. Every
                    // other header, including position 0 when only completed programs exist, gets
                    // the completed heading.
                    context.resources.getString(R.string.keep_learning)
                } else {
                    // The completed count is passed both as the plural quantity and as the format
                    // argument, so the text matches the number of completed rows.
                    context.resources.getQuantityString(
                        R.plurals.program_completed,
                        if (programCompletedList == null) 0 else programCompletedList!!.size,
                        if (programCompletedList == null) 0 else programCompletedList!!.size
                    )
                }
        }
    }

    /**
     * Inflates without attaching to the parent; the RecyclerView attaches the row itself when it
     * lays it out.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == TYPE_SECTION) {
            val v = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_program_section_new, parent, false)
            VHSection(v)
        } else {
            val v = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_program_new, parent, false)
            VHData(v)
        }
    }

    /**
     * Replaces both lists together because header positions depend on both sizes.
     * notifyDataSetChanged then rebinds every row.
     */
    fun setProgramList(
        programList: MutableList<ProgramTable>?,
        programCompletedList: MutableList<ProgramTable>?
    ) {
        this.programList = programList
        this.programCompletedList = programCompletedList
        this.notifyDataSetChanged()
    }

    /**
     * Replaces the refids that hide the feedback prompt and redraws all rows so the prompts
     * update.
     */
    fun setFeedbackList(programFeedbackTableList: MutableList<String>?) {
        this.programFeedbackTableList = programFeedbackTableList
        this.notifyDataSetChanged()
    }

    /**
     * Replaces the refids that get the achieved certificate icon and redraws all rows.
     */
    fun setCertificateList(programCertificateGrantTableList: List<String>?) {
        this.programCertificateGrantTableList = programCertificateGrantTableList
        this.notifyDataSetChanged()
    }

}
