/*
 * Stores drive, skill and parameter records addressed to a user as ActiveAndroid rows, with static
 * finders that filter by refid, parent, drive and frequency number. Single-row finders return the
 * one row executeSingle yields, and list finders return every match. Except for the first
 * getDrive, which takes type_name as an argument, each finder pins type_name to a fixed literal,
 * so that column is what separates drives, skills and parameters sharing the table.
 */
package com.zalrotra.app.dbmodels;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;

import java.io.Serializable;
import java.util.List;

/**
 * Rows keep the ActiveAndroid id in a column named _id instead of the library's default id column.
 */
@Table(name = "DriveSkillParameterUserTable", id = "_id")
public class DSPUserTable extends Model implements Serializable {

    @Column(name = "refid")
    public String refid;

    @Column(name = "parent_refid")
    public String parent_refid;

    @Column(name = "type_name")
    public String type_name; //drive, parameter, skill

    @Column(name = "parent_type")
    public String parent_type;

    @Column(name = "freq_no")
    public int freq_no;

    @Column(name = "title")
    public String title;

    @Column(name = "to_user_refid")
    public String to_user_refid;

    @Column(name = "from_user_refid")
    public String from_user_refid;

    /**
     * A new row holds 0 until a choice is stored.
     */
    @Column(name = "choice")
    public float choice=0f;

    @Column(name = "drive_refid")
    public String drive_refid;

    @Column(name = "timestamp")
    public long timestamp;

    @Column(name = "organization")
    public String organization;

    public static DSPUserTable getDrive(String refid, String type_name) {
        return new Select().from(DSPUserTable.class).where("refid = ? AND type_name = ?", refid, type_name).executeSingle();
    }

    public static List<DSPUserTable> getDrive(String email) {
        // Returns at most the two newest drive rows for the user, ordered by timestamp descending,
        // so index 0 is the latest; the list is empty when nothing matches.
        return new Select().from(DSPUserTable.class).where("to_user_refid = ? AND type_name = ?", email, "drive").orderBy("timestamp DESC").limit(2).execute();
    }

    public static DSPUserTable getParameter(String refid, String parent_refid, String drive_refid, int freq_no) {
        // freq_no is bound as a query argument beside the strings; if several rows match all five
        // conditions, executeSingle still hands back only one.
        return new Select().from(DSPUserTable.class).where("refid = ? AND parent_refid = ? AND drive_refid = ? AND type_name = ? AND freq_no = ?", refid, parent_refid, drive_refid, "parameter", freq_no).executeSingle();
    }

    public static List<DSPUserTable> getParameterList(String email, String parent_refid, String drive_refid, int freq_no) {
        return new Select().from(DSPUserTable.class).where("to_user_refid = ? AND parent_refid = ? AND drive_refid = ? AND type_name = ? AND freq_no = ?", email, parent_refid, drive_refid, "parameter", freq_no).execute();
    }

    public static DSPUserTable getSkill(String refid, String drive_refid, int freq_no) {
        return new Select().from(DSPUserTable.class).where("refid = ? AND drive_refid = ? AND type_name = ? AND freq_no = ?", refid, drive_refid, "skill", freq_no).executeSingle();
    }

    public static List<DSPUserTable> getSkillList(String email, String drive_refid, int freq_no) {
        return new Select().from(DSPUserTable.class).where("to_user_refid = ? AND drive_refid = ? AND type_name = ? AND freq_no = ?", email, drive_refid, "skill", freq_no).execute();
    }
}
