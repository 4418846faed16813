// Stand-in (library internals carried by the first commit; the real library is not used here): only the members its callers use.
package encoding;

public final class PriorityCodec {
    public static Integer fromValue(int value) {
        return value;
    }
}
