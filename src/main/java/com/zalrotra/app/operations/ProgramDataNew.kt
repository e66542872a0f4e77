/*
 * Copies a list of program records into the local ActiveAndroid database inside one transaction,
 * returned as a Deferred. Records without a refid are skipped. Records that are not live are
 * handed to HTUtils.deleteProgram. For each live program, its handouts are upserted or deleted,
 * and each kept handout is sorted by URL validators into a download row of matching type. The
 * program row is then upserted, its certificate recorded and its thumbnail queued. Progress and
 * the final list of download rows reach the listener on the main thread.
 */
package com.zalrotra.app.operations

import com.activeandroid.ActiveAndroid
import com.zalrotra.app.HTApplication
import com.zalrotra.app.dbmodels.CertificateGrantTable
import com.zalrotra.app.dbmodels.DownloadObjectTable
import com.zalrotra.app.dbmodels.NewHandoutsTable
import com.zalrotra.app.dbmodels.ProgramTable
import com.zalrotra.app.listeners.OnDbListener
import com.zalrotra.app.objects.ProgramObjectNew
import com.zalrotra.app.utils.HTUtils
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

/**
 * isDiff is nullable and defaults to false; only an explicit true turns on the is_update marking
 * below.
 */
class ProgramDataNew(private var onDbListener: OnDbListener?, private var programData: List<ProgramObjectNew.Data>, private var isDiff: Boolean? = false) {

    /**
     * Runs on GlobalScope's default dispatcher; the Deferred completes once the transaction has
     * ended, and an exception thrown inside surfaces to whoever awaits it.
     */
    fun insertDb(): Deferred<Unit> = GlobalScope.async { // Kotlin Coroutine

        // Collects every download row saved during this call so the listener can start fetching
        // them once the loop ends.
        var downloadObjectList = ArrayList<DownloadObjectTable>()

        var progress: Double = 0.0

        // Progress step per record covers half of a 0 to 100 scale. For example, 4 records give a
        // step of 12.5 and reports of 0, 12.5, 25 and 37.5, so this method never reports 50
        // itself. An empty list divides by 1 to avoid dividing by zero, and the loop then never
        // runs.
        progress = (50.0 / if (programData.size == 0) 1.0 else programData.size.toDouble())

        // All saves and deletes below share this transaction. setTransactionSuccessful is reached
        // only if nothing throws, so endTransaction in the finally block commits on success and
        // rolls everything back otherwise.
        ActiveAndroid.beginTransaction()
        try {
            for (k in programData.indices) {

                // Posted before the record is handled and delivered asynchronously on the main
                // thread, so reports may arrive after later records are already written; skipped
                // records still advance k.
                GlobalScope.launch(Dispatchers.Main) {
                    onDbListener?.onDbProgress(progress.times(k))
                }

                var data = programData[k]
                var refid: String? = ""
                var prog: ProgramTable? = null
                var handouts: List<ProgramObjectNew.Data.Handouts>? = null
                if (data.refid.isNullOrEmpty())
                    continue
                else {
                    refid = data.refid
                    // The stored program is looked up before the status check. A record that is
                    // not live and was never stored passes a null refid to deleteProgram.
                    prog = ProgramTable.getProgram(refid!!)
                    // The status match ignores case, so "LIVE" also counts as live.
                    if (data.status.equals("live", true))
                        handouts = data.handouts
                    else {
                        HTUtils.deleteProgram(prog?.refid)
                        continue
                    }

                }

                // A live program with null handouts skips this block and still gets its program
                // row updated.
                handouts?.forEach {
                    when {
                        it.refid.isNullOrEmpty() -> {

                        }
                        else -> {
                            var handout = NewHandoutsTable.getHandout(it.refid, data.refid)
                            // Any positive deleted value removes the stored handout; if none is
                            // stored, nothing happens and no new row is created.
                            if (it.deleted > 0) {
                                if (handout != null)
                                    NewHandoutsTable.delete(it.refid, data.refid)
                            } else {
                                if (handout == null) {
                                    handout = NewHandoutsTable()
                                    handout.refid = it.refid
                                }

                                handout?.parent = data.refid
                                handout?.url = it.url
                                handout?.name = it.name

                                // The video and document validators are also consulted for an empty url
                                when {
                                    // Branches are tried in order image, gif, video, doc, and the
                                    // first match wins, so a URL accepted by both the image and
                                    // gif validators is treated as an image.
                                    !handout?.url.isNullOrEmpty() && HTApplication.getInstance().mImageUrlValidator.validate(handout?.url) -> {
                                        val imageExtension = HTUtils.getImageExtension(handout?.url)
                                        handout?.extension = imageExtension
                                        handout?.type = "handouts_image"

                                        // An existing download row is reused by handout refid and
                                        // type. Each sync therefore refreshes its timestamp and
                                        // resets isDownloaded to false, so the file is queued
                                        // again.
                                        var downloadObject = DownloadObjectTable.getDownloadObject(handout?.refid, "handouts_image")

                                        if (downloadObject == null)
                                            downloadObject = DownloadObjectTable()

                                        downloadObject?.courseRefId = handout?.parent
                                        downloadObject?.name = handout?.refid
                                        downloadObject?.timeStamp = HTUtils.getTimeStamp()
                                        downloadObject?.url = handout?.url
                                        downloadObject?.objectType = "handouts_image"
                                        downloadObject?.isDownloaded = false
                                        downloadObject?.extension = imageExtension

                                        downloadObject?.save()
                                        // Not null here, because a new row was created above when
                                        // the lookup found none.
                                        downloadObjectList.add(downloadObject!!)
                                        handout.save()
                                    }
                                    !handout?.url.isNullOrEmpty() && HTApplication.getInstance().mGIFUrlValidator.validate(handout?.url) -> {
                                        val gifExtension = HTUtils.getGifExtension(handout?.url)
                                        handout?.extension = gifExtension
                                        handout?.type = "handouts_image"

                                        // The download row for a gif is looked up and saved under
                                        // "handouts_gif", even though the handout itself is given
                                        // the image type.
                                        var downloadObject = DownloadObjectTable.getDownloadObject(handout?.refid, "handouts_gif")

                                        if (downloadObject == null)
                                            downloadObject = DownloadObjectTable()

                                        downloadObject?.courseRefId = handout?.parent
                                        downloadObject?.name = handout?.refid
                                        downloadObject?.timeStamp = HTUtils.getTimeStamp()
                                        downloadObject?.url = handout?.url
                                        downloadObject?.objectType = "handouts_gif"
                                        downloadObject?.isDownloaded = false
                                        downloadObject?.extension = gifExtension

                                        downloadObject?.save()
                                        downloadObjectList.add(downloadObject!!)
                                        handout.save()
                                    }
                                    HTApplication.getInstance().mVideoUrlValidator.validate(handout?.url) -> {
                                        val videoExtension = HTUtils.getVideoExtension(handout?.url)
                                        handout?.extension = videoExtension
                                        handout?.type = "handouts_video"

                                        var downloadObject = DownloadObjectTable.getDownloadObject(handout?.refid, "handouts_video")

                                        if (downloadObject == null)
                                            downloadObject = DownloadObjectTable()

                                        downloadObject?.courseRefId = handout?.parent
                                        downloadObject?.name = handout?.refid
                                        downloadObject?.timeStamp = HTUtils.getTimeStamp()
                                        downloadObject?.url = handout?.url
                                        downloadObject?.objectType = "handouts_video"
                                        downloadObject?.isDownloaded = false
                                        downloadObject?.extension = videoExtension

                                        downloadObject?.save()
                                        downloadObjectList.add(downloadObject!!)
                                        handout.save()
                                    }
                                    HTApplication.getInstance().mDocUrlValidator.validate(handout?.url) -> {
                                        val docExtension = HTUtils.getDocExtension(handout?.url)
                                        handout?.extension = docExtension
                                        handout?.type = "handouts_doc"

                                        var downloadObject = DownloadObjectTable.getDownloadObject(handout?.refid, "handouts_doc")

                                        if (downloadObject == null)
                                            downloadObject = DownloadObjectTable()

                                        downloadObject?.courseRefId = handout?.parent
                                        downloadObject?.name = handout?.refid
                                        downloadObject?.timeStamp = HTUtils.getTimeStamp()
                                        downloadObject?.url = handout?.url
                                        downloadObject?.objectType = "handouts_doc"
                                        downloadObject?.isDownloaded = false
                                        downloadObject?.extension = docExtension

                                        downloadObject?.save()
                                        downloadObjectList.add(downloadObject!!)
                                        handout.save()
                                    }
                                }

                                // Runs for every kept handout, including those no validator
                                // accepts; such a handout is stored with its name and url, but its
                                // extension and type are not changed here.
                                handout?.save()
                            }
                        }
                    }
                }

                // Upsert: a program not yet stored gets a new row keyed by the incoming refid.
                if (prog == null) {
                    prog = ProgramTable()
                    prog.refid = data.refid
                }

                prog?.name = data.name

                prog?.download_offline = data.download_offline
                prog?.introduction = data.introduction
                prog?.certificates = data.certificate
                prog?.is_linear = data.is_linear
                prog?.order = data.order
                prog?.timestamp = data.timestamp
                prog?.organization = data.organization
                prog?.thumbnail = data.thumbnail

                prog?.feedback = data.feedback
                // userFeedback only ever rises. For example, a stored 3 with an incoming 2 stays
                // 3, while an incoming 5 replaces it. The non-null assertion throws if the stored
                // value is null, which rolls back the whole transaction.
                if (prog?.userFeedback!! < data.userFeedback)
                    prog?.userFeedback = data.userFeedback

                // On a diff sync, a program already marked downloaded is flagged for update;
                // nothing in this method clears the flag.
                if (isDiff == true) {
                    if (prog?.is_download!!) {
                        prog?.is_update = true
                    }
                }

                prog?.progress = data.progress
                prog?.score = data.score
                prog?.views = data.views
                prog?.new = data.isNew
                prog?.created = data.created
                val lastUpdated = data.updated.compareTo(-1)
                // A missing or empty group refid files the program under "others".
                prog?.group_refid = data.group?.refid.takeUnless { it.isNullOrEmpty() } ?: "others"
                // Missing meta values default to 0, except the humanize fields, which may become
                // null.
                prog?.children = data.meta?.children ?: 0
                prog?.humanize_value = data.meta?.humanize?.value
                prog?.humanize_units = data.meta?.humanize?.unit
                prog?.users_assigned = (data.meta?.users_assigned
                        ?: 0)
                prog?.gems = data.meta?.gems ?: 0
                prog?.coins = data.meta?.coins ?: 0
                // A missing schedule stores 0 for both start and end.
                prog?.scheduled_start = data.schedule?.start ?: 0
                prog?.scheduled_end = data.schedule?.end ?: 0



                if (data.certificate_meta != null) {
                    val certTable: CertificateGrantTable

                    // A certificate is written only when received is true; false leaves any stored
                    // certificate untouched. A null received, or a null timestamp on a received
                    // certificate, throws and aborts the transaction.
                    if (data.certificate_meta?.received!!) {
                        certTable = CertificateGrantTable.getCertificate(data.refid)
                                ?: CertificateGrantTable()
                        certTable.timestamp = data.certificate_meta?.timestamp!!.toLong()
                        certTable.viewUrl = data.certificate_meta?.url
                        certTable.programRefId = data.refid
                        certTable.isShown = true
                        certTable.save()
                    }
                }


                // The program is saved before its thumbnail is handled, so the stored row does not
                // depend on whether a thumbnail download is queued.
                prog?.save()
                if (!prog?.thumbnail.isNullOrEmpty()) {
                    when {
                        // Only thumbnails that the image validator accepts are queued. The row is
                        // keyed by program refid and type "image", and any other thumbnail URL is
                        // ignored.
                        HTApplication.getInstance().mImageUrlValidator.validate(prog?.thumbnail) -> {

                            var downloadObject = DownloadObjectTable.getDownloadObject(prog!!.refid, "image")

                            if (downloadObject == null)
                                downloadObject = DownloadObjectTable()

                            downloadObject?.courseRefId = prog!!.refid
                            downloadObject?.name = prog!!.refid
                            downloadObject?.objectType = "image"
                            downloadObject?.url = prog!!.thumbnail
                            downloadObject?.timeStamp = HTUtils.getTimeStamp()
                            downloadObject?.isDownloaded = false
                            downloadObject?.extension = HTUtils.getImageExtension(prog?.thumbnail)

                            downloadObject?.save()
                            // Handout rows are always appended, but a thumbnail row is added only
                            // if the list does not already contain an equal entry.
                            if (!downloadObjectList.contains(downloadObject))
                                downloadObjectList.add(downloadObject!!)
                        }

                    }
                }

            }
            ActiveAndroid.setTransactionSuccessful()

        } finally {
            ActiveAndroid.endTransaction()
        }


        // Reached only after the transaction has ended without an exception; the collected rows
        // are handed over on the main thread, while the Deferred may complete before the listener
        // runs.
        GlobalScope.launch(Dispatchers.Main) {
            onDbListener?.setAssetsList(downloadObjectList)
        }


    }
}
