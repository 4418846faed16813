// Stand-in for Play services' ConnectionResult (library internals carried by the first commit): only the members its callers use.
package app.result;

public class ConnectionResult {
    public final int errorCode;

    public ConnectionResult(int errorCode) {
        this.errorCode = errorCode;
    }
}
