/*
 * Holds ping statistics and packet counts, using -1 to mark a value that has not been filled in.
 */
package app.log;

import java.util.ArrayList;
import java.util.Arrays;

public final class PingResult {
    public float min = -1.0f;
    public float avg = -1.0f;
    public float max = -1.0f;
    public float mdev = -1.0f;
    public int packetsTransmitted = -1;
    public int packetsReceived = -1;
    public ArrayList samples = new ArrayList();

    /**
     * Returns -1 when either count is unknown or nothing was sent. Integer division truncates, so
     * 2 received out of 3 gives 100 - 66 = 34.
     */
    public final int getPacketLoss() {
        int transmitted = this.packetsTransmitted;
        int received = this.packetsReceived;
        if (transmitted == -1 || received == -1 || transmitted == 0) {
            return -1;
        }
        return 100 - ((received * 100) / transmitted);
    }

    @Override
    public final String toString() {
        // The samples list is printed under the label array.
        return "PingResult{min=" + this.min + ", avg=" + this.avg + ", max=" + this.max + ", mdev=" + this.mdev + ", packetLoss=" + getPacketLoss() + "%, packetsTransmitted=" + this.packetsTransmitted + ", packetsReceived=" + this.packetsReceived + ", array=" + Arrays.toString(this.samples.toArray()) + "}";
    }
}
