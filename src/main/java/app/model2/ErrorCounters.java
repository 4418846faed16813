package app.model2;

public final class ErrorCounters implements DataHolder {
    public int lastPSC;
    public int outOfServStateCount;
    public int powerOffStateTime;
    public int inServStateTime;
    public int outOfServStateTime;

    public int emergOnlyStateTime;

    @Override // DataHolder
    public final boolean hasData() {
        // Sums the out-of-service entries and the samples per service state; true once that total is positive.
        return this.outOfServStateCount + this.outOfServStateTime + this.inServStateTime + this.emergOnlyStateTime + this.powerOffStateTime > 0;
    }
}
