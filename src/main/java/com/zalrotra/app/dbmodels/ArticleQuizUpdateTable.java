/*
 * Persists learner activity events, such as swipes and quiz attempts, through ActiveAndroid in the
 * QuizUpdateData table, and offers the queries that read, mark and prune them. Each row names an
 * event, the object it concerns, that object's parent and course, a timestamp, and a sync_status
 * text that becomes "true" once the event counts as sent. Readers pick unsynced rows, the update
 * methods then set sync_status, and the delete methods clear rows by course, parent, or
 * foreground/background event. The list-based methods share toArgs to bind one argument per
 * placeholder.
 */
package com.zalrotra.app.dbmodels;

import android.text.TextUtils;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.activeandroid.query.Update;
import com.activeandroid.util.SQLiteUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@Table(name = "QuizUpdateData", id = "_id")
public class ArticleQuizUpdateTable extends Model implements Serializable {

    @Column(name = "event_name")
    public String event_name;
    @Column(name = "object_type")
    public String object_type;
    @Column(name = "object_refid")
    public String object_refid;
    @Column(name = "event_value")
    public String event_value;
    @Column(name = "direction")
    public String direction;
    @Column(name = "timestamp")
    public long timestamp;
    @Column(name = "timer")
    public String timer;
    @Column(name = "is_correct")
    public String is_correct;
    /**
     * Stored as text; only the literal "true" counts as synced in the queries below.
     */
    @Column(name = "sync_status")
    public String sync_status;
    @Column(name = "retakes")
    public int retakes;
    /**
     * Groups events under an enclosing object; several queries and a delete filter on it.
     */
    @Column(name = "parent_refid")
    public String parent_refid;
    @Column(name = "total_time")
    public long total_time;
    @Column(name = "course")
    public String course;


    public static List<ArticleQuizUpdateTable> getUnSyncArticleQuizData() {
        // Rows with a NULL sync_status are not returned, because SQL treats comparing NULL with
        // 'true' as unknown rather than true.
        return new Select()
                .from(ArticleQuizUpdateTable.class)
                .where("sync_status != ?", "true")
                .execute();
    }

    /**
     * Same unsynced test, limited to one course.
     */
    public static List<ArticleQuizUpdateTable> getUnSyncArticleQuizData(String course) {
        return new Select().from(ArticleQuizUpdateTable.class)
                .where("sync_status != ? AND course = ?", "true", course)
                .execute();
    }

    public static List<ArticleQuizUpdateTable> getArticleQuizData(String syncStatus) {
        return new Select()
                .from(ArticleQuizUpdateTable.class)
                .where("sync_status = ?", syncStatus)
                .execute();
    }

    /**
     * Filters on object_refid and on is_correct holding the text "true"; is_correct is a text
     * column, not a boolean one.
     */
    public static List<ArticleQuizUpdateTable> getQuizCorrectDataByIds(String objectRefId) {
        return new Select()
                .from(ArticleQuizUpdateTable.class)
                .where("object_refid = ?", objectRefId)
                .where("is_correct = ?", "true")
                .execute();
    }

    public static List<ArticleQuizUpdateTable> getArticleQuizSyncDataById(String syncStatus, String objectRefId) {
        return new Select()
                .from(ArticleQuizUpdateTable.class)
                .where("sync_status = ? and object_refid = ?", syncStatus, objectRefId)
                .execute();
    }


    /**
     * executeSingle returns one row or null; the event_name filter picks the object's "swipe"
     * event.
     */
    public static ArticleQuizUpdateTable getArticleDataByIds(String objectRefId) {
        return new Select()
                .from(ArticleQuizUpdateTable.class)
                .where("object_refid = ?", objectRefId)
                .where("event_name = ?", "swipe")
                .executeSingle();
    }

    /**
     * As above, but for the object's "attempted" event.
     */
    public static ArticleQuizUpdateTable getQuizDataByIds(String objectRefId) {
        return new Select()
                .from(ArticleQuizUpdateTable.class)
                .where("object_refid = ?", objectRefId)
                .where("event_name = ?", "attempted")
                .executeSingle();
    }

    /**
     * The event with this timestamp under the parent node (parent_refid), or null.
     */
    public static ArticleQuizUpdateTable findByArticleQuizUpdateTimestamp(long timestamp, String parentRefId) {
        return new Select()
                .from(ArticleQuizUpdateTable.class)
                .where("timestamp = ? AND parent_refid = ?", timestamp, parentRefId)
                .executeSingle();
    }

    /**
     * Marks every event of the object, whatever its timestamp.
     */
    public static void updateSync(String id, String sync) {
        new Update(ArticleQuizUpdateTable.class)
                .set("sync_status = ?", sync)
                .where("object_refid = ?", id)
                .execute();
    }

    public static void updateSyncWithList(ArrayList<String> objectRefIds) {
        // Builds one "?" per id; for example, three ids give "?,?,?" and toArgs supplies the three
        // values in the same order. An empty list gives IN (), which SQLite accepts and which
        // matches no row.
        String placeholders = TextUtils.join(",", Collections.nCopies(objectRefIds.size(), "?"));

        // The new status is the fixed text 'true', the same value the unsynced queries exclude.
        SQLiteUtils.rawQuery(ArticleQuizUpdateTable.class, "Update QuizUpdateData Set sync_status = 'true' WHERE " +
                "object_refid IN (" + placeholders + ")", toArgs(objectRefIds));
    }

    /**
     * Narrower than updateSync: only the object's event whose timestamp matches is marked, so
     * other events of the same object keep their status.
     */
    public static void updateSyncWithTimeStamp(String id, String timeStamp, String sync) {
        new Update(ArticleQuizUpdateTable.class)
                .set("sync_status = ?", sync)
                .where("object_refid = ? AND timestamp = ?", id, timeStamp)
                .execute();
    }

    public static void deleteByCourse(String[] courseList) {
        // The array is wrapped as a list so toArgs can bind one course per placeholder.
        String placeholders = TextUtils.join(",", Collections.nCopies(courseList.length, "?"));

        SQLiteUtils.rawQuery(ArticleQuizUpdateTable.class,
                "Delete from QuizUpdateData WHERE course IN (" + placeholders + ")",
                toArgs(Arrays.asList(courseList)));
    }

    //Deletes all foreground and background event data.
    public static void deleteForgroundData() {
        new Delete()
                .from(ArticleQuizUpdateTable.class)
                .where("event_name = ? or event_name = ?", "foreground", "background")
                .execute();
    }

    //Deletes foreground and background event data with the given timestamps.
    public static void deleteForegroundDataTimestamp(ArrayList<Long> timestampList) {
        // Uses one placeholder per timestamp; the fixed event_name list keeps quiz and swipe rows
        // with the same timestamp.
        String placeholders = TextUtils.join(",", Collections.nCopies(timestampList.size(), "?"));

        SQLiteUtils.rawQuery(ArticleQuizUpdateTable.class,
                "DELETE from QuizUpdateData WHERE event_name IN ('foreground','background') AND timestamp IN (" + placeholders + ")",
                toArgs(timestampList));
    }

    // Values as bound query arguments, one per placeholder
    private static String[] toArgs(List<?> values) {
        // Each value is bound as text; for example, 42L becomes "42".
        String[] args = new String[values.size()];
        for (int i = 0; i < args.length; i++) {
            args[i] = String.valueOf(values.get(i));
        }
        return args;
    }

    /**
     * Counts every event of the object, whatever its event_name.
     */
    public static int getQuizIdSize(String objectRefId) {
        return new Select()
                .from(ArticleQuizUpdateTable.class)
                .where("object_refid = ?", objectRefId)
                .count();
    }

    /**
     * All events of the course, newest first.
     */
    public static List<ArticleQuizUpdateTable> getCourseDataOrderByTimeStamp(String course) {
        return new Select()
                .from(ArticleQuizUpdateTable.class)
                .where("course = ?", course)
                .orderBy("timestamp DESC")
                .execute();
    }

    public static List<ArticleQuizUpdateTable> getCourseDataOrderByTimeStamp(String course, String objectAttempted) {
        // As above, limited to events whose parent_refid matches.
        return new Select()
                .from(ArticleQuizUpdateTable.class)
                .where("course = ?", course)
                .where("parent_refid = ?", objectAttempted) //For a single Quiz Data
                .orderBy("timestamp DESC")
                .execute();
    }

    public static List<ArticleQuizUpdateTable> getNodesDatabyParentId(String parentRefId) {
        // groupBy object_refid returns one row per object under the parent, not every event of it.
        return new Select()
                .distinct()
                .from(ArticleQuizUpdateTable.class)
                .groupBy("object_refid")
                .where("parent_refid = ?", parentRefId)
                .execute();
    }

    public static void deleteArticleQuizDataByParentId(String parentId) {

        // Removes every event under the parent, synced or not.
        new Delete().from(ArticleQuizUpdateTable.class).where("parent_refid = ?", parentId).execute();

    }
}
