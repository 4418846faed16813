// Stand-in (library internals carried by the first commit; the real library is not used here): only the members its callers use.
package shared;

import runtime.DeliveryContext;

public final class ContextBuilder {
    public String backendName;
    public Object priority;
    public byte[] extras;

    public void setBackendName(String backendName) {
        this.backendName = backendName;
    }

    public void setPriority(Object priority) {
        this.priority = priority;
    }

    public DeliveryContext build() {
        return new DeliveryContext(backendName, priority, extras);
    }
}
