// Stand-in (datatransport internals carried by the first commit): only the members its callers use.
package clock;

public interface TimeSource {
    long getTime();
}
