package com.bradania.android.sdk.Room;

import B0.r_2;
import B0.t_2;

import android.content.Context;
import android.content.Intent;

import androidx.room.MultiInstanceInvalidationService;

import dao.BackupDao;
import dao.MlsDao;

/**
 * Single database per process; getInstance() holds the only instance.
 */
public abstract class AppDatabase extends t_2 {

    public static volatile AppDatabase instance;

    public abstract BackupDao getBackupDao();
    public abstract MlsDao getMlsDao();

    /**
     * Double-checked locking; the volatile field means other threads see only a fully built
     * database.
     */
    public static AppDatabase getInstance(final Context context) {
        if (instance == null) {
            synchronized (AppDatabase.class) {
                if (instance == null) {
                    // Changing this file name opens a different, empty database file.
                    r_2 builder = new r_2(context, AppDatabase.class, "BradaNiaSDK_DB");
                    builder.j = false;
                    builder.k = true;
                    // Invalidation is shared between processes through this service
                    builder.i = new Intent(context, MultiInstanceInvalidationService.class);
                    builder.h = true;
                    instance = (AppDatabase) builder.b();
                }
            }
        }
        return instance;
    }
}
