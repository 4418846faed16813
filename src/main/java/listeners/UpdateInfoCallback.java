package listeners;

import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.lormeren.pinger.activity.MainActivity;

/**
 * What the main screen does with the store's update info. Kind 0 (the check in onCreate and after a
 * failed update) starts the update flow when an update is available and may run immediately; kind 1
 * (onResume) resumes an update flow that is already in progress.
 */
public final class UpdateInfoCallback {
    public final MainActivity activity;
    public final int kind;

    public UpdateInfoCallback(MainActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    public final void invoke(AppUpdateInfo appUpdateInfo) {
        switch (kind) {
            case 0:
                if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE
                        && appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)) {
                    MainActivity.startUpdateFlow(activity, appUpdateInfo);
                }
                return;
            default:
                if (appUpdateInfo.updateAvailability() == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS) {
                    MainActivity.startUpdateFlow(activity, appUpdateInfo);
                }
                return;
        }
    }
}
