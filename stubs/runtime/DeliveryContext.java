// Stand-in (library internals carried by the first commit; the real library is not used here): only the members its callers use.
package runtime;

import shared.ContextBuilder;

public final class DeliveryContext {
    public final String backendName;
    public final Object priority;
    public final byte[] extras;

    public DeliveryContext(String backendName, Object priority, byte[] extras) {
        this.backendName = backendName;
        this.priority = priority;
        this.extras = extras;
    }

    public static ContextBuilder builder() {
        return new ContextBuilder();
    }

    public DeliveryContext withPriority(Object priority) {
        return new DeliveryContext(backendName, priority, extras);
    }
}
