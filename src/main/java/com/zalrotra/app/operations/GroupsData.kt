/*
 * Mirrors the server's group list into GroupTable and queues thumbnail downloads, inside a
 * GlobalScope coroutine whose Deferred the caller may await. A group with an empty refid is
 * ignored. For each other group, a positive deleted value removes the local row; otherwise the row
 * is created or updated. Its thumbnail then gets an image record in DownloadObjectTable, which is
 * handed straight to DownloadService. A null or empty list completes without doing anything.
 */
package com.zalrotra.app.operations

import com.zalrotra.app.HTApplication
import com.zalrotra.app.dbmodels.DownloadObjectTable
import com.zalrotra.app.dbmodels.GroupTable
import com.zalrotra.app.objects.GroupObjectNew
import com.zalrotra.app.utils.DownloadService
import com.zalrotra.app.utils.HTUtils
import com.zalrotra.app.utils.UserObjectSerializer
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async

object GroupsData {

    fun saveGroupData(groupObject: GroupObjectNew?): Deferred<Unit> = GlobalScope.async {
        val groupData = groupObject?.data?.groups

        if (!groupData.isNullOrEmpty()) {

            for (groupOb in groupData) {
                if (!groupOb.refid.isNullOrEmpty()) {
                    var groups = GroupTable.getGroups(groupOb.refid)
                    if (groupOb.deleted > 0) {
                        /**
                         * a positive groupOb.deleted means the group is deleted, so the local copy is removed
                         */
                        groups?.delete()
                        continue
                    }
                    // A new row is created only when no row exists for this refid, so groups are
                    // keyed by refid.
                    if (groups == null) {
                        groups = GroupTable()
                        groups.refid = groupOb.refid
                    }
                    groups.name = groupOb.name
                    groups.thumbnail = groupOb.thumbnail
                    // created is reset to the current time on every sync, not only when the row is
                    // first inserted.
                    groups.created = HTUtils.getTimeStamp()
                    groups.order = groupOb.order
                    groups.save()

                    // A group without a thumbnail gets no download record.
                    if (!groups.thumbnail.isNullOrEmpty()) {
                        val ext = HTUtils.getImageExtension(groups.thumbnail)

                        // The download record is keyed by the group refid and the type "image". It
                        // is reused when present, and isDownloaded is reset to false, so the
                        // thumbnail is queued again on every sync.
                        var downloadObjectTable = DownloadObjectTable.getDownloadObject(groups.refid, "image")
                        if (downloadObjectTable == null) {
                            downloadObjectTable = DownloadObjectTable()
                        }
                        downloadObjectTable.name = groups.refid
                        downloadObjectTable.objectType = "image"
                        downloadObjectTable.url = groups.thumbnail
                        downloadObjectTable.timeStamp = HTUtils.getTimeStamp()
                        downloadObjectTable.isDownloaded = false
                        downloadObjectTable.extension = ext
                        downloadObjectTable.save()

                        // The download starts right after the record is saved, using a user object
                        // serialized from the application context.
                        DownloadService.getInstance().download(downloadObjectTable, true, UserObjectSerializer.getSerializedObject(HTApplication.getAppContext()), null)
                    }
                }
            }
        }
    }

}
