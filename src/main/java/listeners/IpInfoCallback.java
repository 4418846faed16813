package listeners;

import com.lormeren.pinger.activity.IpInfoActivity;

import java.util.Map;

import app.model2.TaskRunnable;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Callback whose kind picks what it does: 3 shows fetched IP information on the IP-info screen, on
 * its UI thread.
 */
public final class IpInfoCallback implements Function1 {
    public final int kind;
    public final IpInfoActivity activity;

    public IpInfoCallback(int kind, IpInfoActivity activity) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final Object invoke(Object ipData) {
        activity.runOnUiThread(new TaskRunnable((Map) ipData, 5, activity));
        return Unit.INSTANCE;
    }
}
