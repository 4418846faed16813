// Stand-in for Gson's LinkedTreeMap (library internals carried by the first commit): only the members its callers use.
package app.json;

import java.util.LinkedHashMap;

public final class OrderedTreeMap extends LinkedHashMap {
    public OrderedTreeMap(boolean allowNullValues) {
    }
}
