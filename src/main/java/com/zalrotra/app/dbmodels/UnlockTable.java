/*
 * Records unlock events that link a source item to a target item, tagged with event data, a parent
 * and a course. Helpers remove rows by course, by refid, by target, or by target or source, and
 * fetch rows by refid or by target. The course delete is one raw statement with a placeholder per
 * course name, while the rest use ActiveAndroid Delete and Select builders.
 */
package com.zalrotra.app.dbmodels;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.activeandroid.util.SQLiteUtils;

import java.util.Arrays;
import java.util.List;

@Table(id = "_id", name = "UnlockData")
public class UnlockTable extends Model {

    @Column(name = "refid")
    public String refid;
    @Column(name = "timestamp")
    public long timestamp;
    @Column(name = "source_refid")
    public String source_refid;
    @Column(name = "source_type")
    public String source_type;
    @Column(name = "target_refid")
    public String target_refid;
    @Column(name = "target_type")
    public String target_type;

    @Column(name = "event_name")
    public String event_name;
    @Column(name = "event_value")
    public String event_value;

    @Column(name = "parent_refid")
    public String parent_refid;
    @Column(name = "created")
    public String created;

    @Column(name = "course")
    public String course;

    /**
     * For example {"c1","c2"} gives "course IN (?,?)"; an empty array yields one empty-string
     * argument, so only rows whose course is the empty string are removed.
     */
    public static void deleteByCourse(String[] mSyncCourse) {
        String[] args = inArgs(Arrays.asList(mSyncCourse));
        String query_delete = "Delete from UnlockData WHERE course IN (" + placeholders(args.length) + ")";
        SQLiteUtils.rawQuery(UnlockTable.class, query_delete, args);
    }

    private static String[] inArgs(List<String> ids) {
        if (ids.isEmpty()) return new String[]{""};
        String[] args = new String[ids.size()];
        for (int i = 0; i < args.length; i++) args[i] = String.valueOf(ids.get(i));
        return args;
    }

    /**
     * Starts with one "?" and appends ",?" per extra slot, so 0 or 1 gives "?" and 2 gives "?,?".
     */
    private static String placeholders(int count) {
        StringBuilder sb = new StringBuilder("?");
        for (int i = 1; i < count; i++) sb.append(",?");
        return sb.toString();
    }

    /**
     * Clears each row where the id appears on either side of the link, whereas
     * deleteTargetUnlockById removes only rows where it is the target.
     */
    public static void deleteSourceTargetUnlockById(String ref_id) {
        new Delete()
                .from(UnlockTable.class)
                .where("target_refid = ? or source_refid = ?", ref_id, ref_id)
                .execute();
    }

    public static void deleteTargetUnlockById(String ref_id) {
        new Delete()
                .from(UnlockTable.class)
                .where("target_refid = ?", ref_id)
                .execute();
    }

    public static void deleteUnlockById(String refid) {
        new Delete()
                .from(com.zalrotra.app.dbmodels.UnlockTable.class)
                .where("refid = ?", refid)
                .execute();
    }

    /**
     * Matches the refid column whatever the parameter is called, and returns an empty list when
     * nothing matches.
     */
    public static List<com.zalrotra.app.dbmodels.UnlockTable> getUnlockById(String module_id) {
        return new Select()
                .from(com.zalrotra.app.dbmodels.UnlockTable.class)
                .where("refid = ?", module_id)
                .execute();
    }

    public static List<com.zalrotra.app.dbmodels.UnlockTable> getUnlockByTargetId(String target_id) {
        return new Select()
                .from(com.zalrotra.app.dbmodels.UnlockTable.class)
                .where("target_refid = ?", target_id)
                .execute();
    }
}
