/*
 * Lets callers start, release, stop and poll a byte-counting transfer thread.
 */
package net.dalvetix;

public interface TransferWorker
{
    void start();
    void stopTransfer();

    boolean isFinished();
    boolean isReady();

    long getTransferredBytes();

    Thread.State getState();

    void startTransfer();
}
