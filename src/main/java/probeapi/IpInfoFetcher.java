package probeapi;

import android.content.Context;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import listeners.IpInfoCallback;

import org.json.JSONObject;

/**
 * Background block whose kind picks what it does: 6 fetches this device's public IP information
 * and hands it to the callback as a map of strings (every JSON value as text), or a map with one
 * "error" key when the lookup fails or the service answers "fail".
 */
public final class IpInfoFetcher implements Function0 {
    /** The app setting (app_prefs) that names the IP-info service; the default is the public one. */
    public static final String IP_INFO_URL_KEY = "ipInfoUrl";
    public static final String DEFAULT_IP_INFO_URL = "http://ip-api.com/json/";

    public final int kind;
    public final Function1 callback;

    public IpInfoFetcher(int kind, Function1 callback) {
        this.kind = kind;
        this.callback = callback;
    }

    @Override
    public final Object invoke() {
        Context context = ((IpInfoCallback) callback).activity;
        String url = context.getSharedPreferences("app_prefs", 0).getString(IP_INFO_URL_KEY, DEFAULT_IP_INFO_URL);
        Map<String, String> ipData = new HashMap<>();
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            try (InputStream in = connection.getInputStream()) {
                JSONObject json = new JSONObject(new String(in.readAllBytes(), "UTF-8"));
                if ("fail".equals(json.optString("status"))) {
                    throw new IllegalStateException(json.optString("message"));
                }
                Iterator<String> keys = json.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    ipData.put(key, String.valueOf(json.get(key)));
                }
            } finally {
                connection.disconnect();
            }
        } catch (Exception e) {
            ipData.clear();
            ipData.put("error", String.valueOf(e.getMessage()));
        }
        callback.invoke(ipData);
        return Unit.INSTANCE;
    }
}
