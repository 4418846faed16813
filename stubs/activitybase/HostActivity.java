// Stand-in for androidx.activity's ComponentActivity (library internals carried by the first commit): only the members its callers use.
package activitybase;

import androidx.lifecycle.LifecycleRegistry;

public class HostActivity {
    public static int DEFAULT_FLAGS;
    public LifecycleRegistry lifecycleRegistry;
}
