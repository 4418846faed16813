/*
 * Bundles several unrelated callbacks into one class. The int kind given at construction picks
 * which behaviour runs inside each method that switches on it, and a kind no case names falls to
 * that method's default branch. The behaviours are: a transport-context database query, a cursor
 * row check, version and device strings read from a Context, component factories handed a
 * ComponentSource, and lifecycle notifications to an EventListener. Instances hold no state except
 * kind. The one shared object is the RegistryHolder singleton, which the user-agent factory
 * creates lazily under a class lock.
 */
package app.dispatch;

import events.EventListener;
import events.EventSource;
import events.ListenerNotifier;

import transport.ScheduleCallback;

import providers.ProviderHandler;
import providers.ValueProvider;

import runtime.DeliveryContext;

import persistence.QueryFunction;

import completion.CompletionCallback;

import shared.ContextBuilder;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.util.Base64;

import com.google.android.gms.internal.ads.Kq;
import com.google.firebase.FirebaseCommonRegistrar;
import com.google.firebase.concurrent.ExecutorsRegistrar;
import com.google.firebase.datatransport.TransportRegistrar;
import com.google.firebase.installations.FirebaseInstallationsRegistrar;
import com.google.firebase.sessions.FirebaseSessionsRegistrar;

import java.util.ArrayList;
import java.util.Set;
import java.util.concurrent.ScheduledExecutorService;

import components.InstanceFactory;
import components.LazyValue;
import components.QualifiedKey;

import concurrent.InlineExecutor;

import lookup.ComponentSource;

import platform.LibraryInfo;
import platform.RegistryHolder;
import platform.UserAgentSource;

import versions.VersionExtractor;

public final class ServiceDispatcher implements InstanceFactory, ListenerNotifier, ScheduleCallback, QueryFunction, CompletionCallback, VersionExtractor, ProviderHandler {
    // Selects which of the behaviours below this instance provides.
    public final int kind;

    /**
     * kind is stored unchecked, so a value such as 99 gets the default branch of every switch.
     */
    public ServiceDispatcher(int kind) {
        this.kind = kind;
    }

    private final void ignoreProvider(ValueProvider provider) {
    }

    @Override
    public Object apply(Object arg0) {
        // Case 10 expects an SQLiteDatabase and returns a list of delivery contexts. Every other
        // kind expects a Cursor instead, and a wrong argument type fails with ClassCastException.
        switch (this.kind) {
            case 10:
                // Collects every transport context that still has stored events.
                String[] strArr = new String[0];
                // The join with events yields one row per stored event, so distinct collapses them
                // to one row per context, and contexts without events never appear. The empty
                // argument array matches a query with no placeholders.
                Cursor cursorRawQuery = ((SQLiteDatabase) arg0).rawQuery("SELECT distinct t._id, t.backend_name, t.priority, t.extras FROM transport_contexts AS t, events AS e WHERE e.context_id = t._id", strArr);
                // The finally block closes the cursor whether the loop finishes or a row fails to
                // convert.
                try {
                    ArrayList arrayList = new ArrayList();
                    while (cursorRawQuery.moveToNext()) {
                        ContextBuilder storageRecord = DeliveryContext.builder();
                        storageRecord.setBackendName(cursorRawQuery.getString(1));
                        // Priority is stored as an integer column and turned back into its typed
                        // value by PriorityCodec.
                        storageRecord.setPriority(encoding.PriorityCodec.fromValue(cursorRawQuery.getInt(2)));
                        String storageFieldString = cursorRawQuery.getString(3);
                        // Extras are stored as Base64 text and decoded with flag 0, the default
                        // alphabet. A null column stays null rather than becoming an empty array.
                        storageRecord.extras = storageFieldString == null ? null : Base64.decode(storageFieldString, 0);
                        arrayList.add(storageRecord.build());
                    }
                    // No matching rows gives an empty list, not null.
                    return arrayList;
                } finally {
                    cursorRawQuery.close();
                }
            default:
                // True only when the cursor has at least one row; a count of 0 gives false.
                return Boolean.valueOf(((Cursor) arg0).getCount() > 0);
        }
    }

    /**
     * Kinds 19 and 20 give the target and minimum SDK as decimal text, 21 gives the device form
     * factor, and any other kind gives the installer package. Each returns an empty string when
     * that information is missing.
     */
    public String extract(Context context) {
        switch (this.kind) {
            case 19:
                ApplicationInfo applicationInfoA = context.getApplicationInfo();
                return applicationInfoA != null ? String.valueOf(applicationInfoA.targetSdkVersion) : "";
            case 20:
                ApplicationInfo applicationInfoA2 = context.getApplicationInfo();
                return applicationInfoA2 != null ? String.valueOf(applicationInfoA2.minSdkVersion) : "";
            case 21:
                int sdkInt = Build.VERSION.SDK_INT;
                // Features are tested in the order television, watch, automotive, embedded, and
                // the first match wins, so a device declaring both watch and automotive reports
                // watch. Embedded is checked only on API 26 and later.
                return context.getPackageManager().hasSystemFeature("android.hardware.type.television") ? "tv" : context.getPackageManager().hasSystemFeature("android.hardware.type.watch") ? "watch" : context.getPackageManager().hasSystemFeature("android.hardware.type.automotive") ? "auto" : (sdkInt < 26 || !context.getPackageManager().hasSystemFeature("android.hardware.type.embedded")) ? "" : "embedded";
            default:
                // A null installer name, meaning none is recorded, yields an empty string without
                // calling FirebaseCommonRegistrar.a.
                String installerPackageName = context.getPackageManager().getInstallerPackageName(context.getPackageName());
                return installerPackageName != null ? FirebaseCommonRegistrar.a(installerPackageName) : "";
        }
    }

    @Override
    public void handle(ValueProvider provider) {
        // Kind 24 ignores the provider and never calls get(). Any other kind calls get() and
        // passes the result to Kq.y.
        switch (this.kind) {
            case 24:
                return;
            default:
                Kq.y(provider.get());
                throw null;
        }
    }

    @Override
    public void onComplete() {
    }

    @Override
    public Object create(ComponentSource container) {
        switch (this.kind) {
            case 0:
                return TransportRegistrar.a(container);
            case 6:
                return FirebaseInstallationsRegistrar.a(container);
            case 9:
                // Gathers every registered LibraryInfo; the set may be empty.
                Set set = container.allOf(QualifiedKey.of(LibraryInfo.class));
                RegistryHolder registryHolder = RegistryHolder.instance;
                // The unlocked read skips locking once the holder exists. The second read inside
                // the lock stops two threads that both saw null from each creating a holder.
                if (registryHolder == null) {
                    synchronized (RegistryHolder.class) {
                        registryHolder = RegistryHolder.instance;
                        if (registryHolder == null) {
                            registryHolder = new RegistryHolder(0);
                            RegistryHolder.instance = registryHolder;
                        }
                    }
                }
                return new UserAgentSource(set, registryHolder);
            case 12:
                return FirebaseSessionsRegistrar.f(container);
            case 13:
                return FirebaseSessionsRegistrar.e(container);
            case 14:
                return FirebaseSessionsRegistrar.d(container);
            case 15:
                return FirebaseSessionsRegistrar.c(container);
            case 16:
                return FirebaseSessionsRegistrar.a(container);
            case 17:
                return FirebaseSessionsRegistrar.b(container);
            case 25:
                // Kinds 25, 26 and 27 read three different lazy executors, and each cast requires
                // a ScheduledExecutorService.
                return (ScheduledExecutorService) ExecutorsRegistrar.a.get();
            case 26:
                return (ScheduledExecutorService) ExecutorsRegistrar.c.get();
            case 27:
                return (ScheduledExecutorService) ExecutorsRegistrar.b.get();
            // Any kind without its own case, such as 1 to 5 or 24, gets the shared InlineExecutor
            // instance.
            default:
                LazyValue lazyValue = ExecutorsRegistrar.a;
                return InlineExecutor.INSTANCE;
        }
    }

    @Override
    public void onFailure(Exception arg0) {
    }

    @Override
    public void notifyListener(EventListener listener, EventSource source) {
        // Kinds 1 to 3 pass the source to the listener, while kind 4 and the default call it
        // without one. As a result any unlisted kind, 0 for instance, triggers onResumed.
        switch (this.kind) {
            case 1:
                listener.onStarted(source);
                break;
            case 2:
                listener.onEnded(source);
                break;
            case 3:
                listener.onCancelled(source);
                break;
            case 4:
                listener.onPaused();
                break;
            default:
                listener.onResumed();
                break;
        }
    }
}
