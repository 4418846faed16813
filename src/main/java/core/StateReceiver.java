package core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.log.AppLog;

/** The passive service's receiver of the SDK's state broadcasts; it logs each state. */
public final class StateReceiver extends BroadcastReceiver {
    public final int kind;

    public StateReceiver(int kind) {
        this.kind = kind;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        AppLog.log("SDK state: " + intent.getStringExtra("state"));
    }
}
