// Stand-in for androidx.profileinstaller's delayed write (library internals carried by the first commit): only the members its callers use.
package app.pinger.actionmode;

import android.content.Context;

public final class ContextTask implements Runnable {
    public ContextTask(Context context, int kind) {
    }

    @Override
    public void run() {
    }
}
