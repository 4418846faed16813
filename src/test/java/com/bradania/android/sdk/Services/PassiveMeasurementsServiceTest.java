/*
 * Drives PassiveMeasurementsService under Robolectric as a bound client would. Before each test,
 * allowed grants location permissions, applies a config that allows collection on any connection,
 * points the log server at an address that does not answer, enables background testing and turns
 * on the GPS provider. The first test binds through a Messenger, exchanges numbered messages with
 * the service, feeds it location fixes through the shadow LocationManager and reads the rows
 * stored under "logPassive". The other tests call PassiveServiceTask and reachMaxCollectionTime
 * directly. Static fields such as sStartTimeLimitMs, sMaxCollectionTimeMs and sClients outlive a
 * test, so they are reset where it matters.
 */
package com.bradania.android.sdk.Services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.SystemClock;
import android.preference.PreferenceManager;

import androidx.room.MultiInstanceInvalidationService;

import app.model.MeasurementHandlerThread;
import app.model.PmModeHelper;
import app.passive.PassiveServiceTask;
import app.util.MetricsUtils;

import com.bradania.android.sdk.Room.AppDatabase;

import config.SdkConfig;

import core.AppPreferences;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import storage.BackupEntry;

/**
 * The passive service as a bound client drives it: its gates, its message protocol, one sample per
 * location fix, and when it stops collecting.
 */
@RunWith(RobolectricTestRunner.class)
public class PassiveMeasurementsServiceTest {
    private Application app;
    /**
     * This Messenger is set as replyTo on every message, and it is what the service keeps in
     * sClients after registration.
     */
    private final Messenger client = new Messenger(new Handler(Looper.getMainLooper()));

    @Before
    public void allowed() {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // No log server listens on port 1, so stored samples stay in the database.
        SdkConfig.apply(app, "{\"permissionGranted\":true,\"testsWithWifiConnectionOnly\":false,\"logServerUrl\":\"http://127.0.0.1:1\"}");
        // commit writes synchronously, so the flag is already stored when the service reads it.
        AppPreferences.getInstance(app).prefs.edit().putBoolean(AppPreferences.BACKGROUND_NETWORK_TESTING_KEY, true).commit();
        // Room's invalidation service, which the database binds when the main looper runs.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MultiInstanceInvalidationService.class),
                Robolectric.buildService(MultiInstanceInvalidationService.class).create().get().onBind(new Intent()));
        // Enabling the GPS provider in the shadow LocationManager lets the service start location
        // updates and receive simulated fixes.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    }

    private void fix(double latitude, double longitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setAccuracy(5f);
        location.setTime(System.currentTimeMillis());
        // Setting both the wall-clock time and the elapsed-realtime stamp makes the fix current by
        // either clock.
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
        // The simulated fix is delivered through the main looper, so idling it runs the location
        // callbacks before the method returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void send(Messenger service, int what, Bundle bundle) throws Exception {
        Message msg = Message.obtain(null, what);
        msg.obj = bundle;
        msg.replyTo = client;
        service.send(msg);
        // Idling runs the service's handling of the message before the caller checks any result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aBoundClientGetsOneSamplePerFixWithTheModulesOfItsWindow() throws Exception {
        // Limits left by another test could end collection early, so both are cleared first.
        PassiveMeasurementsService.sStartTimeLimitMs = null;
        PassiveMeasurementsService.sMaxCollectionTimeMs = null;
        // A window that starts now with nothing collected keeps the mode from stopping collection.
        PmModeHelper.getInstance().saveState(app, new JSONObject().put("init_time", System.currentTimeMillis()).put("counter", 0));
        // Deleting earlier backup rows makes indexes 0 to 2 below refer only to rows written in
        // this test.
        AppDatabase.getInstance(app).getBackupDao().deleteByKey("logPassive");
        // A handler thread left from an earlier test is quit and joined so the service starts its
        // own.
        if (MeasurementHandlerThread.instance != null) {
            MeasurementHandlerThread.instance.quit();
            MeasurementHandlerThread.instance.join();
        }
        PassiveMeasurementsService service = Robolectric.buildService(PassiveMeasurementsService.class).create().get();
        Messenger messenger = new Messenger(service.onBind(new Intent()));
        // Location updates start asynchronously, so the test polls for up to 10 s until
        // locationStarted is set.
        for (long end = System.currentTimeMillis() + 10000; !service.locationStarted && System.currentTimeMillis() < end; ) {
            Thread.sleep(50);
        }
        Bundle ids = new Bundle();
        ids.putString("customerTag", "tag");
        // Message 1 registers the client and hands over the customer tag, which later appears in
        // stored rows as CustomerTag.
        send(messenger, 1, ids);
        assertTrue(PassiveMeasurementsService.sClients.contains(client));
        Bundle livingTime = new Bundle();
        livingTime.putLong("serviceLivingTime", 120000L);
        // Message 6 sets the living time, and the start limit becomes the service's start time
        // plus that time: startTimeMs + 120000.
        send(messenger, 6, livingTime);
        assertEquals(service.startTimeMs + 120000L, (long) PassiveMeasurementsService.sStartTimeLimitMs);

        fix(48.1, 11.5);
        // Five seconds of real time let the modules on background threads gather readings.
        // Advancing the main looper by 11 s then runs any delayed posts due in that time, before
        // the second fix closes the window.
        Thread.sleep(5000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        fix(48.2, 11.6);
        List<BackupEntry> rows = new ArrayList<>();
        // Rows are polled every 100 ms for up to 5 s until both samples are stored.
        for (long end = System.currentTimeMillis() + 5000; rows.size() < 2 && System.currentTimeMillis() < end; Thread.sleep(100)) {
            rows = AppDatabase.getInstance(app).getBackupDao().getByKey("logPassive");
        }
        // Up to the first fix nothing was collected; the window from the first fix to the second
        // holds the modules fed by the device's idle phone, where the modules saw it.
        JSONObject first = new JSONObject(rows.get(0).data);
        assertEquals(48.1, first.getJSONObject("Location").getDouble("Latitude"), 0);
        // The row stored at the first fix has no Timer, since nothing had been collected before
        // it.
        assertFalse(first.has("Timer"));
        JSONObject window = new JSONObject(rows.get(1).data);
        assertEquals("tag", window.getString("CustomerTag"));
        // The window row may carry either fix's longitude, so both are accepted.
        assertTrue(Arrays.asList(11.5, 11.6).contains(window.getJSONObject("Location").getDouble("Longitude")));
        assertTrue(window.getJSONObject("Subscriptions").getJSONObject("subId_0").getInt("state_idle") >= 1);
        assertTrue(window.getJSONObject("Timer").getInt("Updates") >= 1);

        // A forced save stores the window that the second fix opened.
        send(messenger, 5, null);
        // Message 5 forces a save, and a third row is polled for in the same way.
        for (long end = System.currentTimeMillis() + 5000; rows.size() < 3 && System.currentTimeMillis() < end; Thread.sleep(100)) {
            rows = AppDatabase.getInstance(app).getBackupDao().getByKey("logPassive");
        }
        assertEquals(3, rows.size());

        // Message 2 unregisters the client, removing it from the static sClients.
        send(messenger, 2, null);
        assertFalse(PassiveMeasurementsService.sClients.contains(client));
        service.finishService();
    }

    /**
     * The task runs synchronously on the calling thread, and a non-null measurementHandler means
     * every gate passed; the service is then finished so the next check starts fresh.
     */
    private boolean collects(PassiveMeasurementsService service) {
        new PassiveServiceTask(service, 0).run();
        boolean collecting = service.measurementHandler != null;
        if (collecting) service.finishService();
        return collecting;
    }

    @Test
    public void eachGateEndsTheServiceBeforeItCollects() {
        // The service is built without onCreate, so only the task's gates decide whether
        // collection starts.
        PassiveMeasurementsService service = Robolectric.buildService(PassiveMeasurementsService.class).get();
        // Each check turns one gate off in turn: the permission flag, Wi-Fi-only testing,
        // background testing, then location permissions, restoring the previous gate before the
        // next.
        SdkConfig.apply(app, "{\"permissionGranted\":false}");
        assertFalse(collects(service));
        SdkConfig.apply(app, "{\"permissionGranted\":true,\"testsWithWifiConnectionOnly\":true}");
        assertFalse(collects(service));
        // Only the Wi-Fi flag is given here; the test expects permissionGranted to stay true from
        // the previous apply.
        SdkConfig.apply(app, "{\"testsWithWifiConnectionOnly\":false}");
        AppPreferences.getInstance(app).prefs.edit().putBoolean(AppPreferences.BACKGROUND_NETWORK_TESTING_KEY, false).commit();
        assertFalse(collects(service));
        AppPreferences.getInstance(app).prefs.edit().putBoolean(AppPreferences.BACKGROUND_NETWORK_TESTING_KEY, true).commit();
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        assertFalse(collects(service));
        // No counter thread was ever started, because no gate was passed.
        assertNull(service.counterThread);
    }

    @Test
    public void collectionEndsAtTheChosenDeadlineOrOnceTheModeHasCollectedEnough() throws Exception {
        // 1000 s collected 12 hours in is below the day's maximum, so the mode alone would not
        // stop collection.
        PassiveMeasurementsService service = Robolectric.buildService(PassiveMeasurementsService.class).get();
        JSONObject state = new JSONObject();
        state.put("init_time", System.currentTimeMillis() - 12 * 3600000L);
        state.put("counter", 1000);
        PmModeHelper.getInstance().saveState(app, state);
        PassiveMeasurementsService.sStartTimeLimitMs = System.currentTimeMillis() - 1000;
        PassiveMeasurementsService.sMaxCollectionTimeMs = System.currentTimeMillis() + 60000;
        // The start limit lies 1 s in the past, so collection has reached its end.
        assertTrue(service.reachMaxCollectionTime());
        // With the max-limit preference on, the same limits give false, so this preference decides
        // which deadline applies.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean(MetricsUtils.MAX_LIMIT_ENABLED_KEY, true).commit();
        assertFalse(service.reachMaxCollectionTime());
        // 12 h into the day with more than the day's maximum collected.
        state.put("counter", 22000);
        PmModeHelper.getInstance().saveState(app, state);
        // 22000 s is over the 21600 s allowed by hour 12, so the mode ends collection even with
        // the preference on.
        assertTrue(service.reachMaxCollectionTime());
        // The statics are cleared so these deadlines do not reach later tests.
        PassiveMeasurementsService.sStartTimeLimitMs = null;
        PassiveMeasurementsService.sMaxCollectionTimeMs = null;
    }
}
