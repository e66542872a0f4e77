// Stand-in for ActiveAndroid (com.michaelpardo:activeandroid), written from the app's callers.
package com.activeandroid.query;

import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteCursor;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Model;
import com.activeandroid.TableInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The table part of a {@link Select} or {@link Delete}. where() clauses are joined with AND and
 * or() clauses with OR, each in parentheses; their values are bound as parameters, in order.
 */
public final class From {
    private final Class<? extends Model> mType;
    private final String mSelect;
    private final StringBuilder mWhere = new StringBuilder();
    private final List<Object> mArguments = new ArrayList<>();
    private String mGroupBy;
    private String mOrderBy;
    private String mLimit;

    /** {@code select} is the "SELECT ... FROM " head, or null for a DELETE. */
    From(Class<? extends Model> type, String select) {
        mType = type;
        mSelect = select;
    }

    public From where(String clause, Object... args) {
        appendClause(mWhere, " AND ", clause);
        Collections.addAll(mArguments, args);
        return this;
    }

    public From or(String clause, Object... args) {
        appendClause(mWhere, " OR ", clause);
        Collections.addAll(mArguments, args);
        return this;
    }

    public From groupBy(String groupBy) {
        mGroupBy = groupBy;
        return this;
    }

    public From orderBy(String orderBy) {
        mOrderBy = orderBy;
        return this;
    }

    public From limit(int limit) {
        mLimit = String.valueOf(limit);
        return this;
    }

    /** The selected rows; a DELETE runs (its rows leaving the cache first) and gives an empty list. */
    public <T extends Model> List<T> execute() {
        TableInfo info = TableInfo.get(mType);
        if (mSelect == null) {
            info.forget(query(toSql(info).replaceFirst("DELETE", "SELECT *")));
            ActiveAndroid.getDatabase().execSQL(toSql(info), toSqlValues(mArguments));
            return new ArrayList<>();
        }
        return info.load(query(toSql(info)));
    }

    public <T extends Model> T executeSingle() {
        mLimit = "1";
        List<T> rows = execute();
        return rows.isEmpty() ? null : rows.get(0);
    }

    public boolean exists() {
        return intQuery("SELECT EXISTS(" + toSql(TableInfo.get(mType)) + ")") != 0;
    }

    public int count() {
        return intQuery("SELECT COUNT(*) FROM (" + toSql(TableInfo.get(mType)) + ")");
    }

    private String toSql(TableInfo info) {
        StringBuilder sql = new StringBuilder(mSelect != null ? mSelect : "DELETE FROM ").append(info.getTableName());
        if (mWhere.length() > 0) {
            sql.append(" WHERE ").append(mWhere);
        }
        if (mGroupBy != null) {
            sql.append(" GROUP BY ").append(mGroupBy);
        }
        if (mOrderBy != null) {
            sql.append(" ORDER BY ").append(mOrderBy);
        }
        if (mLimit != null) {
            sql.append(" LIMIT ").append(mLimit);
        }
        return sql.toString();
    }

    private int intQuery(String sql) {
        try (Cursor cursor = query(sql)) {
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        }
    }

    /** Runs a query with the arguments bound by type (a null argument binds NULL). */
    private Cursor query(String sql) {
        Object[] args = toSqlValues(mArguments);
        return ActiveAndroid.getDatabase().rawQueryWithFactory((db, driver, editTable, query) -> {
            for (int i = 0; i < args.length; i++) {
                DatabaseUtils.bindObjectToProgram(query, i + 1, args[i]);
            }
            return new SQLiteCursor(driver, editTable, query);
        }, sql, null, null);
    }

    static void appendClause(StringBuilder where, String operator, String clause) {
        if (where.length() > 0) {
            where.append(operator);
        }
        where.append('(').append(clause).append(')');
    }

    static Object[] toSqlValues(List<Object> arguments) {
        Object[] values = new Object[arguments.size()];
        for (int i = 0; i < values.length; i++) {
            values[i] = TableInfo.toSqlValue(arguments.get(i));
        }
        return values;
    }
}
