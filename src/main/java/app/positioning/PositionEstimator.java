/*
 * Classifies the surroundings as indoor, semi or outdoor on each satellite status update,
 * combining GNSS signal-to-noise, the registered cell's signal strength and proximity, light and
 * magnetic readings. startListening registers SensorListener and posts a TaskRunner to the main
 * thread. GnssStatusCallback or GpsStatusListener then call processGpsStatus, which scores one
 * update into three levels and picks a winner. The winner goes to static autoPositionLevel and is
 * appended to static positionSamples, and putAutoPosition writes both into a JSON result. Sliding
 * windows of SNR, cell signal and magnetic magnitude persist between updates; stopListening
 * unregisters the listeners, and reset restarts the SNR warm-up.
 */
package app.positioning;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.GpsSatellite;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Handler;
import android.telephony.CellInfo;
import android.telephony.CellInfoCdma;
import android.telephony.CellInfoGsm;
import android.telephony.CellInfoLte;
import android.telephony.CellInfoWcdma;
import android.telephony.CellSignalStrengthCdma;
import android.telephony.CellSignalStrengthGsm;
import android.telephony.CellSignalStrengthLte;
import android.telephony.CellSignalStrengthWcdma;
import android.telephony.TelephonyManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Executor;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

import androidx.core.os.ExecutorCompat;
import app.tasks.TaskRunner;
import app.util.MetricsUtils;

public final class PositionEstimator {
    /**
     * Process-wide instance created by getInstance; reset acts on it only if it exists.
     */
    public static PositionEstimator instance;
    /**
     * Winner of the last processGpsStatus call: 1, 2 or 3, or 0 after a three-way tie. It is
     * static, so every instance shares it.
     */
    public static Integer autoPositionLevel = 0;
    /**
     * Holds one getAutoPositionValue result per processGpsStatus call and is cleared only by
     * startListening.
     */
    public static final ArrayList positionSamples = new ArrayList();
    public final Context context;
    public float lightValue;
    public LocationManager locationManager;
    public float magneticFieldMagnitude;
    public final SensorManager sensorManager;
    public final TelephonyManager telephonyManager;
    /**
     * Stays 0 without a proximity sensor, so processGpsStatus then always takes the rule set for
     * values of at most 3.
     */
    public float proximityValue = 0.0f;
    /**
     * The SNR thresholds are compared with averageSnr and the three satellite thresholds with
     * satellite counts; the constructor sets all six.
     */
    public float snrUpperThreshold = 0.0f;
    public float snrMiddleThreshold = 0.0f;
    public float snrLowerThreshold = 0.0f;
    public float satelliteLowerThreshold = 0.0f;
    public float satelliteUpperThreshold = 0.0f;
    public float satelliteMinThreshold = 0.0f;
    /**
     * Score accumulators for a single update: they are summed during processGpsStatus and zeroed
     * at its end.
     */
    public float scoreLevel1 = 0.0f;
    public float scoreLevel2 = 0.0f;
    public float scoreLevel3 = 0.0f;
    public Boolean hasProximitySensor = Boolean.FALSE;
    public final Calendar calendar = Calendar.getInstance();
    public Boolean hasLightSensor = Boolean.FALSE;
    public Boolean hasMagneticSensor = Boolean.FALSE;
    /**
     * Counts SNR samples since the last reset; warmingUp turns false when this count reaches
     * exactly 30.
     */
    public int sampleCount = 0;
    /**
     * The thirty newest average SNR values, with the oldest at index 0 and the newest at 29.
     */
    public final float[] snrHistory = {0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f};
    /**
     * Twenty differences between SNR values taken nine samples apart; see processGpsStatus.
     */
    public final float[] snrDeltas = {0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f};
    public float maxSnrDelta = 0.0f;
    /**
     * The ten newest dBm values of the serving cell; zeros mark slots not yet filled since the
     * cell last changed.
     */
    public final float[] cellSignalHistory = {0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f};
    public float cellSignalDbm = 0.0f;
    /**
     * Starts at 0 like cellId, so the first registered cell with a nonzero id restarts
     * cellSignalHistory.
     */
    public int lastCellId = 0;
    public int cellId = 0;
    /**
     * The ten newest magnetic magnitudes; slot 0 stays 0 until a nonzero value has been shifted
     * all the way through.
     */
    public final float[] magneticHistory = {0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f};
    public boolean warmingUp = true;
    public final SensorListener sensorListener = new SensorListener(this);
    public final GpsStatusListener gpsStatusListener = new GpsStatusListener(this);
    public final GnssStatusCallback gnssStatusCallback = new GnssStatusCallback(this);
    public final NoOpLocationListener locationListener = new NoOpLocationListener();

    public PositionEstimator(Context context) {
        this.context = context;
        this.snrUpperThreshold = 23.0f;
        this.snrMiddleThreshold = 18.0f;
        this.snrLowerThreshold = 15.0f;
        this.satelliteLowerThreshold = 4.5f;
        this.satelliteUpperThreshold = 3.5f;
        this.satelliteMinThreshold = 1.5f;
        this.sensorManager = (SensorManager) context.getSystemService("sensor");
        this.telephonyManager = (TelephonyManager) context.getSystemService("phone");
    }

    /**
     * Keeps the context from the first call; once instance is set, later arguments are ignored.
     */
    public static PositionEstimator getInstance(Context context) {
        if (instance == null) {
            synchronized (PositionEstimator.class) {
                if (instance == null) {
                    instance = new PositionEstimator(context);
                }
            }
        }
        return instance;
    }

    /**
     * Writes autoPosition and related keys into jsonObject. When the level maps to a negative
     * value (level 0), a reverse geocode of location decides instead. An address line without the
     * postal code and without digits gives outdoor; digits plus a connected Wi-Fi give indoor;
     * digits without Wi-Fi write nothing.
     */
    public static void putAutoPosition(Context context, Location location, JSONObject jsonObject) throws JSONException {
        int positionValue = getAutoPositionValue();
        String indoor = "indoor";
        String samples = "";
        if (positionValue < 0) {
            try {
                // Any failure in this block, such as an empty result list making get(0) throw, is
                // swallowed and leaves jsonObject unchanged.
                List<Address> addresses = new Geocoder(context, Locale.ENGLISH)
                        .getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                String addressLine = addresses.get(0).getAddressLine(0).replace(java.util.Objects.toString(addresses.get(0).getPostalCode(), ""), "");
                // An address line without digits is taken as an outdoor position
                if (!Pattern.compile("\\d").matcher(addressLine).find()) {
                    jsonObject.put("autoPosition", "outdoor");
                    jsonObject.put("autoPositionSource", "Address");
                } else if (MetricsUtils.isWifiConnected(context)) {
                    jsonObject.put("autoPosition", "indoor");
                    jsonObject.put("autoPositionSource", "Wifi");
                }
            } catch (Exception ignored) {
            }
        } else {
            jsonObject.put("autoPositionSource", "GPS");
            int level = autoPositionLevel;
            // Levels 1, 2 and 3 map to indoor, semi and outdoor; any other level reports unknown.
            jsonObject.put("autoPosition",
                    level != 1 ? level != 2 ? level != 3 ? "unknown" : "outdoor" : "semi" : indoor);
            // Joins the samples, each followed by a separator; for example, samples 100 and 50
            // give "100|50|".
            Iterator iterator = positionSamples.iterator();
            while (iterator.hasNext()) {
                samples = samples + (Integer) iterator.next() + "|";
            }
            jsonObject.put("autoPositionSamples", samples);
        }
    }

    /**
     * Scores one satellite status update. It averages SNR over the counted satellites and updates
     * the SNR, cell and magnetic windows. It then adds points to scoreLevel1, 2 or 3 by the rules
     * below, puts the strict winner into autoPositionLevel, records a sample and zeroes the
     * scores.
     */
    public static void processGpsStatus(PositionEstimator positionEstimator, GpsStatus gpsStatus) {
        int maxSatellites = gpsStatus.getMaxSatellites();
        float snrSum = 0.0f;
        int satelliteCount = 0;
        for (GpsSatellite gpsSatellite : gpsStatus.getSatellites()) {
            // Stops once the count exceeds getMaxSatellites, so at most that value plus one
            // satellites are counted.
            if (satelliteCount > maxSatellites) {
                break;
            }
            int prn = gpsSatellite.getPrn();
            float snr = gpsSatellite.getSnr();
            // A satellite counts only if its SNR is positive and its PRN is below 33.
            if (snr > 0.0d && prn < 33) {
                satelliteCount++;
                snrSum += snr;
            }
        }
        float satellites = satelliteCount;
        // With no counted satellite this is 0 / 0, which is NaN, and every comparison with NaN
        // below is false.
        float averageSnr = snrSum / satellites;
        float[] snrHistory = positionEstimator.snrHistory;
        int historyIndex = 0;
        // Shifts the window left by one, dropping the oldest value, before the new average is
        // stored at index 29.
        while (historyIndex < 29) {
            int nextIndex = historyIndex + 1;
            snrHistory[historyIndex] = snrHistory[nextIndex];
            historyIndex = nextIndex;
        }
        snrHistory[29] = averageSnr;
        int newSampleCount = positionEstimator.sampleCount + 1;
        positionEstimator.sampleCount = newSampleCount;
        // Because the test is equality, warmingUp turns false on the 30th sample only; later
        // samples leave it false until reset.
        if (newSampleCount == 30) {
            positionEstimator.warmingUp = false;
        }
        // During warm-up, maxSnrDelta keeps its previous value: 0 at first, otherwise whatever was
        // left from before reset.
        if (!positionEstimator.warmingUp) {
            float[] snrDeltas = positionEstimator.snrDeltas;
            int deltaIndex = 0;
            while (deltaIndex < 20) {
                // Positive when SNR fell over nine samples. Index 29, the newest value, never
                // enters a delta. Example: 30 at index 0 and 22 at index 9 give 8, which is above
                // the 6.5 used below.
                snrDeltas[deltaIndex] = snrHistory[deltaIndex] - snrHistory[deltaIndex + 9];
                deltaIndex++;
            }
            positionEstimator.maxSnrDelta = snrDeltas[0];
            for (int index = 1; index < snrDeltas.length; index++) {
                float delta = snrDeltas[index];
                if (delta > positionEstimator.maxSnrDelta) {
                    positionEstimator.maxSnrDelta = delta;
                }
            }
        }
        // Only registered cells are read; if several are registered, the last one in the list
        // wins. No list at all is read as an empty one.
        List<CellInfo> allCellInfo = positionEstimator.telephonyManager.getAllCellInfo();
        boolean isEmpty = allCellInfo == null || allCellInfo.isEmpty();
        float[] cellSignalHistory = positionEstimator.cellSignalHistory;
        if (!isEmpty) {
            for (int cellIndex = 0; cellIndex < allCellInfo.size(); cellIndex++) {
                if (allCellInfo.get(cellIndex).isRegistered()) {
                    if (allCellInfo.get(cellIndex) instanceof CellInfoWcdma) {
                        CellInfoWcdma cellInfoWcdma = (CellInfoWcdma) allCellInfo.get(cellIndex);
                        CellSignalStrengthWcdma cellSignalStrength = cellInfoWcdma.getCellSignalStrength();
                        positionEstimator.cellId = cellInfoWcdma.getCellIdentity().getCid();
                        positionEstimator.cellSignalDbm = cellSignalStrength.getDbm();
                        cellInfoWcdma.getCellIdentity().getCid();
                        cellSignalStrength.getDbm();
                    } else if (allCellInfo.get(cellIndex) instanceof CellInfoGsm) {
                        CellInfoGsm cellInfoGsm = (CellInfoGsm) allCellInfo.get(cellIndex);
                        CellSignalStrengthGsm cellSignalStrength2 = cellInfoGsm.getCellSignalStrength();
                        positionEstimator.cellId = cellInfoGsm.getCellIdentity().getCid();
                        positionEstimator.cellSignalDbm = cellSignalStrength2.getDbm();
                        cellInfoGsm.getCellIdentity().getCid();
                        cellSignalStrength2.getDbm();
                    } else if (allCellInfo.get(cellIndex) instanceof CellInfoLte) {
                        CellInfoLte cellInfoLte = (CellInfoLte) allCellInfo.get(cellIndex);
                        CellSignalStrengthLte cellSignalStrength3 = cellInfoLte.getCellSignalStrength();
                        positionEstimator.cellId = cellInfoLte.getCellIdentity().getCi();
                        positionEstimator.cellSignalDbm = cellSignalStrength3.getDbm();
                        cellInfoLte.getCellIdentity().getCi();
                        cellSignalStrength3.getDbm();
                    } else if (allCellInfo.get(cellIndex) instanceof CellInfoCdma) {
                        CellInfoCdma cellInfoCdma = (CellInfoCdma) allCellInfo.get(cellIndex);
                        CellSignalStrengthCdma cellSignalStrength4 = cellInfoCdma.getCellSignalStrength();
                        positionEstimator.cellId = cellInfoCdma.getCellIdentity().getBasestationId();
                        positionEstimator.cellSignalDbm = cellSignalStrength4.getDbm();
                        cellInfoCdma.getCellIdentity().getBasestationId();
                        cellSignalStrength4.getDbm();
                    }
                    // Same cell as last time: shift and append, so the window keeps up to ten
                    // readings of one cell.
                    if (positionEstimator.cellId == positionEstimator.lastCellId) {
                        int shiftIndex = 0;
                        while (shiftIndex < 9) {
                            int nextIndex = shiftIndex + 1;
                            cellSignalHistory[shiftIndex] = cellSignalHistory[nextIndex];
                            shiftIndex = nextIndex;
                        }
                        cellSignalHistory[9] = positionEstimator.cellSignalDbm;
                        positionEstimator.lastCellId = positionEstimator.cellId;
                    } else {
                        // A new serving cell restarts the signal history
                        for (int clearIndex = 0; clearIndex < 9; clearIndex++) {
                            cellSignalHistory[clearIndex] = 0.0f;
                        }
                        cellSignalHistory[9] = positionEstimator.cellSignalDbm;
                        positionEstimator.lastCellId = positionEstimator.cellId;
                    }
                }
            }
        }
        // Proximity above 3 selects the first rule set and anything else the second; only one set
        // runs per update.
        float proximity = positionEstimator.proximityValue;
        if (proximity > 3.0f) {
            // Example: with proximity 5, light 200, average SNR 25 and six satellites, the first
            // test fails and the next one (SNR above 23, count above 3.5) adds 9 to scoreLevel3.
            if (positionEstimator.lightValue > 3000.0f && satellites > positionEstimator.satelliteUpperThreshold) {
                positionEstimator.scoreLevel3 += 10.0f;
            } else if (averageSnr > positionEstimator.snrUpperThreshold) {
                if (satellites > positionEstimator.satelliteUpperThreshold) {
                    positionEstimator.scoreLevel3 += 9.0f;
                } else if (satellites > positionEstimator.satelliteMinThreshold) {
                    positionEstimator.scoreLevel2 += 8.0f;
                } else {
                    positionEstimator.scoreLevel1 += 9.0f;
                }
            } else if (averageSnr > positionEstimator.snrMiddleThreshold) {
                if (satellites > positionEstimator.satelliteUpperThreshold) {
                    // A large recent SNR drop tips moderate signal towards level 1.
                    if (positionEstimator.maxSnrDelta > 6.5d) {
                        positionEstimator.scoreLevel1 += 9.0f;
                    } else {
                        positionEstimator.scoreLevel2 += 8.0f;
                    }
                } else {
                    positionEstimator.scoreLevel1 += 8.0f;
                }
            } else if (!(satellites < positionEstimator.satelliteLowerThreshold) && !(averageSnr < positionEstimator.snrLowerThreshold)) {
                Calendar calendar = Calendar.getInstance();
                // If Calendar field 11 is at most 9 or at least 17, only a large SNR drop scores;
                // for other values, light below 1500 scores.
                if (calendar.get(11) <= 9 || calendar.get(11) >= 17) {
                    if (positionEstimator.maxSnrDelta > 6.5d) {
                        positionEstimator.scoreLevel1 += 7.0f;
                    }
                } else if (positionEstimator.lightValue < 1500.0f) {
                    positionEstimator.scoreLevel1 += 9.0f;
                }
            } else {
                positionEstimator.scoreLevel1 += 10.0f;
            }
        } else {
            // These five checks are independent, so one update can add to several levels. With the
            // constructor's values, the SNR bounds are above 2.5, below 1.5, between 16 and 21,
            // and below -0.5. Zero satellites always adds 10 to scoreLevel1.
            if (satelliteCount > 4.5d && averageSnr > positionEstimator.satelliteLowerThreshold - 2.0f) {
                positionEstimator.scoreLevel3 += 9.0f;
            }
            if (satelliteCount > 4.5d && positionEstimator.maxSnrDelta > 6.5d && averageSnr < positionEstimator.satelliteUpperThreshold - 2.0f) {
                positionEstimator.scoreLevel1 += 7.0f;
            }
            if (satelliteCount > 2.5d && averageSnr > positionEstimator.snrMiddleThreshold - 2.0f && averageSnr < positionEstimator.snrUpperThreshold - 2.0f) {
                positionEstimator.scoreLevel2 += 7.0f;
            }
            if (satelliteCount < 2.5d && averageSnr < positionEstimator.satelliteMinThreshold - 2.0f) {
                positionEstimator.scoreLevel1 += 9.0f;
            }
            if (satelliteCount < 0.5d) {
                positionEstimator.scoreLevel1 += 10.0f;
            }
        }
        // Applies only when slot 0 is nonzero, which after a cell change takes nine more readings
        // of that cell. Example: -100 dBm rising to -85 is +15 and adds 6 to scoreLevel3; a fall
        // of more than 10 dB adds 6 to scoreLevel1.
        if (cellSignalHistory[0] != 0.0f) {
            float signalChange = cellSignalHistory[9] - cellSignalHistory[0];
            if (signalChange > 10.0f) {
                positionEstimator.scoreLevel3 += 6.0f;
            } else if (signalChange < -10.0f) {
                positionEstimator.scoreLevel1 += 6.0f;
            }
        }
        float[] magneticHistory = positionEstimator.magneticHistory;
        int magneticIndex = 0;
        while (magneticIndex < 9) {
            int nextIndex = magneticIndex + 1;
            magneticHistory[magneticIndex] = magneticHistory[nextIndex];
            magneticIndex = nextIndex;
        }
        magneticHistory[9] = positionEstimator.magneticFieldMagnitude;
        // The test uses the population variance of the ten values. Example: five 30s and five 60s
        // give a mean of 45 and a variance of 225, which is above 150.
        if (magneticHistory[0] != 0.0f) {
            double sum = 0.0d;
            for (float value : magneticHistory) {
                sum += (double) value;
            }
            double mean = sum / magneticHistory.length;
            double squaredDeviations = 0.0d;
            for (float value : magneticHistory) {
                double deviation = value - mean;
                squaredDeviations += deviation * deviation;
            }
            // A strongly varying magnetic field adds to the indoor score
            if ((float) squaredDeviations / magneticHistory.length > 150.0f) {
                positionEstimator.scoreLevel1 += 3.0f;
            }
        }
        float level3Score = positionEstimator.scoreLevel3;
        float level1Score = positionEstimator.scoreLevel1;
        // Only a strict maximum changes the level: 3 if it beats both others, else 2, else 1. A
        // three-way tie sets 0, and any other tie, such as two equal top scores, keeps the
        // previous level.
        if (level3Score <= level1Score || level3Score <= positionEstimator.scoreLevel2) {
            float level2Score = positionEstimator.scoreLevel2;
            if (level2Score <= level1Score || level2Score <= positionEstimator.scoreLevel3) {
                if (level1Score > level3Score && level1Score > level2Score) {
                    autoPositionLevel = 1;
                } else if (level1Score == level3Score && level1Score == level2Score) {
                    autoPositionLevel = 0;
                }
            } else {
                autoPositionLevel = 2;
            }
        } else {
            autoPositionLevel = 3;
        }
        // Because the scores are zeroed after each update, each sample reflects that update alone;
        // only the windows carry history.
        positionSamples.add(getAutoPositionValue());
        positionEstimator.scoreLevel1 = 0.0f;
        positionEstimator.scoreLevel2 = 0.0f;
        positionEstimator.scoreLevel3 = 0.0f;
    }

    /**
     * Maps level 1 to 100, 2 to 50, 3 to 0, and anything else, including 0, to -1.
     */
    public static Integer getAutoPositionValue() {
        int level = autoPositionLevel;
        if (level != 1) {
            return level != 2 ? level != 3 ? -1 : 0 : 50;
        }
        return 100;
    }

    /**
     * Called as a test's result is built: the next test's scoring starts with a fresh SNR warm-up.
     * The level and samples stay, since this test's log still reports them.
     */
    public static void reset() {
        PositionEstimator estimator = instance;
        if (estimator != null) {
            estimator.sampleCount = 0;
            estimator.warmingUp = true;
        }
    }

    /**
     * Clears the previous run's samples, registers SensorListener for each matching sensor type
     * present, then posts TaskRunner to the main thread. The sensor flags are only ever set to
     * true here.
     */
    public void startListening() {
        positionSamples.clear();
        for (Sensor sensor : this.sensorManager.getSensorList(-1)) {
            if (sensor.getType() == 5) {
                this.hasLightSensor = Boolean.TRUE;
            }
            if (sensor.getType() == 8) {
                this.hasProximitySensor = Boolean.TRUE;
            }
            if (sensor.getType() == 2) {
                this.hasMagneticSensor = Boolean.TRUE;
            }
        }
        if (this.hasLightSensor.booleanValue()) {
            this.sensorManager.registerListener(this.sensorListener, this.sensorManager.getDefaultSensor(5), 3);
        }
        if (this.hasProximitySensor.booleanValue()) {
            this.sensorManager.registerListener(this.sensorListener, this.sensorManager.getDefaultSensor(8), 3);
        }
        if (this.hasMagneticSensor.booleanValue()) {
            this.sensorManager.registerListener(this.sensorListener, this.sensorManager.getDefaultSensor(2), 3);
        }
        Context context = this.context;
        LocationManager locationManager = (LocationManager) context.getSystemService("location");
        this.locationManager = locationManager;
        // With GPS disabled or fine location not granted, the method returns early: the sensors
        // stay registered, but no TaskRunner is posted.
        if (!locationManager.isProviderEnabled("gps")) {
            return;
        }
        int sdkInt = Build.VERSION.SDK_INT;
        if (context.checkSelfPermission("android.permission.ACCESS_FINE_LOCATION") != 0) {
            return;
        }
        Executor executor;
        // getMainExecutor exists from API level 28; older levels wrap a main-looper Handler
        // instead.
        if (sdkInt >= 28) {
            executor = context.getMainExecutor();
        } else {
            Handler handler = new Handler(context.getMainLooper());
            executor = ExecutorCompat.create(handler);
        }
        executor.execute(new TaskRunner(19, this));
    }

    /**
     * Unregisters everything startListening may have added. The sensor listener is removed first,
     * and any later exception is swallowed, for example when startListening never set
     * locationManager.
     */
    public void stopListening() {
        try {
            this.sensorManager.unregisterListener(this.sensorListener);
            // API level 30 selects the GNSS callback, the same level at which GnssStatusCallback
            // converts statuses.
            if (Build.VERSION.SDK_INT >= 30) {
                this.locationManager.unregisterGnssStatusCallback(this.gnssStatusCallback);
            } else {
                this.locationManager.removeGpsStatusListener(this.gpsStatusListener);
            }
            this.locationManager.removeUpdates(this.locationListener);
        } catch (Exception ignored) {
        }
    }
}
