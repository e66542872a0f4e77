/*
 * Holds one queued program download per row, keyed by refId, with a status code and a name;
 * getProgramDownload returns the first row for a refId, or null when none exists.
 */
package com.zalrotra.app.dbmodels;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;

@Table(name = "ProgramDownloadQueueTable")
public class ProgramDownloadQueueTable extends Model {

    @Column(name = "refId")
    public String refId;
    /**
     * Boxed Long, so it can be null on rows saved without a time.
     */
    @Column(name = "timeStamp")
    public Long timeStamp;
    @Column(name = "status")
    public int status;
    @Column(name = "name")
    public String name;


    public static com.zalrotra.app.dbmodels.ProgramDownloadQueueTable getProgramDownload(String refId) {
        return new Select()
                .from(com.zalrotra.app.dbmodels.ProgramDownloadQueueTable.class)
                .where("refId = ?", refId)
                .executeSingle();
    }
}
