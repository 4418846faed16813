package upnp;

import app.positioning.ErrorListener;

import net.dalvetix.SpeedTest;

/**
 * One UPnP stage of a speed test: stages 0 and 1 keep the router's received-byte counter before
 * and after the download, 2 and 3 its sent-byte counter around the upload.
 */
public final class UpnpStageCallback implements ErrorListener {
    public final int stage;
    public final SpeedTest session;

    public UpnpStageCallback(int stage, SpeedTest session) {
        this.stage = stage;
        this.session = session;
    }

    public void onCounters(long bytesReceived, long bytesSent) {
        session.trafficStatsSnapshot[stage] = stage < 2 ? bytesReceived : bytesSent;
    }

    @Override
    public void onError(int code, String message) {
        if (code == 300) {
            session.upnpErrors += message;
        }
    }
}
