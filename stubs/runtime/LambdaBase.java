// Stand-in (library internals carried by the first commit; the real library is not used here): only the members its callers use.
package runtime;

public abstract class LambdaBase {
    public final int arity;

    public LambdaBase(int arity) {
        this.arity = arity;
    }
}
