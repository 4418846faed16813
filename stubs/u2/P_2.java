// Stand-in for the measurement client's network callback (library internals carried by the first commit): only the member its callers use.
package u2;

import java.util.Map;

public interface P_2 {
    void d(String name, int code, Throwable error, byte[] data, Map headers);
}
