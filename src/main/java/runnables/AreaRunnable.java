package runnables;

import android.location.Location;

import app.log.AppLog;
import app.positioning.GeofenceHelper;

import com.bradania.android.sdk.Workers.ConfigWorker;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;

import util.LocationUtils;

/**
 * Kind 3: the config job's end, which sets the ConfigWorker's isSuccess or isError. Kind 11, run
 * on its own thread: the last known location for GeofenceHelper, which registers its geofences
 * around it.
 */
public final class AreaRunnable implements Runnable, OnSuccessListener<Object>, OnFailureListener {
    public final int kind;
    public final Object target;

    public AreaRunnable(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void run() {
        onSuccess(LocationUtils.getLastKnownLocation(((GeofenceHelper) target).appContext));
    }

    @Override
    public void onSuccess(Object result) {
        if (kind == 3) {
            AppLog.log("ConfigWorker: config applied");
            ((ConfigWorker) target).isSuccess = true;
        } else if (result != null) {
            ((GeofenceHelper) target).startGeofencing((Location) result);
        } else {
            AppLog.log("GeofenceHelper: no location, no geofence");
        }
    }

    @Override
    public void onFailure(Exception e) {
        AppLog.logException(e);
        if (kind == 3) {
            ((ConfigWorker) target).isError = true;
        }
    }
}
