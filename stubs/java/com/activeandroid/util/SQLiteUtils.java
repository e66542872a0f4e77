// Stand-in for ActiveAndroid (com.michaelpardo:activeandroid), written from the app's callers.
package com.activeandroid.util;

import android.database.Cursor;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Model;
import com.activeandroid.TableInfo;

import java.util.List;

/**
 * Raw SQL. rawQuery also runs UPDATE and DELETE statements (they run when the cursor is read)
 * and then gives an empty list.
 */
public final class SQLiteUtils {
    private SQLiteUtils() {
    }

    public static <T extends Model> List<T> rawQuery(Class<T> type, String sql, String[] selectionArgs) {
        TableInfo info = TableInfo.get(type);
        return info.load(ActiveAndroid.getDatabase().rawQuery(sql, selectionArgs));
    }

    public static <T extends Model> T rawQuerySingle(Class<T> type, String sql, String[] selectionArgs) {
        List<T> rows = rawQuery(type, sql, selectionArgs);
        return rows.isEmpty() ? null : rows.get(0);
    }

    public static int intQuery(String sql, String[] selectionArgs) {
        try (Cursor cursor = ActiveAndroid.getDatabase().rawQuery(sql, selectionArgs)) {
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        }
    }
}
