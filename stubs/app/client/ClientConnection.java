// Stand-in for Play services' Api.Client (library internals carried by the first commit): only the members its callers use.
package app.client;

import com.google.android.gms.common.internal.IAccountAccessor;

import java.util.Set;

public interface ClientConnection {
    boolean requiresSignIn();

    void getRemoteService(IAccountAccessor accessor, Set scopes);

    Set getScopes();

    void disconnect(String reason);
}
