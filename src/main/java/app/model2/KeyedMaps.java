package app.model2;

import java.util.HashMap;

/**
 * Twenty-eight named maps, each paired with a volatile limit. Each limit starts at
 * Integer.MAX_VALUE, so none binds until a smaller value is set. The maps are plain HashMaps, so
 * concurrent writers need outside locking.
 */
public final class KeyedMaps implements DataHolder {
    public final HashMap cacheMap;
    public final HashMap deviceMap;
    public final HashMap eventMap;
    public final HashMap hostMap;
    public final HashMap ispMap;
    public final HashMap networkMap;
    public final HashMap pingMap;
    public final HashMap profileMap;
    public final HashMap regionMap;
    public final HashMap routeMap;
    public final HashMap sessionMap;
    public final HashMap storageMap;
    public final HashMap tokenMap;
    public final HashMap userMap;

    /**
     * These fourteen maps are created at declaration and the other fourteen in the constructor.
     * All twenty-eight are non-null once construction finishes.
     */
    public final HashMap alertMap = new HashMap();
    public final HashMap logMap = new HashMap();
    public final HashMap metricMap = new HashMap();
    public final HashMap sampleMap = new HashMap();
    public final HashMap timerMap = new HashMap();
    public final HashMap queueMap = new HashMap();
    public final HashMap jobMap = new HashMap();
    public final HashMap flagMap = new HashMap();
    public final HashMap labelMap = new HashMap();
    public final HashMap linkMap = new HashMap();
    public final HashMap filterMap = new HashMap();
    public final HashMap groupMap = new HashMap();
    public final HashMap optionMap = new HashMap();
    public final HashMap extraMap = new HashMap();
    /**
     * volatile makes a new limit visible to other threads without locking. A read followed by an
     * update is still not atomic.
     */
    public volatile int maxSession = Integer.MAX_VALUE;
    public volatile int maxProfile = Integer.MAX_VALUE;
    public volatile int maxEvent = Integer.MAX_VALUE;
    public volatile int maxDevice = Integer.MAX_VALUE;
    public volatile int maxNetwork = Integer.MAX_VALUE;
    public volatile int maxStorage = Integer.MAX_VALUE;
    public volatile int maxCache = Integer.MAX_VALUE;
    public volatile int maxUser = Integer.MAX_VALUE;
    public volatile int maxPing = Integer.MAX_VALUE;
    public volatile int maxRoute = Integer.MAX_VALUE;
    public volatile int maxHost = Integer.MAX_VALUE;
    public volatile int maxRegion = Integer.MAX_VALUE;
    public volatile int maxIsp = Integer.MAX_VALUE;
    public volatile int maxToken = Integer.MAX_VALUE;
    public volatile int maxAlert = Integer.MAX_VALUE;
    public volatile int maxLog = Integer.MAX_VALUE;
    public volatile int maxMetric = Integer.MAX_VALUE;
    public volatile int maxSample = Integer.MAX_VALUE;
    public volatile int maxTimer = Integer.MAX_VALUE;
    public volatile int maxQueue = Integer.MAX_VALUE;
    public volatile int maxJob = Integer.MAX_VALUE;
    public volatile int maxFlag = Integer.MAX_VALUE;
    public volatile int maxLabel = Integer.MAX_VALUE;
    public volatile int maxLink = Integer.MAX_VALUE;
    public volatile int maxFilter = Integer.MAX_VALUE;

    public KeyedMaps() {
        this.sessionMap = new HashMap();
        this.profileMap = new HashMap();
        this.eventMap = new HashMap();
        this.deviceMap = new HashMap();
        this.networkMap = new HashMap();
        this.storageMap = new HashMap();
        this.cacheMap = new HashMap();
        this.userMap = new HashMap();
        this.pingMap = new HashMap();
        this.routeMap = new HashMap();
        this.hostMap = new HashMap();
        this.regionMap = new HashMap();
        this.ispMap = new HashMap();
        this.tokenMap = new HashMap();
    }

    @Override // DataHolder
    public final boolean hasData() {
        // These locals only hold each field for its null check and isEmpty call.
        HashMap map;
        HashMap map2;
        HashMap map3;
        HashMap map4;
        HashMap map5;
        HashMap map6;
        HashMap map7;
        HashMap map8;
        HashMap map9;
        HashMap map10;
        HashMap map11;
        HashMap map12;
        HashMap map13;
        HashMap map14;
        HashMap map15;
        HashMap map16;
        HashMap map17;
        HashMap map18;
        HashMap map19;
        HashMap map20;
        HashMap map21;
        HashMap map22;
        HashMap map23;
        HashMap map24;
        HashMap map25;
        HashMap map26;
        HashMap map27;
        HashMap map28;
        // True as soon as any one of the twenty-eight maps has an entry, and evaluation stops at
        // the first non-empty map. The limit fields do not affect the result.
        return !((map = this.sessionMap) == null || map.isEmpty()) || !((map2 = this.profileMap) == null || map2.isEmpty()) || !((map3 = this.eventMap) == null || map3.isEmpty()) || !((map4 = this.deviceMap) == null || map4.isEmpty()) || !((map5 = this.networkMap) == null || map5.isEmpty()) || !((map6 = this.storageMap) == null || map6.isEmpty()) || !((map7 = this.cacheMap) == null || map7.isEmpty()) || !((map8 = this.userMap) == null || map8.isEmpty()) || !((map9 = this.pingMap) == null || map9.isEmpty()) || !((map10 = this.routeMap) == null || map10.isEmpty()) || !((map11 = this.hostMap) == null || map11.isEmpty()) || !((map12 = this.regionMap) == null || map12.isEmpty()) || !((map13 = this.ispMap) == null || map13.isEmpty()) || !((map14 = this.tokenMap) == null || map14.isEmpty()) || !((map15 = this.alertMap) == null || map15.isEmpty()) || !((map16 = this.logMap) == null || map16.isEmpty()) || !((map17 = this.metricMap) == null || map17.isEmpty()) || !((map18 = this.sampleMap) == null || map18.isEmpty()) || !((map19 = this.timerMap) == null || map19.isEmpty()) || !((map20 = this.queueMap) == null || map20.isEmpty()) || !((map21 = this.jobMap) == null || map21.isEmpty()) || !((map22 = this.flagMap) == null || map22.isEmpty()) || !((map23 = this.labelMap) == null || map23.isEmpty()) || !((map24 = this.linkMap) == null || map24.isEmpty()) || !((map25 = this.filterMap) == null || map25.isEmpty()) || !((map26 = this.groupMap) == null || map26.isEmpty()) || !((map27 = this.optionMap) == null || map27.isEmpty()) || !((map28 = this.extraMap) == null || map28.isEmpty());
    }
}
