/*
 * Runs one of three jobs for the passive measurement service, chosen by the mode given at
 * construction. Mode 0 runs once at startup: it checks config, preference and permission gates,
 * sets the shared deadlines, registers a broadcast receiver, logs which location sources exist,
 * starts a mode-1 observer thread, starts or replaces the shared measurement handler thread, and
 * then starts location updates. Mode 1 wakes once a minute to enforce the deadline, recheck
 * location and send the pass counter to every registered Messenger client. Any other mode waits
 * out the location timeout and then hands the service a stored location or a handler message. All
 * modes share state through the service's fields and static fields such as sClients, sEnabled and
 * MeasurementHandlerThread.instance.
 */
package app.passive;

import android.content.IntentFilter;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import app.log.AppLog;
import app.model.MeasurementCallback;
import app.model.MeasurementHandlerThread;

import com.bradania.android.sdk.Services.PassiveMeasurementsService;

import android.content.Context;

import core.AppPreferences;
import core.EventType;
import core.SdkEventTracker;
import core.StateReceiver;

import app.util.MetricsUtils;

import receiver.ActionReceiver;

import config.SdkConfig;

import util.LocationUtils;

import java.util.ArrayList;
import java.util.Iterator;

public final class PassiveServiceTask implements Runnable {
    /**
     * Fixed for the life of the task; the startup branch creates a mode-1 instance itself, and the
     * service's location callback creates mode-2 instances.
     */
    public final int mode;
    public final PassiveMeasurementsService service;

    /**
     * No checks are made here, but every branch dereferences the service, so it must not be null.
     */
    public PassiveServiceTask(PassiveMeasurementsService service, int mode) {
        this.mode = mode;
        this.service = service;
    }

    @Override
    public final void run() {
        PassiveMeasurementsService service;
        boolean hasLocationPermission;
        boolean locationEnabled;
        boolean isMLSLocation;
        boolean isShowLocation;
        // mode 0 sets the service up, mode 1 is the observer loop, any other mode is the delayed location fallback
        switch (this.mode) {
            case 0:
                service = this.service;
                try {
                    // The gates are tested in this order, and the first one that fails logs,
                    // finishes the service and returns before any receiver, thread or handler
                    // exists. An exception thrown by a check is only logged, and setup then
                    // continues.
                    if (!SdkConfig.getInstance(service.getApplicationContext()).permissionGranted) {
                        AppLog.log("PassiveMeasurementsService::initPMS: PassiveWorker - permission denied");
                        service.finishService();
                        return;
                    } else if (SdkConfig.getInstance(service.getApplicationContext()).testsWithWifiConnectionOnly && !MetricsUtils.isWifiConnected(service.getApplicationContext())) {
                        AppLog.log("PassiveMeasurementsService::initPMS: - TestsWithWifiConnectionOnly");
                        service.finishService();
                        return;
                    } else if (!AppPreferences.getInstance(service.getApplicationContext()).getSettingsBackgroundNetworkTesting()) {
                        AppLog.log("PassiveMeasurementsService::initPMS: getSettingsBackgroundNetworkTesting == false");
                        service.finishService();
                        return;
                    } else if (!LocationUtils.hasLocationPermission(service.getApplicationContext())) {
                        AppLog.log("@ PassiveMeasurementsService::initPMS() LocationPermission not allowed");
                        service.finishService();
                        return;
                    } else {
                        // Logging is initialised only when all four gates pass.
                        AppLog.init(service.getApplicationContext(), null);
                    }
                } catch (Exception e) {
                    AppLog.logException(e);
                }
                // Both deadlines are static and set only while null, so a later startup in the
                // same process keeps the first values; a start at time t gives t + 540000 ms, nine
                // minutes later, for both.
                if (PassiveMeasurementsService.sStartTimeLimitMs == null) {
                    PassiveMeasurementsService.sStartTimeLimitMs = System.currentTimeMillis() + 540000;
                }
                if (PassiveMeasurementsService.sMaxCollectionTimeMs == null) {
                    PassiveMeasurementsService.sMaxCollectionTimeMs = System.currentTimeMillis() + 540000;
                }
                Bundle bundle = new Bundle();
                bundle.putString("state", "PMS_STARTED");
                MetricsUtils.reportState(service.getApplicationContext(), bundle);
                SdkEventTracker.getInstance().logEvent(service.getApplicationContext(), EventType.PASSIVE_SERVICE_START, null);
                service.passiveReceiver = new ActionReceiver(7, service);
                IntentFilter intentFilter = new IntentFilter();
                intentFilter.addAction("com.bradania.android.sdk.ACTIVE_TEST_IS_WORKING_ACTION");
                intentFilter.addAction("com.bradania.android.sdk.ACTIVE_TEST_FINISHED_ACTION");
                intentFilter.addAction("com.bradania.android.sdk.LOCATION_REQUIRED_ACTION");
                // The overload that takes a flag is used from Android O upward, and the
                // two-argument overload below that.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    service.registerReceiver(service.passiveReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
                } else {
                    service.registerReceiver(service.passiveReceiver, intentFilter);
                }
                service.stateReceiver = new StateReceiver(3);
                // With permission and location enabled, the fallback sources are not consulted and
                // both flags stay false. Otherwise the MLS location is checked against the
                // service's accuracy and age limits, and a stored location counts if one exists.
                hasLocationPermission = LocationUtils.hasLocationPermission(service.getApplicationContext());
                locationEnabled = LocationUtils.isLocationEnabled(service.getApplicationContext());
                if (hasLocationPermission && locationEnabled) {
                    isShowLocation = false;
                    isMLSLocation = false;
                } else {
                    isMLSLocation = LocationUtils.isValidLocation(LocationUtils.getMlsLocation(service.getApplicationContext()), service.minValidAccuracy, service.maxValidLocationTimeMs);
                    isShowLocation = LocationUtils.getStoredLocation(service.getApplicationContext()) != null;
                }
                if (!hasLocationPermission) {
                    AppLog.log("@ PassiveMeasurementsService: PMServ_disallowed_location_perm");
                }
                if (!locationEnabled) {
                    AppLog.log("@ PassiveMeasurementsService: PMServ_location_not_enabled");
                }
                if (isMLSLocation) {
                    AppLog.log("@ PassiveMeasurementsService: PMServ_mls_location");
                }
                if (isShowLocation) {
                    AppLog.log("@ PassiveMeasurementsService: PMServ_db_location");
                }
                // Having no usable source is only logged; setup still goes on.
                if (!((hasLocationPermission && locationEnabled) || isMLSLocation || isShowLocation)) {
                    AppLog.log("@ PassiveMeasurementsService: PMServ_none_location");
                }
                // The observer's first pass only logs and checks the deadline before its
                // minute-long sleep, so its location work starts after the handler below is ready.
                service.counterThread = new Thread(new PassiveServiceTask(service, 1));
                service.counterThread.start();
                // One handler thread is shared through a static instance and reused unless it has
                // terminated. A Java thread cannot be restarted, so a terminated one has onStop
                // called on each module, its module list cleared, and is then replaced.
                if (MeasurementHandlerThread.instance == null) {
                    MeasurementHandlerThread.instance = new MeasurementHandlerThread();
                } else if (MeasurementHandlerThread.instance.getState() == Thread.State.TERMINATED) {
                    if (MeasurementHandlerThread.instance.modules != null && !MeasurementHandlerThread.instance.modules.isEmpty()) {
                        Iterator it = MeasurementHandlerThread.instance.modules.iterator();
                        while (it.hasNext()) {
                            ((MeasurementCallback) it.next()).onStop();
                        }
                        MeasurementHandlerThread.instance.modules.clear();
                    }
                    MeasurementHandlerThread.instance = new MeasurementHandlerThread();
                }
                service.measurementHandler = MeasurementHandlerThread.instance;
                service.measurementHandler.appContext = service.getApplicationContext();
                try {
                    // If the reused instance was already started, start throws
                    // IllegalThreadStateException, which is logged, and the wait loop is skipped.
                    service.measurementHandler.start();
                    // wait until the handler thread has created its handler
                    while (service.measurementHandler.handler == null) {
                        Thread.sleep(10);
                    }
                } catch (Exception e2) {
                    AppLog.logException(e2);
                }
                // Location updates start last because location results post messages to
                // measurementHandler.handler.
                service.startLocationUpdates();
                return;
            case 1:
                service = this.service;
                // The loop ends when the interrupt flag is set, when the deadline is reached, or
                // when the sleep is interrupted.
                while (!Thread.interrupted()) {
                    // The counter goes up before each broadcast, so the first message carries 1
                    // and the third carries 3.
                    service.counter += 1;
                    ArrayList<Messenger> clients = PassiveMeasurementsService.sClients;
                    AppLog.log("#### ObserverThread: PassiveMeasurementsService:: size: " + clients.size() + " counter: " + service.counter);
                    // The deadline is checked before and after the sleep, so a deadline that
                    // passes during the wait kills the service without another location check.
                    if (service.reachMaxCollectionTime()) {
                        service.killService();
                        return;
                    }
                    try {
                        // An interrupt during the sleep lands in this catch and ends the thread
                        // after logging.
                        Thread.sleep(60000);
                    } catch (Exception e3) {
                        AppLog.logException(e3);
                        return;
                    }
                    try {
                        if (service.reachMaxCollectionTime()) {
                            service.killService();
                            return;
                        } else {
                            // Failures here are logged and the pass still goes on to notify
                            // clients.
                            service.checkLocation();
                            if (!service.locationStarted) {
                                service.startLocationUpdates();
                            }
                        }
                    } catch (Exception e4) {
                        AppLog.logException(e4);
                    }
                    // Walks from the last index down, so removing a failed client never shifts an
                    // index still to be visited; with three clients and a failure at index 1,
                    // index 0 is still sent.
                    int size = clients.size() - 1;
                    while (size >= 0) {
                        try {
                            try {
                                Messenger messenger = clients.get(size);
                                // Message what 3 carries the current counter in arg1.
                                Message obtain = Message.obtain(null, 3, service.counter, 0);
                                messenger.send(obtain);
                            } catch (RemoteException unused) {
                                // the client is gone, drop it
                                clients.remove(size);
                            } catch (Exception e5) {
                                AppLog.logException(e5);
                            }
                        } catch (Exception unused2) {
                            // a failed removal is skipped and the remaining clients are still notified
                        }
                        size--;
                    }
                }
                return;
            default:
                service = this.service;
                try {
                    // The location callback interrupts this thread when a newer fix arrives, and
                    // that interrupt ends it quietly through the first catch.
                    Thread.sleep(service.locationTimeoutMs);
                    Location location = LocationUtils.getStoredLocation(service.getApplicationContext());
                    // A stored location goes to the listener. Without one, and only while sEnabled
                    // is set, the handler receives what 1 with arg1 1, the same message the
                    // location callback sends for a null location.
                    if (location != null && service.locationListener != null) {
                        service.locationListener.onLocation(location);
                        return;
                    } else if (PassiveMeasurementsService.sEnabled) {
                        MeasurementHandlerThread mht = service.measurementHandler;
                        Message message = new Message();
                        message.what = 1;
                        message.arg1 = 1;
                        mht.handler.sendMessage(message);
                        return;
                    } else {
                        return;
                    }
                } catch (InterruptedException unused3) {
                    return;
                } catch (Exception e6) {
                    AppLog.logException(e6);
                    return;
                }
        }
    }
}
