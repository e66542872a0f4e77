/*
 * Holds one row per employee within a drive and frequency round, and looks rows up by drive alone
 * or by employee and drive together. The count method applies the same drive filter as the list
 * method but returns only the number of rows.
 */
package com.zalrotra.app.dbmodels;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;

import java.io.Serializable;
import java.util.List;

@Table(name = "DriveEmployeeTable", id = "_id")
public class DriveEmployeeTable extends Model implements Serializable {

    @Column(name = "drive_refid")
    public String drive_refid;

    @Column(name = "refid")
    public String refid;

    @Column(name = "freq_no")
    public int freq_no;

    @Column(name = "name")
    public String name;

    @Column(name = "profile_pic")
    public String profile_pic;

    @Column(name = "timestamp")
    public long timestamp;


    public static List<DriveEmployeeTable> getEmployeeOfDrive(String refid) {
        return new Select().from(DriveEmployeeTable.class).where("drive_refid = ?", refid).execute();
    }

    public static DriveEmployeeTable getEmployee(String refid, String drive_refid) {
        // freq_no is not part of this filter, so when the same employee has rows for several
        // rounds of the drive, only one of them comes back.
        return new Select().from(DriveEmployeeTable.class).where("refid = ? AND drive_refid = ?", refid, drive_refid).executeSingle();
    }

    public static int getEmployeeOfDriveCount(String refid) {
        return new Select().from(DriveEmployeeTable.class).where("drive_refid = ?", refid).count();
    }
}
