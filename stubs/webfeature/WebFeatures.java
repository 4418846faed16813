// Stand-in (androidx.webkit internals carried by the first commit): only the members its callers use.
package webfeature;

public final class WebFeatures {
    public static final WebFeatures arrayBuffer = new WebFeatures();

    // No WebView provider here advertises the feature.
    public boolean isSupported() {
        return false;
    }
}
