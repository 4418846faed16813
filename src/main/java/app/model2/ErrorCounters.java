package app.model2;

public final class ErrorCounters implements DataHolder {
    public int cacheCount;
    public int callCount;
    public int dbCount;
    public int fileCount;
    public int messageCount;

    public int networkCount;

    @Override // DataHolder
    public final boolean hasData() {
        // Sums the call, message, file, network and db counts; true once that total is positive.
        return this.callCount + this.messageCount + this.fileCount + this.networkCount + this.dbCount > 0;
    }
}
