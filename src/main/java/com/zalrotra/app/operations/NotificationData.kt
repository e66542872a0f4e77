/*
 * Upserts a batch of server notifications into NotificationTable, keyed by each item's id stored
 * as refid. The serialized user object is read once before the loop and may have its unread flag
 * raised; it is written back once after every row is saved. The stored rows are then counted, and
 * anything above 100 is pruned. A null list does nothing, and the user object is left untouched.
 */
package com.zalrotra.app.operations

import com.zalrotra.app.HTApplication
import com.zalrotra.app.dbmodels.NotificationTable
import com.zalrotra.app.objects.NotificationObject
import com.zalrotra.app.utils.UserObjectSerializer

object NotificationData {

    fun saveNotification(notificationListObject: List<NotificationObject.Data>?) {
        if (notificationListObject != null) {
            // The user object is loaded once, so several unread items still lead to a single
            // serialize call after the loop.
            var userObject = UserObjectSerializer.getSerializedObject(HTApplication.getAppContext())
            for (data in notificationListObject) {
                // Looking up by server id makes a repeated delivery overwrite the existing row
                // instead of adding a second one; refid is set only on a new row.
                var notification: NotificationTable? = NotificationTable.getNotification(data.id)
                if (notification == null) {
                    notification = NotificationTable()
                    notification.refid = data.id
                }
                notification.body = data.body
                notification.title = data.title
                notification.src = data.src
                notification.tab = data.tab
                notification.read = data.read
                notification.link_data_id = data.data?.id
                notification.from_dp = data.from?.dp
                notification.from_name = data.from?.name
                notification.from_refid = data.from?.refid
                notification.created = data.created
                notification.save()
                // The flag is only ever set to true here and never cleared, so a batch where every
                // item is read leaves the earlier unread state as it was.
                if (!data.read) {
                    if (!userObject.unreadNotificationStatus) {
                        userObject.unreadNotificationStatus = true
                    }
                }
            }
            UserObjectSerializer.serializeObject(HTApplication.getAppContext(),userObject)
            var notificationList = NotificationTable.getNotifications()
            var length = 0
            if (notificationList != null) {
                length = notificationList.size ?: 0
            }
            // For example, 130 stored rows leads to removeOldNotifications(30), which is asked to
            // drop 30 and leave 100; a null list counts as 0 and nothing is removed.
            if (length > 100) {
                NotificationTable.removeOldNotifications(length - 100)
            }
        }
    }

}
