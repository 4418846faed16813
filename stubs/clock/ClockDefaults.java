// Stand-in (datatransport internals carried by the first commit): only the members its callers use.
package clock;

public final class ClockDefaults {
    public static final TimeSource instance = new TimeSource() {
        @Override
        public long getTime() {
            return System.currentTimeMillis();
        }
    };
}
