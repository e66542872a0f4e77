// Stand-in for ActiveAndroid (com.michaelpardo:activeandroid), written from the app's callers.
package com.activeandroid;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Entry point: opens the application's SQLite database and holds it until {@link #dispose()}.
 * Tables are created from the configured model classes, and from any other model class the
 * first time it is used.
 */
public final class ActiveAndroid {
    private static volatile SQLiteOpenHelper sHelper;
    private static Context sContext;

    private ActiveAndroid() {
    }

    public static void initialize(Context context) {
        initialize(new Configuration.Builder(context).create());
    }

    /**
     * Opens the database on the first call for an application; later calls only add the tables
     * of their model classes (the provider may start after the application under test runners).
     */
    public static void initialize(Configuration configuration) {
        synchronized (ActiveAndroid.class) {
            if (sHelper != null && sContext != configuration.getContext()) {
                dispose();
            }
            if (sHelper == null) {
                sContext = configuration.getContext();
                sHelper = new SQLiteOpenHelper(sContext, configuration.getDatabaseName(), null,
                        configuration.getDatabaseVersion()) {
                    @Override
                    public void onCreate(SQLiteDatabase db) {
                    }

                    @Override
                    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                    }
                };
                TableInfo.resetAll();
            }
        }
        for (Class<? extends Model> type : configuration.getModelClasses()) {
            TableInfo.get(type);
        }
    }

    public static synchronized void dispose() {
        if (sHelper != null) {
            sHelper.close();
            sHelper = null;
            sContext = null;
        }
    }

    public static SQLiteDatabase getDatabase() {
        SQLiteOpenHelper helper = sHelper;
        if (helper == null) {
            throw new IllegalStateException("ActiveAndroid is not initialized");
        }
        return helper.getWritableDatabase();
    }

    public static void beginTransaction() {
        getDatabase().beginTransaction();
    }

    public static void setTransactionSuccessful() {
        getDatabase().setTransactionSuccessful();
    }

    public static void endTransaction() {
        getDatabase().endTransaction();
    }

    public static void execSQL(String sql) {
        getDatabase().execSQL(sql);
    }
}
