// Stand-in (datatransport internals carried by the first commit): only the members its callers use.
package scheduling;

public enum ConfigFlag {
    DEVICE_IDLE
}
