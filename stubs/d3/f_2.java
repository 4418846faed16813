// Stand-in for the consent SDK's ConsentRequestParameters (obfuscated; not served).
package d3;

import com.google.android.ump.ConsentDebugSettings;

public class f_2 {
    public final ConsentDebugSettings debugSettings;

    public f_2(v4.l_2 builder) {
        this.debugSettings = builder.w;
    }
}
