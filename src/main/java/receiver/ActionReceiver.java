package receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.bradania.android.sdk.Services.PassiveMeasurementsService;

/**
 * The passive service's receiver for the host's active-test and location requests. While an
 * active test runs (sIsRunning) the throughput module skips its samples; once one has finished
 * (sIsFinishing) they are no longer marked _NOACTIVE. A location request starts a location lookup.
 */
public final class ActionReceiver extends BroadcastReceiver {
    public final int kind;
    public final PassiveMeasurementsService service;

    public ActionReceiver(int kind, PassiveMeasurementsService service) {
        this.kind = kind;
        this.service = service;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = String.valueOf(intent.getAction());
        if (action.endsWith("ACTIVE_TEST_IS_WORKING_ACTION")) {
            PassiveMeasurementsService.sIsRunning = true;
            PassiveMeasurementsService.sIsFinishing = false;
        } else if (action.endsWith("ACTIVE_TEST_FINISHED_ACTION")) {
            PassiveMeasurementsService.sIsRunning = false;
            PassiveMeasurementsService.sIsFinishing = true;
        } else if (action.endsWith("LOCATION_REQUIRED_ACTION")) {
            service.checkLocation();
        }
    }
}
