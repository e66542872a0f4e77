/*
 * Stores poll option rows in the PollsValueTable table through ActiveAndroid, with static helpers
 * that delete or fetch rows by refid. Several rows can share a refid, so both helpers act on the
 * whole matching set rather than on a single row.
 */
package com.zalrotra.app.dbmodels;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;

import java.io.Serializable;
import java.util.List;

@Table(id = "_id", name = "PollsValueTable")
public class PollsValueTable extends Model implements Serializable {

    @Column(name = "refid")
    public String refid;
    @Column(name = "value_id")
    public int value_id;
    @Column(name = "parent_refid")
    public String parent_refid;
    @Column(name = "parent_type")
    public String parent_type;
    @Column(name = "value")
    public String value;
    @Column(name = "count")
    public int count;
    @Column(name = "timestamp")
    public long timestamp;
    public long user_timestamp;

    public static void deleteValue(String refId) {
        new Delete().from(com.zalrotra.app.dbmodels.PollsValueTable.class)
                .where("refid = ? ", refId)
                .execute();
    }

    public static List<com.zalrotra.app.dbmodels.PollsValueTable> getPollsValue(String refId) {
        return new Select().from(com.zalrotra.app.dbmodels.PollsValueTable.class)
                .where("refid = ?", refId)
                .execute();
    }

}
