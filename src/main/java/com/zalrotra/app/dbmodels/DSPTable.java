/*
 * Stores rows of DriveSkillParameterTable through ActiveAndroid. In this table, type_name tells a
 * drive, a skill and a parameter apart, and drive_refid links each row to its drive. The static
 * queries fetch drives that have not ended, the skills of a drive, its point scale parameters, and
 * single rows by refid. Parameters are read only with the point scale template.
 */
package com.zalrotra.app.dbmodels;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;
import com.zalrotra.app.utils.HTUtils;

import java.io.Serializable;
import java.util.List;

@Table(id = "_id", name = "DriveSkillParameterTable")
public class DSPTable extends Model implements Serializable {
    @Column(name = "refid")
    public String refid;
    @Column(name = "title")
    public String title;
    @Column(name = "description")
    public String description;
    @Column(name = "parent_refid")
    public String parent_refid;
    @Column(name = "type_id")
    public String type_id;
    @Column(name = "type_name")
    public String type_name;
    @Column(name = "end_timestamp")
    public long end_timestamp;
    @Column(name = "template")
    public String template;
    @Column(name = "state")
    public String state;
    @Column(name = "timestamp")
    public long timestamp;
    @Column(name = "organization")
    public String organization;
    @Column(name = "freq_no")
    public int freq_no;
    @Column(name = "parent_type")
    public String parent_type;
    @Column(name = "drive_refid")
    public String drive_refid;

    @Column(name = "no_targets")
    public int no_targets = 0;

    @Column(name = "is_download")
    public boolean is_download = false;

    /**
     * Has no column annotation, so it is not saved and is 0 on every loaded row.
     */
    public int daysLeft = 0;

    public static List<DSPTable> getSkills(String drive_refid) {
        return new Select()
                .from(DSPTable.class)
                .where("drive_refid = ? AND type_name = ?", drive_refid, "skill")
                .execute();
    }

    /**
     * Returns the first point scale parameter of the drive, or null if it has none.
     */
    public static DSPTable getParameter(String drive_refid) {
        return new Select()
                .from(DSPTable.class)
                .where("drive_refid = ? AND type_name = ? AND template = ?", drive_refid, "parameter", "point scale")
                .executeSingle();
    }

    /**
     * Returns the point scale parameters of the drive whose parent is refid.
     */
    public static List<DSPTable> getParameter(String refid, String drive_refid) {
        return new Select()
                .from(DSPTable.class)
                .where("parent_refid = ? AND drive_refid = ? AND type_name = ? AND template = ?", refid, drive_refid, "parameter", "point scale")
                .execute();
    }

    /**
     * Returns only drives whose end_timestamp is later than HTUtils.getTimeStamp(), newest first.
     * Ended drives are filtered out, not deleted.
     */
    public static List<DSPTable> getAllDrive() {
        return new Select()
                .from(DSPTable.class)
                .where("type_name = ? AND end_timestamp > ?", "drive", HTUtils.getTimeStamp())
                .orderBy("timestamp DESC")
                .execute();
    }

    public static DSPTable getDrive(String refid, String type_name) {
        return new Select()
                .from(DSPTable.class)
                .where("refid = ? AND type_name = ?", refid, type_name)
                .executeSingle();
    }

    /**
     * Looks up a row by refid within a drive, whatever its type_name.
     */
    public static DSPTable getChild(String refid, String drive_refid) {
        return new Select()
                .from(DSPTable.class)
                .where("refid = ? AND drive_refid = ?", refid, drive_refid)
                .executeSingle();
    }
}
