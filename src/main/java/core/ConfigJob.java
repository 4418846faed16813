/*
 * One run GETs the config with 15 s timeouts, reads the whole body as UTF-8 and merges it into
 * SdkConfig. If the JSON holds the nested worker object, its members are copied into the input of
 * a one-time worker queued under a unique name. On the way out config.listener is cast to a
 * success listener, or to a failure listener on any exception, so it must implement both.
 */
package core;

import android.content.Context;
import android.location.Location;

import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.OneTimeWorkRequest;

import app.log.AppLog;

import com.bradania.android.sdk.Workers.AkamaiWorker;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;

import config.SdkConfig;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

import scheduler.WorkScheduler;

/**
 * The config job: fetches the SDK's config JSON from the URL that the settings hold,
 * applies it to the settings, enqueues the Akamai test that its "akamai" member describes, and
 * tells config.listener of the end.
 */
public final class ConfigJob implements Runnable {
    public final ListenableWorker worker;
    public final ConfigJobCallback config;
    public final Location location;
    public final int kind;

    public ConfigJob(ListenableWorker worker, ConfigJobCallback config, Location location, int kind) {
        this.worker = worker;
        this.config = config;
        this.location = location;
        this.kind = kind;
    }

    @Override
    public final void run() {
        Context context = worker.getApplicationContext();
        try {
            String url = SdkConfig.get(context).configUrl;
            AppLog.log("ConfigJob: GET " + url);
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            int code = connection.getResponseCode();
            // Any status other than 200 fails the run through the failure listener, without
            // applying anything.
            if (code != HttpURLConnection.HTTP_OK) {
                throw new IllegalStateException("config server answered " + code);
            }
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) != -1; ) body.write(buffer, 0, n);
            }
            connection.disconnect();
            String json = body.toString("UTF-8");
            // The settings are applied before the worker is queued, so a failure after this point
            // leaves the new settings stored.
            SdkConfig.apply(context, json);

            // optJSONObject gives null when the member is missing or is not an object, and then no
            // worker is queued.
            JSONObject akamai = new JSONObject(json).optJSONObject("akamai");
            if (akamai != null) {
                HashMap<String, Object> input = new HashMap<>();
                for (Iterator<String> keys = akamai.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    // Each member becomes one input entry as org.json gives it; for example
                    // {"url": "u", "runs": 3} becomes url = "u" and runs = 3.
                    input.put(key, akamai.get(key));
                }
                OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(AkamaiWorker.class)
                        .setInputData(new Data(input)).addTag("AKAMAI_WORKER").build();
                WorkScheduler.getInstance(context).enqueueUniqueWork("AKAMAI_WORKER", request);
            }
            ((OnSuccessListener) config.listener).onSuccess(json);
        } catch (Exception e) {
            ((OnFailureListener) config.listener).onFailure(e);
        }
    }
}
