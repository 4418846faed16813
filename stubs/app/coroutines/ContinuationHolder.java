// Stand-in for a Kotlin continuation (library internals carried by the first commit): only the members its callers use.
package app.coroutines;

public class ContinuationHolder {
    public Object result;

    public void resumeWith(Object result) {
        this.result = result;
    }
}
