package app.wifi;

/** One Wi-Fi network from a scan (its BSSID). */
public final class WifiNetwork {
    public String bssid;
}
