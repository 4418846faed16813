// Stand-in for Play services' API key (library internals carried by the first commit): only the members its callers use.
package app.apimanager;

public class ConnectionKey {
}
