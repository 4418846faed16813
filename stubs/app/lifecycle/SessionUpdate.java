// Stand-in for firebase-sessions' session update (library internals carried by the first commit): only the members its callers use.
package app.lifecycle;

public final class SessionUpdate {
    public final String sessionId;

    public SessionUpdate(String sessionId, Object extra) {
        this.sessionId = sessionId;
    }
}
