/*
 * Holds sent, received, lost and timeout counts, and reports data once their sum is positive; a
 * single timeout is enough.
 */
package app.model2;

public final class TypeCounters implements DataHolder {
    public int lostCount;
    public int receivedCount;
    public int sentCount;
    public int timeoutCount;

    @Override // DataHolder
    public final boolean hasData() {
        return this.sentCount + this.receivedCount + this.lostCount + this.timeoutCount > 0;
    }
}
