// Stand-in for firebase-sessions' session dispatch (library internals carried by the first commit): only the members its callers use.
package app.session;

import app.lifecycle.SessionUpdate;

import h5.Dispatcher;

public final class SessionManager {
    public static Object sessionFor(Dispatcher dispatcher) {
        return dispatcher;
    }

    public static void send(Object session, SessionUpdate update) {
    }
}
