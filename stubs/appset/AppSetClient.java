// Stand-in (Play services AppSet internals carried by the first commit): only the members its callers use.
package appset;

public abstract class AppSetClient {
    public Object fallback;

    public abstract Object getAppSetIdInfo();
}
