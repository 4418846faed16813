// Stand-in (AdMob internals carried by the first commit): only the members its callers use.
package support;

import java.util.HashMap;

public class ServiceBuilder {
    public Object payload = new HashMap();

    public static void startSession(ServiceBuilder sessions, String sessionId) {
        ((HashMap) sessions.payload).put(sessionId, sessionId);
    }
}
