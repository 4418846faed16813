package app.workers;

import app.log.AppLog;
import app.log.SpeedTestEngine;

import java.net.DatagramPacket;
import java.nio.charset.StandardCharsets;

/**
 * The UDP packet-loss monitor's threads, on SpeedTestEngine's socket: kind 3 sends "session seq"
 * every interval ms; kind 2 reads the peer's answers "session seq receivedFromUs sentToUs", so
 * ackCount is what the peer got from us and expectedCount what it sent us.
 */
public final class WorkerThread extends Thread {
    public final int kind;

    public WorkerThread(int kind) {
        this.kind = kind;
    }

    @Override
    public final void run() {
        try {
            if (kind == 3) {
                while (!isInterrupted()) {
                    byte[] data = (SpeedTestEngine.sessionId + " " + SpeedTestEngine.sentCount).getBytes(StandardCharsets.UTF_8);
                    SpeedTestEngine.socket.send(new DatagramPacket(data, data.length, SpeedTestEngine.address, SpeedTestEngine.port));
                    SpeedTestEngine.sentCount++;
                    Thread.sleep(SpeedTestEngine.interval);
                }
            } else {
                byte[] buffer = new byte[512];
                while (!isInterrupted()) {
                    DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
                    SpeedTestEngine.socket.receive(packet);
                    String[] parts = new String(packet.getData(), 0, packet.getLength(), StandardCharsets.UTF_8).trim().split(" ");
                    if (parts.length < 4 || !parts[0].equals(SpeedTestEngine.sessionId)) {
                        continue;
                    }
                    int sentToUs = Integer.parseInt(parts[3]);
                    SpeedTestEngine.ackCount = Math.max(SpeedTestEngine.ackCount, Integer.parseInt(parts[2]));
                    SpeedTestEngine.expectedCount = Math.max(SpeedTestEngine.expectedCount, sentToUs);
                    SpeedTestEngine.receivedSequence.add(Integer.valueOf(sentToUs - 1));
                    SpeedTestEngine.receivedCount++;
                }
            }
        } catch (Exception e) {
            // stop() interrupts the threads and closes the socket; either ends the loop.
            AppLog.log("WorkerThread " + kind + " stopped: " + e);
        }
    }
}
