package listeners;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.play.core.appupdate.AppUpdateInfo;

/**
 * Hands the update info that the store's task delivers to the main screen's callback.
 */
public final class UpdateInfoSuccessListener implements OnSuccessListener<AppUpdateInfo> {
    public final UpdateInfoCallback callback;
    public final int kind;

    public UpdateInfoSuccessListener(UpdateInfoCallback callback, int kind) {
        this.callback = callback;
        this.kind = kind;
    }

    @Override
    public final void onSuccess(AppUpdateInfo appUpdateInfo) {
        callback.invoke(appUpdateInfo);
    }
}
