// Stand-in for ActiveAndroid (com.michaelpardo:activeandroid), written from the app's callers.
package com.activeandroid.query;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Model;
import com.activeandroid.TableInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The SET part of an {@link Update}; where() clauses are joined with AND. Values are bound. */
public final class Set {
    private final Class<? extends Model> mType;
    private final String mSet;
    private final StringBuilder mWhere = new StringBuilder();
    private final List<Object> mArguments = new ArrayList<>();

    Set(Class<? extends Model> type, String set, Object[] args) {
        mType = type;
        mSet = set;
        Collections.addAll(mArguments, args);
    }

    public Set where(String clause, Object... args) {
        From.appendClause(mWhere, " AND ", clause);
        Collections.addAll(mArguments, args);
        return this;
    }

    public void execute() {
        TableInfo info = TableInfo.get(mType);
        String sql = "UPDATE " + info.getTableName() + " SET " + mSet + (mWhere.length() > 0 ? " WHERE " + mWhere : "");
        ActiveAndroid.getDatabase().execSQL(sql, From.toSqlValues(mArguments));
    }
}
