/*
 * Exposes the shared emit function reference as a static three-argument function.
 */
package app.flow;

import functions.ThreeArgFunction;

public abstract class EmitFunctionHolder {
    public static final ThreeArgFunction emitFunction = EmitReference.EMIT_REFERENCE;
}
