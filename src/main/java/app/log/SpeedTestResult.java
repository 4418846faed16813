/*
 * Collects the measurements and context of one speed test through setters and copies them into a
 * new TestResult on request. Each list setter stores its own copy of the given list, setServer
 * stores its own ServerInfo copy, and several setters narrow double input to float. toTestResult
 * copies field values as they are, so the lists and other objects end up shared between this
 * record and the TestResult it returns.
 */
package app.log;

import java.util.ArrayList;
import java.util.Date;
import java.util.UUID;

import app.network.NetworkDetails;

import options.TestOptions;

public final class SpeedTestResult {
    /**
     * The timing, progress and sample lists are untyped ArrayLists that stay null until their
     * setters run.
     */
    public ArrayList downloadTimes;
    public ArrayList uploadTimes;
    public Integer testId;
    public Integer networkSubtype;
    /**
     * Held by reference; setNetworkInfo does not copy it.
     */
    public NetworkDetails networkInfo;
    public ArrayList downloadProgress;
    public ArrayList uploadProgress;
    public ArrayList pingProgress;
    /**
     * Primitive fields such as jitter default to 0 until set, while boxed fields stay null.
     */
    public float jitter;
    public String clientIsp;
    public String clientAddress;
    public ArrayList packetLossSamples;
    /**
     * Boxed so it can be null until setRecordId stores a value.
     */
    public Long recordId;
    /**
     * Epoch milliseconds, as stored by setTestDate.
     */
    public long testDate;
    public Integer serverCount;
    public String serverName;
    public ServerInfo server;
    public Integer networkType;
    public Integer packetCount;
    /**
     * Boxed fields that are null until setWifiStrength or setWifiStrengthAverage stores an
     * autoboxed value.
     */
    public Float wifiStrength;
    public Float wifiStrengthAverage;
    public long timeElapsed;
    /**
     * Speeds and packet loss are floats fed by setters that take doubles, while ping keeps full
     * double precision.
     */
    public float downloadSpeed;
    public float uploadSpeed;
    public float packetLoss;
    public double ping;
    /**
     * Three boxed Doubles that stay null until their setters run, and are passed on unchanged.
     */
    public Double packetLossSent;
    public Double packetLossReplies;
    public Double packetLossAverage;
    public double maxDownload;
    public double maxUpload;
    /**
     * lowest, highest, average and deviation are boxed Floats that are null until set.
     */
    public Float lowest;
    public Float highest;
    public Float average;
    public Float deviation;
    public String wifiName;
    public ArrayList downloadSamples;
    public ArrayList uploadSamples;
    public ArrayList pingSamples;

    public long locationTime;
    /**
     * Coordinates, accuracy and altitude are held as doubles; toTestResult narrows all of them
     * except altitude to float.
     */
    public double latitude;
    public double longitude;
    public double accuracy;
    public float locationSpeed;
    public double altitude;
    public double downloadTransferredMb;
    public double uploadTransferredMb;
    public ArrayList routerPingSamples;
    public ArrayList wifiLinkSpeedSamples;
    public ArrayList wifiRssiSamples;
    public Float downloadCrossTrafficSpeed;
    public Float uploadCrossTrafficSpeed;
    public Float downloadCrossTrafficMb;
    public Float uploadCrossTrafficMb;
    public String crossTrafficStatsErrors;
    /**
     * Thread counts are primitive ints and default to 0 until set.
     */
    public int downloadThreadsUsed;
    public int uploadThreadsUsed;
    /**
     * Held by reference and passed to the TestResult as the same object.
     */
    public TestOptions testOptions;
    public ArrayList downloadThreadSamples;
    public ArrayList uploadThreadSamples;
    public String deviceInfo;
    public String operatorName;
    public String cityName;
    public ArrayList subscriptionSummaries;

    public final void setPacketLossAverage(Double value) {
        this.packetLossAverage = value;
    }

    public final void setNetworkType(Integer value) {
        this.networkType = value;
    }

    /**
     * Copies the list, so a null argument throws NullPointerException and later changes to the
     * caller's list do not reach this record.
     */
    public final void setDownloadTimes(ArrayList arrayList) {
        this.downloadTimes = new ArrayList(arrayList);
    }

    public final void setDownloadProgress(ArrayList arrayList) {
        // Stored as a copy, as in every list setter of this class.
        this.downloadProgress = new ArrayList(arrayList);
    }

    public final void setJitter(float value) {
        this.jitter = value;
    }

    /**
     * copyFrom fills a new ServerInfo, so later edits to the argument do not show here. A null
     * argument still stores a ServerInfo, with every field null.
     */
    public final void setServer(ServerInfo serverInfo) {
        ServerInfo copy = new ServerInfo();
        copy.copyFrom(serverInfo);
        this.server = copy;
    }

    public final void setNetworkInfo(NetworkDetails networkDetails) {
        this.networkInfo = networkDetails;
    }

    public final void setHighest(Float value) {
        this.highest = value;
    }

    public final void setDeviation(Float value) {
        this.deviation = value;
    }

    public final void setUploadSamples(ArrayList arrayList) {
        // The copy keeps the same element objects; only the list itself is new.
        this.uploadSamples = new ArrayList(arrayList);
    }

    /**
     * Autoboxed into the Float field, so a value set here is never null.
     */
    public final void setWifiStrengthAverage(float value) {
        this.wifiStrengthAverage = value;
    }

    public final void setNetworkSubtype(Integer value) {
        this.networkSubtype = value;
    }

    public final void setMaxUpload(double value) {
        this.maxUpload = value;
    }

    public final void setPingProgress(ArrayList arrayList) {
        this.pingProgress = new ArrayList(arrayList);
    }

    public final void setUploadTimes(ArrayList arrayList) {
        this.uploadTimes = new ArrayList(arrayList);
    }

    public final void setPacketLoss(double value) {
        // Narrowed to float, which keeps about seven significant digits; 0.123456789 is stored as
        // roughly 0.12345679.
        this.packetLoss = (float) value;
    }

    public final void setPing(double value) {
        this.ping = value;
    }

    public final TestResult toTestResult() {
        // Builds a new TestResult on every call.
        TestResult testResult = new TestResult();
        testResult.recordId = this.recordId;
        // A fresh random UUID is generated on each call, so two conversions of the same record get
        // different ids.
        testResult.uuid = UUID.randomUUID().toString();
        testResult.serverCount = this.serverCount;
        testResult.serverName = this.serverName;
        testResult.wifiStrength = this.wifiStrength;
        testResult.wifiStrengthAverage = this.wifiStrengthAverage;
        testResult.networkType = this.networkType;
        testResult.downloadSpeed = this.downloadSpeed;
        testResult.uploadSpeed = this.uploadSpeed;
        testResult.ping = this.ping;
        testResult.packetLoss = this.packetLoss;
        testResult.packetLossSent = this.packetLossSent;
        testResult.packetLossReplies = this.packetLossReplies;
        testResult.packetLossAverage = this.packetLossAverage;
        testResult.jitter = this.jitter;
        testResult.maxDownload = this.maxDownload;
        testResult.maxUpload = this.maxUpload;
        testResult.testDate = this.testDate;
        // The stored ServerInfo is shared rather than copied again. serverLocation is filled only
        // when a server is present; after setServer(null) it is an empty string, because that
        // ServerInfo has no location.
        ServerInfo serverInfo = this.server;
        testResult.server = serverInfo;
        if (serverInfo != null) {
            testResult.serverLocation = serverInfo.getLocationLabel();
        }
        testResult.timeElapsed = this.timeElapsed;
        // The lists assigned from here on are the same objects this record holds, so changing one
        // list shows through both objects.
        testResult.downloadSamples = this.downloadSamples;
        testResult.uploadSamples = this.uploadSamples;
        testResult.pingSamples = this.pingSamples;
        testResult.downloadTimes = this.downloadTimes;
        testResult.uploadTimes = this.uploadTimes;
        testResult.lowest = this.lowest;
        testResult.highest = this.highest;
        testResult.average = this.average;
        testResult.deviation = this.deviation;
        testResult.wifiName = this.wifiName;
        testResult.testId = this.testId;
        testResult.networkSubtype = this.networkSubtype;
        testResult.networkInfo = this.networkInfo;
        testResult.packetCount = this.packetCount;
        testResult.downloadProgress = this.downloadProgress;
        testResult.uploadProgress = this.uploadProgress;
        testResult.pingProgress = this.pingProgress;
        testResult.clientIsp = this.clientIsp;
        testResult.packetLossSamples = this.packetLossSamples;
        testResult.clientAddress = this.clientAddress;
        // A location time of 0 means no fix, and stays null as prepareDataForLogs expects.
        testResult.locationTime = this.locationTime != 0L ? Long.valueOf(this.locationTime) : null;
        // Coordinates and accuracy are narrowed to float; altitude below stays a double.
        testResult.latitude = (float) this.latitude;
        testResult.longitude = (float) this.longitude;
        testResult.accuracy = (float) this.accuracy;
        // locationSpeed is copied into the TestResult field named speed.
        testResult.speed = this.locationSpeed;
        testResult.altitude = this.altitude;
        testResult.downloadTransferredMb = this.downloadTransferredMb;
        testResult.uploadTransferredMb = this.uploadTransferredMb;
        testResult.routerPingSamples = this.routerPingSamples;
        testResult.wifiLinkSpeedSamples = this.wifiLinkSpeedSamples;
        testResult.wifiRssiSamples = this.wifiRssiSamples;
        // The cross-traffic figures, thread counts, testOptions and other values from here on pass
        // through unchanged.
        testResult.downloadCrossTrafficSpeed = this.downloadCrossTrafficSpeed;
        testResult.uploadCrossTrafficSpeed = this.uploadCrossTrafficSpeed;
        testResult.downloadCrossTrafficMb = this.downloadCrossTrafficMb;
        testResult.uploadCrossTrafficMb = this.uploadCrossTrafficMb;
        testResult.crossTrafficStatsErrors = this.crossTrafficStatsErrors;
        testResult.downloadThreadsUsed = this.downloadThreadsUsed;
        testResult.uploadThreadsUsed = this.uploadThreadsUsed;
        testResult.testOptions = this.testOptions;
        testResult.downloadThreadSamples = this.downloadThreadSamples;
        testResult.uploadThreadSamples = this.uploadThreadSamples;
        testResult.deviceInfo = this.deviceInfo;
        testResult.operatorName = this.operatorName;
        testResult.cityName = this.cityName;
        testResult.subscriptionSummaries = this.subscriptionSummaries;
        return testResult;
    }

    public final void setPacketLossSamples(ArrayList arrayList) {
        this.packetLossSamples = new ArrayList(arrayList);
    }

    public final void setClientAddress(String str) {
        this.clientAddress = str;
    }

    public final void setServerCount(Integer value) {
        this.serverCount = value;
    }

    public final void setServerName(String str) {
        this.serverName = str;
    }

    public final void setWifiName(String str) {
        this.wifiName = str;
    }

    public final void setTestDate(Date date) {
        // Keeps only the epoch milliseconds; a null date throws NullPointerException.
        this.testDate = date.getTime();
    }

    public final void setClientIsp(String str) {
        this.clientIsp = str;
    }

    public final void setLowest(Float value) {
        this.lowest = value;
    }

    public final void setAverage(Float value) {
        this.average = value;
    }

    public final void setDownloadSamples(ArrayList arrayList) {
        this.downloadSamples = new ArrayList(arrayList);
    }

    public final void setWifiStrength(float value) {
        this.wifiStrength = value;
    }

    public final void setTestId(Integer value) {
        this.testId = value;
    }

    public final void setMaxDownload(double value) {
        this.maxDownload = value;
    }

    public final void setUploadProgress(ArrayList arrayList) {
        this.uploadProgress = new ArrayList(arrayList);
    }

    public final void setPacketCount(Integer value) {
        this.packetCount = value;
    }

    public final void setUploadSpeed(double value) {
        // Narrowed to float in the same way as setPacketLoss.
        this.uploadSpeed = (float) value;
    }

    public final void setTimeElapsed(long value) {
        this.timeElapsed = value;
    }

    public final void setPingSamples(ArrayList arrayList) {
        this.pingSamples = new ArrayList(arrayList);
    }

    public final void setRecordId(Long value) {
        this.recordId = value;
    }

    public final void setDownloadSpeed(double value) {
        // Narrowed to float, so a download speed with more precision than a float can hold is
        // rounded.
        this.downloadSpeed = (float) value;
    }

    public final void setPacketLossSent(Double value) {
        this.packetLossSent = value;
    }

    public final void setPacketLossReplies(Double value) {
        this.packetLossReplies = value;
    }

    public final void setLocationTime(long value) {
        this.locationTime = value;
    }

    public final void setLatitude(double value) {
        this.latitude = value;
    }

    public final void setLongitude(double value) {
        this.longitude = value;
    }

    public final void setAccuracy(double value) {
        this.accuracy = value;
    }

    public final void setLocationSpeed(float value) {
        this.locationSpeed = value;
    }

    public final void setAltitude(double value) {
        this.altitude = value;
    }

    public final void setDownloadTransferredMb(double value) {
        this.downloadTransferredMb = value;
    }

    public final void setUploadTransferredMb(double value) {
        this.uploadTransferredMb = value;
    }

    public final void setRouterPingSamples(ArrayList arrayList) {
        // Router ping samples are copied so this record owns its own list.
        this.routerPingSamples = new ArrayList(arrayList);
    }

    public final void setWifiLinkSpeedSamples(ArrayList arrayList) {
        this.wifiLinkSpeedSamples = new ArrayList(arrayList);
    }

    public final void setWifiRssiSamples(ArrayList arrayList) {
        this.wifiRssiSamples = new ArrayList(arrayList);
    }

    public final void setDownloadCrossTrafficSpeed(Float value) {
        this.downloadCrossTrafficSpeed = value;
    }

    public final void setUploadCrossTrafficSpeed(Float value) {
        this.uploadCrossTrafficSpeed = value;
    }

    public final void setDownloadCrossTrafficMb(Float value) {
        this.downloadCrossTrafficMb = value;
    }

    public final void setUploadCrossTrafficMb(Float value) {
        this.uploadCrossTrafficMb = value;
    }

    public final void setCrossTrafficStatsErrors(String value) {
        this.crossTrafficStatsErrors = value;
    }

    public final void setDownloadThreadsUsed(int value) {
        this.downloadThreadsUsed = value;
    }

    public final void setUploadThreadsUsed(int value) {
        this.uploadThreadsUsed = value;
    }

    public final void setTestOptions(TestOptions value) {
        this.testOptions = value;
    }

    public final void setDownloadThreadSamples(ArrayList arrayList) {
        this.downloadThreadSamples = new ArrayList(arrayList);
    }

    public final void setUploadThreadSamples(ArrayList arrayList) {
        this.uploadThreadSamples = new ArrayList(arrayList);
    }

    public final void setDeviceInfo(String value) {
        this.deviceInfo = value;
    }

    public final void setOperatorName(String value) {
        this.operatorName = value;
    }

    public final void setCityName(String value) {
        this.cityName = value;
    }

    public final void setSubscriptionSummaries(ArrayList arrayList) {
        // Copied like the other lists, so a null argument throws NullPointerException.
        this.subscriptionSummaries = new ArrayList(arrayList);
    }
}
