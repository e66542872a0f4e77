/*
 * Keeps per-employee rating values for a drive and frequency round, with readers for the newest
 * rating, one item's rating, the average over a parent group, and one row per employee.
 * sync_status carries rows through upload: getUnSyncEmployeeRating picks rows not marked "true",
 * getIsSyncEmployeeRating picks those marked "isSyncing", and updateSyncList sets the given rows
 * to "true" on a background thread.
 */
package com.zalrotra.app.dbmodels;

import android.annotation.SuppressLint;
import android.database.Cursor;
import android.os.AsyncTask;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@Table(name = "EmployeeRatingTable", id = "_id")
public class EmployeeRatingTable extends Model implements Serializable {

    @Column(name = "value")
    public String value;

    @Column(name = "type_id")
    public String type_id;

    @Column(name = "refid")
    public String refid;

    @Column(name = "template")
    public String template;

    @Column(name = "description")
    public String description;

    @Column(name = "type_name")
    public String type_name;

    @Column(name = "parent_refid")
    public String parent_refid;

    @Column(name = "sync_status")
    public String sync_status;

    @Column(name = "drive_refid")
    public String drive_refid;

    @Column(name = "employee_refid")
    public String employee_refid;

    @Column(name = "freq_no")
    public int freq_no;

    @Column(name = "timestamp")
    public long timestamp;

    public static List<EmployeeRatingTable> getIsSyncEmployeeRating() {
        return new Select().from(EmployeeRatingTable.class).where("sync_status = ?", "isSyncing").execute();
    }

    public static List<EmployeeRatingTable> getUnSyncEmployeeRating() {
        // Rows marked "isSyncing" also match, as does any value other than "true"; a row whose
        // sync_status is NULL is not returned, because comparing NULL with != is not true in SQL.
        return new Select().from(EmployeeRatingTable.class).where("sync_status != ?", "true").execute();
    }

    public static EmployeeRatingTable getLastUserRating(String driveRefid, String employee_refid) {
        // Spans all frequency rounds of the drive; timestamp DESC with limit(1) makes the result
        // the latest rating, or null when the employee has none.
        return new Select()
                .distinct()
                .from(EmployeeRatingTable.class)
                .where("drive_refid = ? AND employee_refid = ?", driveRefid, employee_refid)
                .orderBy("timestamp DESC")
                .limit(1)
                .executeSingle();
    }

    public static EmployeeRatingTable getUserRating(String driveRefid, int freqNo, String employee_refid) {
        return new Select()
                .distinct()
                .from(EmployeeRatingTable.class)
                .where("drive_refid = ? AND freq_no = ? AND employee_refid = ?", driveRefid, freqNo, employee_refid)
                .orderBy("timestamp DESC")
                .limit(1)
                .executeSingle();
    }

    public static EmployeeRatingTable getUserRating(String driveRefid, int freqNo, String refid, String parent_refid, String employeeRefId) {
        return new Select()
                .distinct()
                .from(EmployeeRatingTable.class)
                .where("drive_refid = ? AND freq_no = ? AND employee_refid = ? AND refid = ? AND parent_refid = ?", driveRefid, freqNo, employeeRefId, refid, parent_refid)
                .executeSingle();
    }

    public static String getUserRating(String driveRefid, int freqNo, String parent_refid, String employeeRefId) {
        // AVG runs over the value column, which holds text; SQLite converts each value to a
        // number, so values "4" and "3" average to 3.5.
        String query = "SELECT AVG(value) FROM EmployeeRatingTable WHERE drive_refid = ? AND parent_refid = ? AND employee_refid = ? AND freq_no = ?";
        // freqNo is passed as its decimal string because rawQuery binds only string arguments.
        Cursor cr = ActiveAndroid.getDatabase().rawQuery(query, new String[]{driveRefid, parent_refid, employeeRefId, "" + freqNo});
        float average = 0f;
        if (cr.moveToFirst()) {
            average = cr.getFloat(0);
        }
        cr.close();
        // Formats with one decimal in the default locale, rounding half up, so 3.25 becomes "3.3"
        // and the separator may be a comma in some locales.
        return String.format("%.1f", average);
    }

    public static List<EmployeeRatingTable> getRatings(String driveId, int freqNo) {
        // groupBy on employee_refid yields one row per employee for the drive and round; which of
        // that employee's rows represents the group is left to SQLite.
        return new Select().distinct()
                .from(EmployeeRatingTable.class)
                .groupBy("employee_refid")
                .where("drive_refid = ? AND freq_no = ?", driveId, freqNo)
                .execute();
    }

    public static void updateSyncList(List<EmployeeRatingTable> ratingTableList) {
        // Returns immediately; the saves run later on the AsyncTask, so the rows are not yet
        // "true" when this method returns.
        UpdateAsyncTask updateAsyncTask = new UpdateAsyncTask();
        updateAsyncTask.pendingRatings = ratingTableList;
        updateAsyncTask.execute();
    }

    // Marks the given ratings as synced in the background
    @SuppressLint("StaticFieldLeak")
    private static class UpdateAsyncTask extends AsyncTask<String, String, String> {
        /**
         * Filled by updateSyncList before execute(); each row is then saved one at a time, outside
         * any transaction.
         */
        List<EmployeeRatingTable> pendingRatings = new ArrayList<>();

        @Override
        protected String doInBackground(String... strings) {
            for (EmployeeRatingTable employeeRatingTable : pendingRatings) {
                employeeRatingTable.sync_status = "true";
                employeeRatingTable.save();
            }
            return null;
        }
    }

}
