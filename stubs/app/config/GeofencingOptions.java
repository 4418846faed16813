// Stand-in for a merged two-field holder (Guava's ToStringHelper value, Unity's signal map) (library internals carried by the first commit): only the members its callers use.
package app.config;

public final class GeofencingOptions {
    public Object data;
    public Object errorMessage;

    public GeofencingOptions(int kind, boolean flag) {
    }
}
