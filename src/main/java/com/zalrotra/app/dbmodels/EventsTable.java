/*
 * Stores usage events tagged by kind and tied to a program, module and unit, with a session id, a
 * time span and a use count. Lookups narrow results by chaining where clauses, which ActiveAndroid
 * joins with AND, and return one matching row. getEventsSumListByTag totals useCount across a tag,
 * and eventsBookmarkDelete removes the rows matching all four keys.
 */
package com.zalrotra.app.dbmodels;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.activeandroid.util.SQLiteUtils;

import java.util.List;

/**
 * Class for table contains events details
 */
@Table(name = "EventsData", id = "_id")
public class EventsTable extends Model {

    @Column(name = "sessionUUID")
    public String sessionUUID;

    @Column(name = "value")
    public int value;

    /**
     * The Java field is startTimeStamp but the column is startTimesStamp; query strings use the
     * column spelling, as getEventsByTag does.
     */
    @Column(name = "startTimesStamp")
    public long startTimeStamp;

    @Column(name = "endTimeStamp")
    public long endTimeStamp;

    @Column(name = "useCount")
    public int useCount;

    @Column(name = "programRefId")
    public String programRefId;

    @Column(name = "moduleRefId")
    public String moduleRefId;

    @Column(name = "unitRefId")
    public String unitRefId;

    @Column(name = "tag")
    public String tag;

    /**
     * Method for get event by tag
     *
     * @param tag tag
     * @return Struct
     */
    public static EventsTable getEventsByTag(String tag) {
        // Ordering by start time descending makes the returned row the newest event for the tag.
        return new Select().from(EventsTable.class).where("tag = ?", tag).orderBy("startTimesStamp DESC").executeSingle();
    }

    public static EventsTable getProgramEventsByTag(String tag, String programRefId) {
        // No order is given, so when several rows share tag and program, the one returned is
        // whichever SQLite yields first.
        return new Select().from(EventsTable.class).where("tag = ?", tag).where("programRefId = ?", programRefId).executeSingle();
    }

    public static EventsTable getProgramEventsBySession(String sessionUUID, String tag, String programRefId) {
        // Adding sessionUUID narrows the program lookup to the event of one session.
        return new Select().from(EventsTable.class).where("tag = ?", tag).where("programRefId = ?", programRefId).where("sessionUUID = ?", sessionUUID).executeSingle();
    }

    public static EventsTable getUnitEventsByUnitId(String tag, String programRefId, String moduleRefId, String unitRefId) {
        return new Select().from(EventsTable.class).where("tag = ?", tag).where("programRefId = ?", programRefId).where("moduleRefId = ?", moduleRefId).where("unitRefId = ?", unitRefId).executeSingle();
    }

    public static EventsTable getModuleEvent(String tag, String programRefId, String moduleRefId) {
        return new Select().distinct().from(EventsTable.class).where("tag = ?", tag).where("programRefId = ?", programRefId).where("moduleRefId = ?", moduleRefId).executeSingle();
    }

    public static EventsTable getProgramEvent(String tag, String programRefId) {
        return new Select().from(EventsTable.class).where("tag = ?", tag).where("programRefId = ?", programRefId).executeSingle();
    }

    public static EventsTable getModuleEventBySession(String sessionUUID, String tag, String programRefId, String moduleRefId) {
        return new Select().distinct().from(EventsTable.class).where("sessionUUID = ?", sessionUUID).where("tag = ?", tag).where("programRefId = ?", programRefId).where("moduleRefId = ?", moduleRefId).executeSingle();
    }

    public static List<EventsTable> getEventsListByTag(String tag) {
        return new Select().from(EventsTable.class).where("tag = ?", tag).execute();
    }

    /**
     * Method for get the summed use count of events by tag
     *
     * @param tag tag
     */
    public static int getEventsSumListByTag(String tag) {
        // SUM adds useCount over every row with the tag; String.valueOf turns a null tag into the
        // text "null", which is then bound as the argument.
        return SQLiteUtils.intQuery("SELECT SUM(useCount) FROM EventsData WHERE tag = ?", new String[]{String.valueOf(tag)});
    }


    /**
     * Method for delete event data by tag, program, module and unit
     *
     * @param tag   tag
     * @param refId programRefId
     */
    public static void eventsBookmarkDelete(String tag, String refId, String moduleId, String cardId) {
        // All four conditions must match, so only the tagged events of that one unit, in that
        // module and program, are removed.
        new Delete().from(EventsTable.class)
                .where("tag = ?", tag)
                .where("programRefId = ?", refId)
                .where("moduleRefId = ?", moduleId)
                .where("unitRefId = ?", cardId)
                .execute();
    }


}
