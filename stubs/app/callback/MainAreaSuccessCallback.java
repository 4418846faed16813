// Stand-in for the measurement client's trigger callback (library internals carried by the first commit): only the members its callers use.
package app.callback;

public abstract class MainAreaSuccessCallback {
    public Object service;
    public Object registration;

    public abstract void onFailure(Throwable error);
}
