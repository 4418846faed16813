// Stand-in (library internals carried by the first commit; the real library is not used here): only the members its callers use.
package collectors;

import coroutines.Resumable;

public interface ValueCollector {
    Object emit(Object value, Resumable continuation);
}
