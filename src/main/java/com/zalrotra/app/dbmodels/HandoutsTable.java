/*
 * Stores downloadable handout records for each course and node in the HandoutsData table through
 * ActiveAndroid, and offers static lookups, counts and deletes over it. Each lookup first narrows
 * by course_id and can then narrow by node_id and type, and ActiveAndroid joins each chained where
 * with AND. The type-listing queries group by type, so callers get one sample row per distinct
 * handout type and can pass that type back to the by-course or by-node lookups. Deleting by
 * several course ids builds its IN list from placeholders, so each id is bound as an argument.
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
import java.util.List;

@Table(name = "HandoutsData",id = "_id")
public class HandoutsTable extends Model implements Serializable {
    @Column(name = "refid")
    public String refid;
    @Column(name = "course_id")
    public String course_id;
    @Column(name = "node_id")
    public String node_id;
    @Column(name = "type")
    public String type;
    @Column(name = "name")
    public String name;
    @Column(name = "url")
    public String url;
    @Column(name = "extension")
    public String extension;
    @Column(name = "size")
    public String size;
    @Column(name = "mime_type")
    public String mime_type;

    public static List<HandoutsTable> getHandoutsByCourseId(String course_id,String type)
    {
        // A row must match both the course and the type, so an unknown pair gives an empty list.
        return new Select().from(HandoutsTable.class).where("course_id = ?",course_id).where("type =?",type).execute();
    }

    public static List<HandoutsTable> getHandoutsTypeByCourseId(String course_id)
    {
        // groupBy("type") returns one row per type within this course, and SQLite picks which row
        // stands for each type, so read these rows for their type only.
        return new Select().distinct().from(HandoutsTable.class).groupBy("type").where("course_id = ?",course_id).execute();
    }

    public static List<HandoutsTable> getHandoutsByNodeId(String course_id,String node_id,String type)
    {
        // This is the node-level form of getHandoutsByCourseId: course, node and type must all
        // match.
        return new Select().from(HandoutsTable.class).where("course_id = ?",course_id).where("node_id = ?",node_id).where("type =?",type).execute();
    }

    public static int getHandoutsCount(String course_id,String node_id)
    {
        // count() counts the rows without loading them and gives 0 when the course and node have
        // no handouts.
        return new Select().from(HandoutsTable.class).where("course_id = ?",course_id).where("node_id = ?",node_id).count();
    }

    public static int getHandoutsCount(String course_id)
    {
        return new Select().from(HandoutsTable.class).where("course_id = ?",course_id).count();
    }

    public static List<HandoutsTable> getHandoutsTypeByNodeId(String course_id,String node_id)
    {
        return new Select().distinct().from(HandoutsTable.class).groupBy("type").where("course_id = ?",course_id).where("node_id = ?",node_id).execute();
    }
    public static void deleteByCourseId(String[] ids)
    {
        // The id array gives both the placeholder count and the bound arguments, so their lengths
        // always agree; an empty array gives an empty IN list.
        SQLiteUtils.rawQuery(HandoutsTable.class,"Delete from HandoutsData WHERE course_id IN ("+placeholders(ids.length)+")",ids);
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
    public static void deleteByModuleId(String node_id)
    {
        new Delete().from(HandoutsTable.class).where("node_id = ?",node_id).execute();
    }
    public static HandoutsTable getHandoutsById(String refid)
    {
        // executeSingle returns the first row with this refid, or null when none exists.
        return new Select().from(HandoutsTable.class).where("refid = ?",refid).executeSingle();
    }
}
