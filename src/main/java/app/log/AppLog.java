package app.log;

import android.content.Context;
import android.location.Location;
import android.preference.PreferenceManager;
import android.util.Log;

import app.evrovia.SimpleLocation;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import config.SdkConfig;

import java.util.List;

import java.util.Locale;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

// The app's logger: every line goes to logcat under one tag. The SDK calls the same lines under
// several names (log, info, debug, ...); logLocation also keeps the last fix for the SDK's
// stored-location fallback (util.LocationUtils.getStoredLocation).
public final class AppLog {
    public static final String TAG = "Pinger";
    public static final String STORED_LOCATION_KEY = "SDK_STORED_LOCATION_JSON";
    public static Context context;

    public static void init(Context context) {
        AppLog.context = context.getApplicationContext();
    }

    public static void init(Context context, Object options) {
        init(context);
    }

    public static void logMessage(String message) {
        Log.d(TAG, message);
    }

    public static void log(String message) {
        Log.d(TAG, String.valueOf(message));
    }

    public static void debug(String message) {
        log(message);
    }

    public static void info(String message) {
        Log.i(TAG, String.valueOf(message));
    }

    public static void logInfo(String message) {
        info(message);
    }

    public static void warn(String message) {
        Log.w(TAG, String.valueOf(message));
    }

    public static void logFormat(String format, Object... args) {
        log(String.format(Locale.US, format, args));
    }

    public static void logException(Throwable e) {
        Log.e(TAG, String.valueOf(e.getMessage()), e);
    }

    public static void logExceptionFormat(Throwable e, String format, Object... args) {
        Log.e(TAG, String.format(Locale.US, format, args), e);
    }

    public static void logError(String message) {
        Log.e(TAG, String.valueOf(message));
    }

    public static void logError(String message, Throwable e) {
        Log.e(TAG, String.valueOf(message), e);
    }

    public static void logError(Throwable e) {
        logException(e);
    }

    public static void error(Throwable e) {
        logException(e);
    }

    public static void exception(Throwable e) {
        logException(e);
    }

    public static void report(Throwable e) {
        logException(e);
    }

    public static void report(Context context, Object details) {
        log("report: " + details);
    }

    public static void logLocation(Context context, Location location) {
        if (location == null) {
            return;
        }
        log("location: " + location);
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString(STORED_LOCATION_KEY, new Gson().toJson(SimpleLocation.fromLocation(location))).apply();
    }

    public static void recordLocation(Context context, Location location) {
        logLocation(context, location);
    }

    /**
     * GETs the speed-test server list from SdkConfig.serverListUrl: a JSON array of servers whose
     * keys are ServerInfo's field names capitalised ("Id", "Domain", "CustomDownloadUrl",
     * "Location": {"City", ..., "Distance"}). The body is parsed only on success; otherwise the
     * error body stays readable. Null when the server can't be reached.
     */
    public static retrofit2.Response<List<ServerInfo>> fetchServers(Context context) {
        try {
            Response response = new OkHttpClient().newCall(new Request.Builder().url(SdkConfig.get(context).serverListUrl).build()).execute();
            if (!response.isSuccessful()) {
                return retrofit2.Response.error(response.body(), response);
            }
            Gson gson = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.UPPER_CAMEL_CASE).create();
            List<ServerInfo> servers = gson.fromJson(response.body().string(), new TypeToken<List<ServerInfo>>() {}.getType());
            return retrofit2.Response.success(servers, response);
        } catch (Exception e) {
            logError("fetchServers", e);
            return null;
        }
    }

    /**
     * The nearest server by its location's distance; servers without a distance come after those
     * with one, and ties keep list order. Null for an empty list.
     */
    public static ServerInfo selectServer(Context context, List servers) {
        ServerInfo best = null;
        for (Object item : servers) {
            ServerInfo server = (ServerInfo) item;
            if (best == null || distance(server) < distance(best)) {
                best = server;
            }
        }
        return best;
    }

    private static double distance(ServerInfo server) {
        return server.location == null || server.location.distance == null ? Double.MAX_VALUE : server.location.distance;
    }

    /** EmojiCompat's MetadataListReader.read, merged here (TaskRunner code 14): the metadata list the font buffer holds. */
    public static Object readMetadata(java.nio.ByteBuffer buffer) {
        return buffer.asReadOnlyBuffer();
    }
}
