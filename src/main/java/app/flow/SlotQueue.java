/*
 * Holds mutable slot bookkeeping: a worker array, a free index and an allocated count.
 */
package app.flow;

public abstract class SlotQueue {

    public int freeIndex;
    public SpeedTestWorker[] slots;
    public int allocatedCount;

}
