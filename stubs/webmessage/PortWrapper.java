// Stand-in (androidx.webkit internals carried by the first commit): only the members its callers use.
package webmessage;

import org.chromium.support_lib_boundary.WebMessagePortBoundaryInterface;

public class PortWrapper {
    public final int kind;
    public WebMessagePortBoundaryInterface port;

    public PortWrapper(int kind) {
        this.kind = kind;
    }
}
