/*
 * Reads the gateway's total received and sent byte counters through the probe and passes both to
 * its stage callback. A probe that is not running, or a counter read that throws, is reported
 * through probe.error instead; run does not look at kind.
 */
package tasks;

import probe.UpnpProbe;

import upnp.UpnpStageCallback;

/**
 * Work run on the UPnP probe; kind 5 reads the gateway's WAN byte counters into the probe's
 * stage callback.
 */
public final class ProbeRunnable implements Runnable {
    public final int kind;
    public final UpnpProbe probe;

    public ProbeRunnable(int kind, UpnpProbe probe) {
        this.kind = kind;
        this.probe = probe;
    }

    @Override
    public void run() {
        UpnpProbe probe = this.probe;
        // Checked first so no counter request goes out without a gateway. UPnPIS:4 marks this
        // case, apart from UPnPIS:5 for a read that throws.
        if (!probe.isRunning()) {
            probe.error("UPnPIS:4", "no gateway to read");
            return;
        }
        try {
            long received = probe.counter("GetTotalBytesReceived", "NewTotalBytesReceived");
            long sent = probe.counter("GetTotalBytesSent", "NewTotalBytesSent");
            // Only an UpnpStageCallback receives the counters, and it keeps one of the two by its
            // stage. Any other callback gets nothing.
            if (probe.callback instanceof UpnpStageCallback) {
                ((UpnpStageCallback) probe.callback).onCounters(received, sent);
            }
        } catch (Exception e) {
            probe.error("UPnPIS:5", String.valueOf(e.getMessage()));
        }
    }
}
