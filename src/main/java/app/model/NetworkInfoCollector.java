package app.model;

import app.bitmap.BitmapCache;
import app.collections.CollectionUtils;
import app.common.Checks;
import app.components.ComponentProcessor;
import app.components.ComponentSpec;
import app.container.ComponentLookup;
import app.data.PhoneState;
import app.decode.DecodeCallbacks;
import app.decode.MediaInitializer;
import app.factory.NamedComponentFactory;
import app.flags.FlagSource;
import app.http.HttpProtocol;
import app.imagecache.DigestCacheKey;
import app.internal.HttpUtil;
import app.io.OutputBuffer;
import app.json.ObjectFactory;
import app.json.OrderedTreeMap;
import app.util.KotlinIntrinsics;
import app.log.AppLog;
import app.pool.PoolFactory;
import app.pool.PoolResetter;
import app.support.TdscdmaRangeValidator;
import tasks.GeofenceTask;
import app.tasks.TaskContinuation;
import app.util.MetricsUtils;
import app.util.ModuleVersions;
import app.util.VersionProvider;
import app.wifi.WifiNetwork;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.Path;
import android.media.MediaExtractor;
import android.media.MediaMetadataRetriever;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.ParcelFileDescriptor;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;

import com.google.android.gms.internal.measurement.S2_2;
import com.google.android.gms.internal.measurement.U2_2;
import com.google.android.gms.internal.measurement.V2_2;
import com.google.android.gms.internal.measurement.W2_2;
import com.google.android.gms.internal.measurement.X2_2;
import com.google.android.gms.internal.measurement.Y2_2;
import com.google.firebase.analytics.connector.internal.AnalyticsConnectorRegistrar;
import com.google.firebase.components.ComponentRegistrar;

import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentSkipListMap;

import okhttp3.internal.publicsuffix.PublicSuffixDatabase;

import org.json.JSONObject;

/**
 * The behaviour of construct() and getFlagValue() is chosen by the type given at construction.
 */
public class NetworkInfoCollector implements PoolResetter, ObjectFactory, VersionProvider, ComponentProcessor,
        PoolFactory, DecodeCallbacks, MediaInitializer, TaskContinuation, FlagSource {
    public static NetworkInfoCollector instance = null;
    public static NetworkInfoCollector shared;
    public final int type;

    public NetworkInfoCollector(int type) {
        this.type = type;
    }

    /**
     * The shared instance is created lazily with type 0.
     */
    public static NetworkInfoCollector getInstance() {
        if (instance == null) {
            synchronized (NetworkInfoCollector.class) {
                if (instance == null) {
                    instance = new NetworkInfoCollector(0);
                }
            }
        }
        return instance;
    }

    /**
     * Compares sets, so order and duplicates in newStates do not matter. An empty newStates
     * differs from any non-empty active set. A state with id -1 counts as a change, because -1 is
     * dropped only from the active set.
     */
    public static boolean isSubscriptionChanged(ArrayList<PhoneState> newStates) {
        Set<Integer> subscription_ids = getActiveSubscriptionIds();
        HashSet<Integer> newIds = new HashSet<>();
        for (PhoneState ps : newStates) {
            newIds.add(ps.subscriptionId);
        }
        return !subscription_ids.equals(newIds);
    }

    public static TelephonyManager getTelephonyManager(Context context) {
        return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    public static Integer getDefaultDataSubscriptionId() {
        return SubscriptionManager.getDefaultDataSubscriptionId();
    }

    public static Integer getDefaultSubscriptionId() {
        return SubscriptionManager.getDefaultSubscriptionId();
    }

    public static Integer getVoiceSubscriptionId() {
        return SubscriptionManager.getDefaultVoiceSubscriptionId();
    }

    /**
     * Up to four default ids collapse into one set. The result is empty when no default
     * subscription is set.
     */
    public static HashSet<Integer> getActiveSubscriptionIds() {
        HashSet<Integer> adataSubscriptionIds = new HashSet<>();

        // Default data subscription
        adataSubscriptionIds.add(SubscriptionManager.getDefaultDataSubscriptionId());

        // Default subscription
        adataSubscriptionIds.add(SubscriptionManager.getDefaultSubscriptionId());

        // Default sms subscription
        adataSubscriptionIds.add(SubscriptionManager.getDefaultSmsSubscriptionId());

        // Default voice subscription
        adataSubscriptionIds.add(SubscriptionManager.getDefaultVoiceSubscriptionId());

        // -1 is SubscriptionManager's invalid subscription id.
        adataSubscriptionIds.remove(-1);
        return adataSubscriptionIds;
    }

    /**
     * Returns a manager bound to the default data subscription, not the device-wide one.
     */
    public static TelephonyManager getSubscriptionTelephonyManager(Context context) {
        TelephonyManager tm = getTelephonyManager(context);
        Integer did = getDefaultDataSubscriptionId();
        tm = tm.createForSubscriptionId(did);
        return tm;
    }


    /**
     * Each state is refreshed before it is serialized. Any exception returns null rather than a
     * partly filled object.
     */
    public static JSONObject collectDeviceInfo(Context context) {
        try {
            JSONObject deviceObj = new JSONObject();

            ArrayList<PhoneState> phoneStates = PhoneState.listForAllSubscriptions(context);

            for (PhoneState phoneState : phoneStates) {
                phoneState.refresh(context);
                phoneState.addToJson(deviceObj, true);
            }
            return deviceObj;
        } catch (Exception exc) {
            return null;
        }
    }

    @Override
    public int getLocalVersion(Context context, String str) {
        return ModuleVersions.getLocalVersion(context, str);
    }

    /**
     * Clears the given list in place.
     */
    @Override
    public void reset(Object obj) {
        ((List) obj).clear();
    }

    @Override
    public int getRemoteVersion(Context context, String str, boolean flag) {
        return ModuleVersions.getRemoteVersion(context, str, flag);
    }

    @Override
    public void onDecodeComplete(Bitmap bitmap, BitmapCache bitmapCache) {
    }

    /**
     * SHA-256 is a required algorithm on Java platforms, so the checked exception is wrapped as
     * unchecked.
     */
    @Override
    public Object create() {
        try {
            return new DigestCacheKey(MessageDigest.getInstance("SHA-256"));
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public Object buildComponent(ComponentLookup container) {
        return AnalyticsConnectorRegistrar._lambda$getComponents$0(container);
    }

    @Override
    public void onObtainBounds() {
    }

    @Override
    public void initializeRetriever(MediaMetadataRetriever mediaMetadataRetriever, Object obj) {
        mediaMetadataRetriever.setDataSource(((ParcelFileDescriptor) obj).getFileDescriptor());
    }

    @Override
    public GeofenceTask then(Object obj) {
        return TdscdmaRangeValidator.immediateFuture(Boolean.TRUE);
    }

    @Override
    public Object construct() {
        switch (this.type) {
            case 7:
                return new TreeSet();
            case 8:
                return new ConcurrentSkipListMap();
            default:
                return new OrderedTreeMap(true);
        }
    }

    @Override
    public void initializeExtractor(MediaExtractor mediaExtractor, Object obj) throws IOException {
        mediaExtractor.setDataSource(((ParcelFileDescriptor) obj).getFileDescriptor());
    }

    /**
     * Throws NameNotFoundException when the package is not installed.
     */
    public Signature[] getSigningSignatures(PackageManager packageManager, String str) throws PackageManager.NameNotFoundException {
        return packageManager.getPackageInfo(str, 64).signatures;
    }

    /**
     * Keeps the input order. Unnamed components pass through unchanged. Named ones are rebuilt
     * with the same fields but with their factory wrapped in a NamedComponentFactory.
     */
    public List wrapComponents(ComponentRegistrar componentRegistrar) {
        ArrayList arrayList = new ArrayList();
        Iterator it = ((List) componentRegistrar.getComponents()).iterator();
        while (it.hasNext()) {
            ComponentSpec component = (ComponentSpec) it.next();
            String str = component.name;
            if (str != null) {
                NamedComponentFactory factory = new NamedComponentFactory(str, 4, component);
                Set set = component.providedInterfaces;
                Set set2 = component.dependencies;
                component = new ComponentSpec(str, set, set2, component.instantiation, component.type, factory,
                        component.publishedEvents);
            }
            arrayList.add(component);
        }
        return arrayList;
    }

    /**
     * The getClass() calls throw NullPointerException on a null value. Cases 25 and 27 narrow the
     * long to an int, which drops the high bits of values outside the int range.
     */
    @Override
    public Object getFlagValue() {
        switch (this.type) {
            case 25: {
                ((W2_2) ((S2_2) U2_2.w.get())).getClass();
                return (int) (((Long) W2_2.P.a()).longValue());
            }
            case 26: {
                ((X2_2) ((Y2_2) V2_2.w.get())).getClass();
                Boolean bl = (Boolean) X2_2.b.a();
                bl.getClass();
                return bl;
            }
            case 27: {
                ((W2_2) ((S2_2) U2_2.w.get())).getClass();
                return (int) (((Long) W2_2.L.a()).longValue());
            }
            case 28: {
                ((W2_2) ((S2_2) U2_2.w.get())).getClass();
                Long l = (Long) W2_2.G.a();
                l.getClass();
                return l;
            }
            default: {
                ((W2_2) ((S2_2) U2_2.w.get())).getClass();
                Long l = (Long) W2_2.v.a();
                l.getClass();
                return l;
            }
        }
    }

    public static Path buildLinePath(float x1, float y1, float x2, float y2) {
        Path path = new Path();
        path.moveTo(x1, y1);
        path.lineTo(x2, y2);
        return path;
    }

    /**
     * Each name is written as a length byte followed by its UTF-8 bytes, so "h2" becomes 2, 'h',
     * '2'. The length counts chars, which matches the byte count only for ASCII names.
     */
    public static byte[] encodeProtocols(List<? extends HttpProtocol> aprotocols) {
        KotlinIntrinsics.checkParameterNotNull("protocols", aprotocols);
        OutputBuffer buffer = new OutputBuffer();
        for (String protocol : (ArrayList<String>) toProtocolNames(aprotocols)) {
            buffer.writeByte(protocol.length());
            buffer.writeUtf8(protocol);
        }
        return buffer.readByteArray(buffer.size);
    }

    /**
     * Drops HTTP_1_0 and keeps the order of the remaining protocols.
     */
    public static ArrayList toProtocolNames(List list) {
        KotlinIntrinsics.checkParameterNotNull("protocols", list);
        Iterable<HttpProtocol> iterable = (Iterable) list;
        ArrayList<HttpProtocol> destination = new ArrayList<>();
        for (HttpProtocol protocol : iterable) {
            if (protocol != HttpProtocol.HTTP_1_0)
                destination.add(protocol);
        }
        ArrayList arrayList = new ArrayList(CollectionUtils.collectionSize(destination));
        for (HttpProtocol protocol : destination) {
            arrayList.add(protocol.protocolName);
        }
        return arrayList;
    }

    // Binary search over the newline-separated entries of the suffix database
    public static final String lookupSuffix(byte[] db, byte[][] labels, int labelIndex) {
        // Compares the labels joined with '.' against one newline-terminated entry at a time. The
        // search narrows the byte range [l, length) by unsigned byte order. It returns the entry
        // on an exact match and null when none matches. Example: labels "co", "uk" match the entry
        // "co.uk".
        byte[] bytes = HttpUtil.EMPTY_BYTES;
        int length = db.length;
        int l = 0;
        while (l < length) {
            int i;
            // Steps back from the midpoint to the previous newline (10). i reaching -1 means the
            // midpoint is in the first entry, which starts at 0.
            for (i = (l + length) / 2; i > -1 && db[i] != (byte) 10; i--) {
            }
            int size = i + 1;
            int j = 1;
            int end;
            // Scans to the entry's terminating newline, so db must end with one.
            while (true) {
                end = size + j;
                if (db[end] == (byte) 10) {
                    break;
                }
                j++;
            }
            int actualSize = end - size;
            int labelIndex2 = labelIndex;
            int k = 0;
            int offset = 0;
            int labelIndex3 = 0;
            int comparison;
            while (true) {
                int actualComparison;
                // k marks a label boundary: a '.' (46) is compared before the next label starts.
                // Setting offset to -1 makes the following increment land on 0.
                if (k != 0) {
                    actualComparison = 46;
                    k = 0;
                } else {
                    byte b = labels[labelIndex2][offset];
                    byte[] bytes2 = HttpUtil.EMPTY_BYTES;
                    actualComparison = b & 0xFF;
                }
                byte b2 = db[size + labelIndex3];
                byte[] bytes3 = HttpUtil.EMPTY_BYTES;
                comparison = actualComparison - (b2 & 0xFF);
                if (comparison != 0) {
                    break;
                }
                labelIndex3++;
                offset++;
                if (labelIndex3 == actualSize) {
                    break;
                }
                if (labels[labelIndex2].length != offset) {
                    continue;
                }
                if (labelIndex2 == labels.length - 1) {
                    break;
                }
                labelIndex2++;
                k = 1;
                offset = -1;
            }
            // A key that is greater moves the search after this entry, and a smaller one moves it
            // before. On a shared prefix, the lengths still left in the key and in the entry
            // decide.
            if (comparison >= 0) {
                if (comparison > 0) {
                    l = end + 1;
                    continue;
                }
                int diffComparison = actualSize - labelIndex3;
                int diffOffset = labels[labelIndex2].length - offset;
                int lastIndex = labels.length;
                for (int labelIndex4 = labelIndex2 + 1; labelIndex4 < lastIndex; labelIndex4++) {
                    diffOffset += labels[labelIndex4].length;
                }
                // More key left means the key sorts after the entry. Equal lengths mean an exact
                // match. Less key left falls through and searches before the entry.
                if (diffOffset >= diffComparison) {
                    if (diffOffset <= diffComparison) {
                        Charset charset = StandardCharsets.UTF_8;
                        KotlinIntrinsics.checkNotNullValue("UTF_8", charset);
                        return new String(db, size, actualSize, charset);
                    }
                    l = end + 1;
                    continue;
                }
            }
            length = i;
        }
        return null;
    }

    public static boolean isDalvik() {
        // True only when java.vm.name is exactly "Dalvik".
        return KotlinIntrinsics.areEqual("Dalvik", System.getProperty("java.vm.name"));
    }

    // Reads the current network state; the values are not kept
    public NetworkInfoCollector(Context context) {
        // Fixed type 20. If reading scan results throws SecurityException, the error is logged and
        // the scan list stays null.
        type = 20;
        Locale.getDefault().getLanguage();
        WifiInfo info = MetricsUtils.getWifiInfo(context);
        String bssid = info.getBSSID();
        ArrayList list;
        try {
            WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            if (wifiManager != null) {
                List<ScanResult> scanResults = wifiManager.getScanResults();
                if (scanResults != null) {
                    list = new ArrayList<>();
                    for (ScanResult result : scanResults) {
                        result.BSSID.equals(bssid);
                        WifiNetwork network = new WifiNetwork();
                        network.bssid = result.BSSID;
                        list.add(network);
                    }
                } else {
                    list = null;
                }
            } else {
                list = null;
            }
        } catch (SecurityException e) {
            AppLog.logError("GetAllWifiNetworkData", e);
            list = null;
        }
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            if (activeNetworkInfo != null) {
                int networkType = activeNetworkInfo.getType();
                // 0 is ConnectivityManager's mobile type and 1 is Wi-Fi. Any other type reads
                // nothing further.
                if (networkType != 0) {
                    if (networkType == 1) {
                        // With scan results present, looks for the scan entry of the connected
                        // BSSID. Otherwise it reads the values straight from WifiInfo.
                        if (list != null && list.size() != 0) {
                            Iterator iterator = list.iterator();
                            while (iterator.hasNext() && !((WifiNetwork) iterator.next()).bssid.equals(info.getBSSID())) {
                            }
                        } else {
                            info.getRssi();
                            info.getSSID();
                            info.getBSSID();
                            info.getFrequency();
                        }
                    }
                } else {
                    getInstance();
                    TelephonyManager manager = getSubscriptionTelephonyManager(context);
                    if (manager != null) {
                        // If the manager's network type throws, MetricsUtils is tried instead. A
                        // failure there is only logged.
                        try {
                            manager.getNetworkType();
                        } catch (Exception e) {
                            try {
                                MetricsUtils.getNetworkType(context, manager);
                            } catch (Exception e1) {
                                AppLog.logException(e1);
                            }
                        }
                        manager.getNetworkOperatorName();
                    }
                }
            }
        }
    }
}
