/*
 * Stores a user's probe poll answers and tracks their upload state in sync_status, which these
 * helpers treat as synced once it equals 'true'. getUnSyncPolls picks rows not yet 'true',
 * updateSyncList marks a batch of refids 'true' after upload, and the lookups fetch single answers
 * by refid. Rows with a null sync_status never match the != filters, because a comparison with
 * NULL is not true in SQL.
 */
package com.zalrotra.app.dbmodels;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;
import com.activeandroid.util.SQLiteUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@Table(id = "_id", name = "ProbePollsUserTable")
public class ProbePollsUserTable extends Model implements Serializable {

    @Column(name = "parent_refid")
    public String parent_refid;
    @Column(name = "refid")
    public String refid;
    @Column(name = "timestamp")
    public long timestamp;
    @Column(name = "value")
    public String value;
    @Column(name = "sync_status")
    public String sync_status;
    @Column(name = "index_value")
    public int index;

    /**
     * Returns rows whose status is anything other than 'isSyncing', which includes rows already
     * marked 'true'.
     */
    public static List<com.zalrotra.app.dbmodels.ProbePollsUserTable> getIsSyncPolls() {
        return new Select().from(com.zalrotra.app.dbmodels.ProbePollsUserTable.class)
                .where("sync_status != ?", "isSyncing")
                .execute();
    }

    /**
     * Returns the first row with this refid, or null. A probe answer has no frequency number, so
     * freqNo does not narrow the match. A null refId is bound as the text "null".
     */
    public static ProbePollsUserTable getPolls(String refId, int freqNo) {
        String sql = "SELECT * FROM ProbePollsUserTable WHERE refid = ?";
        return SQLiteUtils.rawQuerySingle(ProbePollsUserTable.class, sql,
                new String[]{String.valueOf(refId)});
    }

    /**
     * The first row with this poll refid, or null.
     */
    public static ProbePollsUserTable findByPollRefid(String refId) {
        return new Select().from(com.zalrotra.app.dbmodels.ProbePollsUserTable.class)
                .where("refid = ?", refId)
                .executeSingle();
    }

    public static List<com.zalrotra.app.dbmodels.ProbePollsUserTable> getUnSyncPolls() {
        return new Select().from(com.zalrotra.app.dbmodels.ProbePollsUserTable.class)
                .where("sync_status != ?", "true")
                .execute();
    }


    /**
     * Builds one IN clause with a placeholder per id, e.g. ids ["a","b"] give "refid IN (?,?)"
     * bound to "a" and "b", and sets all those rows to 'true' in a single statement.
     */
    public static void updateSyncList(ArrayList<String> syncIds) {
        String[] args = inArgs(syncIds);
        String query = "Update ProbePollsUserTable Set sync_status = 'true' WHERE refid IN (" + placeholders(args.length) + ")";
        SQLiteUtils.rawQuery(ContentTable.class, query, args);
    }

    private static String[] inArgs(List<String> ids) {
        // An empty list still yields one argument so the clause reads "IN (?)" instead of the
        // invalid "IN ()"; it then matches only rows whose refid is the empty string.
        if (ids.isEmpty()) return new String[]{""};
        String[] args = new String[ids.size()];
        for (int i = 0; i < args.length; i++) args[i] = String.valueOf(ids.get(i));
        return args;
    }

    /**
     * Starts with one "?" and appends ",?" per extra slot, so count 0 or 1 gives "?" and count 3
     * gives "?,?,?"; the count must equal the number of bound arguments.
     */
    private static String placeholders(int count) {
        StringBuilder sb = new StringBuilder("?");
        for (int i = 1; i < count; i++) sb.append(",?");
        return sb.toString();
    }

}
