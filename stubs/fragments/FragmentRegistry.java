// Stand-in (Fragment internals carried by the first commit): only the members its callers use.
package fragments;

import java.util.ArrayDeque;
import java.util.HashMap;

public class FragmentRegistry {
    public final ArrayDeque pendingPermissionRequests = new ArrayDeque();
    public final Store fragmentStore = new Store();

    public boolean dispatchMenuItemSelected() {
        return false;
    }

    public static class Store {
        public final HashMap fragments = new HashMap();

        public Object g(String who) {
            return fragments.get(who);
        }
    }
}
