/*
 * Keeps user feedback values per refid and course with an isSync flag; getUnSyncFeedback returns
 * rows still flagged false and updateSync writes the flag for each row with the given refid.
 */
package com.zalrotra.app.dbmodels;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;
import com.activeandroid.query.Update;

import java.util.List;

@Table(name = "FeedbackUserData", id = "_id")
public class FeedbackUserTable extends Model {

    @Column(name = "refid")
    public String refid;

    @Column(name = "parent_refid")
    public String parent_refid;

    @Column(name = "course_refid")
    public String course_refid;

    @Column(name = "value")
    public String value;

    @Column(name = "timestamp")
    public long timestamp;

    /**
     * New rows start unsynced, so they appear in getUnSyncFeedback until updateSync changes the
     * flag.
     */
    @Column(name = "isSync")
    public boolean isSync = false;


    /**
     * Method for get unsynced feedback
     *
     * @return Struct
     */
    public static List<FeedbackUserTable> getUnSyncFeedback() {
        return new Select().from(FeedbackUserTable.class).where("isSync = ?", false).execute();
    }

    /**
     * Method for set the sync state of a feedback
     *
     * @param refId       refid
     * @param sync_status syncStatus
     */
    public static void updateSync(String refId, String sync_status) {
        // Every row with this refid is updated, not only the newest one.
        new Update(FeedbackUserTable.class).set("isSync = ?", sync_status)
                .where("refid = ?", refId)
                .execute();
    }

}
