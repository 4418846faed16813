// Stand-in (datatransport internals carried by the first commit): only the members its callers use.
package scheduling;

import java.util.Set;

public final class ConfigValue {
    public final long delta;
    public final long maxAllowedDelay;
    public final Set<ConfigFlag> flags;

    public ConfigValue(long delta, long maxAllowedDelay, Set<ConfigFlag> flags) {
        this.delta = delta;
        this.maxAllowedDelay = maxAllowedDelay;
        this.flags = flags;
    }
}
