// Stand-in for HandlerCompat.createAsync (library internals carried by the first commit): only the members its callers use.
package handlers;

import android.os.Handler;
import android.os.Looper;

public final class AsyncHandlers {
    public static Handler create(Looper looper) {
        return Handler.createAsync(looper);
    }
}
