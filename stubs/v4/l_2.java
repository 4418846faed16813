// Stand-in for the consent SDK's ConsentRequestParameters.Builder (obfuscated; not served).
package v4;

import com.google.android.ump.ConsentDebugSettings;

public class l_2 {
    public final int kind;
    /** the debug settings */
    public ConsentDebugSettings w;

    public l_2(int kind, boolean unused) {
        this.kind = kind;
    }
}
