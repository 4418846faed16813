// Stand-in for the SDK's remote servers, on 127.0.0.1: its config server (GET /config serves
// the config JSON last POSTed to /config, "{}" before), the log server's upload endpoints (POST
// /logA, /logC, /logW, /logPassive, /logSdkDebug, /logConnectionIssue keep each JSON body and
// answer 200, a body that is no JSON object or array 400; GET returns what each kept) and the Akamai TCP/UDP
// echo peer: a packet whose 8-byte little-endian header is [int id]["NQ"][short size], then size
// bytes, is answered with the same id, "NA", the same size and size zero bytes; any other packet
// gets no answer (a TCP connection is closed). SpeedTestServer.main starts it on its HTTP server.
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

public final class SdkServer implements HttpHandler {
    public static final String[] UPLOADS = {"/logA", "/logC", "/logW", "/logPassive", "/logSdkDebug", "/logConnectionIssue"};

    public final Map<String, List<String>> uploads = new HashMap<String, List<String>>();
    public volatile String config = "{}";
    public volatile int configFetches;
    public final ServerSocket tcp;
    public final DatagramSocket udp;

    private SdkServer(int echoPort) throws IOException {
        InetAddress loopback = InetAddress.getLoopbackAddress();
        tcp = new ServerSocket(echoPort, 50, loopback);
        udp = new DatagramSocket(new InetSocketAddress(loopback, tcp.getLocalPort()));
    }

    /**
     * Adds the config and upload endpoints to http and opens the TCP and UDP echo peer on
     * echoPort (0: any free port, the same for both).
     */
    public static SdkServer start(HttpServer http, int echoPort) throws IOException {
        SdkServer server = new SdkServer(echoPort);
        http.createContext("/config", server);
        for (String path : UPLOADS) {
            server.uploads.put(path, new ArrayList<String>());
            http.createContext(path, server);
        }
        daemon("tcp-echo-peer", new Runnable() {
            public void run() {
                server.acceptTcp();
            }
        });
        daemon("udp-echo-peer", new Runnable() {
            public void run() {
                server.echoUdp();
            }
        });
        return server;
    }

    public int echoPort() {
        return tcp.getLocalPort();
    }

    public void stop() {
        try {
            tcp.close();
        } catch (IOException e) {
            // closing anyway
        }
        udp.close();
    }

    private static void daemon(String name, Runnable runnable) {
        Thread thread = new Thread(runnable, name);
        thread.setDaemon(true);
        thread.start();
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getHttpContext().getPath();
        byte[] body = readAll(exchange.getRequestBody());
        String answer;
        int code = 200;
        if ("GET".equals(exchange.getRequestMethod())) {
            if (path.equals("/config")) configFetches++;
            answer = path.equals("/config") ? config : new Gson().toJson(kept(path));
        } else {
            String text = new String(body, StandardCharsets.UTF_8);
            try {
                JsonElement json = JsonParser.parseString(text);
                if (!json.isJsonObject() && !json.isJsonArray()) throw new JsonParseException(text);
                if (path.equals("/config")) {
                    config = text;
                } else {
                    synchronized (uploads) {
                        uploads.get(path).add(text);
                    }
                }
                answer = "OK";
            } catch (JsonParseException e) {
                code = 400;
                answer = "not JSON";
            }
        }
        byte[] out = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(code, out.length);
        exchange.getResponseBody().write(out);
        exchange.close();
    }

    public List<String> kept(String path) {
        synchronized (uploads) {
            return new ArrayList<String>(uploads.get(path));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) != -1; ) out.write(buffer, 0, n);
        return out.toByteArray();
    }

    /**
     * The answer to an echo request header: the same id and size with "NA", or null when the
     * header is no request.
     */
    public static byte[] answer(byte[] packet, int length) {
        if (length < 8 || packet[4] != 'N' || packet[5] != 'Q') return null;
        ByteBuffer header = ByteBuffer.wrap(packet, 0, 8).order(ByteOrder.LITTLE_ENDIAN);
        int id = header.getInt();
        header.getShort();
        short size = header.getShort();
        if (size < 0) return null;
        ByteBuffer reply = ByteBuffer.allocate(8 + size).order(ByteOrder.LITTLE_ENDIAN);
        reply.putInt(id).put((byte) 'N').put((byte) 'A').putShort(size);
        return reply.array();
    }

    private void acceptTcp() {
        while (!tcp.isClosed()) {
            try {
                final Socket socket = tcp.accept();
                daemon("tcp-echo", new Runnable() {
                    public void run() {
                        echoTcp(socket);
                    }
                });
            } catch (IOException e) {
                // closed
            }
        }
    }

    private static void echoTcp(Socket socket) {
        try {
            DataInputStream in = new DataInputStream(socket.getInputStream());
            OutputStream out = socket.getOutputStream();
            byte[] header = new byte[8];
            while (true) {
                in.readFully(header);
                byte[] reply = answer(header, 8);
                if (reply == null) break;
                in.readFully(new byte[reply.length - 8]);
                out.write(reply);
                out.flush();
            }
        } catch (IOException e) {
            // the client went away
        } finally {
            try {
                socket.close();
            } catch (IOException e) {
                // closed
            }
        }
    }

    private void echoUdp() {
        byte[] buffer = new byte[65536];
        while (!udp.isClosed()) {
            try {
                DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
                udp.receive(packet);
                byte[] reply = answer(packet.getData(), packet.getLength());
                if (reply != null) {
                    udp.send(new DatagramPacket(reply, reply.length, packet.getSocketAddress()));
                }
            } catch (IOException e) {
                // closed
            }
        }
    }
}
