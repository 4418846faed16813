package com.google.android.gms.internal.measurement;

import android.content.Context;
import android.location.Location;

import app.evrovia.SimpleLocation;
import app.log.AppLog;
import app.positioning.GeofenceHelper;

import com.google.android.gms.internal.consent_sdk.zzj;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.gson.Gson;

import core.AppPreferences;

/**
 * BigArea is registered: its centre is stored, so later runs don't add it again. The main screen
 * also uses this name as its consent helper: the context it runs in and the consent information
 * it asked for.
 */
public final class K1_2 implements OnSuccessListener<Void> {
    public final GeofenceHelper helper;
    public final Location location;
    public final boolean flag;
    public Context context;
    public zzj consentInformation;

    public K1_2() {
        this(null, null, false);
    }

    public K1_2(GeofenceHelper helper, Location location, boolean flag) {
        this.helper = helper;
        this.location = location;
        this.flag = flag;
    }

    @Override
    public void onSuccess(Void result) {
        AppLog.log("GeofenceHelper::addGeofence: BIG geofence added");
        AppPreferences.getInstance(helper.appContext).putString("TEST_BIG_AREA_LOCATION_JSON", new Gson().toJson(SimpleLocation.fromLocation(location)));
    }
}
