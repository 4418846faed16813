package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the IP-info service (ip-api's JSON form) on 127.0.0.1: GET /json/ answers the
 * caller's address with its record from a lookup table, or "fail" for an address the table lacks.
 * The app setting ipInfoUrl (app_prefs) points the IP-info screen and the speed screen's header at
 * it, e.g. "http://127.0.0.1:8080/json/".
 */
public final class IpInfoServer implements HttpHandler {
    public final Map<String, String> records = new HashMap<String, String>();

    public static IpInfoServer start(HttpServer http) {
        IpInfoServer server = new IpInfoServer();
        server.records.put("127.0.0.1", "\"country\":\"Local network\",\"countryCode\":\"ZZ\",\"region\":\"LO\","
                + "\"regionName\":\"Loopback\",\"city\":\"localhost\",\"zip\":\"00000\",\"lat\":0.0,\"lon\":0.0,"
                + "\"timezone\":\"UTC\",\"isp\":\"Loopback\",\"org\":\"This machine\",\"as\":\"AS0 Loopback\"");
        http.createContext("/json/", server);
        return server;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String address = exchange.getRemoteAddress().getAddress().getHostAddress();
        String record = records.get(address);
        String json = record != null
                ? "{\"status\":\"success\"," + record + ",\"query\":\"" + address + "\"}"
                : "{\"status\":\"fail\",\"message\":\"unknown address\",\"query\":\"" + address + "\"}";
        byte[] body = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
