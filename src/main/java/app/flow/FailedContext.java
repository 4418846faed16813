/*
 * Pairs a context with a Throwable. Because plus and minusKey return the delegate's results, any
 * context derived through them no longer carries the wrapper or its exception.
 */
package app.flow;

import coroutines.ContextElement;
import coroutines.ContextKey;
import h5.Dispatcher;
import functions.TwoArgFunction;

// Keeps the exception thrown downstream; every context operation goes to the delegate.
public final class FailedContext implements Dispatcher {
    public final Dispatcher delegate;

    /**
     * Set once at construction and read only through this field; context lookups such as get never
     * return it.
     */
    public final Throwable exception;

    public FailedContext(Dispatcher delegate, Throwable error) {
        this.exception = error;
        this.delegate = delegate;
    }

    @Override
    public final Object fold(Object initial, TwoArgFunction operation) {
        return delegate.fold(initial, operation);
    }

    @Override
    public final ContextElement get(ContextKey key) {
        return delegate.get(key);
    }

    @Override
    public final Dispatcher minusKey(ContextKey key) {
        return delegate.minusKey(key);
    }

    @Override
    public final Dispatcher plus(Dispatcher context) {
        return delegate.plus(context);
    }
}
