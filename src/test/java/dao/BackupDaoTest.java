/*
 * Exercises BackupDao on the Room database from AppDatabase.getInstance: inserting BackupEntry
 * rows through both insert methods, reading them by their type key, and deleting by age, by key
 * and by entity. Timestamps are set relative to now so the age cutoff splits the rows.
 */
package dao;

import static org.junit.Assert.assertEquals;

import com.bradania.android.sdk.Room.AppDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import storage.BackupEntry;

@RunWith(RobolectricTestRunner.class)
public class BackupDaoTest {

    /**
     * Builds a row with 0 given to the constructor; type is the key the DAO's key queries match
     * on.
     */
    private static BackupEntry entry(String type, long timestamp, String data) {
        BackupEntry entry = new BackupEntry(0);
        entry.type = type;
        entry.timestamp = timestamp;
        entry.data = data;
        return entry;
    }

    @Test
    public void storesKeyedRowsAndDeletesByAgeAndKey() {
        BackupDao dao = AppDatabase.getInstance(RuntimeEnvironment.getApplication()).getBackupDao();
        long now = System.currentTimeMillis();
        dao.insert(new BackupEntry[]{entry("logPassive", now - 10, "{\"a\":1}"), entry("logS", now - 100000, "{}")});
        dao.insertAll(new BackupEntry[]{entry("pm_total_active_time", now, "{\"counter\":5}")});
        assertEquals(3, dao.getAll().size());
        assertEquals("{\"counter\":5}", dao.getByKey("pm_total_active_time").get(0).data);

        // Cutoff now - 1000 removes the logS row at now - 100000 but keeps logPassive at now - 10
        // and the counter row at now; deleteByKey then removes the counter row, leaving one.
        dao.deleteOlderThan(now - 1000);
        dao.deleteByKey("pm_total_active_time");
        List<BackupEntry> left = dao.getAll();
        assertEquals(1, left.size());
        assertEquals("logPassive", left.get(0).type);
        dao.delete(left.get(0));
        // Once the last row is deleted as an entity, a lookup by its type returns an empty list.
        assertEquals(0, dao.findByKey("logPassive").size());
    }
}
