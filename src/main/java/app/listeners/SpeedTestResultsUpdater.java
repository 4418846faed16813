package app.listeners;

import com.lormeren.pinger.activity.SpeedTestActivity;

/**
 * Copies four strings (this connection's IP, ISP, city and AS, from TaskRunner 15) into the
 * activity's text views. Run it on the UI
 * thread, because Android views may only be changed there.
 */
public final class SpeedTestResultsUpdater implements Runnable {
    public final SpeedTestActivity activity;
    public final String ping;
    public final String download;
    public final String upload;
    public final String jitter;

    public SpeedTestResultsUpdater(SpeedTestActivity activity, String ping, String download, String upload, String jitter) {
        this.activity = activity;
        this.ping = ping;
        this.download = download;
        this.upload = upload;
        this.jitter = jitter;
    }

    @Override // java.lang.Runnable
    public final void run() {
        SpeedTestActivity activity = this.activity;
        activity.binding.ipText.setText(ping);
        activity.binding.ispText.setText(download);
        activity.binding.cityText.setText(upload);
        activity.binding.asText.setText(jitter);
    }
}
