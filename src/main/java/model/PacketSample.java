package model;

/**
 * One echo packet of the TCP/UDP test: when it was sent, and the size and time of its reply
 * (receivedNanos stays 0 while no reply has come).
 */
public final class PacketSample {
    public long sentAtMillis;
    public long sentNanos;
    public int receivedSize;
    public long receivedNanos;
}
