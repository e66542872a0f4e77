/*
 * Persists course structure nodes in NodesData: one row per node keyed by refid and grouped by
 * course_id, with parent_refid linking a child to its parent and order_node giving the order among
 * siblings. Along with static lookups by course, parent, group and type, it tracks per-node
 * progress in the completion_status column and a sync_status text flag. The unsynced queries pick
 * rows whose flag is not "true", and the update methods set it to "true" for the ids callers pass.
 * getCourseMaxScore folds the score column of evaluated nodes into one figure via
 * HTUtils.getPercentage. Bulk deletes and updates bind each id through generated placeholders.
 */
package com.zalrotra.app.dbmodels;

import android.text.TextUtils;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.activeandroid.query.Update;
import com.activeandroid.util.SQLiteUtils;
import com.zalrotra.app.constants.HTConstants;
import com.zalrotra.app.utils.HTUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@Table(name = "NodesData",id = "_id")
public class NodeTable extends Model {

    @Column(name = "refid")
    public String refid;

    @Column(name = "course_id")
    public String course_id;

    @Column(name = "layout")
    public String layout;

    @Column(name = "name")
    public String name;

    @Column(name = "next")
    public String next;

    @Column(name = "next_type")
    public String next_type;

    @Column(name = "score")
    public String score;

    @Column(name = "freeze")
    public String freeze;

    @Column(name = "parent")
    public String parent;

    @Column(name = "type")
    public String type;

    /**
     * The Java name differs from the column: queries filter on completion_status, and this field
     * holds that column.
     */
    @Column(name = "completion_status")
    public String progress;

    @Column(name = "locked")
    public String locked;

    @Column(name = "random_set")
    public String random_set;

    @Column(name = "random_enabled")
    public String random_enabled;

    @Column(name = "user_time_spent")
    public long user_time_spent;

    @Column(name = "user_views")
    public long user_views;

    @Column(name = "atime")
    public String atime;

    @Column(name = "qtime")
    public String qtime;

    @Column(name = "total_coins")
    public int total_coins;

    @Column(name = "user_coins")
    public int user_coins;

    @Column(name = "evaluation")
    public String evaluation;

    @Column(name = "pass_percentage")
    public String pass_percentage;

    @Column(name = "allowed_retakes")
    public int allowed_retakes;

    @Column(name = "avatar_name")
    public String avatar_name;

    @Column(name = "avatar_gender")
    public String avatar_gender;

    @Column(name = "duration")
    public String duration;

    @Column(name = "schedule_lock")
    public String schedule_lock;

    @Column(name = "heading_font_color")
    public String heading_font_color;

    @Column(name = "heading_bg_color")
    public String heading_bg_color;

    @Column(name = "heading_bg_image")
    public String heading_bg_image;

    @Column(name = "conclusion_message_pass")
    public String conclusion_message_pass;

    @Column(name = "conclusion_message_fail")
    public String conclusion_message_fail;

    @Column(name = "conclusion_message_default")
    public String conclusion_message_default;

    @Column(name = "user_gems")
    public int user_gems;

    @Column(name = "gems_status")
    public boolean gems_status;

    @Column(name = "gems_timestamp")
    public long gems_timestamp;

    @Column(name = "add_coins")
    public int add_coins;

    /**
     * Stored as order_node; raw queries and orderBy calls refer to it by that column name.
     */
    @Column(name = "order_node")
    public int order;

    @Column(name = "timestamp")
    public long timestamp;

    @Column(name = "sync_status")
    public String sync_status;

    @Column(name = "duration_value")
    public String duration_value;

    @Column(name = "duration_unit")
    public String duration_unit;

    @Column(name = "start_timestamp")
    public String start_timestamp;

    @Column(name = "end_timestamp")
    public String end_timestamp;

    @Column(name = "parent_refid")
    public String parent_refid;

    @Column(name = "randomize")
    public String randomize;

    @Column(name = "attempted_retakes")
    public int attempted_retakes;

    @Column(name = "total_certificates")
    public int total_certificates;

    @Column(name = "group_name")
    public String group_name;

    @Column(name = "num_topics")
    public String num_topics;

    @Column(name = "num_articles")
    public String num_articles;


    public static List<NodeTable> getNodesByProgram()
    {
        // Returns one row per distinct course_id, so a caller gets one node for each course
        // instead of every node.
        return new Select().from(NodeTable.class).groupBy("course_id").execute();
    }

    public static List<NodeTable> getNodesByParentId(String parent_refid)
    {
        return new Select().from(NodeTable.class).where("parent_refid = ?",parent_refid).execute();
    }

    public static List<NodeTable> getNodesByCourse(String course_id)
    {
        return new Select().from(NodeTable.class).where("course_id = ?",course_id).execute();
    }
    public static NodeTable getNodesByCourse(String course_id,String refid)
    {
        // Matches on both course_id and refid; executeSingle gives the first match or null.
        return new Select().from(NodeTable.class).where("course_id = ?",course_id).where("refid = ?",refid).executeSingle();
    }
    public static float getCourseMaxScore(String course_id)
    {
        float totalScore =0;
        // Only nodes whose evaluation column holds the text "true" count, and the IS NOT NULL test
        // is already covered by that equality.
        List<NodeTable> contentList = new Select().from(NodeTable.class).where("course_id = ?",course_id).where("evaluation IS NOT NULL").where("evaluation = ?", "true").execute();
        // A null or empty result returns 0 without calling getPercentage.
        if(contentList!=null && contentList.size()!=0)
        {
            for(NodeTable cContent : contentList)
            {
                // Null or blank scores are skipped, and a score that Float.parseFloat rejects is
                // dropped by the empty catch, so neither adds to the total.
                if(cContent.score!=null && cContent.score.length()!=0)
                {
                    try
                    {
                        float cScore =  Float.parseFloat(cContent.score);
                        totalScore=totalScore+cScore;
                    }catch (Exception e)
                    {
                    }
                }
            }
            // The divisor counts every evaluated node, including those whose score was skipped;
            // e.g. scores "80", "60" and null give getPercentage(140, 3).
            return HTUtils.getPercentage(totalScore,contentList.size());
        }
        return 0;

    }


    public static List<NodeTable> migrateScore()
    {
        // Both conditions compare with the four-letter text "null", not with SQL NULL, so rows
        // holding a real NULL in either column do not match.
        return new Select().from(NodeTable.class).where("attempted_retakes != ?","null").where("score == ?","null").execute();
    }

    public static List<NodeTable> getNodesPercentage(String syncValue)
    {
        // Matches the sync flag exactly as given and leaves out rows whose completion_status is
        // "-1.0".
        return new Select().from(NodeTable.class).where("sync_status = ?",syncValue).where("completion_status != ?","-1.0").execute();
    }
    public static List<NodeTable> getUnsyncNodesPercentage()
    {
        // SQL != never matches NULL, so a row whose sync_status was never set is not returned
        // here.
        return new Select().from(NodeTable.class).where("sync_status != ?","true").where("completion_status != ?","-1.0").execute();
    }

    public static List<NodeTable> getUnsyncNodesPercentage(String program_id)
    {
        // Applies the same filter as the no-argument overload but only within one course; the
        // three values bind to the placeholders in order.
        return new Select().from(NodeTable.class).where("sync_status != ? AND completion_status != ? AND course_id = ?","true","-1.0",program_id).execute();
    }

    public static NodeTable getNodesDatabyId(String articleid)
    {
        return new Select().from(NodeTable.class).where("refid = ?",articleid).executeSingle();
    }
    public static boolean getMetaNodeScheduledbyId(String parendid)
    {
        // exists() answers without loading rows: it is true when any child of the parent is a meta
        // node whose locked value is "scheduled".
        return new Select().from(NodeTable.class).where("parent_refid = ?",parendid).where("type = ?","meta").where("locked = ?","scheduled").exists();
    }
    public static List<NodeTable> getMetaNodesbyId(String parendid)
    {
        // Returns the children of type meta or scorm in order_node order; String.valueOf turns a
        // null parent id into the text "null" before it is bound.
        return SQLiteUtils.rawQuery(NodeTable.class,"SELECT * FROM NodesData WHERE parent_refid = ?" +
                " AND ( type = 'meta' OR type = 'scorm') ORDER BY order_node ASC",new String[]{String.valueOf(parendid)});
    }
    public static List<NodeTable> getScheduleNodes()
    {
        // Lists nodes that are not locked as "scheduled" and have a start or end timestamp; a NULL
        // locked value fails the != test, so those rows are left out.
        return SQLiteUtils.rawQuery(NodeTable.class,"SELECT * FROM NodesData WHERE locked != 'scheduled' AND ( start_timestamp IS NOT NULL OR end_timestamp IS NOT NULL )",null);
    }
    public static NodeTable getNodesDatabyParentId(String parent_refid)
    {
        // Returns the child with the lowest order_node, or null when the parent has no children.
        return new Select().from(NodeTable.class).where("parent_refid = ?",parent_refid).orderBy("order_node ASC").executeSingle();
    }

    public static void deleteById(String articlId)
    {
        new Delete().from(NodeTable.class).where("refid = ?",articlId).execute();
    }
    public static void deleteByCourse(String[] ids)
    {
        // The ids fill both the placeholder list and the bound arguments, so any number of courses
        // is removed in one statement.
        SQLiteUtils.rawQuery(NodeTable.class,"Delete from NodesData WHERE course_id IN ("+placeholders(ids.length)+")",ids);
    }
    /**
     * Builds count question marks joined by commas, e.g. 2 gives "?,?".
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
    public static void updateSync(String refid,String status)
    {
        new Update(NodeTable.class).set("sync_status = ?",status).where("refid = ?",refid).execute();
    }

    public static void updateSyncList(ArrayList<String> ids)
    {
        // Only listed rows still marked "isSyncing" are set to "true"; a listed row with any other
        // status is left as it is.
        SQLiteUtils.rawQuery(NodeTable.class,"Update NodesData Set sync_status = 'true' WHERE refid IN ("+placeholders(ids.size())+")" +
                " AND sync_status = 'isSyncing'",ids.toArray(new String[0]));
    }
    public static void updateHarmonySyncList(ArrayList<String> ids)
    {
        // Unlike updateSyncList, this sets every listed refid to "true" whatever its current
        // status.
        SQLiteUtils.rawQuery(NodeTable.class,"Update NodesData Set sync_status = 'true' WHERE refid IN ("+placeholders(ids.size())+")" +
                "",ids.toArray(new String[0]));
    }
    public static NodeTable getNodeFeedbackOrBot(String d_program,String dependency)
    {
        String[] dataString = HTConstants.FEEDBACK_NODES;
        // Makes one ? for each entry of HTConstants.FEEDBACK_NODES, so that TextUtils.join gives
        // e.g. "?,?,?" for three entries and each type is bound as an argument of the IN clause.
        Character[] dataChar = new Character[dataString.length];
        for(int i=0;i<HTConstants.FEEDBACK_NODES.length;i++)
        {
            dataChar[i]='?';
        }
        String commaString = TextUtils.join(",",dataChar);
        // Returns the first node in the course whose next equals dependency and whose type is one
        // of the listed types, or null.
        return  new Select().from(NodeTable.class).where("course_id = ?",d_program).where("next = ?",dependency).where("type IN ("+ commaString+")",dataString).executeSingle();
    }
    public static List<NodeTable> getNodebyGroupName(String group_name,String parent_refid)
    {
        // Returns the nodes that share a group_name under one parent, in order_node order.
        return new Select().from(NodeTable.class).where("group_name = ?",group_name).where("parent_refid = ?",parent_refid).orderBy("order_node ASC").execute();
    }
    public static List<NodeTable> getGroupnodes(String parent_refid)
    {
        // Returns one row per group_name under the parent, ordered by order_node; SQLite picks
        // which member stands for each group, so read these rows for their group_name, and nodes
        // with a NULL group_name form one group.
        return new Select().from(NodeTable.class).groupBy("group_name").where("parent_refid = ?",parent_refid).orderBy("order_node ASC").execute();
    }
    public static List<NodeTable> getAllNodesPercentage()
    {

        // Leaves out only the rows whose completion_status is "-1.0", whatever their sync state or
        // course.
        return new Select().from(NodeTable.class).where("completion_status != ?","-1.0").execute();
    }
}
