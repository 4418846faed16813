// Stand-in for datatransport's TransportRuntime (library internals carried by the first commit): only the members its callers use.
package runtime;

public final class DeliveryRuntime {
    public static final DeliveryRuntime instance = new DeliveryRuntime();
    public final Uploader uploader = new Uploader();

    public static DeliveryRuntime getInstance() {
        return instance;
    }

    public static final class Uploader {
        public void upload(DeliveryContext context, int attempt) {
        }
    }
}
