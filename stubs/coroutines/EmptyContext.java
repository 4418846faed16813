// Stand-in (library internals carried by the first commit; the real library is not used here): only the members its callers use.
package coroutines;

import functions.TwoArgFunction;
import h5.Dispatcher;

public final class EmptyContext implements Dispatcher {
    public static final Dispatcher instance = new EmptyContext();

    @Override
    public Object fold(Object initial, TwoArgFunction operation) {
        return initial;
    }

    @Override
    public ContextElement get(ContextKey key) {
        return null;
    }

    @Override
    public Dispatcher minusKey(ContextKey key) {
        return this;
    }

    @Override
    public Dispatcher plus(Dispatcher context) {
        return context;
    }
}
