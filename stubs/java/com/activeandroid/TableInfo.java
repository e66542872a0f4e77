// Stand-in for ActiveAndroid (com.michaelpardo:activeandroid), written from the app's callers.
package com.activeandroid;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * How one {@link Model} subclass maps to its table: the table and id names from {@code @Table}
 * (the class name and "Id" without it) and the {@code @Column} fields of the class and its
 * superclasses. Creates the table, or adds its missing columns, the first time it is used.
 * Keeps one object per row (ActiveAndroid's entity cache): a row read again is the object read or
 * saved before, its fields reloaded; a deleted row leaves the cache.
 */
public final class TableInfo {
    private static final Map<Class<? extends Model>, TableInfo> INFOS = new ConcurrentHashMap<>();

    private final String mTableName;
    private final String mIdName;
    private final Map<String, Field> mColumns = new LinkedHashMap<>();
    private final Constructor<? extends Model> mConstructor;
    private final String mInsertSql;
    private final String mUpdateSql;
    private final Map<Long, Model> mCache = new ConcurrentHashMap<>();
    private volatile boolean mReady;

    private TableInfo(Class<? extends Model> type) {
        Table table = type.getAnnotation(Table.class);
        mTableName = table != null ? table.name() : type.getSimpleName();
        mIdName = table != null ? table.id() : Table.DEFAULT_ID_NAME;
        for (Class<?> c = type; c != Model.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                Column column = field.getAnnotation(Column.class);
                if (column != null && !mColumns.containsKey(column.name())) {
                    field.setAccessible(true);
                    mColumns.put(column.name(), field);
                }
            }
        }
        Constructor<? extends Model> constructor = null;
        try {
            constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
        } catch (NoSuchMethodException ignored) {
        }
        mConstructor = constructor;

        StringBuilder names = new StringBuilder();
        StringBuilder marks = new StringBuilder();
        StringBuilder sets = new StringBuilder();
        for (String name : mColumns.keySet()) {
            String separator = names.length() > 0 ? ", " : "";
            names.append(separator).append(quote(name));
            marks.append(separator).append('?');
            sets.append(separator).append(quote(name)).append(" = ?");
        }
        mInsertSql = "INSERT INTO " + quote(mTableName) + " (" + names + ") VALUES (" + marks + ")";
        mUpdateSql = "UPDATE " + quote(mTableName) + " SET " + sets + " WHERE " + quote(mIdName) + " = ?";
    }

    /** The mapping of a model class; its table is made ready in the open database first. */
    public static TableInfo get(Class<? extends Model> type) {
        TableInfo info = INFOS.get(type);
        if (info == null) {
            info = new TableInfo(type);
            TableInfo known = INFOS.putIfAbsent(type, info);
            if (known != null) {
                info = known;
            }
        }
        if (!info.mReady) {
            info.createTable(ActiveAndroid.getDatabase());
        }
        return info;
    }

    /** A newly opened database has had none of its tables checked yet, nor any of its rows read. */
    static void resetAll() {
        for (TableInfo info : INFOS.values()) {
            info.mReady = false;
            info.mCache.clear();
        }
    }

    public String getTableName() {
        return mTableName;
    }

    /** Runs in a transaction, which also keeps two threads from adding the same column. */
    private void createTable(SQLiteDatabase db) {
        db.beginTransaction();
        try {
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(quote(mTableName))
                    .append(" (").append(quote(mIdName)).append(" INTEGER PRIMARY KEY AUTOINCREMENT");
            for (Map.Entry<String, Field> column : mColumns.entrySet()) {
                sql.append(", ").append(quote(column.getKey())).append(' ').append(sqlType(column.getValue().getType()));
            }
            db.execSQL(sql.append(')').toString());

            Set<String> existing = new HashSet<>();
            try (Cursor cursor = db.rawQuery("PRAGMA table_info(" + quote(mTableName) + ")", null)) {
                while (cursor.moveToNext()) {
                    existing.add(cursor.getString(1).toLowerCase(Locale.ROOT));
                }
            }
            for (Map.Entry<String, Field> column : mColumns.entrySet()) {
                if (!existing.contains(column.getKey().toLowerCase(Locale.ROOT))) {
                    db.execSQL("ALTER TABLE " + quote(mTableName) + " ADD COLUMN " + quote(column.getKey()) + " "
                            + sqlType(column.getValue().getType()));
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        mReady = true;
    }

    boolean save(Model model) {
        try (SQLiteStatement statement = ActiveAndroid.getDatabase()
                .compileStatement(model.mId == null ? mInsertSql : mUpdateSql)) {
            int index = 1;
            for (Field field : mColumns.values()) {
                bind(statement, index++, field.get(model));
            }
            if (model.mId == null) {
                long id = statement.executeInsert();
                if (id == -1) {
                    return false;
                }
                model.mId = id;
                mCache.put(id, model);
                return true;
            }
            statement.bindLong(index, model.mId);
            return statement.executeUpdateDelete() > 0;
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    void delete(long id) {
        ActiveAndroid.getDatabase().delete(quote(mTableName), quote(mIdName) + " = ?", new String[]{String.valueOf(id)});
        mCache.remove(id);
    }

    /**
     * The objects of the cursor's rows (about to be deleted) leave the cache; closes the cursor. Rows
     * deleted by raw SQL may stay cached: ids are never reused (AUTOINCREMENT), so no read finds them.
     */
    public void forget(Cursor rows) {
        try (Cursor cursor = rows) {
            int id = cursor.getColumnIndexOrThrow(mIdName);
            while (cursor.moveToNext()) {
                mCache.remove(cursor.getLong(id));
            }
        }
    }

    /**
     * One model per cursor row, closing the cursor: the cached object of the row's id, else a new one
     * that is cached. Columns are found by name, case-insensitively; when a join repeats a name, the
     * first table's column is used. NULL leaves a new object's default and sets a cached object's
     * reference field to null.
     */
    @SuppressWarnings("unchecked")
    public <T extends Model> List<T> load(Cursor cursor) {
        List<T> rows = new ArrayList<>();
        try {
            String[] names = cursor.getColumnNames();
            Map<String, Integer> indexes = new HashMap<>();
            for (int i = names.length - 1; i >= 0; i--) {
                indexes.put(names[i].toLowerCase(Locale.ROOT), i);
            }
            Integer idIndex = indexes.get(mIdName.toLowerCase(Locale.ROOT));
            while (cursor.moveToNext()) {
                if (mConstructor == null) {
                    throw new IllegalStateException(mTableName + ": model class has no no-arg constructor");
                }
                Long id = idIndex != null && !cursor.isNull(idIndex) ? cursor.getLong(idIndex) : null;
                Model row = id != null ? mCache.get(id) : null;
                boolean reused = row != null;
                if (!reused) {
                    row = mConstructor.newInstance();
                    row.mId = id;
                    Model known = id != null ? mCache.putIfAbsent(id, row) : null;
                    reused = known != null;
                    row = reused ? known : row;
                }
                for (Map.Entry<String, Field> column : mColumns.entrySet()) {
                    Integer index = indexes.get(column.getKey().toLowerCase(Locale.ROOT));
                    Field field = column.getValue();
                    if (index != null && !cursor.isNull(index)) {
                        field.set(row, read(cursor, index, field.getType()));
                    } else if (index != null && reused && !field.getType().isPrimitive()) {
                        field.set(row, null);
                    }
                }
                rows.add((T) row);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        } finally {
            cursor.close();
        }
        return rows;
    }

    /** A value as SQLite stores it: booleans 1/0, dates in milliseconds, enums by name, models by id. */
    public static Object toSqlValue(Object value) {
        if (value instanceof Boolean) {
            return (Boolean) value ? 1L : 0L;
        } else if (value instanceof Date) {
            return ((Date) value).getTime();
        } else if (value instanceof Enum) {
            return ((Enum<?>) value).name();
        } else if (value instanceof Model) {
            return ((Model) value).mId;
        }
        return value;
    }

    private static void bind(SQLiteStatement statement, int index, Object value) {
        value = toSqlValue(value);
        if (value == null) {
            statement.bindNull(index);
        } else if (value instanceof Float || value instanceof Double) {
            statement.bindDouble(index, ((Number) value).doubleValue());
        } else if (value instanceof Number) {
            statement.bindLong(index, ((Number) value).longValue());
        } else if (value instanceof byte[]) {
            statement.bindBlob(index, (byte[]) value);
        } else {
            statement.bindString(index, value.toString());
        }
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static Object read(Cursor cursor, int index, Class<?> type) {
        if (type == int.class || type == Integer.class) {
            return cursor.getInt(index);
        } else if (type == long.class || type == Long.class) {
            return cursor.getLong(index);
        } else if (type == boolean.class || type == Boolean.class) {
            return cursor.getInt(index) != 0;
        } else if (type == float.class || type == Float.class) {
            return cursor.getFloat(index);
        } else if (type == double.class || type == Double.class) {
            return cursor.getDouble(index);
        } else if (type == byte[].class) {
            return cursor.getBlob(index);
        } else if (type == Date.class) {
            return new Date(cursor.getLong(index));
        } else if (type.isEnum()) {
            return Enum.valueOf((Class) type, cursor.getString(index));
        }
        return cursor.getString(index);
    }

    private static String sqlType(Class<?> type) {
        if (type == float.class || type == Float.class || type == double.class || type == Double.class) {
            return "REAL";
        } else if (type == byte[].class) {
            return "BLOB";
        } else if (type == int.class || type == Integer.class || type == long.class || type == Long.class
                || type == boolean.class || type == Boolean.class || type == Date.class) {
            return "INTEGER";
        }
        return "TEXT";
    }

    private static String quote(String name) {
        return '"' + name + '"';
    }
}
