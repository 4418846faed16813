/*
 * Continuation that reports the empty context and drops any result given to resumeWith, so
 * resuming it has no effect; one shared instance serves every caller.
 */
package app.flow;

import h5.Dispatcher;
import coroutines.EmptyContext;
import coroutines.Resumable;

public final class EmptyContinuation implements Resumable {
    public static final EmptyContinuation instance = new EmptyContinuation();

    @Override
    public final Dispatcher getContext() {
        return EmptyContext.instance;
    }

    @Override
    public final void resumeWith(Object result) {
        // do nothing
    }
}
