/*
 * Posts a JSON string to the log server URL from SdkConfig plus a path, with 15-second connect and
 * read timeouts, and reduces the outcome to a boolean. Any exception, such as a malformed URL, a
 * timeout or a refused connection, is logged with its path and returns false.
 */
package uploads;

import android.content.Context;

import app.log.AppLog;

import config.SdkConfig;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Posts stored logs to the log server that the SDK settings name; only HTTP 200 counts as sent.
 */
public final class LogUploader {
    public static boolean uploadLogW(Context context, String data) {
        // Sends the data unchanged to the /logW path of the configured server.
        return post(context, "/logW", data);
    }

    public static boolean post(Context context, String path, String json) {
        try {
            URL url = new URL(SdkConfig.get(context).logServerUrl + path);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(json.getBytes(StandardCharsets.UTF_8));
            }
            // getResponseCode waits for the server's status line. The response body is never read.
            int code = connection.getResponseCode();
            connection.disconnect();
            AppLog.log("LogUploader::post " + path + " -> " + code);
            // Only 200 counts as sent; other success codes such as 201 or 204 return false.
            return code == HttpURLConnection.HTTP_OK;
        } catch (Exception e) {
            AppLog.log("Error send " + path + " : " + e);
            return false;
        }
    }
}
