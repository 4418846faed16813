// Stand-in (androidx.webkit internals carried by the first commit): only the members its callers use.
package org.chromium.support_lib_boundary;

public interface WebMessagePortBoundaryInterface {
}
