// Stand-in for Kotlin's collectionSizeOrDefault (library internals carried by the first commit): only the members its callers use.
package app.collections;

import java.util.Collection;

public final class CollectionUtils {
    public static int collectionSize(Iterable items) {
        return items instanceof Collection ? ((Collection) items).size() : 10;
    }
}
