// Stand-in for the measurement client's event logger (library internals carried by the first commit): only the member its callers use.
package u2;

import android.os.Bundle;

public class B0_2 {
    public void u(String origin, String name, Bundle params, boolean a, boolean b, long time) {
    }
}
