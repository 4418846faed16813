/*
 * One-shot location and reverse-geocoding helpers. requestLocationUpdates picks GPS if it is
 * enabled, else the network provider, and asks for a single current fix delivered on the main
 * thread. getLastLocation wraps that request in a latch so a caller can block for up to a timeout
 * when no cached fix exists. getCountryCode and getCityName both go through address, which asks
 * the geocoder for one English-locale result and maps every failure to null.
 */
package location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;

import androidx.core.content.ContextCompat;
import androidx.core.location.LocationManagerCompat;
import androidx.core.util.Consumer;

import app.log.AppLog;

import java.util.List;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import location.helper.LocationCallback;

import util.LocationUtils;

/**
 * One-shot location for the speed test and the geocoder look-ups of its log.
 */
public final class LocationHelper {
    /** Asks the best enabled provider for one fresh fix; without permission or provider, onFailed. */
    public static void requestLocationUpdates(Context context, final LocationCallback callback) {
        // Checked before LocationManager is touched, so the caller receives a reason string
        // instead of a SecurityException.
        if (!LocationUtils.hasLocationPermission(context)) {
            callback.onFailed("no location permission");
            return;
        }
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // GPS wins whenever it is enabled and the network provider is the fallback; with both off,
        // provider stays null.
        String provider = manager.isProviderEnabled(LocationManager.GPS_PROVIDER) ? LocationManager.GPS_PROVIDER
                : manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER) ? LocationManager.NETWORK_PROVIDER : null;
        if (provider == null) {
            callback.onFailed("no location provider enabled");
            return;
        }
        final String source = provider;
        // No cancellation signal is passed. The consumer runs on the main executor and receives
        // null when the provider yields no fix.
        LocationManagerCompat.getCurrentLocation(manager, provider, (android.os.CancellationSignal) null, ContextCompat.getMainExecutor(context), new Consumer<Location>() {
            @Override
            public void accept(Location location) {
                if (location != null) {
                    callback.onLocation(location);
                } else {
                    callback.onFailed("no fix from " + source);
                }
            }
        });
    }

    /** The last known fix, else a fresh one awaited up to timeoutMs; null when none comes. */
    public static Location getLastLocation(Context context, long timeoutMs) {
        // A cached fix is returned at once, whatever its age.
        Location last = LocationUtils.getLastKnownLocation(context);
        if (last != null) {
            return last;
        }
        // A one-element array lets the anonymous callback hand its fix back to this method.
        final Location[] fresh = new Location[1];
        final CountDownLatch done = new CountDownLatch(1);
        // The callback runs on the main executor. If this method is called on the main thread, the
        // callback cannot run until await gives up, so the result is null after the full timeout.
        requestLocationUpdates(context, new LocationCallback() {
            @Override
            public void onLocation(Location location) {
                fresh[0] = location;
                done.countDown();
            }

            @Override
            public void onFailed(String msg) {
                // A failure only releases the latch early, so fresh[0] stays null.
                done.countDown();
            }
        });
        try {
            // await's boolean result is ignored, so a timeout and a failure look alike. For
            // example, timeoutMs 5000 with no fix returns null after about 5 s.
            done.await(timeoutMs, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            // Restores the interrupt flag for the caller, then returns whatever fix has arrived,
            // possibly null.
            Thread.currentThread().interrupt();
        }
        return fresh[0];
    }

    public static String getCountryCode(Context context, Location location) {
        Address address = address(context, location);
        return address == null ? null : address.getCountryCode();
    }

    public static String getCityName(Context context, Location location) {
        Address address = address(context, location);
        return address == null ? null : address.getLocality();
    }

    private static Address address(Context context, Location location) {
        // A null location, or a device without a geocoder backend, gives null without any lookup.
        if (location == null || !Geocoder.isPresent()) {
            return null;
        }
        try {
            // getFromLocation blocks while it resolves, so callers of these helpers should not be
            // on the main thread. maxResults 1 keeps only the first match.
            List<Address> addresses = new Geocoder(context, Locale.ENGLISH).getFromLocation(location.getLatitude(), location.getLongitude(), 1);
            return addresses == null || addresses.isEmpty() ? null : addresses.get(0);
        } catch (Exception e) {
            AppLog.logError("LocationHelper: geocoder", e);
            return null;
        }
    }
}
