/*
 * Records a user's answers to polls and surveys in PollsSurveyUserTable: one row per refid and
 * frequency number, holding the chosen value_id and a sync_status text flag. getUnSyncPolls picks
 * rows not yet marked "true", getIsSyncPolls picks rows not marked "isSyncing", and updateSyncList
 * marks the listed refids "true". getPolls finds a single answer by refid and freq_no.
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

@Table(name = "PollsSurveyUserTable",id = "_id")
public class PollsSurveyUserTable extends Model implements Serializable {
    @Column(name = "parent_refid")
    public String parent_refid;
    @Column(name = "type_name")
    public String type_name;
    @Column(name = "refid")
    public String refid;
    @Column(name = "value_id")
    public int value_id;
    @Column(name = "sync_status")
    public String sync_status;
    @Column(name = "freq_no")
    public int freq_no;
    @Column(name = "timestamp")
    public long timestamp;
    public static List<PollsSurveyUserTable> getUnSyncPolls()
    {

        // A NULL sync_status fails the != test, so those rows are left out.
        return new Select().from(PollsSurveyUserTable.class).where("sync_status != ?","true").execute();
    }
    public static PollsSurveyUserTable getPolls(String refid,int freqNo)
    {
        // refid is bound, but freqNo is written into the SQL as quoted text; the result is the
        // first match or null.
        return (PollsSurveyUserTable) SQLiteUtils.rawQuerySingle(PollsSurveyUserTable.class,"SELECT * FROM PollsSurveyUserTable WHERE refid = ?"
                +" AND freq_no = '"+freqNo+"'",new String[]{String.valueOf(refid)});
    }
    public static List<PollsSurveyUserTable> getIsSyncPolls()
    {
        // Returns rows already marked "true" as well as unsynced ones; only rows marked
        // "isSyncing" are left out.
        return new Select().from(PollsSurveyUserTable.class).where("sync_status != ?","isSyncing").execute();
    }

    public static void updateSyncList(ArrayList<String> ids)
    {
        // Marks every listed refid "true" whatever its current status, across all of its freq_no
        // rows.
        SQLiteUtils.rawQuery(ContentTable.class,"Update PollsSurveyUserTable Set sync_status = 'true' WHERE refid IN ("+placeholders(ids.size())+")",ids.toArray(new String[0]));
    }
    /**
     * Builds count question marks joined by commas, e.g. 3 gives "?,?,?" and 0 gives "".
     */
    private static String placeholders(int count)
    {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < count; i++) {
            if (i > 0) sb.append(',');
            sb.append('?');
        }
        return sb.toString();
    }
}
