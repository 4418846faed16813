package app.model2;

import java.util.ArrayList;

public final class ActivityCounters implements DataHolder {
    public ArrayList<Long> deletedRows;
    public int lteBlockCount;
    public ArrayList<Long> failedRows;
    public int nrBlockCount;
    public long firstTimestamp;
    public int gsmBlockCount;
    public ArrayList<Long> insertedRows;

    public long lastTimestamp;
    public ArrayList<Long> updatedRows;
    public int wcdmaBlockCount;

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
        return this.gsmBlockCount + this.wcdmaBlockCount + this.lteBlockCount + this.nrBlockCount > 0;
    }
}
