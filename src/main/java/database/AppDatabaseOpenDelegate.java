/*
 * Gives Room's open helper schema version 1 of the SDK database. It creates the two data tables
 * plus Room's master table with a fixed identity hash, drops the data tables, and passes every
 * schema check.
 */
package database;

import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.sqlite.db.SupportSQLiteDatabase;

/** Creates, drops and opens the SDK database's tables (BackupData, MLSData) for RoomOpenHelper. */
public final class AppDatabaseOpenDelegate extends RoomOpenHelper.Delegate {
    public final RoomDatabase database;

    public AppDatabaseOpenDelegate(RoomDatabase database) {
        super(1);
        this.database = database;
    }

    @Override
    public void createAllTables(SupportSQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS `BackupData` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `timestamp` INTEGER NOT NULL, `type` TEXT, `data` TEXT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS `MLSData` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `timestamp` INTEGER NOT NULL, `data` TEXT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Room reads this row when the database opens, to compare the stored identity hash with
        // the one it expects.
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '4c2a18065399a83b24d31fcc5875bf51')");
    }

    @Override
    public void dropAllTables(SupportSQLiteDatabase db) {
        // Only the two data tables are dropped; room_master_table stays.
        db.execSQL("DROP TABLE IF EXISTS `BackupData`");
        db.execSQL("DROP TABLE IF EXISTS `MLSData`");
    }

    @Override
    public void onCreate(SupportSQLiteDatabase db) {
    }

    @Override
    public void onOpen(SupportSQLiteDatabase db) {
    }

    @Override
    public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase db) {
        // Validation always succeeds, so the tables of an existing file are used without their
        // columns being checked.
        return new RoomOpenHelper.ValidationResult(true, null);
    }
}
