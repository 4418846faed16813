// Stand-in for the measurement client's upload result handler (library internals carried by the first commit): only the member its callers use.
package u2;

import java.util.Map;

public class o1_2 {
    public void l(String name, int code, Throwable error, byte[] data, Map headers) {
    }
}
