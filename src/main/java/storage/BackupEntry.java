package storage;

/**
 * One row of the SDK's BackupData table: a log waiting for upload (type logPassive, logS, ...) or a
 * keyed state row (type = the key, e.g. pm_total_active_time).
 */
public final class BackupEntry {
    public long id;
    public long timestamp;
    public String type;
    public String data;

    public BackupEntry(int id) {
        this.id = id;
    }
}
