// Stand-in for the measurement client's event interface (library internals carried by the first commit): only the member its callers use.
package u2;

import android.os.Bundle;

public interface t1 {
    void c(String origin, Bundle params, String name);
}
