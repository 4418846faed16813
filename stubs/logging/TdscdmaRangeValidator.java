// Not a validator: stand-in for datatransport's Logging.getTag (library internals carried by the first commit): only the members its callers use.
package logging;

public final class TdscdmaRangeValidator {
    public static String tagFor(String name) {
        return "TRuntime." + name;
    }
}
