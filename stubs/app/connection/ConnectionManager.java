// Stand-in for Play services' GoogleApiManager connection (library internals carried by the first commit): only the members its callers use.
package app.connection;

public class ConnectionManager {
    public Object registry, key, client, accountAccessor, scopes;
    public boolean connected;
}
