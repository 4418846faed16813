// Stand-in for a serial executor (library internals carried by the first commit): only the members its callers use.
package app.pinger.actionmode;

public class SerialRunner {
    public void scheduleNext() {
    }
}
