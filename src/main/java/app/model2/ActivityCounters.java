package app.model2;

import java.util.ArrayList;

public final class ActivityCounters implements DataHolder {
    public ArrayList<Long> deletedRows;
    public int deleteCount;
    public ArrayList<Long> failedRows;
    public int errorCount;
    public long firstTimestamp;
    public int insertCount;
    public ArrayList<Long> insertedRows;

    public long lastTimestamp;
    public ArrayList<Long> updatedRows;
    public int updateCount;

    public ActivityCounters() {
        this.insertedRows = new ArrayList();
        this.updatedRows = new ArrayList();
        this.deletedRows = new ArrayList();
        this.failedRows = new ArrayList();
        // -1 marks that no timestamp has been recorded yet. The row lists start empty, never null.
        this.firstTimestamp = -1L;
        this.lastTimestamp = -1L;
    }

    @Override // DataHolder
    public final boolean hasData() {
        // Only the four counters decide. Rows added to the lists without raising a count leave
        // this false.
        return this.insertCount + this.updateCount + this.deleteCount + this.errorCount > 0;
    }
}
