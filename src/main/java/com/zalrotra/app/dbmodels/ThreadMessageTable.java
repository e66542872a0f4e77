/*
 * Stores single chat messages linked by from_refid and to_refid, with read state and the same
 * 'false', 'isSyncing', 'true' sync_status cycle as the inbox. updateReadStatus marks incoming
 * unread messages read and sets them 'false', the unsync queries collect what needs uploading, and
 * updateSyncList marks the uploaded message_refids 'true'. The other lookups return a conversation
 * in time order or its newest message.
 */
package com.zalrotra.app.dbmodels;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;
import com.activeandroid.query.Update;
import com.activeandroid.util.SQLiteUtils;
import com.zalrotra.app.utils.HTUtils;

import java.util.ArrayList;
import java.util.List;

@Table(name = "ThreadMessageTable")
public class ThreadMessageTable extends Model {

    @Column(name = "timestamp")
    public long timestamp;
    @Column(name = "message_refid")
    public String message_refid;
    @Column(name = "source")
    public String source;
    @Column(name = "sync_status")
    public String sync_status;
    @Column(name = "thread_id")
    public String thread_id;
    @Column(name = "from_name")
    public String from_name;
    @Column(name = "from_refid")
    public String from_refid;
    @Column(name = "to_refid")
    public String to_refid;
    @Column(name = "from_profile_pic")
    public String from_profile_pic;
    @Column(name = "body")
    public String body;
    @Column(name = "is_read")
    public boolean is_read;
    @Column(name = "read_timestamp")
    public long read_timestamp;

    public static List<com.zalrotra.app.dbmodels.ThreadMessageTable> getIsSyncList() {
        return new Select().from(com.zalrotra.app.dbmodels.ThreadMessageTable.class)
                .where("sync_status = ?", "isSyncing")
                .execute();
    }

    /**
     * Matches messages sent or received by refId; sorting by timestamp descending with limit 1
     * yields the newest one, or null if there are none.
     */
    public static com.zalrotra.app.dbmodels.ThreadMessageTable getLastAnyMessage(String refId) {
        return new Select().from(com.zalrotra.app.dbmodels.ThreadMessageTable.class)
                .where("from_refid = ? OR to_refid=?", refId, refId)
                .limit(1)
                .orderBy("timestamp DESC")
                .executeSingle();
    }

    /**
     * Like getLastAnyMessage but counts only messages sent by refId.
     */
    public static com.zalrotra.app.dbmodels.ThreadMessageTable getLastMessage(String refId) {
        return new Select().from(com.zalrotra.app.dbmodels.ThreadMessageTable.class)
                .where("from_refid = ?", refId)
                .limit(1)
                .orderBy("timestamp DESC")
                .executeSingle();
    }

    public static ThreadMessageTable getMessage(String message_refid) {
        return new Select().from(com.zalrotra.app.dbmodels.ThreadMessageTable.class).where("message_refid = ?", message_refid).executeSingle();
    }

    public static List<com.zalrotra.app.dbmodels.ThreadMessageTable> getMessages(String refId) {
        return new Select()
                .all()
                .from(com.zalrotra.app.dbmodels.ThreadMessageTable.class)
                .where("from_refid = ? OR to_refid = ?", refId, refId)
                .orderBy("timestamp ASC")
                .execute();
    }

    public static List<com.zalrotra.app.dbmodels.ThreadMessageTable> getUnsyncList() {
        return new Select().from(com.zalrotra.app.dbmodels.ThreadMessageTable.class)
                .where("sync_status != ?", "true")
                .execute();
    }

    /**
     * Narrows the unsynced set to read messages in one conversation; is_read is written as 1 by
     * updateReadStatus, so is_read = '1' selects those. refId is bound twice to fill both
     * placeholders.
     */
    public static List<ThreadMessageTable> getUnsyncList(String refId) {
        String query_sec = "Select * from ThreadMessageTable WHERE sync_status != 'true' AND is_read = '1' AND (from_refid = ? OR to_refid = ?)";
        return SQLiteUtils.rawQuery(ThreadMessageTable.class, query_sec,
                new String[]{String.valueOf(refId), String.valueOf(refId)});
    }

    /**
     * Touches only unread messages sent by refId; each gets is_read 1, the time from
     * HTUtils.getTimeStamp and status 'false', so getUnsyncList(refId) then picks it up for
     * upload. Messages already read keep their first read_timestamp.
     */
    public static void updateReadStatus( String refId) {
        new Update(ThreadMessageTable.class)
                .set("sync_status = ?, is_read = ?, read_timestamp = ?", "false", 1, HTUtils.getTimeStamp())
                .where("from_refid = ? AND is_read = ?", refId, 0)
                .execute();
    }
    /**
     * Only rows still in 'isSyncing' become 'true', so a message set back to 'false' during the
     * upload stays queued for the next one.
     */
    public static void updateSyncList(ArrayList<String> syncIds) {
        String[] args = inArgs(syncIds);
        String query = "Update ThreadMessageTable Set sync_status = 'true' WHERE message_refid IN (" + placeholders(args.length) + ") AND sync_status = 'isSyncing'";
        SQLiteUtils.rawQuery(ThreadMessageTable.class, query, args);
    }

    private static String[] inArgs(List<String> ids) {
        // An empty list still gives one empty-string argument, so the statement reads "IN (?)"
        // instead of invalid SQL.
        if (ids.isEmpty()) return new String[]{""};
        String[] args = new String[ids.size()];
        for (int i = 0; i < args.length; i++) args[i] = String.valueOf(ids.get(i));
        return args;
    }

    private static String placeholders(int count) {
        StringBuilder sb = new StringBuilder("?");
        for (int i = 1; i < count; i++) sb.append(",?");
        return sb.toString();
    }
}
