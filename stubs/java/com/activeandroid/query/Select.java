// Stand-in for ActiveAndroid (com.michaelpardo:activeandroid), written from the app's callers.
package com.activeandroid.query;

import com.activeandroid.Model;

/** {@code new Select()[.distinct()|.all()].from(Model.class)...}: selects whole rows. */
public final class Select {
    private String mOption = "";

    public Select distinct() {
        mOption = "DISTINCT ";
        return this;
    }

    public Select all() {
        mOption = "ALL ";
        return this;
    }

    public From from(Class<? extends Model> table) {
        return new From(table, "SELECT " + mOption + "* FROM ");
    }
}
