package app.model2;

import java.util.ArrayList;

public final class ActivityCounters implements DataHolder {
    public ArrayList<Long> lteWeakSignalTimes;
    public int lteBlockCount;
    public ArrayList<Long> nrWeakSignalTimes;
    public int nrBlockCount;
    public long firstTimestamp;
    public int gsmBlockCount;
    public ArrayList<Long> gsmWeakSignalTimes;

    public long lastTimestamp;
    public ArrayList<Long> wcdmaWeakSignalTimes;
    public int wcdmaBlockCount;

    public ActivityCounters() {
        this.gsmWeakSignalTimes = new ArrayList();
        this.wcdmaWeakSignalTimes = new ArrayList();
        this.lteWeakSignalTimes = new ArrayList();
        this.nrWeakSignalTimes = new ArrayList();
        // -1 marks that no timestamp has been recorded yet. The weak-signal lists start empty, never null.
        this.firstTimestamp = -1L;
        this.lastTimestamp = -1L;
    }

    @Override // DataHolder
    public final boolean hasData() {
        // Only the four counters decide. Times added to the lists without raising a count leave
        // this false.
        return this.gsmBlockCount + this.wcdmaBlockCount + this.lteBlockCount + this.nrBlockCount > 0;
    }
}
