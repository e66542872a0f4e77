/*
 * Keeps one inbox entry per conversation with its latest body, counters and usage time, plus a
 * sync_status that moves between 'false', 'isSyncing' and 'true'. updateTotalTime adds usage and
 * sets 'false', getUnsyncList returns rows not 'true', getIsSyncList returns rows in 'isSyncing',
 * and updateSyncList marks uploaded rows 'true' while clearing their usage fields. getThreads
 * lists every entry newest first.
 */
package com.zalrotra.app.dbmodels;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;
import com.activeandroid.util.SQLiteUtils;

import java.util.ArrayList;
import java.util.List;

@Table(name = "ThreadInboxTable")
public class ThreadInboxTable extends Model {

    @Column(name = "timestamp")
    public long timestamp;
    @Column(name = "source")
    public String source;
    @Column(name = "sync_status")
    public String sync_status;
    @Column(name = "thread_id")
    public String thread_id;
    @Column(name = "sender_name")
    public String sender_name;
    @Column(name = "sender_refid")
    public String sender_refid;
    @Column(name = "sender_profile_pic")
    public String sender_profile_pic;
    @Column(name = "body")
    public String body;
    @Column(name = "unread_count")
    public int unread_count;
    @Column(name = "total_messages")
    public int total_messages;
    /**
     * Text column; updateSyncList resets it to the empty string once a row is synced.
     */
    @Column(name = "accessed_times")
    public String accessed_times;
    @Column(name = "total_time")
    public long total_time;
    @Column(name = "views")
    public int views;


    public static List<com.zalrotra.app.dbmodels.ThreadInboxTable> getIsSyncList() {
        return new Select().from(com.zalrotra.app.dbmodels.ThreadInboxTable.class)
                .where("sync_status = ?", "isSyncing")
                .execute();
    }

    /**
     * Returns the first entry for this sender, or null; with several rows for one sender the query
     * sets no order, so which one comes back is not fixed.
     */
    public static com.zalrotra.app.dbmodels.ThreadInboxTable getThread(String sender_refid) {
        return new Select()
                .from(com.zalrotra.app.dbmodels.ThreadInboxTable.class)
                .where("sender_refid = ?", sender_refid)
                .executeSingle();
    }

    public static com.zalrotra.app.dbmodels.ThreadInboxTable getThreadUnique(String thread_id) {
        return new Select()
                .from(com.zalrotra.app.dbmodels.ThreadInboxTable.class)
                .where("thread_id = ?", thread_id)
                .executeSingle();
    }

    public static List<com.zalrotra.app.dbmodels.ThreadInboxTable> getThreads() {
        return new Select()
                .all()
                .from(com.zalrotra.app.dbmodels.ThreadInboxTable.class)
                .orderBy("timestamp DESC")
                .execute();
    }
    public static List<com.zalrotra.app.dbmodels.ThreadInboxTable> getUnsyncList() {
        return new Select().from(ThreadInboxTable.class)
                .where("sync_status != ?", "true")
                .execute();
    }

    /**
     * The sync_status = 'isSyncing' guard skips rows that updateTotalTime moved back to 'false'
     * after the upload began, so usage added meanwhile is not cleared and stays pending for the
     * next sync.
     */
    public static void updateSyncList(ArrayList<String> syncIds) {
        String[] args = inArgs(syncIds);
        String query = "Update ThreadInboxTable Set sync_status = 'true', accessed_times = '', total_time = '0'  WHERE sender_refid IN (" + placeholders(args.length) + ") AND sync_status = 'isSyncing'";
        SQLiteUtils.rawQuery(ThreadInboxTable.class, query, args);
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

    /**
     * The quoted number is added as text, which SQLite converts for the sum, e.g. total_time 1200
     * plus 300 gives 1500; setting 'false' makes the row appear in getUnsyncList again.
     */
    public static void updateTotalTime(String sender_refid, long unSyncUsageTime) {
        String query = "Update ThreadInboxTable Set total_time = total_time + '" + unSyncUsageTime + "', sync_status = 'false' WHERE sender_refid = ?";
        SQLiteUtils.rawQuery(ThreadInboxTable.class, query, new String[]{String.valueOf(sender_refid)});
    }
}
