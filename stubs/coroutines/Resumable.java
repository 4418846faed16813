// Stand-in (library internals carried by the first commit; the real library is not used here): only the members its callers use.
package coroutines;

import h5.Dispatcher;

public interface Resumable {
    Dispatcher getContext();

    void resumeWith(Object result);
}
