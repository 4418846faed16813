// Stand-in for Crashlytics' analytics event receiver (library internals carried by the first commit): only the member its callers use.
package q3;

import android.os.Bundle;

public interface b_2 {
    void g(String name, Bundle params);
}
