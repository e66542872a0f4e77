// Stand-in for ActiveAndroid (com.michaelpardo:activeandroid), written from the app's callers.
package com.activeandroid;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Database settings: the context, name and version from the manifest meta-data, and the model classes. */
public final class Configuration {
    private static final String DEFAULT_DATABASE_NAME = "Application.db";

    private final Context mContext;
    private final String mDatabaseName;
    private final int mDatabaseVersion;
    private final List<Class<? extends Model>> mModelClasses;

    private Configuration(Context context, String databaseName, int databaseVersion,
                          List<Class<? extends Model>> modelClasses) {
        mContext = context;
        mDatabaseName = databaseName;
        mDatabaseVersion = databaseVersion;
        mModelClasses = Collections.unmodifiableList(modelClasses);
    }

    Context getContext() {
        return mContext;
    }

    String getDatabaseName() {
        return mDatabaseName;
    }

    int getDatabaseVersion() {
        return mDatabaseVersion;
    }

    List<Class<? extends Model>> getModelClasses() {
        return mModelClasses;
    }

    public static final class Builder {
        private final Context mContext;
        private final List<Class<? extends Model>> mModelClasses = new ArrayList<>();

        public Builder(Context context) {
            Context application = context.getApplicationContext();
            mContext = application != null ? application : context;
        }

        public Builder addModelClass(Class<? extends Model> modelClass) {
            mModelClasses.add(modelClass);
            return this;
        }

        /** Reads AA_DB_NAME (default "Application.db") and AA_DB_VERSION (default 1) from the manifest. */
        public Configuration create() {
            Bundle metaData = null;
            try {
                metaData = mContext.getPackageManager()
                        .getApplicationInfo(mContext.getPackageName(), PackageManager.GET_META_DATA).metaData;
            } catch (PackageManager.NameNotFoundException ignored) {
            }
            String name = metaData != null ? metaData.getString("AA_DB_NAME") : null;
            int version = metaData != null ? metaData.getInt("AA_DB_VERSION", 1) : 1;
            // Only classes passed to addModelClass are kept; this stub reads no AA_MODELS list
            // from the manifest, unlike ActiveAndroid, which loads the model classes named there
            // when none were added.
            return new Configuration(mContext, name != null ? name : DEFAULT_DATABASE_NAME, Math.max(version, 1),
                    new ArrayList<>(mModelClasses));
        }
    }
}
