/*
 * Keeps ordered parameter values in ParameterValueTable, each tied to a refid, a parent
 * (parent_refid and parent_type) and a drive_refid. Lookups fetch the values for a refid and
 * drive, and can narrow them to one parent. deleteValue removes exactly the rows that the
 * three-key lookup returns.
 */
package com.zalrotra.app.dbmodels;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;

import java.io.Serializable;
import java.util.List;

@Table(name = "ParameterValueTable",id = "_id")
public class ParameterValueTable extends Model implements Serializable {
    @Column(name = "refid")
    public String refid;
    @Column(name = "parent_refid")
    public String parent_refid;
    @Column(name = "parent_type")
    public String parent_type;
    @Column(name = "drive_refid")
    public String drive_refid;
    /**
     * Stored as order_value.
     */
    @Column(name = "order_value")
    public int order;
    @Column(name = "value")
    public String value;
    @Column(name = "description")
    public String description;
    @Column(name = "timestamp")
    public long timestamp;

    public static List<ParameterValueTable> getValue(String refid,String drive_refid)
    {
        // Matches any parent and applies no ordering, so several rows may come back in whatever
        // order SQLite returns them.
        return new Select().from(ParameterValueTable.class).where("refid = ? AND drive_refid = ?",refid,drive_refid).execute();
    }
    public static List<ParameterValueTable> getValue(String refid,String parent_refid,String drive_refid)
    {
        // Narrows the two-key lookup to one parent; the three values bind in order.
        return new Select().from(ParameterValueTable.class).where("refid = ? AND parent_refid = ? AND drive_refid = ?",refid,parent_refid,drive_refid).execute();
    }
    public static void deleteValue(String refid,String parent_refid,String drive_refid)
    {
        // Uses the same filter as the three-argument getValue, so after this delete that lookup
        // returns an empty list.
        new Delete().from(ParameterValueTable.class).where("refid = ? AND parent_refid = ? AND drive_refid = ?",refid,parent_refid,drive_refid).execute();
    }
}
