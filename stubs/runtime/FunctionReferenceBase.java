// Stand-in (library internals carried by the first commit; the real library is not used here): only the members its callers use.
package runtime;

public abstract class FunctionReferenceBase extends LambdaBase {
    public final Class owner;
    public final String name;
    public final String signature;

    public FunctionReferenceBase(int arity, Class owner, String name, String signature, int flags) {
        super(arity);
        this.owner = owner;
        this.name = name;
        this.signature = signature;
    }
}
