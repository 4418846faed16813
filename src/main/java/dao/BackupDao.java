/*
 * Reads and writes BackupData rows through raw SQL on the Room database's open helper, mapping
 * each row to a BackupEntry field by field. Inserts give each entry its new row id. Deletes go by
 * id, by age or by key, and reads return lists in id order, which is insertion order.
 */
package dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import androidx.room.RoomDatabase;

import java.util.ArrayList;

import storage.BackupEntry;

/** The BackupData table's DAO; keyed rows keep their key in the type column. */
public final class BackupDao {
    public final RoomDatabase database;

    public BackupDao(RoomDatabase database) {
        this.database = database;
    }

    public void insert(BackupEntry[] entries) {
        for (BackupEntry entry : entries) {
            ContentValues values = new ContentValues();
            values.put("timestamp", entry.timestamp);
            values.put("type", entry.type);
            values.put("data", entry.data);
            // The returned row id, or -1 when the insert fails, is written back into the entry so
            // that delete(entry) can find the row later.
            entry.id = database.getOpenHelper().getWritableDatabase().insert("BackupData", SQLiteDatabase.CONFLICT_REPLACE, values);
        }
    }

    public void insertAll(BackupEntry[] entries) {
        insert(entries);
    }

    public void delete(BackupEntry entry) {
        database.getOpenHelper().getWritableDatabase().delete("BackupData", "id = ?", new Object[]{entry.id});
    }

    public void delete(BackupEntry[] entries) {
        for (BackupEntry entry : entries) {
            delete(entry);
        }
    }

    public void deleteOlderThan(long timestamp) {
        // The comparison is strict, so a row with exactly the given timestamp stays:
        // deleteOlderThan(1000) removes a row at 999 but keeps one at 1000.
        database.getOpenHelper().getWritableDatabase().delete("BackupData", "timestamp < ?", new Object[]{timestamp});
    }

    public void deleteByKey(String key) {
        // Removes all rows stored under that key, whatever their age.
        database.getOpenHelper().getWritableDatabase().delete("BackupData", "type = ?", new Object[]{key});
    }

    public ArrayList<BackupEntry> getAll() {
        return query("SELECT * FROM BackupData ORDER BY id", new Object[0]);
    }

    public ArrayList<BackupEntry> getByKey(String key) {
        return query("SELECT * FROM BackupData WHERE type = ? ORDER BY id", new Object[]{key});
    }

    public ArrayList<BackupEntry> findByKey(String key) {
        return getByKey(key);
    }

    /**
     * Columns are looked up by name, so a result missing any of the four throws. The cursor is
     * closed in finally even then. Each entry starts as BackupEntry(0) before its fields are
     * overwritten.
     */
    public ArrayList<BackupEntry> query(String sql, Object[] args) {
        ArrayList<BackupEntry> entries = new ArrayList<>();
        Cursor cursor = database.query(sql, args);
        try {
            while (cursor.moveToNext()) {
                BackupEntry entry = new BackupEntry(0);
                entry.id = cursor.getLong(cursor.getColumnIndexOrThrow("id"));
                entry.timestamp = cursor.getLong(cursor.getColumnIndexOrThrow("timestamp"));
                entry.type = cursor.getString(cursor.getColumnIndexOrThrow("type"));
                entry.data = cursor.getString(cursor.getColumnIndexOrThrow("data"));
                entries.add(entry);
            }
        } finally {
            cursor.close();
        }
        return entries;
    }
}
