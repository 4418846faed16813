/*
 * Supplies the concrete Room database: an open helper that checks the schema through
 * AppDatabaseOpenDelegate, an invalidation tracker over the BackupData and MLSData tables, empty
 * auto-migration and converter sets, table clearing, and lazily created DAOs. Room calls
 * createOpenHelper and createInvalidationTracker while building the database. The DAO getters can
 * then be called from any thread and return the same instance on every call.
 */
package com.bradania.android.sdk.Room;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import database.AppDatabaseOpenDelegate;

import android.content.Context;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import dao.BackupDao;
import dao.MlsDao;

public final class AppDatabase_Impl extends AppDatabase {
    public volatile BackupDao _backupDao;
    public volatile MlsDao _mlsDao;

    @Override // RoomDatabase
    public final InvalidationTracker createInvalidationTracker() {
        HashMap hashMap = new HashMap(0);
        HashMap hashMap2 = new HashMap(0);
        // The two empty maps mean there are no shadow tables and no views; observers can watch
        // only the two named tables, which are the same ones clearAllTables empties.
        return new InvalidationTracker(this, hashMap, hashMap2, "BackupData", "MLSData");
    }

    @Override // RoomDatabase
    public final SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        RoomOpenHelper openHelper = new RoomOpenHelper(configuration, new AppDatabaseOpenDelegate(this), "4c2a18065399a83b24d31fcc5875bf51", "6bfba9daafa3c9fe7dad37a3c4ddcdb9");
        Context context = configuration.context;
        // A missing context fails here with IllegalArgumentException rather than later inside the
        // SQLite helper factory.
        if (context != null) {
            return configuration.sqliteOpenHelperFactory.create(new SupportSQLiteOpenHelper.Configuration(context, configuration.name, openHelper, false, false));
        }
        throw new IllegalArgumentException("Must set a non-null context to create the configuration.");
    }

    @Override // RoomDatabase
    public final List getAutoMigrations(Map autoMigrationSpecs) {
        // No auto-migrations are declared, so schema changes rely on the destructive fallback set
        // in AppDatabase.getInstance.
        return Arrays.asList(new Migration[0]);
    }

    @Override // RoomDatabase
    public final Set getRequiredAutoMigrationSpecs() {
        return new HashSet();
    }

    @Override // RoomDatabase
    public final Map getRequiredTypeConverters() {
        HashMap hashMap = new HashMap();
        // Each DAO maps to an empty list, meaning neither needs a type converter supplied to Room.
        hashMap.put(BackupDao.class, Collections.emptyList());
        hashMap.put(MlsDao.class, Collections.emptyList());
        return hashMap;
    }

    @Override
    public final void clearAllTables() {
        // The two DELETEs run as separate statements with no surrounding transaction, so if the
        // second fails, the first table has already been emptied.
        getOpenHelper().getWritableDatabase().execSQL("DELETE FROM BackupData");
        getOpenHelper().getWritableDatabase().execSQL("DELETE FROM MLSData");
    }

    @Override // com.bradania.android.sdk.Room.AppDatabase
    public final BackupDao getBackupDao() {
        BackupDao backupDao;
        // Double-checked creation locked on this database. The volatile field lets the fast path
        // return without locking once the DAO exists.
        if (this._backupDao != null) {
            return this._backupDao;
        }
        synchronized (this) {
            if (this._backupDao == null) {
                this._backupDao = new BackupDao(this);
            }
            backupDao = this._backupDao;
        }
        return backupDao;
    }

    @Override // com.bradania.android.sdk.Room.AppDatabase
    public final MlsDao getMlsDao() {
        // Same lazy single creation as getBackupDao, using the same lock, so the two DAOs are
        // never created at the same time.
        MlsDao mlsDao;
        if (this._mlsDao != null) {
            return this._mlsDao;
        }
        synchronized (this) {
            if (this._mlsDao == null) {
                this._mlsDao = new MlsDao(this, 0);
            }
            mlsDao = this._mlsDao;
        }
        return mlsDao;
    }
}
