/*
 * Holds one finished speed test as a serializable bag of public fields, which the getters and
 * setters below read and write directly, with no checks or copies. Boxed fields such as
 * serverCount, latitude or the packet-loss values can stay null when a value was never set, while
 * primitive fields default to zero. Several getters read a field under a different name:
 * getPacketLoss returns packetLossAverage, getTestId returns uuid rather than testId, and
 * getPreTestPingSamples returns pingSamples. The list getters hand out the record's own ArrayList,
 * so a caller that edits the returned list edits this result.
 */
package app.log;

import app.network.NetworkDetails;

import java.io.Serializable;
import java.util.ArrayList;

import options.TestOptions;

/**
 * One finished speed test, as SpeedTestResult.toTestResult builds it: what the result screen
 * shows and what the test's log reports.
 */
public final class TestResult implements Serializable {
    public Long recordId;
    public String uuid;
    public Integer serverCount;
    public String serverName;
    public Float wifiStrength;
    public Float wifiStrengthAverage;
    public Integer networkType;
    public float downloadSpeed;
    public float uploadSpeed;
    public double ping;
    public float packetLoss;
    public Double packetLossSent;
    public Double packetLossReplies;
    public Double packetLossAverage;
    public float jitter;
    public double maxDownload;
    public double maxUpload;
    public long testDate;
    public ServerInfo server;
    public String serverLocation;
    public long timeElapsed;
    public ArrayList downloadSamples;
    public ArrayList uploadSamples;
    public ArrayList pingSamples;
    public ArrayList downloadTimes;
    public ArrayList uploadTimes;
    public Float lowest;
    public Float highest;
    public Float average;
    public Float deviation;
    public String wifiName;
    public Integer testId;
    public Integer networkSubtype;
    public NetworkDetails networkInfo;
    public Integer packetCount;
    public ArrayList downloadProgress;
    public ArrayList uploadProgress;
    public ArrayList pingProgress;
    public String clientIsp;
    public ArrayList packetLossSamples;
    public String clientAddress;

    public Float latitude;
    public Float longitude;
    public Float accuracy;
    public double altitude;
    public float speed;
    public Long locationTime;
    public TestOptions testOptions;
    public double downloadTransferredMb;
    public double uploadTransferredMb;
    public Float downloadCrossTrafficSpeed;
    public Float uploadCrossTrafficSpeed;
    public Float downloadCrossTrafficMb;
    public Float uploadCrossTrafficMb;
    public String crossTrafficStatsErrors;
    public int downloadThreadsUsed;
    public int uploadThreadsUsed;
    public ArrayList routerPingSamples;
    public ArrayList wifiLinkSpeedSamples;
    public ArrayList wifiRssiSamples;
    public ArrayList downloadThreadSamples;
    public ArrayList uploadThreadSamples;
    public String deviceInfo;
    public String operatorName;
    public String cityName;
    public ArrayList subscriptionSummaries;

    public final ServerInfo getServer() {
        return server;
    }

    /** The mean of the UDP monitor's send and receive loss, in percent; null when not measured. */
    public final Double getPacketLoss() {
        // Returns the boxed field as is, so a caller unboxing it must handle null.
        return packetLossAverage;
    }

    public final Double getPacketLossUpload() {
        // The upload-side loss is read from the sent-packet figure.
        return packetLossSent;
    }

    public final Double getPacketLossDownload() {
        // The download-side loss is read from the replies figure.
        return packetLossReplies;
    }

    /** Milliseconds from the ping's start to the upload's end. */
    public final long getTestLength() {
        return timeElapsed;
    }

    /** Both transfers moved data. */
    public final boolean isSuccessful() {
        // Both speeds must be strictly positive: with downloadSpeed 12.5 and uploadSpeed 0 the
        // test counts as failed, and so does a negative speed.
        return downloadSpeed > 0.0f && uploadSpeed > 0.0f;
    }

    public final String getTestId() {
        // Returns the string uuid; the Integer testId field is not involved.
        return uuid;
    }

    public final double getAltitude() {
        return altitude;
    }

    public final float getSpeed() {
        return speed;
    }

    public final void setLatitude(float value) {
        // Autoboxes the float, so after this call latitude is never null.
        latitude = value;
    }

    public final void setLongitude(float value) {
        longitude = value;
    }

    public final void setAccuracy(float value) {
        accuracy = value;
    }

    public final void setAltitude(double value) {
        altitude = value;
    }

    public final void setSpeed(float value) {
        speed = value;
    }

    public final double getDownloadTransferredMb() {
        return downloadTransferredMb;
    }

    public final double getUploadTransferredMb() {
        return uploadTransferredMb;
    }

    public final int getDownloadThreadsUsed() {
        return downloadThreadsUsed;
    }

    public final int getUploadThreadsUsed() {
        return uploadThreadsUsed;
    }

    public final ArrayList getPreTestPingSamples() {
        // The same list object as pingSamples, not a copy.
        return pingSamples;
    }

    public final ArrayList getDownloadSamples() {
        return downloadSamples;
    }

    public final ArrayList getUploadSamples() {
        return uploadSamples;
    }

    public final ArrayList getWifiLinkSpeedSamples() {
        return wifiLinkSpeedSamples;
    }

    public final ArrayList getPingToRouterSamples() {
        return routerPingSamples;
    }

    public final ArrayList getDownloadThreadSamples() {
        return downloadThreadSamples;
    }

    public final ArrayList getUploadThreadSamples() {
        return uploadThreadSamples;
    }

    public final ArrayList getWifiRssiSamples() {
        return wifiRssiSamples;
    }
}
