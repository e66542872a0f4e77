/*
 * Persists one app session per row in the SessionData table: an identifier plus start and end
 * times as long values.
 */
package com.zalrotra.app.dbmodels;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(id = "_id", name = "SessionData")
public class SessionTable extends Model {

    @Column(name = "uuid")
    public String uuid;

    @Column(name = "startTime")
    public long startTime;

    @Column(name = "endTime")
    public long endTime;

}
