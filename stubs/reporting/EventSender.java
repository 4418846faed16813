// Stand-in for Crashlytics' report queue (library internals carried by the first commit): only the members its callers use.
package reporting;

import runtime.TransportHandle;

public final class EventSender {
    public TransportHandle transport;
}
