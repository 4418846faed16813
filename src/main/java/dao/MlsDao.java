package dao;

import androidx.room.RoomDatabase;

/** The MLSData table's DAO; the first commit calls none of its queries. */
public final class MlsDao {
    public final RoomDatabase database;

    public MlsDao(RoomDatabase database, int mode) {
        this.database = database;
    }
}
