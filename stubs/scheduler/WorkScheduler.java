// Thin adapter: the first commit's name for WorkManager; hands on to it. A unique one-time work
// replaces the one of that name, as the callers cancel its tag first.
package scheduler;

import android.content.Context;

import androidx.work.ExistingWorkPolicy;
import androidx.work.OneTimeWorkRequest;
import androidx.work.Operation;
import androidx.work.WorkManager;

public final class WorkScheduler {
    public final WorkManager workManager;

    private WorkScheduler(WorkManager workManager) {
        this.workManager = workManager;
    }

    public static WorkScheduler getInstance(Context context) {
        return new WorkScheduler(WorkManager.getInstance(context));
    }

    public Operation cancelAllWorkByTag(String tag) {
        return workManager.cancelAllWorkByTag(tag);
    }

    public Operation enqueueUniqueWork(String name, OneTimeWorkRequest request) {
        return workManager.enqueueUniqueWork(name, ExistingWorkPolicy.REPLACE, request);
    }
}
