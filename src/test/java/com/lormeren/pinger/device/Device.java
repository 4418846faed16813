/*
 * Hosts the app in Robolectric as an interactive device driven by typed commands. main sets system
 * properties, sends stray standard output to standard error and runs the single test. run starts
 * the local servers, writes their URLs into the app's preferences, turns Wi-Fi on, launches the
 * launcher activity and then reads one command per line. Commands act on the views of the top
 * activity or dialog, move device time, or change location, Wi-Fi or servers, and each answer ends
 * with a "." line on the real stdout. Open activities live on a stack of controllers. settle runs
 * after most commands to run the main looper, open the app's started activities, drop finished
 * ones and note pending permission requests.
 */
package com.lormeren.pinger.device;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.GnssStatus;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.app.AppCompatDelegate;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.Map;
import java.util.List;
import java.util.stream.Stream;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import server.IpInfoServer;
import server.SdkServer;
import server.SpeedTestServer;

/**
 * The device (not the app): Robolectric hosts the app, starts it from the launcher activity the manifest
 * declares, with the local replacement servers from stubs/server and the settings that point the app at
 * them, and reads typed commands on standard input (see README, "Start").
 */
@RunWith(Device.Runner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Device {
    /**
     * As on a phone, the app's code reads the device's clock (System.currentTimeMillis()), on which its time runs
     * (waits, alarms, the SDK's intervals); the network measurements (speed test, echo and ping tests, traceroute)
     * time real transfers by the host's.
     */
    public static class Runner extends RobolectricTestRunner {
        public Runner(Class<?> test) throws InitializationError {
            super(test);
        }

        @Override
        protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
            // Starts from Robolectric's default configuration for this method and adds to it.
            InstrumentationConfiguration.Builder config = new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method));
            Path sources = Paths.get("src/main/java");
            // The path is relative to the working directory, so the device must start from the
            // module root. Each source file's directory becomes a package prefix: a file under
            // src/main/java/app/data/ adds "app.data.". distinct avoids adding a prefix once per
            // file.
            try (Stream<Path> files = Files.walk(sources)) { // the packages that hold the app's sources, not their parents (com.)
                files.filter(file -> file.toString().endsWith(".java") || file.toString().endsWith(".kt"))
                        .map(file -> sources.relativize(file.getParent()).toString().replace(File.separatorChar, '.') + ".")
                        .distinct().forEach(config::addInstrumentedPackage);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            // Marks these packages, and the package that holds Device, as not instrumented.
            for (String measures : new String[] {"app.speedtest.", "net.dalvetix.", "tracing.", Device.class.getPackage().getName()}) {
                config.doNotInstrumentPackage(measures);
            }
            // the ping test's watchdog and the service's rate samplers
            return config.doNotInstrumentClass("app.speedtest.PingWatchdog").doNotInstrumentClass("app.positioning.SpeedWorkerTask").build();
        }
    }

    /**
     * The process's real standard output. Only answers are printed here, because main points
     * System.out at standard error.
     */
    private static PrintStream out;

    /**
     * Controllers of the open activities, bottom first; the last one is the activity on screen.
     */
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private Application app;
    /**
     * How many toasts screen has already reported, so each call reports only newer ones.
     */
    private int toastsSeen;
    /**
     * The permissions of a request not yet answered, or null. settle sets it and answerPermissions
     * clears it.
     */
    private String[] permissionRequest;
    /**
     * Keyed by identity, so a new request for the same permissions still counts as unanswered.
     */
    private final Map<ShadowActivity.PermissionsRequest, Boolean> answered = new IdentityHashMap<>();
    private SpeedTestServer servers;
    private SdkServer sdk;
    /**
     * For each wall-clock alarm, the device elapsed-realtime at which it is due, computed the
     * first time the alarm is seen.
     */
    private final Map<ShadowAlarmManager.ScheduledAlarm, Long> alarmDue = new IdentityHashMap<>();
    /**
     * The last SDK state line printed, so wait prints it again only after it changes.
     */
    private String sdkSeen = "";
    /**
     * Tracks server state, so repeating "servers off" or "servers on" does nothing.
     */
    private boolean serversOff;
    /**
     * The resolved launcher intent, kept so that restart opens the same activity.
     */
    private Intent launch;

    public static void main(String[] args) {
        System.setProperty("pinger.device", "on");
        System.setProperty("robolectric.bindRealServices", "true"); // bindService creates and binds the app's service, as a device does
        System.setOut(System.err); // the app's and Robolectric's own output stays off the answers
        // Runs Device's tests through JUnit. run does nothing unless the property set above is
        // present, so ordinary test runs skip it.
        org.junit.runner.Result result = new JUnitCore().run(Device.class);
        for (org.junit.runner.notification.Failure failure : result.getFailures()) System.err.println(failure.getTrace());
        // The exit status is 0 only if the run succeeded; any failure's trace has already gone to
        // standard error.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        if (System.getProperty("pinger.device") == null) return; // only the start command drives the device
        // Opens file descriptor 1 directly, bypassing System.out, which main redirected; autoflush
        // pushes out each println.
        out = new PrintStream(new FileOutputStream(FileDescriptor.out), true);
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis()); // the device's clock shows the time of day
        app = RuntimeEnvironment.getApplication();
        // As the app's process starts, the device creates the providers its manifest declares (WorkManager's start).
        for (ProviderInfo provider : app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS).providers) {
            // Each declared provider is created by class name with its manifest info. A provider
            // class missing from the classpath throws and ends the run.
            Robolectric.buildContentProvider(Class.forName(provider.name).asSubclass(ContentProvider.class)).create(provider);
        }
        // Port 0 asks for any free port, and null means there is no earlier SDK server to carry
        // state from.
        startServers(0, null);
        app.getSharedPreferences("app_prefs", Context.MODE_PRIVATE).edit().putString("ipInfoUrl", servers.url() + "/json/").commit();
        // Points the SDK's log, config and server-list URLs at the local server. The JSON is built
        // by concatenation, which works because the URL holds no quotes.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("SDK_CONFIG_JSON",
                "{\"logServerUrl\":\"" + servers.url() + "\",\"configUrl\":\"" + servers.url() + "/config\","
                        + "\"serverListUrl\":\"" + servers.url() + "/servers\"}").commit();
        out.println("servers: speed test, server list, logs, SDK config and uploads on " + servers.url()
                + ", IP info " + servers.url() + "/json/, UDP loss peer 127.0.0.1:" + SpeedTestServer.UDP_PORT
                + ", echo peer 127.0.0.1:" + sdk.echoPort());
        // Wi-Fi is on before launch, so the first screen starts connected.
        wifi(true);

        // Finds the launcher activity the manifest declares, then names it explicitly and adds
        // NEW_TASK as a launcher does. If no activity resolves, launcher is null and the run fails
        // here.
        launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        ResolveInfo launcher = app.getPackageManager().resolveActivity(launch, 0);
        launch.setClassName(app, launcher.activityInfo.name).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        open(launch);
        settle();
        out.println("started " + current().getClass().getName());

        BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(FileDescriptor.in)));
        // Reads until end of input or quit. Blank lines and lines starting with # get no answer at
        // all. A command's exception is printed as an error and the loop goes on; every handled
        // command's answer ends with a "." line.
        for (String line; (line = in.readLine()) != null; ) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) continue;
            try {
                if (!command(line)) break;
            } catch (Exception e) {
                out.println("error: " + e);
            }
            out.println(".");
            out.flush();
        }
        // Stops the HTTP server unless "servers off" already did.
        if (!serversOff) servers.stop();
    }

    private boolean command(String line) throws Exception {
        // Splits into at most three words, so the text of "type ID TEXT" keeps its spaces: "type
        // host a b" gives TEXT "a b". A missing argument throws, and the loop prints it as an
        // error.
        String[] word = line.split("\\s+", 3);
        switch (word[0]) {
            case "screen":
                screen();
                return true;
            case "tap":
            case "hold": {
                // While a permission request is pending, "tap allow" or "tap deny" (or hold)
                // answers it instead of looking for a view with that id.
                if (permissionRequest != null && (word[1].equals("allow") || word[1].equals("deny"))) {
                    answerPermissions(word[1].equals("allow"));
                } else {
                    View view = find(word[1]);
                    // performClick and performLongClick return false when no listener handled the
                    // event, which the answer reports.
                    boolean handled = word[0].equals("tap") ? view.performClick() : view.performLongClick();
                    out.println(word[0] + " " + word[1] + (handled ? "" : " (nothing handled it)"));
                }
                settle();
                return true;
            }
            case "type": {
                TextView view = (TextView) find(word[1]);
                // "type ID" with no text clears the field.
                view.setText(word.length > 2 ? word[2] : "");
                settle();
                return true;
            }
            case "back": {
                // Back cancels the latest dialog if it is showing; otherwise it goes to the top
                // activity. settle then removes the activity if it finished.
                Dialog dialog = ShadowDialog.getLatestDialog();
                if (dialog != null && dialog.isShowing()) {
                    dialog.cancel();
                } else {
                    current().onBackPressed();
                }
                settle();
                return true;
            }
            case "wait":
                // Device time runs on, then any change in what the SDK server received is printed.
                passTime(Double.parseDouble(word[1]));
                sdkState();
                return true;
            case "location": {
                // A GPS fix with 5 m accuracy, stamped with the device's wall and elapsed clocks.
                Location location = new Location(LocationManager.GPS_PROVIDER);
                location.setLatitude(Double.parseDouble(word[1]));
                location.setLongitude(Double.parseDouble(word[2]));
                location.setAccuracy(5f);
                location.setTime(wallNow());
                location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
                LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
                shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
                shadowOf(locations).simulateLocation(location);
                GnssStatus.Builder sky = new GnssStatus.Builder(); // the satellites of that fix: six, clearly heard
                for (int prn = 1; prn <= 6; prn++) {
                    // Azimuths of prn * 60 spread the six satellites around the sky, from 60 to
                    // 360 degrees.
                    sky.addSatellite(GnssStatus.CONSTELLATION_GPS, prn, 30f, 45f, prn * 60f, true, true, true, false, 0f, false, 0f);
                }
                shadowOf(locations).simulateGnssStatus(sky.build());
                settle();
                return true;
            }
            case "restart": // the app's process ends and the launcher starts it again; what it stored stays
                // Walks the stack from the top. The top activity is paused and stopped before it
                // is destroyed; the others were already stopped by open and are destroyed
                // directly. stack.remove returns the controller it removes.
                for (int i = stack.size() - 1; i >= 0; i--) {
                    (i == stack.size() - 1 ? stack.remove(i).pause().stop() : stack.remove(i)).destroy();
                }
                // The default night mode is held in a static that would otherwise survive the
                // restart.
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
                open(launch);
                settle();
                out.println("started " + current().getClass().getName());
                return true;
            case "servers": // "servers off": the local servers stop, as if out of reach; "servers on": they are back
                // Reopens on the same port so the URLs stored in preferences still work. The old
                // SDK server is passed so its echo port and received data carry over.
                if (word[1].equals("on") && serversOff) {
                    startServers(servers.http.getAddress().getPort(), sdk);
                } else if (word[1].equals("off") && !serversOff) {
                    servers.stop();
                    sdk.stop();
                }
                // Any word other than "off" counts as on, including after a command that changed
                // nothing.
                serversOff = word[1].equals("off");
                out.println("servers " + word[1]);
                return true;
            case "wifi":
                wifi(word[1].equals("on"));
                settle();
                return true;
            case "shot":
                shot(word[1]);
                return true;
            case "quit":
                return false;
            default:
                out.println("commands: screen | tap ID | hold ID | type ID TEXT | back | wait SECONDS | location LAT LON"
                        + " | wifi on|off | servers on|off | restart | shot FILE.png | quit");
                return true;
        }
    }

    /** The local servers on port (0: any free one); back after a stop, they keep what the SDK server received. */
    private void startServers(int port, SdkServer before) throws IOException {
        // The SDK server shares the speed test server's HTTP server. Its echo port is any free
        // port the first time and the old port after a restart.
        servers = SpeedTestServer.start(port);
        sdk = SdkServer.start(servers.http, before == null ? 0 : before.echoPort());
        // Carries the uploads and the config fetch count across a stop and start, so sdkState's
        // totals keep counting.
        if (before != null) {
            sdk.uploads.putAll(before.uploads);
            sdk.configFetches = before.configFetches;
        }
        sdk.config = "{\"akamai\":{\"protocol\":\"TCP\",\"host\":\"127.0.0.1\",\"port\":" + sdk.echoPort()
                + ",\"sleep\":100,\"testDuration\":1,\"routerPing\":true}}"; // the echo test the config job starts, and its ping of the router
        // Adds the IP info handler at /json/ on the same HTTP server.
        IpInfoServer.start(servers.http);
    }

    // ---------------------------------------------------------------- activities

    private Activity current() {
        // The top of the stack; throws if the stack is empty.
        return stack.get(stack.size() - 1).get();
    }

    /**
     * Follows Android's order: the old top loses focus and pauses, the new activity is created,
     * started and resumed through setup, and only then does the old top stop.
     */
    private void open(Intent intent) throws ClassNotFoundException {
        if (!stack.isEmpty()) current().onWindowFocusChanged(false);
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        if (!stack.isEmpty()) stack.get(stack.size() - 1).pause();
        ActivityController<? extends Activity> next = Robolectric.buildActivity(type, intent).setup();
        if (!stack.isEmpty()) stack.get(stack.size() - 1).stop();
        stack.add(next);
    }

    /** Runs what is due now on the main looper, opens started activities, closes finished ones. */
    private void settle() throws ClassNotFoundException {
        // Up to 20 rounds. Each round idles the looper, drains started intents and removes
        // finished activities. It returns at the first round with no change, so chains of starts
        // and finishes play out, while the cap prevents looping forever.
        for (int round = 0; round < 20; round++) {
            shadowOf(Looper.getMainLooper()).idle();
            boolean changed = false;
            Intent started;
            while ((started = shadowOf(app).getNextStartedActivity()) != null) {
                // The app's own resolvable activities are opened. Permission requests are left to
                // the check below. Any other intent, such as a browser or share intent, is printed
                // with its data and extras.
                if (started.getComponent() != null && isOurs(started)) {
                    open(started);
                } else if (!"android.content.pm.action.REQUEST_PERMISSIONS".equals(started.getAction())) {
                    out.println("intent: " + started + (started.getData() != null ? " " + started.getData() : "")
                            + (started.getExtras() != null ? " " + started.getExtras() : ""));
                }
                changed = true;
            }
            // Scans from the top, so removing by index does not shift entries not yet checked. If
            // the removed activity was on top, the one beneath is restarted and resumed, as on
            // returning to it.
            for (int i = stack.size() - 1; i >= 0; i--) {
                ActivityController<? extends Activity> controller = stack.get(i);
                if (controller.get().isFinishing()) {
                    boolean top = i == stack.size() - 1;
                    controller.pause().stop().destroy();
                    stack.remove(i);
                    if (top && !stack.isEmpty()) stack.get(stack.size() - 1).restart().resume();
                    changed = true;
                }
            }
            // Refreshed every round; a request already answered, matched by identity, is not
            // reported again.
            ShadowActivity.PermissionsRequest request = stack.isEmpty() ? null : shadowOf(current()).getLastRequestedPermission();
            permissionRequest = request != null && !answered.containsKey(request) ? request.requestedPermissions : null;
            // An empty stack means the app has closed. The exception reaches the command loop,
            // which prints it as an error.
            if (stack.isEmpty()) {
                out.println("the app has closed");
                throw new IllegalStateException("no activity left");
            }
            if (!changed) return;
        }
    }

    private boolean isOurs(Intent intent) {
        // True only for components in the app's package that the package manager can resolve.
        return app.getPackageName().equals(intent.getComponent().getPackageName())
                && app.getPackageManager().resolveActivity(intent, 0) != null;
    }

    private void answerPermissions(boolean allow) {
        ShadowActivity.PermissionsRequest request = shadowOf(current()).getLastRequestedPermission();
        int[] results = new int[request.requestedPermissions.length];
        for (int i = 0; i < results.length; i++) {
            // Allowing grants each permission to the app, so later permission checks see it
            // granted. The results array runs parallel to the requested permissions.
            if (allow) shadowOf(app).grantPermissions(request.requestedPermissions[i]);
            results[i] = allow ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
        }
        permissionRequest = null;
        // Recording the request lets settle stop reporting it as pending.
        answered.put(request, allow);
        out.println("permissions " + (allow ? "allowed" : "denied"));
        // Delivers the answer to the top activity, as the system's permission dialog would.
        current().onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
    }

    // ---------------------------------------------------------------- time, network

    /** The device's wall clock, which the app's System.currentTimeMillis() reads (Robolectric: its uptime clock). */
    private long wallNow() {
        return SystemClock.uptimeMillis();
    }

    /**
     * The device's time runs on: the main looper's clock moves in steps, due alarms fire, and between steps the
     * background threads (network work, enqueued work) get real time. Past a minute, time runs faster than real.
     */
    private void passTime(double seconds) throws Exception {
        // "wait 5" gives total 5000 and 100 ms steps: 50 steps, each followed by 100 ms of real
        // sleep. "wait 600" gives 1000 ms steps with 10 ms of real sleep each: 600 steps in about
        // 6 real seconds, so device time runs about 100 times faster than real time.
        long total = (long) (seconds * 1000);
        long step = total > 60_000 ? 1000 : 100;
        long realPerStep = total > 60_000 ? 10 : step;
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        for (long done = 0; done < total; done += step) {
            // The last step is shortened to what is left: "wait 0.25" runs steps of 100, 100 and
            // 50 ms.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(step, total - done)));
            // Iterates over a copy, because firing an alarm can change the scheduled list.
            for (ShadowAlarmManager.ScheduledAlarm alarm : new ArrayList<>(shadowOf(alarms).getScheduledAlarms())) {
                boolean wall = alarm.getType() == AlarmManager.RTC || alarm.getType() == AlarmManager.RTC_WAKEUP;
                // The app sets a wall-clock alarm from Calendar, which reads the host's clock (slower than the
                // device's): it is due once the device's time has run on by its delay from when it was set.
                if (wall && !alarmDue.containsKey(alarm)) {
                    // An alarm set for host time plus 30 minutes is due 30 device minutes after
                    // the step in which it is first seen here.
                    alarmDue.put(alarm, SystemClock.elapsedRealtime() + alarm.getTriggerAtMs() - System.currentTimeMillis());
                }
                // Elapsed-clock alarms compare their own trigger time with the device's elapsed
                // realtime.
                if ((wall ? alarmDue.get(alarm) : alarm.getTriggerAtMs()) <= SystemClock.elapsedRealtime()) {
                    out.println("alarm fires: " + (alarm.operation != null ? shadowOf(alarm.operation).getSavedIntent() : alarm.getTag()));
                    shadowOf(alarms).fireAlarm(alarm);
                }
            }
            // Settling after every step handles activities and intents that the looper work or
            // alarms produced.
            settle();
            // The real sleep gives background network and work threads time to run between steps.
            Thread.sleep(realPerStep);
        }
        settle();
    }

    /** What the SDK's local server received (config fetches, uploads, the echo test's reports) and the uploads its database still holds, when that changed. */
    private void sdkState() {
        StringBuilder line = new StringBuilder("sdk: config fetched " + sdk.configFetches + " times");
        // Reports each upload path only if the server has kept something for it.
        for (String path : SdkServer.UPLOADS) {
            List<String> kept = sdk.kept(path);
            if (!kept.isEmpty()) line.append(", ").append(path).append(" ").append(kept.size());
        }
        // Opens the SDK's database read-only and counts its BackupData rows whose type starts with
        // "log".
        File file = app.getDatabasePath("BradaNiaSDK_DB");
        if (file.exists()) {
            try (SQLiteDatabase db = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READONLY)) {
                line.append(", stored uploads ").append(DatabaseUtils.queryNumEntries(db, "BackupData", "type LIKE 'log%'"));
            }
        }
        List<String> reports = sdk.kept("/logA");
        // Adds only the newest echo test report, on a line of its own.
        if (!reports.isEmpty()) line.append("\necho test report: ").append(reports.get(reports.size() - 1));
        // Prints and records the line only when it differs from the last one printed.
        if (!line.toString().equals(sdkSeen)) out.println(sdkSeen = line.toString());
    }

    private void wifi(boolean on) {
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        WifiManager wifiManager = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        // The Wi-Fi state, the DHCP info and the active network are all set together, so that each
        // way the app checks the network agrees.
        wifiManager.setWifiEnabled(on);
        DhcpInfo dhcp = new DhcpInfo();
        if (on) dhcp.gateway = 0x0100007F; // this machine is the Wi-Fi gateway (127.0.0.1)
        shadowOf(wifiManager).setDhcpInfo(on ? dhcp : null);
        // Describes a Wi-Fi network, connected or disconnected to match on.
        NetworkInfo info = ShadowNetworkInfo.newInstance(on ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, on ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
        shadowOf(connectivity).setActiveNetworkInfo(on ? info : null);
        // Capabilities are set only when Robolectric reports an active network. Marking it as
        // having internet and as validated lets code that requires a validated connection treat
        // Wi-Fi as usable.
        if (on && connectivity.getActiveNetwork() != null) {
            NetworkCapabilities capabilities = NetworkCapabilities.Builder.withoutDefaultCapabilities()
                    .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
                    .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                    .addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED).build();
            shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), capabilities);
        }
        out.println("wifi " + (on ? "on" : "off"));
    }

    // ---------------------------------------------------------------- what a person sees

    private void screen() {
        Activity activity = current();
        out.println("activity: " + activity.getClass().getName());
        // Reports night mode when the current configuration's night bits say yes.
        if ((activity.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES) {
            out.println("  (night mode)");
        }
        describe(activity.getWindow().getDecorView(), "  ");
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            out.println("dialog:");
            describe(dialog.getWindow().getDecorView(), "  ");
        }
        // A pending permission request is shown as a dialog with the two words that answer it.
        if (permissionRequest != null) {
            out.println("permission dialog: " + String.join(", ", permissionRequest) + " [allow] [deny]");
        }
        List<Toast> toasts = shadowOf(app).getShownToasts();
        // Prints at most one line: the latest toast, noting earlier ones if more than one arrived
        // since the last screen. The body breaks on its first pass. For example, with 2 toasts
        // seen and 5 shown, it prints the fifth with "(and earlier ones)".
        for (int i = toastsSeen; i < toasts.size(); i++) {
            out.println("toast: " + ShadowToast.getTextOfLatestToast() + (i < toasts.size() - 1 ? " (and earlier ones)" : ""));
            break;
        }
        toastsSeen = toasts.size();
    }

    private void describe(View view, String indent) {
        // A hidden view and all its children are skipped.
        if (!view.isShown()) return;
        String id = idName(view);
        StringBuilder line = new StringBuilder();
        // Inputs print their text, hint and error. Other text views print if they have text or an
        // id, as a control when clickable. Remaining views with an id print if they are clickable,
        // long-clickable or not a ViewGroup.
        if (view instanceof EditText) {
            line.append("input ").append(id).append(" = \"").append(((EditText) view).getText()).append('"');
            CharSequence hint = ((EditText) view).getHint();
            if (hint != null) line.append(" (hint \"").append(hint).append("\")");
            if (((EditText) view).getError() != null) line.append(" (error \"").append(((EditText) view).getError()).append("\")");
        } else if (view instanceof TextView && (((TextView) view).length() > 0 || id != null)) {
            line.append(view.isClickable() ? "control " : "text ").append(id != null ? id + " " : "")
                    .append('"').append(((TextView) view).getText()).append('"');
        } else if (id != null && (view.isClickable() || view.isLongClickable() || !(view instanceof ViewGroup))) {
            line.append(view.isClickable() || view.isLongClickable() ? "control " : "view ").append(id)
                    .append(" (").append(view.getClass().getSimpleName()).append(')');
        }
        if (line.length() > 0) {
            if (view instanceof CompoundButton) line.append(((CompoundButton) view).isChecked() ? " [on]" : " [off]");
            if (!view.isEnabled()) line.append(" [disabled]");
            out.println(indent + line);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // Children keep the same indent, so the printout is a flat list in depth-first order.
            for (int i = 0; i < group.getChildCount(); i++) describe(group.getChildAt(i), indent);
        }
    }

    private String idName(View view) {
        // Views without an id have no name. An id with no resource entry throws a
        // RuntimeException, which also yields null.
        if (view.getId() == View.NO_ID) return null;
        try {
            return view.getResources().getResourceEntryName(view.getId());
        } catch (RuntimeException e) {
            return null;
        }
    }

    private View find(String name) {
        // Looks in a showing dialog first, then in the top activity; only views that are shown can
        // be found.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            View view = findIn(dialog.getWindow().getDecorView(), name);
            if (view != null) return view;
        }
        View view = findIn(current().getWindow().getDecorView(), name);
        if (view == null) throw new IllegalArgumentException("no visible view " + name);
        return view;
    }

    /**
     * Depth-first search that returns the first shown match in child order.
     */
    private View findIn(View root, String name) {
        if (!root.isShown()) return null;
        if (name.equals(idName(root))) return root;
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findIn(group.getChildAt(i), name);
                if (found != null) return found;
            }
        }
        return null;
    }

    private void shot(String file) throws Exception {
        View root = current().getWindow().getDecorView();
        // Falls back to 1080x1920 when the window has not been laid out.
        int width = root.getWidth() > 0 ? root.getWidth() : 1080;
        int height = root.getHeight() > 0 ? root.getHeight() : 1920;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        root.draw(canvas);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            View dialogRoot = dialog.getWindow().getDecorView();
            // Draws a showing dialog centred over the activity by translating the canvas by half
            // of each size difference.
            canvas.translate((width - dialogRoot.getWidth()) / 2f, (height - dialogRoot.getHeight()) / 2f);
            dialogRoot.draw(canvas);
        }
        try (OutputStream stream = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value of 100 does not affect the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        out.println("shot " + file + " " + width + "x" + height);
    }
}
