/*
 * Holds forms tied to a course and optionally to a node, each with a state text. Course-level
 * forms are those whose node_id is NULL, while node forms match a given node_id. Finders accept
 * one state or, when a second is given, either of two, and return one row. Deletes remove the
 * forms of one node or of several courses in a single statement.
 */
package com.zalrotra.app.dbmodels;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.activeandroid.util.SQLiteUtils;

import java.io.Serializable;
import java.util.Arrays;

@Table(name = "FormsData", id = "_id")
public class FormsTable extends Model implements Serializable {

    @Column(name = "refid")
    public String refid;

    @Column(name = "title")
    public String title;

    @Column(name = "course_id")
    public String course_id;

    @Column(name = "node_id")
    public String node_id;

    @Column(name = "state")
    public String state;

    /**
     * Method for get forms
     *
     * @param course_id course_id
     * @return Struct
     */
    public static FormsTable getFormsByCourseId(String course_id) {
        // node_id IS NULL restricts the result to the course-level form, leaving node forms of the
        // same course out.
        return new Select().from(FormsTable.class).where("course_id = ?", course_id).where("node_id IS NULL").executeSingle();
    }

    /**
     * Method for get forms
     *
     * @param course_id course_id
     * @return Struct
     */
    public static FormsTable getFormsByCourseId(String course_id, String state, String state2) {

        // A null state2 switches to the single-state query; the parentheses keep the OR inside the
        // AND chain, so course and node filters still apply to both states.
        if (state2 != null) {
            return new Select().from(FormsTable.class).where("course_id = ?", course_id).where("node_id IS NULL").where("(state = ? or state = ?)", state, state2).executeSingle();
        } else {
            return new Select().from(FormsTable.class).where("course_id = ?", course_id).where("node_id IS NULL").where("state = ?", state).executeSingle();
        }
    }

    /**
     * Method for get forms
     *
     * @param course_id course_id
     * @return Struct
     */
    public static FormsTable getFormsByNodeId(String course_id, String node_id, String state, String state2) {
        // Same state rule as the course-level finder, but matching one specific node instead of
        // NULL.
        if (state2 != null) {
            return new Select().from(FormsTable.class).where("course_id = ?", course_id).where("node_id = ?", node_id).where("(state = ? or state = ?)", state, state2).executeSingle();
        } else {
            return new Select().from(FormsTable.class).where("course_id = ?", course_id).where("node_id = ?", node_id).where("state = ?", state).executeSingle();
        }
    }

    /**
     * Method for get forms
     *
     * @param state state
     * @return Struct
     */
    public static FormsTable getFormsByState(String state) {
        return new Select().from(FormsTable.class).where("state = ?", state).executeSingle();
    }

    /**
     * Method for get forms
     *
     * @param state state
     * @return Struct
     */
    public static FormsTable getFormsByState(String state, String state2) {
        // or() attaches to the preceding clause with OR, giving state = ? OR state = ? over all
        // forms regardless of course.
        return new Select().from(FormsTable.class).where("state = ?", state).or("state = ?", state2).executeSingle();
    }

    /**
     * Method for get forms
     *
     * @param refId refId
     * @return Struct
     */
    public static FormsTable getFormsByRefId(String refId) {
        return new Select().from(FormsTable.class).where("refid = ?", refId).executeSingle();
    }

    /**
     * Method for delete forms of a module
     *
     * @param refId node id
     */
    public static void deleteByModuleId(String refId) {
        // Course-level forms with a NULL node_id are untouched, since = never matches NULL.
        new Delete().from(FormsTable.class).where("node_id = ?", refId).execute();
    }


    public static void deleteByCourseId(String[] courseRefId) {
        // Same quoted IN list as EvaluationTable.deleteByCourse: {"c1","c2"} becomes 'c1','c2'
        // before it is spliced into the DELETE.
        String courseId = Arrays.asList(courseRefId).toString();
        courseId = courseId.replace("[", "").replace("]", "").replace(" ", "");
        String user = "'" + courseId.replace("'", "''").replace(",", "','") + "'";
        SQLiteUtils.rawQuery(FormsTable.class, "Delete from FormsData WHERE course_id IN (" + user + ")", null);
    }
}
