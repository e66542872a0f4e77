/*
 * Stores polls and surveys in PollsSurveyTable, either attached to a parent (parent_refid set) or
 * standalone (parent_refid NULL). getPolls lists a parent's polls, limited to the templates in
 * HTConstants.POLL_TEMPLATES. The other list queries split standalone polls and surveys by expiry
 * or by the completed flag, with the largest updated value first. setCompleted sets that flag,
 * which moves a row out of getPollsSurveyNotCompleted and into getPollsSurveyCompleted.
 */
package com.zalrotra.app.dbmodels;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;
import com.activeandroid.query.Update;
import com.activeandroid.util.SQLiteUtils;
import com.zalrotra.app.constants.HTConstants;
import com.zalrotra.app.utils.HTUtils;

import java.io.Serializable;
import java.util.Arrays;
import java.util.List;

@Table(name = "PollsSurveyTable",id = "_id")
public class PollsSurveyTable extends Model implements Serializable {
    @Column(name = "parent_refid")
    public String parent_refid;
    @Column(name = "parent_type")
    public String parent_type;
    @Column(name = "refid")
    public String refid;
    @Column(name = "type_id")
    public String type_id;
    @Column(name = "type_name")
    public String type_name;
    /**
     * Stored as order_poll, which getPolls sorts on.
     */
    @Column(name = "order_poll")
    public int order;
    @Column(name = "description")
    public String description;
    @Column(name = "title")
    public String title;
    @Column(name = "template")
    public String template;
    @Column(name = "start_timestamp")
    public long start_timestamp;
    @Column(name = "end_timestamp")
    public long end_timestamp;
    @Column(name = "state")
    public String state;
    @Column(name = "freq_no")
    public int freq_no;
    @Column(name = "total_users")
    public int total_users=0;
    @Column(name = "completed_users")
    public int completed_users=0;
    /**
     * The queries test this as completed = 1 or completed = 0, and setCompleted writes 1.
     */
    @Column(name = "completed")
    public boolean completed;
    @Column(name = "updated")
    public float updated=0.0f;
    // Not a Database field
    public int daysLeft=0;
    public static List<PollsSurveyTable> getPolls(String parent_refid)
    {
        String[] pollTemplates = HTConstants.POLL_TEMPLATES;
        // Turns the template array into a quoted SQL list: Arrays.asList(...).toString() gives
        // "[a, b]", removing the brackets and spaces gives "a,b", and replacing each comma and
        // adding outer quotes gives "'a','b'". Any space inside a template name is removed as
        // well, and the values are written into the SQL text instead of being bound.
        String orderDescString = "\'"+Arrays.asList(pollTemplates).toString().replace("[", "").replace("]", "").replace(" ", "").replace(",", "','")+"\'";
        // Only rows whose type_name is 'poll' are returned, sorted by order_poll ascending.
        return SQLiteUtils.rawQuery(PollsSurveyTable.class,"SELECT * FROM PollsSurveyTable WHERE parent_refid = ?"
                +" AND type_name IN ('poll') AND template IN ("+orderDescString+") ORDER BY order_poll ASC",new String[]{String.valueOf(parent_refid)});
    }
    public static List<PollsSurveyTable> getPollsSurveyExpired()
    {
        // Puts the current time from HTUtils.getTimeStamp into the SQL as quoted text and returns
        // standalone polls and surveys whose end_timestamp is below it.
        String currenttime = String.valueOf(HTUtils.getTimeStamp());
        return SQLiteUtils.rawQuery(PollsSurveyTable.class,"SELECT * FROM PollsSurveyTable WHERE parent_refid IS NULL AND type_name IN ('poll','survey') AND end_timestamp < '"
                +currenttime+"'",null);
    }
    public static PollsSurveyTable getPollsSurvey(String refid)
    {
        // Returns the first poll or survey with this refid; rows with any other type_name are
        // ignored.
        return (PollsSurveyTable) SQLiteUtils.rawQuerySingle(PollsSurveyTable.class,"SELECT * FROM PollsSurveyTable WHERE refid = ?"
                +" AND type_name IN ('poll','survey')",new String[]{String.valueOf(refid)});
    }
    public static PollsSurveyTable getPollsSurvey(String refid,String typename)
    {
        // The caller chooses the type_name, which is not limited to poll or survey here.
        return new Select().from(PollsSurveyTable.class).where("refid = ? AND type_name = ?",refid,typename).executeSingle();
    }
    public static void setCompleted(String refid)
    {
        // Marks every row with this refid as completed.
        new Update(PollsSurveyTable.class).set("completed = ?",1).where("refid = ?",refid).execute();
    }
    public static List<PollsSurveyTable> getPollsSurveyCompleted()
    {
        String typename = "'poll','survey'";
        // Standalone completed polls and surveys, with the largest updated value first.
        String sql = "SELECT * FROM PollsSurveyTable WHERE parent_refid IS NULL AND type_name IN ("+typename+") AND completed = 1 ORDER BY updated DESC";
        return SQLiteUtils.rawQuery(PollsSurveyTable.class,sql,null);
    }
    public static List<PollsSurveyTable> getPollsSurveyNotCompleted()
    {
        String typename = "'poll','survey'";
        // Same as the completed query, but with completed = 0.
        String sql = "SELECT * FROM PollsSurveyTable WHERE parent_refid IS NULL AND type_name IN ("+typename+") AND completed = 0 ORDER BY updated DESC";
        return SQLiteUtils.rawQuery(PollsSurveyTable.class,sql,null);
    }
}
