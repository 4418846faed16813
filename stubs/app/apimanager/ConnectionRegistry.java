// Stand-in for Play services' GoogleApiManager registry (library internals carried by the first commit): only the members its callers use.
package app.apimanager;

import java.util.HashMap;
import java.util.Map;

public class ConnectionRegistry {
    public final Map connections = new HashMap();
}
