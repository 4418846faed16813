// Stand-in for Tasks' TaskCompletionSource (library internals carried by the first commit): only the members its callers use.
package concurrent;

public class SettableTask {
    public Object result;
    public Exception exception;

    public void setResult(Object result) {
        this.result = result;
    }

    public void setException(Exception exception) {
        this.exception = exception;
    }
}
