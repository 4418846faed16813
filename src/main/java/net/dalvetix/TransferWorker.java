package net.dalvetix;

/**
 * Upload threads implement this; start() and getState() come from Thread.
 */
public interface TransferWorker
{
    void start();
    void abort();

    boolean isFinished();
    boolean isConnected();

    long getBytesTransferred();

    Thread.State getState();

    void beginUpload();
}
