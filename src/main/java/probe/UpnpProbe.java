/*
 * Runs as a thread that, on Wi-Fi only, multicasts an SSDP search for an Internet gateway device
 * and fetches each answering device's description. A service block naming WANCommonInterfaceConfig
 * and holding a controlURL sets controlUrl, resolved against the description's location. counter
 * then posts a SOAP request to that URL and parses one numeric field from the reply. Every failure
 * is appended to errors and passed to the callback, and initFinished becomes true when run ends,
 * whether or not a gateway was found.
 */
package probe;

import android.content.Context;

import app.evrovia.SsdpDevice;
import app.log.AppLog;
import app.positioning.ErrorListener;
import app.util.MetricsUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Finds the Wi-Fi router's UPnP Internet gateway (an SSDP search on the LAN, then its
 * description) and reads its WAN byte counters, so the speed test can tell its own traffic from
 * the rest of the network's. Errors go to the callback as code 300 and into errors.
 */
public final class UpnpProbe extends Thread {
    public static final String SERVICE = "urn:schemas-upnp-org:service:WANCommonInterfaceConfig:1";
    public final Context context;
    public volatile ErrorListener callback;
    /**
     * Set in run's finally block, so a poller can tell "still searching" from "done". It is
     * volatile for reads from other threads.
     */
    public volatile boolean initFinished;
    /**
     * Collects every reported error in order; it stays empty when the search succeeds or Wi-Fi is
     * off.
     */
    public String errors = "";
    public SsdpDevice gateway;
    public URL controlUrl;

    public UpnpProbe(Context context, ErrorListener callback) {
        this.context = context.getApplicationContext();
        this.callback = callback;
    }

    /** A gateway with byte counters was found. */
    public boolean isRunning() {
        // controlUrl is set only once a matching service with a control URL has been found, so
        // true means counter can be called.
        return controlUrl != null;
    }

    /**
     * Example: error("UPnPIS:3", "no gateway") appends "[UPnPIS:3]no gateway;" and reports it
     * under code 300. The listener is read once into a local, so a concurrent change to callback
     * cannot happen between the check and the call.
     */
    public void error(String code, String message) {
        String text = "[" + code + "]" + message + ";";
        errors += text;
        ErrorListener listener = callback;
        if (listener != null) {
            listener.onError(300, text);
        }
    }

    @Override
    public void run() {
        try {
            // Only a Wi-Fi LAN has a router of its own to ask.
            if (!MetricsUtils.isWifiConnected(context)) {
                // Leaving here leaves controlUrl null and errors empty; initFinished is still set.
                return;
            }
            discover();
        } catch (Exception e) {
            // String.valueOf turns a null exception message into "null".
            error("UPnPIS:1", String.valueOf(e.getMessage()));
        } finally {
            // The flag is set after success, after the early return and after a failure alike.
            initFinished = true;
        }
    }

    private void discover() throws Exception {
        String search = "M-SEARCH * HTTP/1.1\r\nHOST: 239.255.255.250:1900\r\nMAN: \"ssdp:discover\"\r\nMX: 2\r\n"
                + "ST: urn:schemas-upnp-org:device:InternetGatewayDevice:1\r\n\r\n";
        DatagramSocket socket = new DatagramSocket();
        try {
            // Each receive waits at most 2.5 s. The timeout applies per packet, so the search ends
            // only after a 2.5 s gap with no answer or once a control URL is found.
            socket.setSoTimeout(2500);
            byte[] request = search.getBytes(StandardCharsets.US_ASCII);
            socket.send(new DatagramPacket(request, request.length, InetAddress.getByName("239.255.255.250"), 1900));
            byte[] buffer = new byte[2048];
            while (controlUrl == null) {
                DatagramPacket answer = new DatagramPacket(buffer, buffer.length);
                try {
                    // The 2048-byte buffer is reused for every answer; a longer datagram is
                    // truncated to fit.
                    socket.receive(answer);
                } catch (SocketTimeoutException e) {
                    break;
                }
                SsdpDevice device = new SsdpDevice();
                String message = new String(answer.getData(), 0, answer.getLength(), StandardCharsets.US_ASCII);
                device.location = SsdpDevice.parseHeader(message, "LOCATION:").trim();
                device.hostAddress = answer.getAddress().getHostAddress();
                // An answer whose LOCATION value is empty gives nothing to fetch and is skipped.
                if (!device.location.isEmpty()) {
                    // A plain GET. If it throws, discover ends, and run records the error as
                    // UPnPIS:1 without trying later answers.
                    String description = http(new URL(device.location), null, null);
                    device.parseDescription(description);
                    // DOTALL lets a block span lines. The non-greedy group stops at the first
                    // closing tag, so each find yields one service block.
                    Matcher service = Pattern.compile("<service>(.*?)</service>", Pattern.DOTALL).matcher(description);
                    while (service.find()) {
                        Matcher control = Pattern.compile("<controlURL>\\s*(.*?)\\s*</controlURL>").matcher(service.group(1));
                        // A block counts only if it names the service and has a controlURL. Each
                        // such block overwrites gateway and controlUrl, so the last match in one
                        // description wins.
                        if (service.group(1).contains(SERVICE) && control.find()) {
                            gateway = device;
                            controlUrl = new URL(new URL(device.location), control.group(1));
                            AppLog.log("UpnpProbe: gateway " + device.friendlyName + " -> " + controlUrl);
                        }
                    }
                }
            }
        } finally {
            // Closed on every path, including when the description fetch throws.
            socket.close();
        }
        // Reached when the answers stop or the socket times out without any match.
        if (controlUrl == null) {
            error("UPnPIS:3", "no Internet gateway with byte counters");
        }
    }

    /** One WANCommonInterfaceConfig counter, e.g. ("GetTotalBytesReceived", "NewTotalBytesReceived"). */
    public long counter(String action, String value) throws Exception {
        // Requires isRunning() to be true, because controlUrl is the target. The envelope calls
        // the given action with an empty body in the service's namespace.
        String envelope = "<?xml version=\"1.0\"?><s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\""
                + " s:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\"><s:Body><u:" + action + " xmlns:u=\""
                + SERVICE + "\"/></s:Body></s:Envelope>";
        // The SOAPAction header value is the quoted "service#action".
        String answer = http(controlUrl, "\"" + SERVICE + "#" + action + "\"", envelope);
        // Takes the first element named value that holds only digits, allowing surrounding
        // whitespace: "<NewTotalBytesReceived> 123456 </NewTotalBytesReceived>" gives 123456.
        Matcher matcher = Pattern.compile("<" + value + ">\\s*(\\d+)\\s*</" + value + ">").matcher(answer);
        if (!matcher.find()) {
            throw new IllegalStateException(action + ": no " + value);
        }
        // A long holds byte totals above the int range.
        return Long.parseLong(matcher.group(1));
    }

    /**
     * Passing a body makes the request a SOAP POST; with a null body it is a plain GET.
     */
    private static String http(URL url, String soapAction, String body) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        // The 3 s connect and read limits keep a silent router from stalling the probe.
        connection.setConnectTimeout(3000);
        connection.setReadTimeout(3000);
        if (body != null) {
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "text/xml; charset=\"utf-8\"");
            connection.setRequestProperty("SOAPAction", soapAction);
            OutputStream out = connection.getOutputStream();
            out.write(body.getBytes(StandardCharsets.UTF_8));
            out.close();
        }
        try {
            // An HTTP error status makes getInputStream throw, and the exception passes to the
            // caller.
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream read = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                read.write(buffer, 0, n);
            }
            in.close();
            return read.toString("UTF-8");
        } finally {
            // Disconnects even when reading fails.
            connection.disconnect();
        }
    }
}
