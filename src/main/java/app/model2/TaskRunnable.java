/*
 * Carries one deferred action as a Runnable. kind picks the action, and run() casts target and
 * argument to the types that action expects, so a mismatched pair fails there with
 * ClassCastException. Actions include UI updates for the ping, traceroute and IP info screens,
 * finishing a scheduled job, wiring lifecycle observers and value providers, preparing a thread
 * before work, completing a task from a Callable, posting a delayed ContextTask to the main
 * thread, and forcing an event upload. The object keeps no state between runs; anything shared
 * lives in the target, which some actions lock. Any kind above 14 runs the forced upload.
 */
package app.model2;

import runtime.DeliveryContext;
import runtime.DeliveryRuntime;
import runtime.TransportHandle;

import android.app.job.JobParameters;
import android.content.Context;
import android.database.SQLException;
import android.graphics.Typeface;
import android.location.Location;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.StrictMode;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.profileinstaller.ProfileInstallerInitializer;

import activitybase.BackDispatcher;
import activitybase.DispatcherObserver;
import activitybase.HostActivity;

import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoSchedulerService;
import routing.Route;
import com.lormeren.pinger.activity.IpInfoActivity;
import com.lormeren.pinger.activity.PingActivity;
import com.lormeren.pinger.activity.TracerouteActivity;

import app.data.PhoneState;
import app.listeners.PingTimerTask;
import app.pinger.actionmode.ContextTask;
import app.pinger.actionmode.SerialRunner;
import app.log.AppLog;
import app.ui.binding.IpInfoBinding;
import app.ui.binding.PingBinding;
import app.ui.binding.TracerouteBinding;

import app.util.KotlinIntrinsics;

import emoji.FontCallback;
import tracing.TraceSettings;
import shared.TracerouteTask;
import routing.HopCallback;
import providers.ProviderHandler;
import providers.ValueProvider;
import components.LazyValueSet;
import components.OptionalValue;
import concurrent.SettableTask;
import concurrent.ThreadConfig;
import platform.RegistryHolder;
import handlers.AsyncHandlers;
import reporting.EventSender;
import logging.TdscdmaRangeValidator;
import transport.SendPriority;

import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;

public final class TaskRunnable implements Runnable {
    public final int kind;
    public final Object target;

    /**
     * Parameters arrive as target, kind, argument, an order that differs from the field order.
     */
    public TaskRunnable(Object target, int kind, Object argument) {
        this.kind = kind;
        this.target = target;
        this.argument = argument;
    }

    public final Object argument;

    @Override
    public final void run() {
        switch (this.kind) {
            // Hands the PhoneState array to the NetworkModule target.
            case 0:
                ((NetworkModule) this.target).accumulate((PhoneState[]) this.argument);
                break;
            case 1:
                ((FontCallback) this.target).onFontLoaded((Typeface) this.argument);
                break;
            case 2:
                int jobServiceFlag = JobInfoSchedulerService.v;
                JobInfoSchedulerService jobService = (JobInfoSchedulerService) this.target;
                JobParameters jobParameters = (JobParameters) this.argument;
                // Passing false tells JobScheduler that the job needs no reschedule.
                jobService.jobFinished(jobParameters, false);
                break;
            case 3:
                HostActivity hostActivity = (HostActivity) this.target;
                KotlinIntrinsics.checkParameterIsNotNull("this$0", hostActivity);
                BackDispatcher dispatcher = (BackDispatcher) this.argument;
                KotlinIntrinsics.checkParameterIsNotNull("$dispatcher", dispatcher);
                int defaultFlags = HostActivity.DEFAULT_FLAGS;
                DispatcherObserver observer = new DispatcherObserver(dispatcher, hostActivity);
                // From now on the observer receives the activity's lifecycle events and holds both
                // the dispatcher and the activity.
                hostActivity.lifecycleRegistry.addObserver(observer);
                break;
            case 4:
                HopCallback hopCallback = (HopCallback) this.target;
                hopCallback.getClass();
                Route route = (Route) this.argument;
                KotlinIntrinsics.checkParameterIsNotNull("route", route);
                TraceSettings traceSettings = (TraceSettings) hopCallback.config;
                TracerouteActivity tracerouteActivity = (TracerouteActivity) hopCallback.owner;
                // The trace runs on a new thread, so this action returns at once. The scroll below
                // happens right after the thread starts, not after any hop arrives.
                TracerouteTask task = new TracerouteTask(tracerouteActivity, route, traceSettings, 4);
                new Thread(task).start();
                TracerouteBinding tracerouteBinding = tracerouteActivity.binding;
                if (tracerouteBinding != null) {
                    tracerouteBinding.scrollView.fullScroll(View.FOCUS_DOWN);
                    break;
                } else {
                    // A binding that was never assigned is reported through
                    // throwUninitializedProperty.
                    KotlinIntrinsics.throwUninitializedProperty("binding");
                    throw null;
                }
            case 5:
                Map map = (Map) this.target;
                KotlinIntrinsics.checkParameterIsNotNull("$ipData", map);
                IpInfoActivity ipInfoActivity = (IpInfoActivity) this.argument;
                KotlinIntrinsics.checkParameterIsNotNull("this$0", ipInfoActivity);
                // An error key clears all nine fields and shows a toast; otherwise every field is
                // filled from the response map.
                if (map.containsKey("error")) {
                    IpInfoBinding ipInfoBinding = ipInfoActivity.binding;
                    // The binding is re-read and checked before each field, so a binding that
                    // becomes null partway through fails at the next field.
                    if (ipInfoBinding == null) {
                        KotlinIntrinsics.throwUninitializedProperty("binding");
                        throw null;
                    }
                    ipInfoBinding.ipText.setText("");
                    IpInfoBinding ipInfoBinding2 = ipInfoActivity.binding;
                    if (ipInfoBinding2 == null) {
                        KotlinIntrinsics.throwUninitializedProperty("binding");
                        throw null;
                    }
                    ipInfoBinding2.ispText.setText("");
                    IpInfoBinding ipInfoBinding3 = ipInfoActivity.binding;
                    if (ipInfoBinding3 == null) {
                        KotlinIntrinsics.throwUninitializedProperty("binding");
                        throw null;
                    }
                    ipInfoBinding3.countryText.setText("");
                    IpInfoBinding ipInfoBinding4 = ipInfoActivity.binding;
                    if (ipInfoBinding4 == null) {
                        KotlinIntrinsics.throwUninitializedProperty("binding");
                        throw null;
                    }
                    ipInfoBinding4.regionText.setText("");
                    IpInfoBinding ipInfoBinding5 = ipInfoActivity.binding;
                    if (ipInfoBinding5 == null) {
                        KotlinIntrinsics.throwUninitializedProperty("binding");
                        throw null;
                    }
                    ipInfoBinding5.cityText.setText("");
                    IpInfoBinding ipInfoBinding6 = ipInfoActivity.binding;
                    if (ipInfoBinding6 == null) {
                        KotlinIntrinsics.throwUninitializedProperty("binding");
                        throw null;
                    }
                    ipInfoBinding6.timezoneText.setText("");
                    IpInfoBinding ipInfoBinding7 = ipInfoActivity.binding;
                    if (ipInfoBinding7 == null) {
                        KotlinIntrinsics.throwUninitializedProperty("binding");
                        throw null;
                    }
                    ipInfoBinding7.asnText.setText("");
                    IpInfoBinding ipInfoBinding8 = ipInfoActivity.binding;
                    if (ipInfoBinding8 == null) {
                        KotlinIntrinsics.throwUninitializedProperty("binding");
                        throw null;
                    }
                    ipInfoBinding8.zipText.setText("");
                    IpInfoBinding ipInfoBinding9 = ipInfoActivity.binding;
                    if (ipInfoBinding9 == null) {
                        KotlinIntrinsics.throwUninitializedProperty("binding");
                        throw null;
                    }
                    ipInfoBinding9.locationText.setText("");
                    Toast.makeText(ipInfoActivity, "Failed to load data. Check your internet connection.", Toast.LENGTH_SHORT).show();
                    break;
                } else {
                    IpInfoBinding ipInfoBinding10 = ipInfoActivity.binding;
                    if (ipInfoBinding10 == null) {
                        KotlinIntrinsics.throwUninitializedProperty("binding");
                        throw null;
                    }
                    ipInfoBinding10.ipText.setText((CharSequence) map.get("query"));
                    IpInfoBinding ipInfoBinding11 = ipInfoActivity.binding;
                    if (ipInfoBinding11 == null) {
                        KotlinIntrinsics.throwUninitializedProperty("binding");
                        throw null;
                    }
                    // Paired values are shown as first (second); for example, isp Foo and org Bar
                    // give Foo (Bar).
                    ipInfoBinding11.ispText.setText(((String) map.get("isp")) + " (" + ((String) map.get("org")) + ")");
                    IpInfoBinding ipInfoBinding12 = ipInfoActivity.binding;
                    if (ipInfoBinding12 == null) {
                        KotlinIntrinsics.throwUninitializedProperty("binding");
                        throw null;
                    }
                    ipInfoBinding12.countryText.setText(((String) map.get("country")) + " (" + ((String) map.get("countryCode")) + ")");
                    IpInfoBinding ipInfoBinding13 = ipInfoActivity.binding;
                    if (ipInfoBinding13 == null) {
                        KotlinIntrinsics.throwUninitializedProperty("binding");
                        throw null;
                    }
                    ipInfoBinding13.regionText.setText(((String) map.get("regionName")) + " (" + ((String) map.get("region")) + ")");
                    IpInfoBinding ipInfoBinding14 = ipInfoActivity.binding;
                    if (ipInfoBinding14 == null) {
                        KotlinIntrinsics.throwUninitializedProperty("binding");
                        throw null;
                    }
                    ipInfoBinding14.cityText.setText((CharSequence) map.get("city"));
                    IpInfoBinding ipInfoBinding15 = ipInfoActivity.binding;
                    if (ipInfoBinding15 == null) {
                        KotlinIntrinsics.throwUninitializedProperty("binding");
                        throw null;
                    }
                    ipInfoBinding15.timezoneText.setText((CharSequence) map.get("timezone"));
                    IpInfoBinding ipInfoBinding16 = ipInfoActivity.binding;
                    if (ipInfoBinding16 == null) {
                        KotlinIntrinsics.throwUninitializedProperty("binding");
                        throw null;
                    }
                    ipInfoBinding16.asnText.setText((CharSequence) map.get("as"));
                    IpInfoBinding ipInfoBinding17 = ipInfoActivity.binding;
                    if (ipInfoBinding17 == null) {
                        KotlinIntrinsics.throwUninitializedProperty("binding");
                        throw null;
                    }
                    ipInfoBinding17.zipText.setText((CharSequence) map.get("zip"));
                    IpInfoBinding ipInfoBinding18 = ipInfoActivity.binding;
                    if (ipInfoBinding18 == null) {
                        KotlinIntrinsics.throwUninitializedProperty("binding");
                        throw null;
                    }
                    // lat and lon must be stored as strings for these casts to succeed.
                    ipInfoBinding18.locationText.setText(((String) map.get("lat")) + ", " + ((String) map.get("lon")));
                    break;
                }
            case 6:
                PingTimerTask pingTimerTask = (PingTimerTask) this.target;
                KotlinIntrinsics.checkParameterIsNotNull("this$0", pingTimerTask);
                String str = (String) this.argument;
                KotlinIntrinsics.checkParameterIsNotNull("$pingResult", str);
                PingActivity pingActivity = pingTimerTask.activity;
                PingBinding pingBinding = pingActivity.binding;
                if (pingBinding != null) {
                    // Each ping result is appended as its own line.
                    pingBinding.outputText.append(str + "\n");
                    // After a timeout the ping stops once this last line is shown, before the view
                    // scrolls.
                    if (pingActivity.isTimedOut) {
                        pingActivity.stopPing();
                    }
                    PingBinding pingBinding2 = pingActivity.binding;
                    if (pingBinding2 != null) {
                        pingBinding2.scrollView.fullScroll(View.FOCUS_DOWN);
                        break;
                    } else {
                        KotlinIntrinsics.throwUninitializedProperty("binding");
                        throw null;
                    }
                } else {
                    KotlinIntrinsics.throwUninitializedProperty("binding");
                    throw null;
                }
            case 7:
                TracerouteActivity tracerouteActivity2 = (TracerouteActivity) this.target;
                KotlinIntrinsics.checkParameterIsNotNull("this$0", tracerouteActivity2);
                List list = (List) this.argument;
                KotlinIntrinsics.checkParameterIsNotNull("$routes", list);
                TracerouteBinding tracerouteBinding2 = tracerouteActivity2.binding;
                if (tracerouteBinding2 != null) {
                    // For example, a list of 12 routes appends Traceroute completed. Total hops:
                    // 12.
                    tracerouteBinding2.footerView.append("\nTraceroute completed. Total hops: " + list.size() + "\n");
                    TracerouteBinding tracerouteBinding3 = tracerouteActivity2.binding;
                    if (tracerouteBinding3 != null) {
                        tracerouteBinding3.scrollView.fullScroll(View.FOCUS_DOWN);
                        // resetUi runs only after the footer is written and the view is scrolled.
                        TracerouteActivity.resetUi(tracerouteActivity2);
                    } else {
                        KotlinIntrinsics.throwUninitializedProperty("binding");
                        throw null;
                    }
                } else {
                    KotlinIntrinsics.throwUninitializedProperty("binding");
                    throw null;
                }
                return;
            case 8:
                SerialRunner serialRunner = (SerialRunner) this.target;
                Runnable runnable = (Runnable) this.argument;
                serialRunner.getClass();
                // scheduleNext sits in finally, so the next queued item starts even if this one
                // throws; the exception still propagates afterwards.
                try {
                    runnable.run();
                    break;
                } finally {
                    serialRunner.scheduleNext();
                }
            case 9:
                Context context = (Context) this.target;
                Location lastLocation = (Location) this.argument;
                // Passes the context and the latest location to AppLog.
                AppLog.recordLocation(context, lastLocation);
                break;
            case 10:
                OptionalValue optionalValue = (OptionalValue) this.target;
                ValueProvider provider = (ValueProvider) this.argument;
                // Only the first provide() gets past this check; once provider is no longer EMPTY,
                // a later call throws IllegalStateException.
                if (optionalValue.provider != OptionalValue.EMPTY) {
                    throw new IllegalStateException("provide() can be called only once.");
                }
                ProviderHandler pendingHandler;
                // Taking the pending handler, clearing it and storing the provider happen as one
                // step for any code that locks the same object.
                synchronized (optionalValue) {
                    pendingHandler = optionalValue.handler;
                    optionalValue.handler = null;
                    optionalValue.provider = provider;
                }
                // The handler runs after the lock is released, so its work does not keep the
                // object locked.
                pendingHandler.handle(provider);
                break;
            case 11:
                LazyValueSet lazyValueSet = (LazyValueSet) this.target;
                ValueProvider addedProvider = (ValueProvider) this.argument;
                synchronized (lazyValueSet) {
                    // values being null means the set is not yet resolved, so the provider is
                    // queued. Otherwise it is resolved at once with get() and its value added.
                    // Both paths run under the set's lock.
                    if (lazyValueSet.values == null) {
                        lazyValueSet.providers.add(addedProvider);
                    } else {
                        lazyValueSet.values.add(addedProvider.get());
                    }
                }
                break;
            case 12:
                ThreadConfig threadConfig = (ThreadConfig) this.target;
                // Priority and StrictMode policy are set on the current thread before the wrapped
                // runnable, so they apply to its work. A null policy keeps the thread's existing
                // one.
                android.os.Process.setThreadPriority(threadConfig.threadPriority);
                StrictMode.ThreadPolicy threadPolicy = threadConfig.threadPolicy;
                if (threadPolicy != null) {
                    StrictMode.setThreadPolicy(threadPolicy);
                }
                ((Runnable) this.argument).run();
                break;
            case 13:
                Callable callable = (Callable) this.target;
                RegistryHolder registryHolder = (RegistryHolder) this.argument;
                try {
                    // The result, or any Exception thrown, completes the holder's task. An Error
                    // is not caught and leaves the task unset.
                    Object objCall = callable.call();
                    ((SettableTask) registryHolder.value).setResult(objCall);
                } catch (Exception e) {
                    ((SettableTask) registryHolder.value).setException(e);
                }
                break;
            case 14:
                ProfileInstallerInitializer profileInstallerInitializer = (ProfileInstallerInitializer) this.target;
                profileInstallerInitializer.getClass();
                Handler mainHandler;
                // API 28 and later use AsyncHandlers on the main looper; older versions use a
                // plain main-thread Handler.
                if (Build.VERSION.SDK_INT >= 28) {
                    mainHandler = AsyncHandlers.create(Looper.getMainLooper());
                } else {
                    mainHandler = new Handler(Looper.getMainLooper());
                }
                // Math.max(1000, 1) is 1000, so the jitter is 0 to 999 ms and the task runs 5000
                // to 5999 ms later.
                int delayJitter = new Random().nextInt(Math.max(1000, 1));
                Context context2 = (Context) this.argument;
                mainHandler.postDelayed(new ContextTask(context2, 1), delayJitter + 5000);
                break;
            default:
                EventSender eventSender = (EventSender) this.target;
                eventSender.getClass();
                // An SQLException from the upload is swallowed, so the latch is counted down both
                // on success and after that failure.
                try {
                    TransportHandle transportHandle = eventSender.transport;
                    SendPriority highestPriority = SendPriority.HIGHEST;
                    // transport is declared as TransportHandle, so this test fails only when it is
                    // null, and that case is logged as a warning.
                    if (transportHandle instanceof TransportHandle) {
                        DeliveryContext deliveryContext = transportHandle.context.withPriority(highestPriority);
                        // The upload uses the transport's context with its priority set to
                        // HIGHEST.
                        DeliveryRuntime.getInstance().uploader.upload(deliveryContext, 1);
                    } else {
                        String strL = TdscdmaRangeValidator.tagFor("ForcedSender");
                        // Level 5 is Log.WARN, so the message is built only when warnings are
                        // loggable for this tag.
                        if (Log.isLoggable(strL, 5)) {
                            Log.w(strL, "Expected instance of `TransportImpl`, got `" + transportHandle + "`.");
                        }
                    }
                } catch (SQLException ignored) {
                }
                ((CountDownLatch) this.argument).countDown();
                break;
        }
    }
}
