// Stand-in (datatransport internals carried by the first commit): only the members its callers use.
package scheduling;

import clock.TimeSource;

import java.util.Map;

import transport.TransportPriority;

public final class DefaultSchedulerConfig {
    public final TimeSource clock;
    public final Map<TransportPriority, ConfigValue> values;

    public DefaultSchedulerConfig(TimeSource clock, Map<TransportPriority, ConfigValue> values) {
        this.clock = clock;
        this.values = values;
    }
}
