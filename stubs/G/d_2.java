// Stand-in for the consent SDK's ConsentDebugSettings.Builder (obfuscated; not served).
package G;

import android.content.Context;

import com.google.android.ump.ConsentDebugSettings;

import java.util.ArrayList;
import java.util.List;

public class d_2 {
    /** the debug geography */
    public int w;
    /** the test device ids */
    public List x_3 = new ArrayList();

    public d_2(Context context) {
    }

    public ConsentDebugSettings c() {
        return new ConsentDebugSettings(w, new ArrayList<String>(x_3));
    }
}
