// Stand-in (library internals carried by the first commit; the real library is not used here): only the members its callers use.
package platform;

import java.util.Set;

public final class UserAgentSource {
    public final Set libraries;
    public final RegistryHolder registry;

    public UserAgentSource(Set libraries, RegistryHolder registry) {
        this.libraries = libraries;
        this.registry = registry;
    }
}
