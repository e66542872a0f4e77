/*
 * Records evaluation attempts per refid with score, course and parent, and tracks upload through a
 * sync_status text column compared against "false", "isSyncing" and "true". Readers return the
 * newest attempt, the best-scoring attempt, or the unsynced rows in parent_order. updateSync sets
 * the status of one attempt, while updateSyncList and updateHarmonySyncList mark many refids
 * through one raw SQL statement. updateSyncList only promotes rows already in "isSyncing", so rows
 * reach that state before it runs.
 */
package com.zalrotra.app.dbmodels;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.activeandroid.query.Update;
import com.activeandroid.util.SQLiteUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@Table(name = "EvaluationData", id = "_id")
public class EvaluationTable extends Model {

    @Column(name = "refid")
    public String refid;

    @Column(name = "name")
    public String name;

    @Column(name = "score")
    public String score;

    @Column(name = "num_quizes")
    public String num_quizes;

    @Column(name = "parent_name")
    public String parent_name;

    @Column(name = "timestamp")
    public long timestamp;

    @Column(name = "sync_status")
    public String sync_status;

    @Column(name = "parent_refid")
    public String parent_refid;

    @Column(name = "course_id")
    public String course_id;

    /**
     * The field order maps to column parent_order, which the unsynced readers sort by; it defaults
     * to 0.
     */
    @Column(name = "parent_order")
    public int order=0;

    @Column(name = "locked")
    public String locked;

    @Column(name = "schedule_lock")
    public String schedule_lock;

    @Column(name = "passed")
    public boolean passed;


    /**
     * Method for get the latest evaluation by refid
     *
     * @param refid refid
     * @return Struct
     */
    public static EvaluationTable getEvaluationDataById(String refid) {
        // executeSingle takes the first row of the timestamp-descending order, so the result is
        // the most recent attempt.
        return new Select().from(EvaluationTable.class).where("refid = ?", refid).orderBy("timestamp DESC").executeSingle();
    }

    /**
     * Method for get evaluations by refid, newest first
     *
     * @param refid refid
     * @return Struct
     */
    public static List<EvaluationTable> getEvaluationDataListById(String refid) {
        return new Select().from(EvaluationTable.class).where("refid = ?", refid).orderBy("timestamp DESC").execute();
    }

    /**
     * Method for get unsynced evaluations in parent order
     *
     * @return Struct
     */
    public static List<EvaluationTable> getAllEvaluationData() {
        return new Select().from(EvaluationTable.class).where("sync_status = ?", "false").orderBy("parent_order ASC").execute();
    }


    /**
     * Method for get evaluations by sync status
     *
     * @return Struct
     */
    public static List<EvaluationTable> getAllEvaluationSyncData(String syncStatus) {
        return new Select().from(EvaluationTable.class).where("sync_status = ?", syncStatus).execute();
    }

    /**
     * Method for get evaluations of a course not marked as synced
     *
     * @return Struct
     */
    public static List<EvaluationTable> getUnsyncEvaluationData(String courseId) {
        // Returns "false" and "isSyncing" rows alike; rows whose sync_status is NULL do not match
        // the != comparison.
        return new Select().from(EvaluationTable.class).where("sync_status != ? AND course_id = ?", "true", courseId).execute();
    }

    /**
     * Method for get evaluations not marked as synced, in parent order
     *
     * @return Struct
     */
    public static List<EvaluationTable> getUnsyncEvaluationData() {
        return new Select().from(EvaluationTable.class).where("sync_status != ?", "true").orderBy("parent_order ASC").execute();
    }

    /**
     * Method for set the sync status of an evaluation
     *
     * @param refid       refid
     * @param timestamp   timestamp
     * @param sync_status syncStatus
     */
    public static void updateSync(String refid, long timestamp, String sync_status) {
        // Targets one attempt by refid plus its exact timestamp, so other attempts with the same
        // refid keep their status.
        new Update(EvaluationTable.class).set("sync_status = ?", sync_status)
                .where("timestamp = ? AND refid = ?", timestamp, refid)
                .execute();
    }

    public static List<EvaluationTable> getUnSyncEvaluation() {
        return new Select().from(EvaluationTable.class).where("sync_status = ?", "false").execute();
    }

    /**
     * Method for delete evaluations by parent
     *
     * @param parentRefId parent Ref id
     */
    public static void deleteEvaluationByParentId(String parentRefId) {
        new Delete().from(EvaluationTable.class).where("parent_refid = ?", parentRefId).execute();
    }

    public static void deleteByCourse(String[] courseRefId) {
        String courseId = Arrays.asList(courseRefId).toString();
        // Builds a quoted IN list: {"a","b"} prints as "[a, b]", drops brackets and spaces to
        // "a,b", and the next line turns it into 'a','b'.
        courseId = courseId.replace("[", "").replace("]", "").replace(" ", "");
        // Single quotes are doubled before commas become quote separators, so an id o'k ends up as
        // 'o''k' inside the list.
        String user = "'" + courseId.replace("'", "''").replace(",", "','") + "'";
        SQLiteUtils.rawQuery(EvaluationTable.class, "Delete from EvaluationData WHERE course_id IN (" + user + ")", null);
    }

    /**
     * Method for get the evaluation with the highest score by refid
     *
     * @param refid refid
     * @return Struct
     */
    public static EvaluationTable getMaxScore(String refid) {
        List<EvaluationTable> evaluationData = new Select().from(EvaluationTable.class).where("refid = ?", refid).execute();
        // maxScore starts at -1 so the first parsed score, even 0, replaces it; if no row has a
        // score, the row at index 0 is returned.
        int maxScoreIndex = 0;
        float maxScore = -1;
        if (evaluationData != null && !evaluationData.isEmpty()) {
            for (int i = 0, evaluationDataSize = evaluationData.size(); i < evaluationDataSize; i++) {
                EvaluationTable element = evaluationData.get(i);
                if (element != null && element.score != null) {
                    // A score that is not a number makes parseFloat throw NumberFormatException
                    // out of this method.
                    float score = Float.parseFloat(element.score);
                    // A score of exactly 100 ends the scan at once; otherwise the strict
                    // comparison keeps the earliest of equal scores, so scores 60, 80, 80 return
                    // index 1.
                    if (score == 100f) {
                        return element;
                    } else if (maxScore<score){
                        maxScore = score;
                        maxScoreIndex=i;
                    }
                }
            }
            return evaluationData.get(maxScoreIndex);
        }

        return null;
    }

    public static void updateSyncList(ArrayList<String> refids) {
        String  refid = refids.toString();
        refid = refid.replace("[", "").replace("]", "").replace(" ", "");
        String user = "'" + refid.replace("'", "''").replace(",", "','") + "'";
        // Only rows currently "isSyncing" become "true", so rows in any other state keep their
        // status.
        SQLiteUtils.rawQuery(EvaluationTable.class, "Update EvaluationData Set sync_status = 'true' WHERE refid IN ("+user+") AND sync_status = 'isSyncing'", null);
    }

    public static void updateHarmonySyncList(ArrayList<String> refids) {
        String  refid = refids.toString();
        refid = refid.replace("[", "").replace("]", "").replace(" ", "");
        String user = "'" + refid.replace("'", "''").replace(",", "','") + "'";
        // Unlike updateSyncList, sets "true" for every row with a listed refid whatever its
        // current status.
        SQLiteUtils.rawQuery(EvaluationTable.class, "Update EvaluationData Set sync_status = 'true' WHERE refid IN ("+user+")", null);
    }

}
