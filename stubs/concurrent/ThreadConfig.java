// Stand-in for firebase-common's CustomThreadFactory settings (library internals carried by the first commit): only the members its callers use.
package concurrent;

import android.os.StrictMode;

public final class ThreadConfig {
    public int threadPriority;
    public StrictMode.ThreadPolicy threadPolicy;
}
