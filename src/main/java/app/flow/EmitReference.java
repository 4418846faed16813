/*
 * Function reference that forwards a call made with a receiver, a value and a continuation to the
 * receiver's emit method, returning whatever emit returns.
 */
package app.flow;

import collectors.ValueCollector;
import coroutines.Resumable;
import functions.ThreeArgFunction;
import runtime.FunctionReferenceBase;

public final class EmitReference extends FunctionReferenceBase implements ThreeArgFunction {
    /**
     * Arity 3, owner ValueCollector, the name emit and its JVM signature describe the referenced
     * method.
     */
    public static final EmitReference EMIT_REFERENCE = new EmitReference(3, ValueCollector.class, "emit", "emit(Ljava/lang/Object;Lkotlin/coroutines/Continuation;)Ljava/lang/Object;", 0);

    public EmitReference(int arg, Class owner, String name, String signature, int flags) {
        super(arg, owner, name, signature, flags);
    }

    @Override
    public final Object invoke(Object receiver, Object value, Object continuation) {
        return ((ValueCollector) receiver).emit(value, (Resumable) continuation);
    }
}
