// Stand-in for Play services' connection state (library internals carried by the first commit): only the members its callers use.
package app.apimanager;

import app.result.ConnectionResult;

public interface ConnectionState {
    void onConnectionFailed(ConnectionResult result, Object extra);
}
