/*
 * Serves several unrelated callback interfaces from one class, with the kind field and the
 * constructor deciding what target holds. Kind 0 handles location results for the passive service,
 * and other kinds that receive onLocation write into a one-element Location array. Kind 2 wraps
 * bytes for bounded short reads, kind 9 holds a list of encoder entries, and kind 5 holds a source
 * checked for null. Each method casts target to the type it needs, so calling one on a callback
 * built for another kind throws ClassCastException. b must run before g, because g does nothing
 * while target is null.
 */
package app.passive;

import app.log.AppLog;
import app.model.MeasurementHandlerThread;

import android.location.Location;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.common.internal.Preconditions;
import com.bradania.android.sdk.Services.PassiveMeasurementsService;

import com.bumptech.glide.load.Encoder;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Map;
import java.util.regex.Matcher;

import location.helper.LocationCallback;

import app.util.MetricsUtils;

import org.json.JSONException;
import org.json.JSONObject;

import s3.n_2;
import s3.p_2;
import s3.q_2;
import s3.s_2;

import u2.B0_2;
import u2.P_2;
import u2.Z_2;
import u2.o1_2;
import u2.t1;

import y1.d_2;

public final class ServiceCallback implements LocationCallback, q3.b_2, r3.a_2, t1, P_2 {
    /**
     * Only onFailed and onLocation branch on kind; the other methods rely on the type stored in
     * target.
     */
    public final int kind;
    public Object target;

    public ServiceCallback(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    public ServiceCallback(Z_2 source) {
        this.kind = 5;
        Preconditions.checkNotNull(source);
        this.target = source;
    }

    /**
     * For any kind other than 9, target stays null until b assigns a receiver.
     */
    public ServiceCallback(int kind) {
        this.kind = kind;
        switch (kind) {
            case 9:
                // kind 9 keeps a list of registry entries
                this.target = new ArrayList<>();
                return;
            default:
                return;
        }
    }

    /**
     * The string argument is not used.
     */
    public ServiceCallback(Matcher matcher, String str) {
        this.kind = 8;
        this.target = matcher;
    }

    /**
     * Wraps the array big-endian with its limit set to the given value, so limit must not exceed
     * data.length or the call throws IllegalArgumentException.
     */
    public ServiceCallback(int limit, byte[] data) {
        this.kind = 2;
        this.target = (ByteBuffer) ((Buffer) ByteBuffer.wrap(data).order(ByteOrder.BIG_ENDIAN)).limit(limit);
    }

    /**
     * Copies every bundle key into a parameters object and returns JSON with name and parameters;
     * a name of open with count 2 gives name open and parameters holding count 2.
     */
    public static String toEventJson(String str, Bundle bundle) throws JSONException {
        JSONObject event = new JSONObject();
        JSONObject parameters = new JSONObject();
        for (String key : bundle.keySet()) {
            parameters.put(key, bundle.get(key));
        }
        event.put("name", str);
        event.put("parameters", parameters);
        return event.toString();
    }

    @Override
    public void onFailed(String str) {
        // Kind 0 logs under the passive service prefix, and every other kind uses the second
        // prefix.
        switch (this.kind) {
            case 0:
                AppLog.log("@ PassiveMeasurementsService::startPassiveLocationUpdates():onFailed: " + str);
                return;
            default:
                AppLog.log("@ AkamaiTest::SendToLogA:requestOneTimeLocation:onFailed: " + str);
                return;
        }
    }

    @Override // r3.a_2
    public void b(q_2 receiver) {
        // Replaces target with the receiver that g later reads; the debug line is written only
        // when the tag is loggable at level 3, DEBUG.
        this.target = receiver;
        if (Log.isLoggable("FirebaseCrashlytics", 3)) {
            Log.d("FirebaseCrashlytics", "Registered Firebase Analytics event receiver for breadcrumbs", null);
        }
    }

    @Override // u2.t1
    public void c(String str, Bundle bundle, String str2) {
        // Only a null or empty first argument is accepted; the bundle is then forwarded to target
        // as an auto-origin _err event stamped with the current time.
        boolean empty = TextUtils.isEmpty(str);
        B0_2 events = (B0_2) this.target;
        if (!empty) {
            throw new IllegalStateException("Unexpected call on client side");
        }
        events.u("auto", "_err", bundle, true, true, System.currentTimeMillis());
    }

    @Override // u2.P_2
    public void d(String name, int code, Throwable error, byte[] data, Map map) {
        ((o1_2) this.target).l(name, code, error, data, map);
    }

    /**
     * Returns the encoder of the first entry whose class equals cls or is a supertype of it, so
     * list order decides between overlapping entries; returns null when none match.
     */
    public synchronized Encoder findProvider(Class cls) {
        int size = ((ArrayList) this.target).size();
        for (int i = 0; i < size; i++) {
            d_2 entry = (d_2) ((ArrayList) this.target).get(i);
            if (entry.a.isAssignableFrom(cls)) {
                return entry.b;
            }
        }
        return null;
    }

    public short readShortAt(int offset) {
        ByteBuffer byteBuffer = (ByteBuffer) this.target;
        // After wrap the position is 0, so remaining equals the limit. With limit 4, offset 2
        // reads bytes 2 and 3 as one big-endian short, while offset 3 leaves one byte and returns
        // -1.
        return byteBuffer.remaining() - offset >= 2 ? byteBuffer.getShort(offset) : (short) -1;
    }

    @Override
    public void g(String str, Bundle bundle) {
        // Does nothing until b has stored a receiver. The event becomes the $A$: prefix plus the
        // JSON from toEventJson, and a serialisation failure only logs a warning.
        q_2 receiver = (q_2) this.target;
        if (receiver != null) {
            try {
                String breadcrumb = "$A$:" + toEventJson(str, bundle);
                s_2 core = receiver.a;
                long elapsed = System.currentTimeMillis() - core.d;
                p_2 controller = core.g;
                n_2 task = new n_2(controller, elapsed, breadcrumb);
                controller.e.g(task);
            } catch (JSONException unused) {
                Log.w("FirebaseCrashlytics", "Unable to serialize Firebase Analytics event to breadcrumb.", null);
            }
        }
    }

    @Override
    public void onLocation(Location location) {
        switch (this.kind) {
            case 0:
                PassiveMeasurementsService passiveMeasurementsService = (PassiveMeasurementsService) this.target;
                // The location is stored on the handler before the two messages are sent, so the
                // handler sees it when it processes them.
                if (location != null) {
                    Bundle bundle = new Bundle();
                    bundle.putString("state", "PMS_NL");
                    MetricsUtils.reportState(passiveMeasurementsService.getApplicationContext(), bundle);
                    passiveMeasurementsService.measurementHandler.lastLocation = location;
                    MeasurementHandlerThread mht = passiveMeasurementsService.measurementHandler;
                    Message message = new Message();
                    message.what = 1;
                    message.arg1 = 2;
                    mht.handler.sendMessage(message);
                    mht.handler.sendEmptyMessage(0);
                    // Restarts the fallback timer: the previous mode-2 thread is interrupted and a
                    // new one started, so the fallback fires only locationTimeoutMs after the
                    // latest fix.
                    Thread thread = passiveMeasurementsService.locationThread;
                    if (thread != null) {
                        thread.interrupt();
                    }
                    Thread timeoutThread = passiveMeasurementsService.locationThread = new Thread(new PassiveServiceTask(passiveMeasurementsService, 2));
                    try {
                        timeoutThread.start();
                        return;
                    } catch (Exception e) {
                        AppLog.logException(e);
                        // When start fails, the field is cleared so a later fix does not interrupt
                        // a thread that never ran.
                        if (passiveMeasurementsService.locationThread != null) {
                            passiveMeasurementsService.locationThread.interrupt();
                            passiveMeasurementsService.locationThread = null;
                            return;
                        }
                        return;
                    }
                } else if (PassiveMeasurementsService.sEnabled) {
                    MeasurementHandlerThread mht = passiveMeasurementsService.measurementHandler;
                    Message message = new Message();
                    message.what = 1;
                    message.arg1 = 1;
                    mht.handler.sendMessage(message);
                    return;
                } else {
                    return;
                }
            default:
                ((Location[]) this.target)[0] = location;
                return;
        }
    }
}
