/*
 * Implements MeasurementApi by forwarding every call to the one h0_2 held in service. Methods that
 * return nothing wrap the client and their arguments in a new task object and pass it to f. The
 * four String getters also pass a fresh T_2, read it back through l and convert the result with
 * T_2.v1. The remaining methods return what the client's d, e, a and b calls return.
 */
package app.measurement;

import android.os.Bundle;

import com.google.android.gms.internal.measurement.T_2;
import com.google.android.gms.internal.measurement.h0_2;
import com.google.android.gms.internal.measurement.l0_2;
import com.google.android.gms.internal.measurement.m0_2;
import com.google.android.gms.internal.measurement.p0_2;
import com.google.android.gms.internal.measurement.q0_2;
import com.google.android.gms.internal.measurement.s0_2;

import java.util.List;
import java.util.Map;

import analytics.MeasurementApi;

public final class AppMeasurementBridge implements MeasurementApi {
    public final h0_2 service;

    public AppMeasurementBridge(h0_2 client) {
        this.service = client;
    }

    @Override
    public final void resetAnalyticsData(String value) {
        h0_2 client = this.service;
        // getClass() throws NullPointerException when service is null, so a null client fails
        // here, before any task object is built.
        client.getClass();
        // The trailing 1 is the only difference from setUserId, which builds the same p0_2 with 0.
        client.f(new p0_2(client, value, 1));
    }

    @Override
    public final void logEvent(String origin, Bundle params, String name) {
        h0_2 client = this.service;
        client.getClass();
        client.f(new l0_2(client, origin, name, params, 0));
    }

    @Override
    public final List getConditionalUserProperties(String origin, String name) {
        return this.service.d(origin, name);
    }

    @Override
    public final Map getUserProperties(String origin, String name, boolean includeInternal) {
        return this.service.e(origin, name, includeInternal);
    }

    @Override
    public final void logEventInternal(String origin, Bundle params, String name) {
        h0_2 client = this.service;
        client.getClass();
        // Uses s0_2 with no trailing integer, unlike logEvent, and passes origin, name, params
        // rather than this method's own parameter order.
        client.f(new s0_2(client, origin, name, params));
    }

    @Override
    public final void setConsentDefaults(Bundle params) {
        h0_2 client = this.service;
        client.getClass();
        client.f(new m0_2(client, params, 0));
    }

    @Override
    public final int getMaxUserProperties(String origin) {
        return this.service.a(origin);
    }

    @Override
    public final void setUserId(String value) {
        h0_2 client = this.service;
        client.getClass();
        client.f(new p0_2(client, value, 0));
    }

    @Override
    public final String getAppInstanceId() {
        h0_2 client = this.service;
        client.getClass();
        T_2 result = new T_2();
        // The four getters differ only in this trailing number (2 here, then 3, 4 and 0) and in
        // the value passed to l.
        client.f(new q0_2(client, result, 2));
        // Passes 50 to l, where the other three getters pass 500. The value l returns goes through
        // T_2.v1 with String.class before the cast.
        return (String) T_2.v1(String.class, result.l(50L));
    }

    @Override
    public final String getCurrentScreenName() {
        h0_2 client = this.service;
        client.getClass();
        T_2 result = new T_2();
        client.f(new q0_2(client, result, 3));
        return (String) T_2.v1(String.class, result.l(500L));
    }

    @Override
    public final String getCurrentScreenClass() {
        h0_2 client = this.service;
        client.getClass();
        T_2 result = new T_2();
        client.f(new q0_2(client, result, 4));
        return (String) T_2.v1(String.class, result.l(500L));
    }

    @Override
    public final String getGmpAppId() {
        h0_2 client = this.service;
        client.getClass();
        T_2 result = new T_2();
        client.f(new q0_2(client, result, 0));
        return (String) T_2.v1(String.class, result.l(500L));
    }

    @Override
    public final long generateEventId() {
        return this.service.b();
    }
}
