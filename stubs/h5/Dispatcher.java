// Stand-in (library internals carried by the first commit; the real library is not used here): only the members its callers use.
package h5;

import coroutines.ContextElement;
import coroutines.ContextKey;
import functions.TwoArgFunction;

public interface Dispatcher {
    Object fold(Object initial, TwoArgFunction operation);

    ContextElement get(ContextKey key);

    Dispatcher minusKey(ContextKey key);

    Dispatcher plus(Dispatcher context);
}
