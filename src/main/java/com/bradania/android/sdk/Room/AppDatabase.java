/*
 * Provides one process-wide Room database, built lazily on first request, with two DAO accessors
 * that the generated subclass implements.
 */
package com.bradania.android.sdk.Room;

import androidx.room.Room;
import androidx.room.RoomDatabase;

import android.content.Context;

import dao.BackupDao;
import dao.MlsDao;

public abstract class AppDatabase extends RoomDatabase {

    public static volatile AppDatabase instance;

    public abstract BackupDao getBackupDao();
    public abstract MlsDao getMlsDao();

    public static AppDatabase getInstance(final Context context) {
        // The unlocked check keeps later calls lock-free, and the second check inside the lock
        // stops two threads that both saw null from building two databases; volatile makes the
        // built instance visible to every thread.
        if (instance == null) {
            synchronized (AppDatabase.class) {
                if (instance == null) {
                    RoomDatabase.Builder<AppDatabase> builder = Room.databaseBuilder(context, AppDatabase.class, "BradaNiaSDK_DB");
                    // On a schema version mismatch in either direction, Room drops and recreates
                    // the tables instead of failing, so stored rows are lost.
                    builder.fallbackToDestructiveMigration();
                    builder.fallbackToDestructiveMigrationOnDowngrade();
                    // Invalidation is shared between processes through this service
                    builder.enableMultiInstanceInvalidation();
                    builder.allowMainThreadQueries();
                    instance = builder.build();
                }
            }
        }
        return instance;
    }
}
