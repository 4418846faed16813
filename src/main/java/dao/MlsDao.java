package dao;

import androidx.room.RoomDatabase;

/** The MLSData table's DAO; no code calls a query of it. */
public final class MlsDao {
    public final RoomDatabase database;

    public MlsDao(RoomDatabase database, int mode) {
        this.database = database;
    }
}
