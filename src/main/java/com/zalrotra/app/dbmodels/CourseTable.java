/*
 * Stores course records in the CourseData table through ActiveAndroid, with theme, organization
 * and group data, progress, reward counters and download state, and provides static queries and
 * updates over them. Courses are listed by group or organization in order_course order, or as one
 * row per group or organization. Download state and diff_timestamp move together:
 * setCourseDownloadId and resetCourseDiff put diff_timestamp back to -1, and
 * getDiffNegativeTimeStamp finds downloaded courses still at -1. getFreshCourse and the bulk
 * delete bind id lists through placeholders and bindArgs.
 */
package com.zalrotra.app.dbmodels;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;
import com.activeandroid.query.Update;
import com.activeandroid.util.SQLiteUtils;
import com.zalrotra.app.HTApplication;
import com.zalrotra.app.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@Table(id = "_id", name = "CourseData")
public class CourseTable extends Model implements Serializable {
    @Column(name = "name")
    public String name;
    @Column(name = "refid")
    public String refid;
    @Column(name = "org_refid")
    public String org_refid;
    @Column(name = "group_refid")
    public String group_refid;
    @Column(name = "description")
    public String description;
    @Column(name = "start_timestamp")
    public String start_timestamp;
    @Column(name = "end_timestamp")
    public String end_timestamp;
    @Column(name = "created")
    public String created;
    @Column(name = "updated")
    public String updated;
    @Column(name = "intro")
    public String intro;
    @Column(name = "num_users")
    public String num_users;
    @Column(name = "level")
    public String level;
    @Column(name = "rank")
    public int rank;
    @Column(name = "layout")
    public String layout;
    @Column(name = "theme_color")
    public String theme_color;
    @Column(name = "group_thumbnail")
    public String group_thumbnail;
    @Column(name = "theme_bg_color")
    public String theme_bg_color;
    @Column(name = "theme_bg_image")
    public String theme_bg_image;
    @Column(name = "theme_font_family")
    public String theme_font_family;
    @Column(name = "heading_bg_color")
    public String heading_bg_color;
    @Column(name = "heading_font_color")
    public String heading_font_color;
    @Column(name = "heading_font_family")
    public String heading_font_family;
    @Column(name = "num_nodes")
    public String num_nodes;
    @Column(name = "access_level")
    public String access_level;
    @Column(name = "avfetch")
    public String avfetch;
    @Column(name = "status")
    public String status;
    @Column(name = "locked")
    public String locked;
    /**
     * Stored under the column completion_status, which getResumeCourseData compares against 0.0
     * and 100.0.
     */
    @Column(name = "completion_status")
    public String progress;
    @Column(name = "duration_value")
    public String duration_value;
    @Column(name = "duration_unit")
    public String duration_unit;
    @Column(name = "timestamp")
    public long timestamp;
    /**
     * -1 is the default for a new object and the value every reset writes.
     */
    @Column(name = "diff_timestamp")
    public long diff_timestamp = -1L;
    @Column(name = "coins")
    public int coins;
    @Column(name = "gems")
    public int gems;
    @Column(name = "certificates")
    public int certificates;
    @Column(name = "total_score")
    public int total_score;
    @Column(name = "schedule_lock")
    public String schedule_lock;
    @Column(name = "is_download")
    public Boolean is_download;
    /**
     * Has no column annotation, so this flag lives only in memory and is false on every loaded
     * row.
     */
    public boolean isSectionHeader = false;
    @Column(name = "num_bookmarks")
    public int num_bookmarks;
    @Column(name = "org_logo")
    public String org_logo;
    @Column(name = "org_code")
    public String org_code;
    @Column(name = "org")
    public int org;
    @Column(name = "org_order")
    public int org_order;
    @Column(name = "group_name")
    public String group_name;
    @Column(name = "order_course")
    public int order;

    public static List<CourseTable> getAllCourseData() {
        return new Select()
                .all()
                .from(CourseTable.class)
                .execute();
    }

    public static List<CourseTable> getCourseByGroup(String refid) {
        return new Select()
                .all()
                .from(CourseTable.class)
                .where("group_refid = ?", refid)
                .orderBy("order_course ASC")
                .execute();
    }

    public static List<CourseTable> getCourseByOrg(String orgRefId) {
        return new Select()
                .all()
                .from(CourseTable.class)
                .where("org_refid = ?", orgRefId)
                .orderBy("order_course ASC")
                .execute();
    }

    /**
     * True when the group has at least one course whose locked value is the text scheduled.
     */
    public static boolean getProgramScheduledbyGroupId(String refid) {
        return new Select()
                .from(CourseTable.class)
                .where("group_refid = ?", refid)
                .where("locked = ?", "scheduled")
                .exists();
    }

    public static boolean getProgramScheduledbyId() {
        return new Select()
                .from(CourseTable.class)
                .where("locked = ?", "scheduled")
                .exists();
    }

    /**
     * Grouping leaves one row per group_refid, giving one representative course per group.
     */
    public static List<CourseTable> getGroups() {
        return new Select()
                .from(CourseTable.class)
                .groupBy("group_refid")
                .execute();
    }

    /**
     * Returns one row per organization, ordered by org_order, unlike the overloads that list the
     * courses of a single organization.
     */
    public static List<CourseTable> getCourseByOrg() {
        return new Select()
                .from(CourseTable.class)
                .groupBy("org_refid")
                .orderBy("org_order ASC")
                .execute();
    }

    /**
     * is_download is bound as 1, the integer form in which ActiveAndroid stores true.
     */
    public static List<CourseTable> getDownloadedCourseData() {
        return new Select()
                .from(CourseTable.class)
                .where("is_download = ?", 1)
                .execute();
    }

    /**
     * Returns downloaded courses that are started but not finished, that is, whose
     * completion_status is neither 0.0 nor 100.0.
     */
    public static List<CourseTable> getResumeCourseData() {
        return new Select()
                .all()
                .from(CourseTable.class)
                .where("completion_status != 0.0").where("completion_status != 100.0")
                .where("is_download = ?", true)
                .execute();
    }

    public static CourseTable getCourseDatabyId(String id) {
        return new Select()
                .from(CourseTable.class)
                .where("refid = ?", id)
                .executeSingle();
    }

    /**
     * For ["c1","c2"] this runs Delete from CourseData WHERE refid IN (?,?) with both ids bound.
     */
    public static void deleteCourseById(String[] refids) {
        String[] args = bindArgs(Arrays.asList(refids));
        SQLiteUtils.rawQuery(CourseTable.class, "Delete from CourseData WHERE refid IN (" + placeholders(args.length) + ")", args);
    }

    /**
     * Returns count comma-separated question marks, e.g. 2 gives ?,? and 0 gives an empty string.
     */
    private static String placeholders(int count) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < count; i++) {
            if (i > 0) sb.append(',');
            sb.append('?');
        }
        return sb.toString();
    }

    /**
     * Copies the ids into an array for binding; a null id becomes the text null.
     */
    private static String[] bindArgs(List<String> ids) {
        String[] args = new String[ids.size()];
        for (int i = 0; i < args.length; i++) {
            args[i] = String.valueOf(ids.get(i));
        }
        return args;
    }


    /**
     * Returns the ids in objectRef that have no CourseData row. With objectRef [a, b, c] and rows
     * for a and c, both are removed and [b] is returned. The list passed in is changed in place
     * and returned, except when CourseData has no rows at all; in that case a new empty list comes
     * back instead.
     */
    public static List<String> getFreshCourse(ArrayList<String> objectRef) {
        List<CourseTable> courseTables = SQLiteUtils.rawQuery(CourseTable.class, "SELECT * FROM CourseData", null);
        if (courseTables == null || courseTables.size() == 0)
            return new ArrayList<>();
        String[] args = bindArgs(objectRef);
        List<CourseTable> courseTable = SQLiteUtils.rawQuery(CourseTable.class, "SELECT * FROM CourseData WHERE refid IN (" + placeholders(args.length) + ")", args);
        // No stored course matches, so every id counts as new and the list is returned untouched.
        if (courseTable == null || courseTable.size() == 0)
            return objectRef;
        for (CourseTable course : courseTable) {
            if (objectRef.contains(course.refid))
                objectRef.remove(course.refid);
        }
        return objectRef;
    }

    /**
     * Returns the downloaded courses among the given ids whose diff_timestamp is still -1.
     */
    public static List<CourseTable> getDiffNegativeTimeStamp(ArrayList<String> objectRef) {
        String[] args = bindArgs(objectRef);
        return SQLiteUtils.rawQuery(CourseTable.class, "SELECT * FROM CourseData WHERE refid IN (" + placeholders(args.length) + ") AND is_download = 1 AND diff_timestamp = -1", args);
    }

    public static CourseTable getDiffTimeStamp(String refid) {
        return new Select()
                .from(CourseTable.class)
                .where("refid = ?", refid)
                .executeSingle();
    }

    /**
     * Setting the download flag also resets diff_timestamp to -1 in the same statement, so a
     * downloaded course then shows up in getDiffNegativeTimeStamp.
     */
    public static void setCourseDownloadId(String refid, int isDownload) {
        new Update(CourseTable.class)
                .set("is_download = ?, diff_timestamp = ?", isDownload, -1L)
                .where("refid = ?", refid)
                .execute();
    }

    public static void resetCourseDiff(String refid) {
        new Update(CourseTable.class)
                .set("diff_timestamp = ?", -1L)
                .where("refid = ?", refid)
                .execute();
    }

    public static int getCourseCountByGroup(String refid) {
        return new Select()
                .from(CourseTable.class)
                .where("group_refid = ?", refid)
                .count();
    }

    /**
     * Gives every course without a group the refid others and the localized group_others name,
     * read through HTApplication.getAppContext().
     */
    public static void migrateGroup() {
        new Update(CourseTable.class)
                .set("group_refid = ?, group_name = ?", "others", HTApplication.getAppContext().getResources().getString(R.string.group_others))
                .where("group_refid IS NULL")
                .execute();
    }

    /**
     * The second argument is bound to is_download, so 1 lists the organization's downloaded
     * courses and 0 those stored as not downloaded.
     */
    public static List<CourseTable> getCourseByOrg(String orgRefId, int offset) {
        return new Select().from(CourseTable.class)
                .where("org_refid = ?", orgRefId)
                .where("is_download = ?", offset)
                .orderBy("order_course ASC")
                .execute();
    }
}
