package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

/**
 * Stand-in for the remote speed-test servers, their server list and the log server, on 127.0.0.1.
 * GET /servers is the server list (one server: this one), GET /speedtest/image31.jpg a large
 * download body, POST /speedtest/upload.php answers "size=N" with the bytes it received, POST
 * /logs stores each log, and UDP port 2112 is the packet-loss monitor's peer: each datagram
 * "session seq" is answered with "session seq receivedFromClient sentToClient".
 * main starts every local server and prints where; tests call start().
 */
public final class SpeedTestServer implements HttpHandler, Runnable {
    public static final int UDP_PORT = 2112;
    public static final int DOWNLOAD_SIZE = 64 * 1024 * 1024;

    public final HttpServer http;
    public final DatagramSocket udp;
    public final List<String> logs = Collections.synchronizedList(new ArrayList<String>());
    public final Map<String, int[]> udpSessions = new HashMap<String, int[]>();

    private SpeedTestServer(int httpPort) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), httpPort), 0);
        http.createContext("/", this);
        http.setExecutor(Executors.newCachedThreadPool());
        DatagramSocket socket = null;
        try {
            socket = new DatagramSocket(new InetSocketAddress(InetAddress.getLoopbackAddress(), UDP_PORT));
        } catch (SocketException e) {
            // Another local server already answers on the monitor's fixed port; it speaks the same.
        }
        udp = socket;
    }

    /** Starts the HTTP endpoints on httpPort (0: any free port) and the UDP peer on port 2112. */
    public static SpeedTestServer start(int httpPort) throws IOException {
        SpeedTestServer server = new SpeedTestServer(httpPort);
        server.http.start();
        if (server.udp != null) {
            Thread thread = new Thread(server, "udp-loss-peer");
            thread.setDaemon(true);
            thread.start();
        }
        return server;
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        if (udp != null) {
            udp.close();
        }
    }

    public static void main(String[] args) throws Exception {
        SpeedTestServer speedTest = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("speed test, server list, logs: " + speedTest.url() + " (server list " + speedTest.url()
                + "/servers, log server " + speedTest.url() + "), UDP loss peer 127.0.0.1:" + UDP_PORT);
        System.out.println("SDK config and uploads: " + speedTest.url() + ", TCP/UDP echo peer 127.0.0.1:" + SdkServer.start(speedTest.http, 9090).echoPort());
        IpInfoServer.start(speedTest.http);
        System.out.println("IP info: " + speedTest.url() + "/json/ (app setting ipInfoUrl)");
    }

    /** The server list in the JSON form AppLog.fetchServers reads. */
    public String serverList(String userIp) {
        String base = url() + "/speedtest/";
        return "[{\"Id\":0,\"Domain\":\"127.0.0.1\",\"Version\":1,\"Scheme\":\"http\",\"Script\":\"php\","
                + "\"DownloadFolderPath\":\"/speedtest/\",\"UploadFolderPath\":\"/speedtest/\",\"CloseServer\":false,"
                + "\"CustomDownloadUrl\":\"" + base + "image31.jpg\",\"CustomUploadUrl\":\"" + base + "upload.php\","
                + "\"UserIp\":\"" + userIp + "\",\"UserIsp\":\"Loopback\",\"Location\":{\"City\":\"Localhost\","
                + "\"Region\":\"\",\"Country\":\"Local\",\"CountryCode\":\"LO\",\"Provider\":\"Pinger\","
                + "\"HostName\":\"127.0.0.1\",\"Latitude\":0.0,\"Longitude\":0.0,\"Distance\":0.0}}]";
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String method = exchange.getRequestMethod();
        try {
            if (method.equals("GET") && path.equals("/servers")) {
                reply(exchange, 200, serverList(exchange.getRemoteAddress().getAddress().getHostAddress()), "application/json");
            } else if (method.equals("GET") && path.endsWith("/image31.jpg")) {
                exchange.getResponseHeaders().set("Content-Type", "image/jpeg");
                exchange.sendResponseHeaders(200, DOWNLOAD_SIZE);
                byte[] block = new byte[65536];
                OutputStream out = exchange.getResponseBody();
                for (int sent = 0; sent < DOWNLOAD_SIZE; sent += block.length) {
                    out.write(block);
                }
                out.close();
            } else if (method.equals("POST") && path.contains("/upload.")) {
                reply(exchange, 200, "size=" + readAll(exchange.getRequestBody()).length, "text/plain");
            } else if (method.equals("POST") && path.equals("/logs")) {
                logs.add(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8));
                System.out.println("log received on /logs: " + logs.get(logs.size() - 1));
                reply(exchange, 200, "{\"status\":\"OK\"}", "application/json");
            } else {
                reply(exchange, 404, "not found", "text/plain");
            }
        } catch (IOException e) {
            // The client went away mid-transfer, as the speed test's workers do when they stop.
            exchange.close();
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        byte[] body = in.readAllBytes();
        in.close();
        return body;
    }

    private static void reply(HttpExchange exchange, int code, String body, String type) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    /** The UDP peer: counts what each session sent and answers every datagram. */
    @Override
    public void run() {
        byte[] buffer = new byte[512];
        while (!udp.isClosed()) {
            try {
                DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
                udp.receive(packet);
                String[] parts = new String(packet.getData(), 0, packet.getLength(), StandardCharsets.UTF_8).trim().split(" ");
                int[] counts;
                synchronized (udpSessions) {
                    counts = udpSessions.get(parts[0]);
                    if (counts == null) {
                        counts = new int[2];
                        udpSessions.put(parts[0], counts);
                    }
                    counts[0]++;
                    counts[1]++;
                }
                byte[] answer = (parts[0] + " " + parts[1] + " " + counts[0] + " " + counts[1]).getBytes(StandardCharsets.UTF_8);
                udp.send(new DatagramPacket(answer, answer.length, packet.getSocketAddress()));
            } catch (Exception e) {
                // A closed socket ends the loop; a malformed datagram is dropped.
            }
        }
    }
}
