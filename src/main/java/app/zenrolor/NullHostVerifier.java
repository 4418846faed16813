/*
 * Hostname verifier that rejects one fixed host name, compared case-insensitively, and a null
 * session, and otherwise returns the answer of the platform default verifier.
 */
package app.zenrolor;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

public final class NullHostVerifier implements HostnameVerifier {
    // Platform verifier, captured before an instance can be installed as the default.
    private static final HostnameVerifier PLATFORM_VERIFIER = HttpsURLConnection.getDefaultHostnameVerifier();

    /**
     * Stored only; verify never reads it.
     */
    public final int mode;

    @Override
    public boolean verify(String hostname, SSLSession session) {
        return !hostname.equalsIgnoreCase("www.null.com")
                && session != null
                && PLATFORM_VERIFIER.verify(hostname, session);
    }

    public NullHostVerifier(int mode) {
        super();
        this.mode = mode;
    }
}
