// Stand-in for a library result dispatcher (library internals carried by the first commit): only the members its callers use.
package app.scheduler;

import app.dispatch.ResultItem;

public interface ResultDispatcher {
    void dispatch(ResultItem item);
}
