// Stand-in for Guava's Futures.getDone (library internals carried by the first commit): only the members its callers use.
package app.concurrent;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

public final class ContextTaskHelper {
    public static Object awaitResult(Future future) throws ExecutionException {
        try {
            return future.get();
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }
}
