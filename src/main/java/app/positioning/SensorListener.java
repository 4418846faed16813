/*
 * Copies the latest proximity, light and magnetic readings into PositionEstimator fields.
 * processGpsStatus reads them on its next run, so only the newest value between runs counts.
 */
package app.positioning;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

public final class SensorListener implements SensorEventListener {
    public final PositionEstimator positionEstimator;

    public SensorListener(PositionEstimator positionEstimator) {
        this.positionEstimator = positionEstimator;
    }

    @Override // android.hardware.SensorEventListener
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override // android.hardware.SensorEventListener
    public void onSensorChanged(SensorEvent sensorEvent) {
        // Type 8 feeds proximityValue, type 5 feeds lightValue and type 2 the magnetic magnitude,
        // matching the types that startListening registers.
        if (sensorEvent.sensor.getType() == 8) {
            this.positionEstimator.proximityValue = sensorEvent.values[0];
        }
        if (sensorEvent.sensor.getType() == 5) {
            this.positionEstimator.lightValue = sensorEvent.values[0];
        }
        if (sensorEvent.sensor.getType() == 2) {
            float[] values = sensorEvent.values;
            // The magnitude is the Euclidean norm of the three axes; for example, (3, 4, 12) gives
            // 13.
            this.positionEstimator.magneticFieldMagnitude = (float) Math.sqrt((values[2] * values[2]) + ((values[1] * values[1]) + (values[0] * values[0])));
        }
    }
}
