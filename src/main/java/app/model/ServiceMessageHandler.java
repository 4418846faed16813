/*
 * Routes messages for several unrelated receivers through one Handler type, with the branch picked
 * by kind at construction and the receiver held in target, cast on each message. Kind 0 starts and
 * stops a MeasurementHandlerThread's worker and speed-test threads and saves its data, and kind 1
 * forwards session updates to a Dispatcher's session. Kind 2 passes the fields of the object in
 * msg.obj into target's fields and pools it afterwards, and kind 3 relays dialog button clicks.
 * Kind 4 runs the passive measurement service's client commands, kind 5 reads that service's
 * replies, and any other kind maps speed-test states onto the activity UI. Every message is
 * handled on the looper the handler was built with.
 */
package app.model;

import app.lifecycle.SessionUpdate;

import com.google.gson.Gson;

import android.content.Context;
import android.content.DialogInterface;
import android.location.Location;
import android.media.MediaCodec;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import app.log.AppLog;
import app.log.TestResult;
import app.evrovia.SimpleLocation;
import app.passive.ServiceCallback;
import app.positioning.SpeedTestThreads;
import app.positioning.SpeedWorkerTask;
import app.ui.binding.SpeedTestBinding;

import com.google.android.gms.internal.ads.Cx;
import com.google.android.gms.internal.ads.LK;
import com.google.android.gms.internal.ads.MK;
import com.lormeren.pinger.activity.SpeedTestActivity;
import com.bradania.android.sdk.Services.PassiveMeasurementsService;
import com.bradania.android.sdk.Workers.PassiveWorker;

import h5.Dispatcher;

import java.lang.ref.WeakReference;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Iterator;

import app.util.MetricsUtils;

import net.dalvetix.SpeedTest;

import app.util.KotlinIntrinsics;

import util.LocationUtils;

import app.task.ModuleFeeder;

import app.session.SessionManager;

public final class ServiceMessageHandler extends Handler {

    /**
     * Fixed at construction and picks the branch of handleMessage: the no-argument constructor
     * uses 3, the Dispatcher constructor uses 1, and the other two take it from the caller. Any
     * value outside 0 to 5 falls through to the speed-test branch.
     */
    public final int kind;
    /**
     * Each branch casts this to the type it expects, such as a MeasurementHandlerThread for kind 0
     * or a WeakReference to a dialog for kind 3, and a mismatch throws ClassCastException inside
     * handleMessage. It is public and not final, and the no-argument constructor leaves it null.
     */
    public Object target;

    /**
     * Messages are handled on the given looper's thread.
     */
    public ServiceMessageHandler(Object target, Looper looper, int kind) {
        super(looper);
        this.target = target;
        this.kind = kind;
    }

    /**
     * Calls Handler's no-argument constructor, which binds to the calling thread's looper and
     * throws if that thread has none.
     */
    public ServiceMessageHandler(int kind, Object target) {
        this.target = target;
        this.kind = kind;
    }

    /**
     * Kind 3 with no target: codes -1 to -3 read target as a WeakReference, so it must be set
     * before such a message arrives, while code 1 uses only msg.obj.
     */
    public ServiceMessageHandler() {
        kind = 3;
    }

    @Override
    public void handleMessage(Message msg) {

        switch (kind) {
            case 0: {
                switch (msg.what) {
                    case 0: {
                        MeasurementHandlerThread thread = (MeasurementHandlerThread) target;
                        // The last known location is fetched only when none is held yet, and that
                        // same value is then handed to the speed test threads below.
                        if (thread.lastLocation == null) {
                            thread.lastLocation = LocationUtils.lastKnownLocation(thread.appContext);
                        }

                        // Hand the current context and location to the speed test threads and start those not running
                        SpeedTestThreads speedTestThreads = SpeedTestThreads.getInstance();
                        Context context = thread.appContext;
                        Location location = thread.lastLocation;
                        speedTestThreads.context = context;
                        speedTestThreads.location = location;
                        Thread primaryThread = speedTestThreads.primaryThread;
                        // The primary worker task is built with 1 and the secondary with 0 as its
                        // second argument, and a thread field is replaced only once the old thread
                        // is missing or terminated.
                        if (primaryThread == null || primaryThread.getState() == Thread.State.TERMINATED) {
                            (speedTestThreads.primaryThread = new Thread(new SpeedWorkerTask(speedTestThreads, 1))).start();
                        }
                        Thread secondaryThread = speedTestThreads.secondaryThread;
                        if (secondaryThread == null || secondaryThread.getState() == Thread.State.TERMINATED) {
                            (speedTestThreads.secondaryThread = new Thread(new SpeedWorkerTask(speedTestThreads, 0))).start();
                        }

                        Thread workerThread = thread.workerThread;
                        // A live worker is only logged, so a repeated what 0 never starts a second
                        // one; otherwise MHT_IN_PROGRESS is published before the new ModuleFeeder
                        // thread is started.
                        if (workerThread != null && workerThread.getState() != Thread.State.TERMINATED) {
                            AppLog.info("MainHandlerThread::startWorkerThread(): Worker thread already in ACTIVE mode");
                        } else {
                            Bundle bundle = new Bundle();
                            bundle.putString("state", "MHT_IN_PROGRESS");
                            MetricsUtils.publishState(thread.appContext, bundle);
                            (thread.workerThread = new Thread(new ModuleFeeder(6, thread))).start();
                        }
                        break;
                    }

                    case 1: {
                        // An arg1 of 1 also stops the speed test threads and resets both speeds,
                        // while any other value stops only the worker.
                        int mode = msg.arg1;
                        MeasurementHandlerThread thread = (MeasurementHandlerThread) target;

                        // Keep interrupting the worker thread until it has terminated
                        try {
                            Thread workerThread = thread.workerThread;
                            if (workerThread != null) {
                                workerThread.interrupt();
                                // This loop blocks the handler's thread until the worker ends,
                                // re-interrupting every 50 ms. If the sleep itself is interrupted,
                                // the exception is logged and workerThread stays set.
                                while (thread.workerThread.getState() != Thread.State.TERMINATED) {
                                    thread.workerThread.interrupt();
                                    Thread.sleep(50L);
                                }
                                thread.workerThread = null;
                            }
                        } catch (Exception e) {
                            AppLog.error(e);
                        }

                        if (mode == 1) {
                            try {
                                SpeedTestThreads speedTestThreads = SpeedTestThreads.getInstance();
                                Thread primaryThread = speedTestThreads.primaryThread;
                                if (primaryThread != null) {
                                    // The speed threads are interrupted but not waited for, and
                                    // their fields are cleared at once, so a later what 0 starts
                                    // fresh ones.
                                    primaryThread.interrupt();
                                    speedTestThreads.primaryThread = null;
                                }
                                Thread secondaryThread = speedTestThreads.secondaryThread;
                                if (secondaryThread != null) {
                                    secondaryThread.interrupt();
                                    speedTestThreads.secondaryThread = null;
                                }
                                speedTestThreads.downloadSpeed = -1.0;
                                speedTestThreads.uploadSpeed = -1.0;
                            } catch (Exception e) {
                                AppLog.error(e);
                            }
                        }

                        // Modules get onStop before save(), so whatever they finalise on stop is
                        // included in what is saved.
                        Iterator iterator = thread.modules.iterator();
                        while (iterator.hasNext()) {
                            ((MeasurementCallback) iterator.next()).onStop();
                        }

                        MetricsUtils.pause(100L);
                        thread.save();
                        break;
                    }

                    // Saves without stopping any thread; this is the code the service's what 5
                    // branch sends to its measurement handler.
                    case 2:
                        ((MeasurementHandlerThread) target).save();
                        break;
                }
                break;
            }
            case 1: {
                // Throws if msg is null, before any field is read.
                KotlinIntrinsics.checkNotNullParameter("msg", msg);

                String str;
                if (msg.what == 3) {
                    Bundle data = msg.getData();
                    // A missing bundle and a missing SessionUpdateExtra key both give an empty
                    // string, so what 3 always builds and sends a SessionUpdate.
                    str = "";
                    if (data != null) {
                        String string = data.getString("SessionUpdateExtra");
                        if (string != null) {
                            str = string;
                        }
                    }

                    Log.d("SessionLifecycleClient", "Session update received: " + str);
                    Dispatcher dispatcher = (Dispatcher) target;
                    SessionUpdate sessionUpdate = new SessionUpdate(str, null);
                    // The update goes to the session looked up for the Dispatcher held in target,
                    // with null as the second SessionUpdate argument.
                    SessionManager.send(SessionManager.sessionFor(dispatcher), sessionUpdate);
                } else {
                    StringBuilder sb = new StringBuilder("Received unexpected event from the SessionLifecycleService: ");
                    sb.append(msg);
                    Log.w("SessionLifecycleClient", sb.toString());
                    // Unknown codes are logged and then passed to Handler's own handleMessage.
                    super.handleMessage(msg);
                }
                break;
            }
            case 2: {
                MK thread = (MK) target;
                // Only what 1 and 2 set inputInfo, so only those codes return an object to the
                // pool at the end.
                LK inputInfo = null;

                switch (msg.what) {
                    case 1: {
                        // msg.obj must be an LK; its fields a, b, d and e are passed as index,
                        // size, timestamp and flags, with offset 0.
                        inputInfo = (LK) msg.obj;
                        int index = inputInfo.a;
                        int size = inputInfo.b;
                        long timestampUs = inputInfo.d;
                        int flags = inputInfo.e;
                        try {
                            thread.v.queueInputBuffer(index, 0, size, timestampUs, flags);

                        } catch (RuntimeException e) {
                            // A RuntimeException from the call goes to Cx.q with thread.y instead
                            // of being thrown, so the object is still pooled afterwards.
                            Cx.q(thread.y, e);
                        }
                        break;
                    }

                    case 2: {
                        inputInfo = (LK) msg.obj;
                        int index = inputInfo.a;
                        MediaCodec.CryptoInfo cryptoInfo = inputInfo.c;
                        long timestampUs = inputInfo.d;
                        int flags = inputInfo.e;

                        try {
                            // Unlike what 1, this call runs while holding the lock on MK.C, and
                            // field c supplies the CryptoInfo.
                            synchronized (MK.C) {
                                thread.v.queueSecureInputBuffer(index, 0, cryptoInfo, timestampUs, flags);
                            }

                        } catch (RuntimeException e) {
                            Cx.q(thread.y, e);
                        }
                        break;
                    }

                    case 3:
                        thread.z.b();
                        break;

                    case 4:
                        try {
                            // msg.obj must be a Bundle here; a RuntimeException from the call goes
                            // to Cx.q as in what 1.
                            thread.v.setParameters((Bundle) msg.obj);
                        } catch (RuntimeException e) {
                            Cx.q(thread.y, e);
                        }
                        break;

                    default:
                        // An unknown code goes to Cx.q as an IllegalStateException whose message
                        // is the code itself, for example "7".
                        Cx.q(thread.y, new IllegalStateException(String.valueOf(msg.what)));
                        break;
                }

                // Return the processed buffer info to the shared pool
                if (inputInfo != null) {
                    ArrayDeque bufferPool = MK.B;
                    // MK.B is a static ArrayDeque, which is not thread-safe, so it is locked while
                    // the object is added back.
                    synchronized (bufferPool) {
                        bufferPool.add(inputInfo);
                    }
                }
                break;
            }
            case 3: {
                int i = msg.what;
                // -1, -2 and -3 are DialogInterface.BUTTON_POSITIVE, BUTTON_NEGATIVE and
                // BUTTON_NEUTRAL, and for them msg.obj is the click listener. Code 1 dismisses the
                // dialog given in msg.obj, and any other code is ignored.
                if (i != -1 && i != -2 && i != -3) {
                    if (i == 1) {
                        DialogInterface dialogInterface = (DialogInterface) msg.obj;
                        dialogInterface.dismiss();
                    }
                } else {
                    DialogInterface.OnClickListener onClickListener = (DialogInterface.OnClickListener) msg.obj;
                    // The dialog comes from the weak reference, so once it has been collected the
                    // listener receives null. The button code is passed through unchanged.
                    DialogInterface dialogInterface2 = (DialogInterface) ((WeakReference) target).get();
                    onClickListener.onClick(dialogInterface2, msg.what);
                }
                break;
            }
            case 4: {
                PassiveMeasurementsService service = (PassiveMeasurementsService) target;
                // Codes: 1 registers a client, 2 removes msg.replyTo, 4 replies to the sender, 5
                // forces a save and 6 changes the living time; any other code goes to Handler's
                // own handleMessage.
                int what = msg.what;

                if (what != 1) {
                    if (what != 2) {
                        if (what != 4) {
                            if (what != 5) {
                                if (what != 6) {
                                    super.handleMessage(msg);
                                } else {

                                    AppLog.info("IncomingHandler::MSG_CHANGE_SERVICE_LIVING_TIME");
                                    // msg.obj must be a Bundle; this branch has no try, so a wrong
                                    // or null object makes handleMessage throw.
                                    Bundle extras = (Bundle) msg.obj;

                                    // getLong gives 0 for a missing key, which the positive check
                                    // below then ignores.
                                    long newServiceLivingTime = extras.getLong("serviceLivingTime");

                                    AppLog.info("IncomingHandler::MSG_CHANGE_SERVICE_LIVING_TIME: newServiceLivingTime -> " + newServiceLivingTime);

                                    // Zero or negative values change nothing beyond the log line.
                                    if (newServiceLivingTime > 0) {
                                        AppLog.info("IncomingHandler::MSG_CHANGE_SERVICE_LIVING_TIME: time BEFORE -> " + PassiveMeasurementsService.sStartTimeLimitMs + " | " + PassiveMeasurementsService.sMaxCollectionTimeMs);

                                        // Both limits become the service's start time plus the new
                                        // value. With a start at 1000 and a value of 600000, both
                                        // become 601000.
                                        PassiveMeasurementsService.sStartTimeLimitMs = service.startTimeMs + newServiceLivingTime;
                                        PassiveMeasurementsService.sMaxCollectionTimeMs = service.startTimeMs + newServiceLivingTime;

                                        AppLog.info("IncomingHandler::MSG_CHANGE_SERVICE_LIVING_TIME: time AFTER -> " + PassiveMeasurementsService.sStartTimeLimitMs + " | " + PassiveMeasurementsService.sMaxCollectionTimeMs);

                                    }
                                }
                            } else {
                                AppLog.info("IncomingHandler::MSG_FORCE_SAVE_DATA");

                                MeasurementHandlerThread thread = service.measurementHandler;

                                if (thread != null) {
                                    // A plain what 2 with no payload, the code that the kind 0
                                    // branch maps to save() alone.
                                    Message message = new Message();
                                    message.what = 2;

                                    thread.handler.sendMessage(message);
                                }
                            }
                        } else {
                            try {
                                // Replies with what 4 and arg1 and arg2 both 1, which the kind 5
                                // branch takes as the service being alive. A null replyTo or a
                                // failed send is only logged.
                                msg.replyTo.send(Message.obtain(null, 4, 1, 1));
                            } catch (Exception e) {
                                AppLog.error(e);
                            }
                        }
                    } else {
                        // ArrayList.remove drops only the first equal entry, so a Messenger added
                        // twice stays in the list once.
                        PassiveMeasurementsService.sClients.remove(msg.replyTo);
                    }
                } else {
                    try {
                        // msg.obj must be a Bundle; any failure in this first block is logged, and
                        // the client is still added by the second block.
                        String customerTag = ((Bundle) msg.obj).getString("customerTag");
                        String customerID = ((Bundle) msg.obj).getString("customerID");
                        String uniqueID = ((Bundle) msg.obj).getString("uniqueID");
                        String locationStr = ((Bundle) msg.obj).getString("locationStr");

                        AppLog.info("IncomingHandler::MSG_REGISTER_CLIENT: customerTag -> " + customerTag);
                        AppLog.info("IncomingHandler::MSG_REGISTER_CLIENT: customerID -> " + customerID);
                        AppLog.info("IncomingHandler::MSG_REGISTER_CLIENT: uniqueID -> " + uniqueID);
                        AppLog.info("IncomingHandler::MSG_REGISTER_CLIENT: locationStr -> " + locationStr);

                        MeasurementHandlerThread thread = service.measurementHandler;
                        // With no measurement thread yet, the three ids are discarded.
                        if (thread != null) {
                            thread.uniqueId = uniqueID;
                            thread.customerTag = customerTag;
                            thread.customerId = customerID;
                        }

                        Location location = null;

                        // Only a non-empty string is parsed, through Gson into a SimpleLocation; a
                        // parse failure leaves location null, so no listener is called.
                        if (locationStr != null && !locationStr.isEmpty()) {
                            try {
                                Gson parser = new Gson();
                                SimpleLocation simpleLocation = parser.fromJson(locationStr, SimpleLocation.class);
                                location = simpleLocation.toLocation();
                            } catch (Exception e) {
                                AppLog.error(e);
                            }

                            if (location != null) {
                                // The parsed location is pushed to the service's listener right
                                // away, and a missing listener is only logged.
                                ServiceCallback callback = service.locationListener;
                                if (callback != null) {
                                    callback.onLocation(location);
                                    AppLog.info("IncomingHandler::MSG_REGISTER_CLIENT: Valid locationListener");
                                } else {
                                    AppLog.info("@ IncomingHandler::MSG_REGISTER_CLIENT: INVALID locationListener!!!");
                                }
                            }
                        }
                    } catch (Exception e) {
                        AppLog.error(e);
                    }

                    try {
                        // A null replyTo adds nothing, and the list is not checked for an existing
                        // entry, so registering the same Messenger twice adds it twice. Every
                        // current client is then logged.
                        Messenger replyTo = msg.replyTo;
                        if (replyTo != null) {
                            PassiveMeasurementsService.sClients.add(replyTo);
                        }

                        ArrayList list = PassiveMeasurementsService.sClients;
                        Iterator iterator = list.iterator();

                        while (iterator.hasNext()) {
                            Messenger item = (Messenger) iterator.next();
                            AppLog.info(item.toString());
                        }
                    } catch (Exception e) {
                        AppLog.error(e);
                    }
                }
                break;
            }
            case 5: {
                int i = msg.what;
                // Code 3 only logs arg1. Code 4 is the service's alive reply and sets serviceAlive. Other
                // codes are ignored.
                if (i == 3) {
                    AppLog.info("PassiveWorker:: COUNTER -> " + msg.arg1);

                } else if (i == 4) {
                    AppLog.info("PassiveWorker:: SERVICE IS_ALIVE...");
                    ((PassiveWorker) target).serviceAlive = true;
                }
                break;
            }
            default: {
                // msg.what is the speed test state, and msg.obj is its payload, whose type depends
                // on the state.
                int type = msg.what;
                Object payload = msg.obj;
                SpeedTest speedTest = (SpeedTest) target;
                try {
                    // Nothing is shown while uiCallback is null. Any failure below, including
                    // bad payload casts, is logged rather than thrown.
                    if (speedTest.uiCallback != null) {
                        // String.valueOf turns a null payload into "null", so states 5 and 7 then
                        // fail to parse and end in the catch.
                        String payloadText = String.valueOf(payload);

                        // Codes outside 1 to 16 match no case and are ignored.
                        switch (type) {
                            case 1:
                                speedTest.uiCallback.resetSpeedTestUi();
                                break;
                            case 2:
                                // States 2, 4, 6, 13 and 15 only call getClass on uiCallback,
                                // which is already known to be non-null, so they change nothing on
                                // screen.
                                speedTest.uiCallback.getClass();
                                break;
                            case 3:
                                // The payload must be an Integer array of at least two elements.
                                // The first is shown as the ping, and the second is only checked
                                // for null, so a null there throws before anything is shown.
                                Integer[] pingData = (Integer[]) payload;
                                Integer ping = pingData[0];
                                Integer secondValue = pingData[1];
                                int pingValue = ping;
                                secondValue.getClass();
                                speedTest.uiCallback.showPingResult(pingValue);
                                break;
                            case 4:
                                speedTest.uiCallback.getClass();
                                break;
                            case 5:
                                // The payload is read back through its text, so a Double 12.5 and
                                // a String "12.5" both give 12.5; any other text throws
                                // NumberFormatException, which is logged.
                                speedTest.uiCallback.showDownloadResult(Double.parseDouble(payloadText));
                                break;
                            case 6:
                                speedTest.uiCallback.getClass();
                                break;
                            case 7:
                                speedTest.uiCallback.showUploadResult(Double.parseDouble(payloadText));
                                break;
                            case 8:
                                // The payload must be a TestResult, and the cast is the only
                                // check.
                                speedTest.uiCallback.openResultScreen((TestResult) payload);
                                break;
                            case 9:
                                AppLog.info("SpeedTestState.TEST_INTERRUPTED -> " + payloadText);
                                // uiCallback.target must be a SpeedTestActivity; this state shows
                                // the error view, hides the progress bar and toasts the payload
                                // text.
                                SpeedTestActivity activity = (SpeedTestActivity) speedTest.uiCallback.target;
                                SpeedTestBinding binding = activity.binding;

                                // A null binding ends in a throw that the outer catch logs, so
                                // nothing is changed on screen.
                                if (binding == null) {
                                    KotlinIntrinsics.throwUninitializedPropertyAccess("binding");
                                    throw null;
                                }

                                // The error view replaces the progress bar.
                                binding.errorView.setVisibility(View.VISIBLE);
                                // binding is read a second time rather than reused, so each
                                // visibility change has its own null check.
                                SpeedTestBinding binding2 = activity.binding;

                                if (binding2 == null) {
                                    KotlinIntrinsics.throwUninitializedPropertyAccess("binding");
                                    throw null;
                                }

                                binding2.pbLoading.setVisibility(View.GONE);
                                Toast.makeText(activity, payloadText, Toast.LENGTH_SHORT).show();
                                break;
                            case 10:
                                // The payload must be a Double array of at least three elements.
                                // Only index 1 is shown, rounded with 2 as the precision argument,
                                // and indexes 0 and 2 are only touched, so a null at either one
                                // throws.
                                Double[] dlValues = (Double[]) payload;
                                dlValues[0].intValue();
                                double avgDl = MetricsUtils.round(dlValues[1], 2);
                                dlValues[2].getClass();
                                speedTest.uiCallback.showDownloadProgress(avgDl);
                                break;
                            case 11:
                                // Same array layout and checks as state 10, sent to the upload
                                // progress instead.
                                Double[] ulValues = (Double[]) payload;
                                ulValues[0].intValue();
                                double avgUl = MetricsUtils.round(ulValues[1], 2);
                                ulValues[2].getClass();
                                speedTest.uiCallback.showUploadProgress(avgUl);
                                break;
                            case 12:
                            // States 12 and 16 share one path: the error view is shown and the
                            // progress bar hidden, but unlike states 9 and 14 there is no toast.
                            case 16:
                                AppLog.info("SpeedTestState.FETCH_SERVER_ERROR -> " + payloadText);
                                SpeedTestActivity fetchActivity = (SpeedTestActivity) speedTest.uiCallback.target;
                                SpeedTestBinding fetchBinding = fetchActivity.binding;

                                if (fetchBinding == null) {
                                    KotlinIntrinsics.throwUninitializedPropertyAccess("binding");
                                    throw null;
                                }

                                fetchBinding.errorView.setVisibility(View.VISIBLE);
                                SpeedTestBinding fetchBinding2 = fetchActivity.binding;

                                if (fetchBinding2 == null) {
                                    KotlinIntrinsics.throwUninitializedPropertyAccess("binding");
                                    throw null;
                                }

                                fetchBinding2.pbLoading.setVisibility(View.GONE);
                                break;
                            case 13:
                                speedTest.uiCallback.getClass();
                                break;
                            case 14:
                                AppLog.info("SpeedTestState.TEST_FATAL_ERROR -> " + payloadText);
                                // Same steps as state 9, including the toast, with a different log
                                // line.
                                SpeedTestActivity fatalActivity = (SpeedTestActivity) speedTest.uiCallback.target;
                                SpeedTestBinding fatalBinding = fatalActivity.binding;

                                if (fatalBinding == null) {
                                    KotlinIntrinsics.throwUninitializedPropertyAccess("binding");
                                    throw null;
                                }

                                fatalBinding.errorView.setVisibility(View.VISIBLE);
                                SpeedTestBinding fatalBinding2 = fatalActivity.binding;

                                if (fatalBinding2 == null) {
                                    KotlinIntrinsics.throwUninitializedPropertyAccess("binding");
                                    throw null;
                                }

                                fatalBinding2.pbLoading.setVisibility(View.GONE);
                                Toast.makeText(fatalActivity, payloadText, Toast.LENGTH_SHORT).show();
                                break;
                            case 15:
                                AppLog.info("SpeedTestState.TEST_WARNING -> " + payloadText);
                                speedTest.uiCallback.getClass();
                                break;
                        }
                    }
                } catch (Throwable e) {
                    AppLog.error(e);
                }
                break;
            }
        }
    }

    /**
     * Kind 1 bound to the main looper, so session updates are handled on the main thread; a null
     * dispatcher throws at the check, before target is set.
     */
    public ServiceMessageHandler(Dispatcher backgroundDispatcher) {
        super(Looper.getMainLooper());
        kind = 1;
        KotlinIntrinsics.checkNotNullParameter("backgroundDispatcher", backgroundDispatcher);
        this.target = backgroundDispatcher;
    }

}
