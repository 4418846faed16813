package routing;

/**
 * Hands a resolved traceroute target to the screen (owner) with the settings (config) its trace
 * runs under; TaskRunnable kind 4 starts the trace from it.
 */
public final class HopCallback {
    public final Object config;
    public final Object owner;

    public HopCallback(Object config, Object owner) {
        this.config = config;
        this.owner = owner;
    }
}
